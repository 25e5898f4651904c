package com.galtafen.uikit.picker.citypicker.adapter;

import com.galtafen.uikit.picker.citypicker.model.City;

/**
 * What the city list asks of the screen that hosts it.
 */
public interface InnerListener {

    /**
     * A city was picked.
     */
    void dismiss(int position, City data);

    /**
     * The user asked to locate again.
     */
    void locate();
}
