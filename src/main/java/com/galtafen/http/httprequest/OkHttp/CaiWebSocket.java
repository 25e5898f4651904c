/*
 * Singleton okhttp3 listener that relays socket events to a single app WebSocketListener and posts
 * each relay to the UI thread of the Activity supplied with it. onOpen stores the live socket,
 * which sendMessage and closeConnect need, and onClosed clears it. Text messages and closing
 * events are dropped while no socket is stored, binary messages are never relayed, and failures
 * are relayed even before the socket opens. The listener and activity come from the last call to
 * setWebSocketListener.
 */
package com.galtafen.http.httprequest.OkHttp;

import android.app.Activity;

import okhttp3.Response;
import okhttp3.WebSocket;

import okio.ByteString;

public class CaiWebSocket extends okhttp3.WebSocketListener {

    /**
     * Created on the first getInstance call; the private constructor keeps it the only instance.
     */
    private static CaiWebSocket mInstance;

    private WebSocketListener mWebSocketListener;

    private WebSocket mWebSocket;

    private Activity mActivity;

    public static CaiWebSocket getInstance() {

        if (mInstance == null) {
            synchronized (CaiWebSocket.class) {
                if (mInstance == null) {
                    mInstance = new CaiWebSocket();
                }
            }
        }
        return mInstance;
    }


    private CaiWebSocket() {

    }

    /**
     * Every callback is posted to this Activity's UI thread, so set it whenever the listener is
     * non-null.
     */
    public void setWebSocketListener(WebSocketListener listener, Activity activity) {
        this.mWebSocketListener = listener;
        mActivity = activity;
    }

    //WebSocket open callback
    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        // Stored before the relay is posted, so the app's onOpen handler can already call
        // sendMessage.
        mWebSocket = webSocket;
        if (mWebSocketListener != null) {
            // Posted rather than called directly because okhttp calls these methods on its own
            // background thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebSocketListener.onOpen();
                }
            });
        }
    }

    //WebSocket message callback
    @Override
    public void onMessage(WebSocket webSocket, final String text) {
        // Drops events that arrive while no open socket is stored, for example after onClosed has
        // cleared it.
        if (mWebSocket==null)return;
        if (mWebSocketListener != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebSocketListener.onMessage(text);
                }
            });

        }
    }

    //WebSocket message callback
    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        // Binary frames are never passed on to the app listener.
        if (mWebSocket==null)return;
    }

    //WebSocket closing callback
    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        if (mWebSocket==null)return;
        if (mWebSocketListener != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebSocketListener.onClosing();
                }
            });

        }
    }

    //WebSocket closed callback
    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        // Cleared first, so sends after close do nothing.
        mWebSocket = null;
        if (mWebSocketListener != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebSocketListener.onClosed();
                }
            });
        }

    }

    //WebSocket failure callback
    @Override
    public void onFailure(WebSocket webSocket, final Throwable t, Response response) {
        // A failure before onOpen is reported too, so the caller can retry.
        if (mWebSocketListener != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // getMessage can return null, in which case the listener receives null.
                    mWebSocketListener.onFailure(t.getMessage());
                }
            });
        }
    }

    // Callback listener interface
    public interface WebSocketListener {
        void onOpen();

        void onMessage(String text);

        void onClosing();

        void onFailure(String msg);

        void onClosed();
    }

    //send message
    public void sendMessage(String message) {
        // While no socket is open the message is dropped silently, and the boolean returned by
        // send is ignored, so the caller is not told when a message is not queued.
        if (mWebSocket != null) {
            mWebSocket.send(message);
        }
    }

    //close connect (1000 = normal closure)
    public void closeConnect() {
        if (mWebSocket != null) {
            // mWebSocket stays set until onClosed arrives, so sends made before then still go to
            // this socket.
            mWebSocket.close(1000, null);
        }
    }

}
