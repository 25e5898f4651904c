/*
 * Single shared entry point for the city picker dialog. Setters store the FragmentManager,
 * animation flag, listener and located city; show() builds a CityPickerDialogFragment from them
 * under TAG. showingDialog finds an open picker by that same tag, which lets show() avoid a second
 * dialog and lets setLocatedCity push updates into an open one.
 */
package com.galtafen.uikit.picker.citypicker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galtafen.uikit.picker.citypicker.adapter.OnPickListener;
import com.galtafen.uikit.picker.citypicker.model.LocatedCity;

import java.lang.ref.WeakReference;

/**
 * Shows the full-screen city picker dialog through the given FragmentManager. The located city
 * may be set at any time; an open picker shows it at once.
 */
public class CityPicker {

    /**
     * The same tag is used to add the dialog and to find it again.
     */
    static final String TAG = "CityPicker";

    private static CityPicker sInstance;

    /**
     * Held weakly so the host's FragmentManager is not kept alive; after collection every lookup
     * sees null.
     */
    private WeakReference<FragmentManager> mFragmentManager;
    private boolean mEnableAnimation;
    private OnPickListener mOnPickListener;
    private LocatedCity mLocatedCity;

    private CityPicker() {
    }

    public static CityPicker getInstance() {
        if (sInstance == null) {
            sInstance = new CityPicker();
        }
        return sInstance;
    }

    public CityPicker setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = new WeakReference<>(fragmentManager);
        return this;
    }

    public CityPicker enableAnimation(boolean enable) {
        mEnableAnimation = enable;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        mOnPickListener = listener;
        return this;
    }

    public void setLocatedCity(LocatedCity location) {
        mLocatedCity = location;
        // Also stored for the next show, so a location set before show() appears when the dialog
        // opens.
        CityPickerDialogFragment dialog = showingDialog();
        if (dialog != null) {
            dialog.locationChanged(location);
        }
    }

    public void show() {
        FragmentManager fragmentManager = mFragmentManager == null ? null : mFragmentManager.get();
        // Skips showing when there is no manager, when its state is already saved (showing then
        // would fail), or when a picker is already up.
        if (fragmentManager == null || fragmentManager.isStateSaved() || showingDialog() != null) {
            return;
        }
        CityPickerDialogFragment dialog = CityPickerDialogFragment.newInstance(mEnableAnimation);
        dialog.setOnPickListener(mOnPickListener);
        // The listener goes to this one dialog only; the next show needs setOnPickListener again.
        mOnPickListener = null;
        // Unlike the listener, the located city is kept across shows.
        dialog.setLocatedCity(mLocatedCity);
        dialog.show(fragmentManager, TAG);
    }

    private CityPickerDialogFragment showingDialog() {
        FragmentManager fragmentManager = mFragmentManager == null ? null : mFragmentManager.get();
        if (fragmentManager == null) {
            return null;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        // A fragment of another type under the same tag counts as no picker.
        return fragment instanceof CityPickerDialogFragment ? (CityPickerDialogFragment) fragment : null;
    }
}
