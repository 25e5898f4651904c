/*
 * Holds a sign-in flag, an int value and a date string.
 */
package com.draraVex.chat.model.settings;

public class IntegralStatusBean {
    /**
     * The boolean accessors follow the is/set pattern, so the property name derived from them is
     * sign, not isSign.
     */
    private boolean isSign;
    private int IntegralValue;
    private String date;

    public boolean isSign() {
        return isSign;
    }

    public void setSign(boolean sign) {
        isSign = sign;
    }

    public int getIntegralValue() {
        return IntegralValue;
    }

    public void setIntegralValue(int integralValue) {
        IntegralValue = integralValue;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
