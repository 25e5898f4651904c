/*
 * Holds the views of one photo-editing item: a normal and a header image, plus the empty, delete
 * and selector views. Each is looked up once by id at construction, and the fields are
 * package-private so adapters in this package read them directly.
 */
package com.draraVex.chat.controller.settings.adapter;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.adapter.ViewHolder;

public class InfoEditPhotoHolder extends ViewHolder {
    SimpleDraweeView mPhotoView;
    SimpleDraweeView mHeadPhotoView;
    View mEmptyView;
    View mDeleteView;
    View mSelectorView;
    public InfoEditPhotoHolder(Context context, View itemView){
        super(context,itemView);
        mPhotoView= (SimpleDraweeView) itemView.findViewById(R.id.info_edit_photo_normal);
        mHeadPhotoView= (SimpleDraweeView) itemView.findViewById(R.id.info_edit_photo_header);
        mEmptyView=itemView.findViewById(R.id.info_edit_photo_empty);
        mDeleteView=itemView.findViewById(R.id.info_edit_photo_delete);
        mSelectorView=itemView.findViewById(R.id.info_edit_photo_selector);
    }
}
