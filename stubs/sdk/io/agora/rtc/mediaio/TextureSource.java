// Stand-in for the Agora RTC SDK (io.agora.rtc.mediaio.TextureSource): base of a texture-fed custom
// video source. It keeps the consumer and frame geometry and maps the engine's source lifecycle
// onto the capturer hooks; it creates no GL context.
package io.agora.rtc.mediaio;

import java.lang.ref.WeakReference;

import io.agora.rtc.gl.EglBase;

public abstract class TextureSource implements IVideoSource {
    protected WeakReference<IVideoFrameConsumer> mConsumer;
    protected int mWidth;
    protected int mHeight;
    protected int mPixelFormat;

    /**
     * sharedContext is ignored here, unlike the Agora SDK's TextureSource, which builds its GL
     * context from it.
     */
    public TextureSource(EglBase.Context sharedContext, int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    protected abstract boolean onCapturerOpened();

    protected abstract boolean onCapturerStarted();

    protected abstract void onCapturerStopped();

    protected abstract void onCapturerClosed();

    @Override
    public boolean attach(IVideoFrameConsumer consumer) {
        // The consumer is set first: onCapturerOpened reads it.
        mConsumer = new WeakReference<>(consumer);
        return onCapturerOpened();
    }

    @Override
    public boolean start() {
        return onCapturerStarted();
    }

    @Override
    public void stop() {
        onCapturerStopped();
    }

    @Override
    public void detach() {
        onCapturerClosed();
        mConsumer = null;
    }

    /**
     * The Agora SDK's TextureSource reports texture buffers instead.
     */
    @Override
    public int getBufferType() {
        return MediaIO.BufferType.BYTE_ARRAY.intValue();
    }
}
