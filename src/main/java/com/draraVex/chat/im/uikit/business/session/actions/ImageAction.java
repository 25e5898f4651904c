/*
 * Opens a single-choice image picker under this action's request code, then builds an image
 * message from the first returned path and hands it to the chat.
 */
package com.draraVex.chat.im.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.galtafen.uikit.photopicker.MultiImageSelector;
import com.galtafen.uikit.photopicker.MultiImageSelectorActivity;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.draraVex.chat.im.uikit.common.ToastHelper;

import java.io.File;
import java.util.List;

/**
 * Picks one image from the gallery and sends it as an image message.
 */
public class ImageAction extends BaseAction {

    private static final int PICK_IMAGE = 1;

    @Override
    public void onClick() {
        // The encoded code lets the input panel route the result back to this action.
        MultiImageSelector.create().single().start(getActivity(), makeRequestCode(PICK_IMAGE));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result arrives with the action's own code, so the raw PICK_IMAGE is compared here,
        // not the encoded value.
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<String> paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
        if (paths == null || paths.isEmpty()) {
            return;
        }
        // The picker runs in single mode, so only the first path is used.
        File file = new File(paths.get(0));
        if (!file.exists()) {
            ToastHelper.showToast(getActivity(), "图片不存在");
            return;
        }
        // The file name doubles as the image's display name.
        IMMessage message = MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName());
        sendMessage(message);
    }
}
