// Stand-in for the Agora RTC SDK (io.agora.rtc.video.VideoCanvas): binds a view to a uid (0 means
// the local user). Nothing is drawn into the view.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
