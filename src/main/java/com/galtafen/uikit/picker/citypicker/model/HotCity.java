/*
 * Builds a City whose pinyin slot holds a fixed label, not real pinyin.
 */
package com.galtafen.uikit.picker.citypicker.model;

public class HotCity extends City {

    public HotCity(String name, String province, String code) {
        super(name, province, "热门城市", code);
    }
}
