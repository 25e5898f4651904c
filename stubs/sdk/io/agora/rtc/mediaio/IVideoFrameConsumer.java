// Stand-in for the Agora RTC SDK (io.agora.rtc.mediaio.IVideoFrameConsumer): the sink the engine
// hands to a custom video source; the source pushes its frames into it.
package io.agora.rtc.mediaio;

/**
 * Only the byte-array path; the Agora SDK's consumer also takes byte-buffer and texture frames.
 */
public interface IVideoFrameConsumer {
    void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestampMs);
}
