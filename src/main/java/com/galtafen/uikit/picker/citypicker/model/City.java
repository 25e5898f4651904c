/*
 * A city entry that is read-only once built; its pinyin decides which list section it falls under.
 */
package com.galtafen.uikit.picker.citypicker.model;

import android.text.TextUtils;

public class City {

    private String name;
    private String province;
    private String pinyin;
    private String code;

    /**
     * Fields are set only here, and the class has no setters.
     */
    public City(String name, String province, String pinyin, String code) {
        this.name = name;
        this.province = province;
        this.pinyin = pinyin;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getCode() {
        return code;
    }

    /**
     * The list section the city is shown under: the upper-case first letter of its pinyin, or the
     * whole label ("定位城市", "热门城市") when the pinyin does not start with a letter.
     */
    public String getSection() {
        // A null or empty pinyin is grouped under "#".
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        char first = pinyin.charAt(0);
        // Only ASCII letters count: "beijing" gives "B", while a pinyin starting with any other
        // character is returned whole as its own section.
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            return String.valueOf(first).toUpperCase();
        }
        return pinyin;
    }
}
