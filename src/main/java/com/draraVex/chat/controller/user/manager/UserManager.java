/*
 * Keeps process-wide user state in static fields (current user info, global config, invite code,
 * invite-result flag) and provides a singleton that broadcasts user-info changes. Each
 * registerUserInfoObserver call subscribes to a shared Observable whose subscribe step stores that
 * subscriber's emitter in mEmitterList. notifyUserInfoChanged pushes a value into every stored
 * emitter, and disposing a subscription removes its emitter through the Cancellable. The static
 * setters never notify, so code that changes user info must call notifyUserInfoChanged itself.
 */
package com.draraVex.chat.controller.user.manager;

import com.draraVex.chat.model.main.GlobalConfigBean;
import com.draraVex.chat.model.user.bean.BaseUserInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Cancellable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 用户信息管理
 */

public class UserManager {

    private static UserManager mInstance;

    /**
     * Created on the first call; there is no synchronization.
     */
    public static UserManager getInstance() {
        if (mInstance == null) {
            mInstance = new UserManager();
        }
        return mInstance;
    }

    /**
     * CopyOnWriteArrayList lets notifyUserInfoChanged walk a snapshot while emitters are added or
     * removed on other threads, without a ConcurrentModificationException.
     */
    private List<ObservableEmitter<BaseUserInfo>> mEmitterList = new CopyOnWriteArrayList<>();

    /**
     * Because of subscribeOn(io), an emitter is added to the list on an io thread after subscribe
     * returns, so a notify sent right after registering can miss it. observeOn delivers every
     * onNext on the main thread.
     */
    private Observable<BaseUserInfo> mObservable = Observable
            .create(new ObservableOnSubscribe<BaseUserInfo>() {

                @Override
                public void subscribe(final ObservableEmitter<BaseUserInfo> e) throws Exception {
                    mEmitterList.add(e);
                    e.setCancellable(new Cancellable() {
                        @Override
                        public void cancel() throws Exception {
                            mEmitterList.remove(e);
                        }
                    });
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());


    private UserManager() {
    }

    /**
     * With no registered observers this does nothing.
     */
    public void notifyUserInfoChanged(BaseUserInfo userInfo) {
        for (ObservableEmitter<BaseUserInfo> emitter : mEmitterList) {
            emitter.onNext(userInfo);
        }
    }

    /**
     * Null until setGlobalConfigInfo is called.
     */
    private static GlobalConfigBean globalConfigInfo;

    public static GlobalConfigBean getGlobalConfigInfo() {
        return globalConfigInfo;
    }

    public static void setGlobalConfigInfo(GlobalConfigBean globalConfigInfo) {
        UserManager.globalConfigInfo = globalConfigInfo;
    }

    /**
     * Each call adds a separate emitter. The observer stays registered until its Disposable is
     * disposed.
     */
    public void registerUserInfoObserver(Observer<BaseUserInfo> observer) {
        mObservable.subscribe(observer);
    }

    //用户信息
    private static BaseUserInfo userInfo = new BaseUserInfo();

    //邀请码组团
    private static String inviteCode = "";

    //是否成功使用邀请码
    private static boolean inviteResult;

    public static BaseUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Only replaces the stored reference; registered observers are not told.
     */
    public static void setUserInfo(BaseUserInfo userInfo) {
        UserManager.userInfo = userInfo;
    }

    public static String getInviteCode() {
        return inviteCode;
    }

    public static void setInviteCode(String inviteCode) {
        UserManager.inviteCode = inviteCode;
    }

    public static boolean isInviteResult() {
        return inviteResult;
    }

    public static void setInviteResult(boolean inviteResult) {
        UserManager.inviteResult = inviteResult;
    }

}
