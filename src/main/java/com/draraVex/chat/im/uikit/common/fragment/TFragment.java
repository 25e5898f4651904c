package com.draraVex.chat.im.uikit.common.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the kit's fragments. It adds nothing to the support Fragment and keeps every lifecycle
 * method overridable.
 */
public abstract class TFragment extends Fragment {
}
