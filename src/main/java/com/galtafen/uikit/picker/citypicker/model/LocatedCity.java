/*
 * Builds a City whose pinyin slot holds a fixed label, not real pinyin.
 */
package com.galtafen.uikit.picker.citypicker.model;

public class LocatedCity extends City {


    public LocatedCity(String name, String province, String code) {
        super(name, province, "定位城市",code);
    }
}
