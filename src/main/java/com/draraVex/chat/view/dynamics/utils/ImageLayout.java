/*
 * A photo-picker tile that switches between two modes: a ready placeholder logo, or a loaded photo
 * with a close button. Both constructors inflate the layout, bind the child views and call
 * ready(), so a new tile starts with the photo hidden and no URL. imageLoad() shows the photo and
 * stores its URL, which getImageUrl() returns until ready() or empty() sets it back to null.
 * Clicks on the three children are forwarded to the listener, so setOnImageHandlingListener() must
 * be called before any click arrives.
 */
package com.draraVex.chat.view.dynamics.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draraVex.chat.R;

public class ImageLayout extends LinearLayout implements View.OnClickListener{

    private SimpleDraweeView mPhoto;
    private ImageView mCloseButton;
    private View mReadyLogo;
    private ImageView mReadyLogoInner;
    private String mImageUrl;

    private OnImageHandlingListener mListener;

    @Override
    public void onClick(View v) {
        // The close button notifies the listener before calling ready(), so getImageUrl() still
        // returns the old URL inside onRemoveLogoClicked().
        if(v == mCloseButton){
            mListener.onRemoveLogoClicked();
            ready();
        }
        else if(v == mReadyLogo){
            mListener.onReadyLogoClicked();
        }
        else if(v == mPhoto){
            mListener.onImageClicked();
        }
    }

    public interface OnImageHandlingListener{
        void onRemoveLogoClicked();
        void onReadyLogoClicked();
        void onImageClicked();
    }

    public void setOnImageHandlingListener(OnImageHandlingListener listener){
        mListener = listener;
    }

    public ImageLayout(Context context) {
        super(context);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_question_post_image, this);
        // initView() has to run before ready(), because ready() changes the visibility of the
        // views that initView() looks up.
        initView();
        // When initialization done, start with Ready mode
        ready();
    }

    public ImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_question_post_image, this);
        initView();
        // When initialization done, start with Ready mode
        ready();
    }

    private void initView(){
        mCloseButton = (ImageView) findViewById(R.id.post_image_remove);
        mReadyLogo = findViewById(R.id.post_image_ready_logo);
        mReadyLogoInner = (ImageView) findViewById(R.id.post_image_ready_logo_inner);
        mPhoto = (SimpleDraweeView) findViewById(R.id.post_image_selected);

        mCloseButton.setOnClickListener(this);
        mReadyLogo.setOnClickListener(this);
        mPhoto.setOnClickListener(this);
    }

    public void imageLoad(String url){
        // The photo is set before the visibility swap below, so the view already has its image
        // when it is shown.
        mPhoto.setImageURI(url);

        mImageUrl = url;

        // view change
        mReadyLogo.setVisibility(GONE);
        mCloseButton.setVisibility(VISIBLE);
        mPhoto.setVisibility(VISIBLE);
    }

    public String getImageUrl(){
        return mImageUrl;
    }

    /***
     * switch mode to Ready
     */
    public void ready() {

        // view change
        mPhoto.setVisibility(GONE);
        mCloseButton.setVisibility(GONE);
        // The inner logo image is not touched here, so any icon it had before stays visible; only
        // empty() resets it.
        mReadyLogo.setVisibility(VISIBLE);

        // image change
        mImageUrl = null;
    }

    /***
     * switch mode to Ready, image is empty.
     */
    public void empty(){
        // view change
        mPhoto.setVisibility(GONE);
        // The visibility and URL changes are the same as in ready(); empty() also puts the default
        // photo icon back on the inner logo.
        mCloseButton.setVisibility(GONE);
        mReadyLogo.setVisibility(VISIBLE);

        // hint change
        mReadyLogoInner.setImageResource(R.drawable.ic_dynamic_photo);

        // image change
        mImageUrl = null;
    }
}
