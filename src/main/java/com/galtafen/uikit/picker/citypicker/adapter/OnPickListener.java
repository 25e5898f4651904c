/*
 * Callback the city picker's host implements: onPick receives the chosen position and city, and
 * onLocate asks for relocation.
 */
package com.galtafen.uikit.picker.citypicker.adapter;

import com.galtafen.uikit.picker.citypicker.model.City;

public interface OnPickListener {

    void onPick(int position, City data);

    /**
     * The user tapped the failed location to locate again; answer with CityPicker.setLocatedCity.
     */
    void onLocate();
}
