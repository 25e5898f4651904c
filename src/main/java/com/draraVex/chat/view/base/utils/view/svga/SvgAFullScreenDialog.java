/*
 * Shows one SVGA animation, given by URL in the arguments, in a full-screen dialog that closes
 * itself once playback ends or fails. newInstance stores the URL under "svga" and onCreate reads
 * it back. onCreateView builds the view and hands the URL to an SvgAUtils queue, whose callback
 * dismisses the dialog. onStart then stretches the window over the whole screen, including the
 * status bar.
 */
package com.draraVex.chat.view.base.utils.view.svga;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.draraVex.chat.R;

public class SvgAFullScreenDialog extends DialogFragment {
    private String mSvgAUrl = "";
    private SVGAWorkView svgaWorkView;
    private SvgAUtils svgaUtils;

    /**
     * Use this factory rather than the constructor so the URL is kept in the arguments bundle and
     * survives fragment recreation.
     */
    public static SvgAFullScreenDialog newInstance(String svga) {
        SvgAFullScreenDialog dialog = new SvgAFullScreenDialog();
        Bundle bundle = new Bundle();
        bundle.putString("svga", svga);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialogXml);
        Bundle bundle = getArguments();
        // Without arguments the URL keeps its initial field value.
        if (null != bundle)
            mSvgAUrl = bundle.getString("svga");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back presses and outside touches can't close the dialog, so only the animation callbacks
        // end it.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_svga_fullscreen, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        svgaWorkView = (SVGAWorkView) view.findViewById(R.id.svg_a_image_view);
        if (null == svgaUtils) {
            svgaUtils = new SvgAUtils(svgaWorkView, true);
            // Both outcomes close the dialog. dismissAllowingStateLoss is used because the
            // callback arrives asynchronously and may come after the state is saved, when plain
            // dismiss would throw.
            svgaUtils.setCallBack(new SvgAUtils.SvgDialogCallBack() {
                @Override
                public void success() {
                    dismissAllowingStateLoss();
                }

                @Override
                public void fail() {
                    dismissAllowingStateLoss();
                }
            });
        }
        svgaUtils.startAnimatorSingle(mSvgAUrl);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.dimAmount = 0f;
        // This assignment replaces any flags already set on the window; with dimAmount at 0 the
        // dim-behind flag darkens nothing.
        lp.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // The status bar height is added so that, with the translucent status flag, the window
        // also covers the area behind the status bar.
        lp.height = UIUtils.getScreenHeight() + UIUtils.getStatusBarHeight(getContext());
        lp.width = UIUtils.getScreenWidth();

        window.setAttributes(lp);
    }
}
