// Stand-in for the Agora RTC SDK (io.agora.rtc.mediaio.IVideoSource): a custom video source. The
// engine drives it: attach (hands over the consumer; false refuses), start, stop, detach.
package io.agora.rtc.mediaio;

public interface IVideoSource {
    boolean attach(IVideoFrameConsumer consumer);

    boolean start();

    void stop();

    void detach();

    int getBufferType();
}
