/*
 * Runs one call's screen over a signalling socket. onActivityCreated reads the extras and opens
 * the socket only when a url is present; onOpen starts a heartbeat on the handler. Incoming
 * messages go through handleMessage, which changes the status text and buttons and sets isStarted
 * or isHangup, the two flags that decide what the end button and chat do. Outgoing control
 * messages all carry the room id through sendRoomMessage. onDestroy stops the heartbeat, dismisses
 * the leave dialog and closes the socket, again only when a url was given.
 */
package com.draraVex.chat.view.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtafen.http.httprequest.OkHttp.CaiWebSocket;
import com.galtafen.uikit.dialog.BaseMessageDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.manager.MainManager;
import com.draraVex.chat.model.main.websocket.HangUpBean;
import com.draraVex.chat.model.main.websocket.NoticeBean;
import com.draraVex.chat.model.main.websocket.NoticeGiftBean;
import com.draraVex.chat.model.main.websocket.RoomIdBean;
import com.draraVex.chat.model.main.websocket.TextBean;
import com.draraVex.chat.model.main.websocket.WebSocketRequestBean;
import com.draraVex.chat.model.main.websocket.WebSocketResultBean;

/**
 * Call content of VideoActivity, driven by the call-signalling socket: the socket_url, roomId and
 * isCaller extras of the activity's intent, as the other call screens get them. Chat goes out as
 * "message", the end button refuses or cancels before the start and asks to hang up during the
 * call. A server "hangup" ends the call; before the start it also closes the screen.
 */
public class VideoFragment extends Fragment implements View.OnClickListener {
    /**
     * Milliseconds between heartbeats; the runnable reposts itself with this delay until onHangup
     * or onDestroy removes it.
     */
    private static final long HEARTBEAT_INTERVAL = 30000;

    private TextView mStatusText;
    private TextView mChatText;
    private View mAnswerButton;
    private View mChatButton;
    private View mEndButton;
    private BaseMessageDialog mLeaveDialog;

    private String mSocketUrl;
    private int mRoomId;
    private boolean isCaller;
    private boolean isStarted;
    private boolean isHangup;

    /**
     * Bound to the looper of the thread that creates the fragment; the heartbeat runs there.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mHeartbeat = new Runnable() {
        @Override
        public void run() {
            sendRoomMessage("heartbeat");
            mHandler.postDelayed(this, HEARTBEAT_INTERVAL);
        }
    };

    public VideoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_call, container, false);
        mStatusText = view.findViewById(R.id.video_call_status);
        mChatText = view.findViewById(R.id.video_call_chat_list);
        mAnswerButton = view.findViewById(R.id.video_call_answer);
        mChatButton = view.findViewById(R.id.video_call_chat);
        mEndButton = view.findViewById(R.id.video_call_end);
        mAnswerButton.setOnClickListener(this);
        mChatButton.setOnClickListener(this);
        mEndButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        mSocketUrl = intent.getStringExtra("socket_url");
        // A missing roomId gives 0, which every room message then carries.
        mRoomId = intent.getIntExtra("roomId", 0);
        isCaller = intent.getBooleanExtra("isCaller", false);
        // Without a url no socket opens; refuseMessage and onDestroy test the same url.
        if (!TextUtils.isEmpty(mSocketUrl)) {
            connectSocket();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the heartbeat before the socket closes so no beat is queued once the fragment is
        // gone.
        mHandler.removeCallbacks(mHeartbeat);
        if (mLeaveDialog != null) {
            mLeaveDialog.dismiss();
        }
        if (!TextUtils.isEmpty(mSocketUrl)) {
            MainManager.closeWebSocket();
        }
        super.onDestroy();
    }

    private void connectSocket() {
        MainManager.createWebSocket(new CaiWebSocket.WebSocketListener() {
            @Override
            public void onOpen() {
                // Removing first keeps a reopened socket from leaving two heartbeat chains
                // running.
                mHandler.removeCallbacks(mHeartbeat);
                mHandler.post(mHeartbeat);
            }

            @Override
            public void onMessage(String text) {
                // Messages that arrive after the fragment is detached are dropped, since handling
                // them touches views and the activity.
                if (isAdded()) {
                    // Every @@ is stripped before the text is parsed as JSON.
                    handleMessage(text.replaceAll("@@", ""));
                }
            }

            @Override
            public void onClosing() {
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onClosed() {
            }
        }, mSocketUrl + "&reconnect=0", getActivity());
    }

    /**
     * Parses twice: first to a raw WebSocketResultBean to read the method, then, for notice and
     * hangup, again with a TypeToken so data gets its type. Unknown methods are ignored.
     */
    private void handleMessage(String json) {
        Gson gson = new Gson();
        WebSocketResultBean result = gson.fromJson(json, WebSocketResultBean.class);
        // Gson gives null for empty text; such results and messages without a method are skipped.
        if (result == null || result.getMethod() == null) {
            return;
        }
        switch (result.getMethod()) {
            case "request":
                mStatusText.setText("等待对方接听…");
                break;
            // Shows the answer button; agree is sent only from it.
            case "response":
                mStatusText.setText("邀请你视频通话");
                mAnswerButton.setVisibility(View.VISIBLE);
                break;
            case "startvideo":
                // From here the end button asks before hanging up and a server hangup no longer
                // closes the screen.
                isStarted = true;
                mStatusText.setText("通话中");
                mAnswerButton.setVisibility(View.GONE);
                mChatButton.setVisibility(View.VISIBLE);
                break;
            case "notice":
                WebSocketResultBean<NoticeBean> notice = gson.fromJson(json,
                        new TypeToken<WebSocketResultBean<NoticeBean>>() {
                        }.getType());
                appendNotice(gson, notice.getData());
                break;
            case "hangup":
                WebSocketResultBean<HangUpBean> hangUp = gson.fromJson(json,
                        new TypeToken<WebSocketResultBean<HangUpBean>>() {
                        }.getType());
                // A hangup without data counts as type 0 and shows the ordinary end text.
                onHangup(hangUp.getData() != null ? hangUp.getData().getType() : 0);
                break;
            default:
                break;
        }
    }

