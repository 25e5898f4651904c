/*
 * Holds the styling for one layout entry: two string resources, a font color string and two
 * position values.
 */
package com.draraVex.chat.model.settings;

public class GenderBean {
    private String bg;
    private String qr;
    private String font_color;
    /**
     * The two position values have different types, int here and float for left, so arithmetic
     * that mixes them promotes the result to float.
     */
    private int bottom;
    private float left;

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getQr() {
        return qr;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }

    public String getFont_color() {
        return font_color;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }
}
