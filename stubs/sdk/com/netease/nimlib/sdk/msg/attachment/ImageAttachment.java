// Stand-in for the NetEase NIM SDK: attachment of an image message (local file).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

public class ImageAttachment extends FileAttachment {

    public ImageAttachment(File file, String displayName) {
        super(file, displayName);
    }
}
