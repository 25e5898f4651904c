// Stand-in for the Agora RTC SDK (io.agora.rtc.Constants): the constants the app reads. The
// stand-in engine reports REMOTE_VIDEO_STATE_DECODING when a simulated remote user's video starts.
package io.agora.rtc;

public class Constants {
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int REMOTE_VIDEO_STATE_DECODING = 2;
}
