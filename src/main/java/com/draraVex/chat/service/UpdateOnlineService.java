/*
 * Keeps the user's online status refreshed by polling the server from a background looper thread.
 * Each start spawns a thread that prepares a Looper, quits the previous handler's looper, installs
 * a new MyHandler and sends message 1. Handling that message posts to ONLINE_UPDATE and, while the
 * server reports user_online_open as 1, queues message 1 again. The shared myHandler field links
 * onStartCommand, the poll and onDestroy, which clears queued messages and quits the loop.
 */
package com.draraVex.chat.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.galtafen.http.httprequest.HttpMethod;
import com.galtafen.http.httprequest.TType;
import com.draraVex.chat.controller.constant.ConstUrl;
import com.draraVex.chat.view.base.utils.http.HttpRequest;
import com.draraVex.chat.view.base.utils.http.HttpResult;

import java.lang.ref.WeakReference;

/**
 * 用户上下线服务
 */
public class UpdateOnlineService extends Service {

    private MyHandler myHandler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                // Quitting the older looper ends that thread's Looper.loop, so repeated starts
                // leave only the newest thread polling.
                MyHandler previous = myHandler;
                if (previous != null)
                    previous.getLooper().quit();
                myHandler = new MyHandler(UpdateOnlineService.this, Looper.myLooper());
                myHandler.sendEmptyMessage(1);
                Looper.loop();
            }
        }).start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on the looper thread, so the blocking request stays off the main thread. A response
     * code other than "0" schedules nothing, which ends polling without calling stopSelf.
     */
    private void updateOnlineStatus() {
        HttpResult<JSONObject> resultData = new HttpRequest.Builder<HttpResult<JSONObject>>().setResultType(new TType<HttpResult<JSONObject>>() {
        })
                .setHttpMethod(HttpMethod.POST)
                .setUrl(ConstUrl.ONLINE_UPDATE)
                .build().request();
        if (resultData.getCode().equals("0")) {
            JSONObject jsonObject = resultData.getData();
            int openStatus = jsonObject.getIntValue("user_online_open");
            int onlineTime = jsonObject.getIntValue("user_online_time");
            MyHandler handler = myHandler;
            // The delay is seconds times 1000; for example, a user_online_time of 30 waits 30000
            // ms before the next poll. Any open value other than 1 stops the service.
            if (openStatus == 1) {
                if (handler != null)
                    handler.sendEmptyMessageDelayed(1, onlineTime * 1000);
            }
            else
                stopSelf();
        }
    }

    /**
     * Static, and holding the service only weakly, so queued messages do not keep the service
     * alive; once the service is collected, message 1 does nothing.
     */
    private static class MyHandler extends Handler {
        private WeakReference<UpdateOnlineService> weak;

        private MyHandler(UpdateOnlineService updateOnlineService, Looper looper) {
            super(looper);
            weak = new WeakReference<>(updateOnlineService);
        }

        @Override
        public void handleMessage(Message msg) {
            UpdateOnlineService updateOnlineService = weak.get();
            switch (msg.what) {
                case 1:
                    if (updateOnlineService != null)
                        updateOnlineService.updateOnlineStatus();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
            myHandler.getLooper().quit();
            myHandler = null;
        }
    }
}