    private void appendNotice(Gson gson, NoticeBean notice) {
        if (notice == null) {
            return;
        }
        String line = notice.getContent();
        // Type 3 content holds gift JSON; the line becomes 送出 plus the gift name, or nothing after
        // it when that parse gives null.
        if (notice.getType() == 3) {
            NoticeGiftBean gift = gson.fromJson(notice.getContent(), NoticeGiftBean.class);
            line = "送出 " + (gift != null ? gift.getGiftname() : "");
        }
        // A newline goes only between lines, so the first notice has no blank line above it.
        if (mChatText.length() > 0) {
            mChatText.append("\n");
        }
        mChatText.append(line);
    }

    private void onHangup(int type) {
        // Set first: it stops submitMessage from sending and makes the end button just close the
        // screen.
        isHangup = true;
        mHandler.removeCallbacks(mHeartbeat);
        mAnswerButton.setVisibility(View.GONE);
        mChatButton.setVisibility(View.GONE);
        ((VideoActivity) getActivity()).dismissInput();
        // Ended before the call started, so the screen closes at once.
        if (!isStarted) {
            getActivity().finish();
            return;
        }
        // After the start the screen stays open to show how it ended; type 6 selects the 费用不足已断开
        // text.
        mStatusText.setText(type == 6 ? "费用不足已断开" : "通话已结束");
    }

    @Override
    public void onClick(View v) {
        // The end button depends on state: close after a hangup, confirm during the call, refuse
        // or cancel before it.
        if (v == mAnswerButton) {
            sendRoomMessage("agree");
        } else if (v == mChatButton) {
            ((VideoActivity) getActivity()).showInput();
        } else if (v == mEndButton) {
            if (isHangup) {
                getActivity().finish();
            } else if (isStarted) {
                showLeaveMessage();
            } else {
                refuseMessage();
            }
        }
    }

    /**
     * Sends one chat line; the server echoes it back as a notice.
     */
    public void submitMessage(String text) {
        // Trimmed first, so a line of only spaces is not sent.
        String txt = text.trim();
        if (txt.isEmpty() || isHangup) {
            return;
        }
        WebSocketRequestBean<TextBean> request = new WebSocketRequestBean<>();
        request.setMethod("message");
        request.setData(new TextBean());
        request.getData().setTxt(txt);
        request.getData().setRoom_id(mRoomId);
        MainManager.sendWebSocketMessage(request);
    }

    public boolean isStarted() {
        return isStarted;
    }

    public boolean isHangup() {
        return isHangup;
    }

    /**
     * Asks before hanging up; the server's "hangup" then ends the call.
     */
    public void showLeaveMessage() {
        // A new dialog is built on each call and stored so onDestroy can dismiss the latest one.
        mLeaveDialog = new BaseMessageDialog.Builder(getActivity())
                .setMessage("是否挂断？")
                .setCancelable(true)
                .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mLeaveDialog.dismiss();
                        // Only asks the server; isHangup and the screen change when its hangup
                        // message comes back.
                        sendRoomMessage("hangup");
                    }
                })
                .setNegative("取消")
                .setNegativeButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mLeaveDialog.dismiss();
                    }
                })
                .build();
        mLeaveDialog.show();
    }

    /**
     * Before the start: the caller cancels, the callee refuses. Without a socket the screen just
     * closes.
     */
    public void refuseMessage() {
        if (TextUtils.isEmpty(mSocketUrl)) {
            getActivity().finish();
            return;
        }
        // isCaller from the intent picks the method name.
        sendRoomMessage(isCaller ? "cancel" : "refuse");
    }

    /**
     * Common form of every room control message: the method name plus the room id, sent through
     * MainManager's socket.
     */
    private void sendRoomMessage(String method) {
        WebSocketRequestBean<RoomIdBean> request = new WebSocketRequestBean<>();
        request.setMethod(method);
        request.setData(new RoomIdBean());
        request.getData().setRoom_id(mRoomId);
        MainManager.sendWebSocketMessage(request);
    }
}
