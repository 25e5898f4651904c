/*
 * A chat-screen fragment that ties a message list panel and an input panel to one IM session,
 * which it reads from its arguments. It sends outgoing text, image, audio and video messages only
 * after a server charge call succeeds. parseIntent builds or reloads both panels around a shared
 * Container, sets up the @-mention manager and registers observers for incoming messages and read
 * receipts; onDestroy unregisters them. The input panel calls sendMessage, which calls imCost; its
 * success callback hands the message to sendImMessage, which adds push options, may turn it into a
 * robot message, and sends it. Input-panel buttons also start gift sending and outgoing video
 * calls through server requests, and onResume/onPause tell the SDK which session is on screen.
 */
package com.draraVex.chat.im.uikit.business.session.fragment;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtafen.uikit.dialog.BottomGiftDialog;
import com.galtafen.uikit.dialog.DialogGiftBean;
import com.galtafen.uikit.dialog.GiftListBean;
import com.galtafen.uikit.toast.MaleToast;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.robot.model.NimRobotInfo;
import com.netease.nimlib.sdk.robot.model.RobotAttachment;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.manager.MainManager;
import com.draraVex.chat.controller.news.manager.NewsManager;
import com.draraVex.chat.im.uikit.api.UIKitOptions;
import com.draraVex.chat.im.uikit.api.model.main.CustomPushContentProvider;
import com.draraVex.chat.im.uikit.api.model.session.SessionCustomization;
import com.draraVex.chat.im.uikit.business.ait.AitManager;
import com.draraVex.chat.im.uikit.business.session.actions.BaseAction;
import com.draraVex.chat.im.uikit.business.session.actions.ImageAction;
import com.draraVex.chat.im.uikit.business.session.actions.VideoAction;
import com.draraVex.chat.im.uikit.business.session.module.Container;
import com.draraVex.chat.im.uikit.business.session.module.ModuleProxy;
import com.draraVex.chat.im.uikit.business.session.module.input.InputPanel;
import com.draraVex.chat.im.uikit.business.session.module.list.MessageListPanelEx;
import com.draraVex.chat.im.uikit.common.CommonUtil;
import com.draraVex.chat.im.uikit.common.fragment.TFragment;
import com.draraVex.chat.im.uikit.impl.NimUIKitImpl;
import com.draraVex.chat.model.main.CallBean;
import com.draraVex.chat.model.main.MainPageBean;
import com.draraVex.chat.model.main.SkillBean;
import com.draraVex.chat.model.news.ChatTipBean;
import com.draraVex.chat.model.news.IMCostBean;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.main.AgoraWithFUVideo2Activity;
import com.draraVex.chat.view.settings.BeAnchorActivity;
import com.draraVex.chat.view.settings.CaibeiRechargeActivity;
import com.draraVex.chat.view.settings.MemberActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ModuleProxy so the panels can call back for sending, collapsing and long-click
 * checks. The panels and session fields are set in parseIntent and used without null checks in
 * later lifecycle callbacks, so those callbacks depend on parseIntent having run.
 */
public class MessageFragment extends TFragment implements ModuleProxy {

    protected static final String TAG = "MessageActivity";

    // 聊天对象
    protected String sessionId; // p2p对方Account或者群id
    /**
     * Read from the "type" argument; it decides whether team-only @ handling and team member push
     * apply.
     */
    protected SessionTypeEnum sessionType;

    // modules
    protected InputPanel inputPanel;
    /**
     * Created on the first parseIntent call and reused on later calls through reload, so scroll
     * and observer wiring stay with one instance.
     */
    protected MessageListPanelEx messageListPanel;
    /**
     * Both actions are created in getActionList; the input panel's image and camera buttons
     * delegate to them through the OnClickImage callback.
     */
    private ImageAction mImageAction;
    private VideoAction mVideoAction;

    // @功能管理
    protected AitManager aitManager;

    // 会话定制项
    private SessionCustomization customization;

    private View rootView;
    /**
     * Set to true only for session ids "2" and "11" and never set back to false; its value is read
     * once, when the InputPanel is constructed.
     */
    private boolean isShowEditBar;

    /**
     * Starts at 0, so the first isFastClick call sees a very large gap and reports a normal click.
     */
    private long lastClickTime;
    /**
     * Window in milliseconds. For example, clicks at t=1000 and t=4000 are 3000 apart, which is
     * under 5000, so the second counts as fast.
     */
    private final int MIN_DELAY_TIME = 5000;
    /**
     * Set to true only for session id "4" and passed to the InputPanel constructor together with
     * isShowEditBar.
     */
    private boolean isShowGiftAndVideo;
    /**
     * Replaced by a new dialog each time the gift list loads; sendGift updates and dismisses
     * whichever one was created last.
     */
    private BottomGiftDialog mGiftDialog;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView already exists when the panels are built from it.
        parseIntent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.nim_message_fragment, container, false);

        return rootView;
    }

    /**
     * Skips the tip request when the session id is empty or is one of the listed fixed ids.
     * Otherwise it fetches a chat tip and animates it only if the text is non-empty. Failures and
     * exceptions are ignored, so no tip is shown.
     */
    private void getTipData(){
        if (TextUtils.isEmpty(sessionId)||"2".equals(sessionId)||"4".equals(sessionId)||"11".equals(sessionId)
                ||"3".equals(sessionId)
                ||"5".equals(sessionId)
                ||"6".equals(sessionId)
                ||"7".equals(sessionId)
                ||"8".equals(sessionId)
                ||"9".equals(sessionId)
                ||"10".equals(sessionId)
        ){
            return;
        }
        // The host activity must be a BaseActivity; any other host fails this cast with a
        // ClassCastException.
        NewsManager.getChatTip((BaseActivity) getActivity(), new HttpUiCallBack<ChatTipBean>() {
            @Override
            public void onSuccess(BaseActivity activity, ChatTipBean result) {
                if (result!=null && !TextUtils.isEmpty(result.getTip())){
                    warmAnimator(result.getTip());
                }
            }
            @Override
            public void onFailure(BaseActivity activity, String tip) {

            }
            @Override
            public void onException(BaseActivity activity, Throwable e) {

            }
        });
    }
    /**
     * Timeline: a zero-duration animation moves the tip 500px up at once, the view becomes
     * visible, and it slides down to 0 over 2000ms. At 4000ms it slides back up over 2000ms. The
     * view ends off-position at -500 but its visibility stays VISIBLE.
     */
    private void warmAnimator(String tip) {
        TextView mRlTextWarm = rootView.findViewById(R.id.tv_text_warm);
        mRlTextWarm.setText(tip);
        ObjectAnimator oa = ObjectAnimator.ofFloat(mRlTextWarm, "translationY", 0.0f, -500.0f).setDuration(0);
        oa.start();
        mRlTextWarm.setVisibility(View.VISIBLE);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(mRlTextWarm, "translationY", -500.0f, 0f).setDuration(2000);
        oa2.start();
        // The delay is counted from when the runnable is scheduled, so the upward slide starts
        // 2000ms after the downward slide ends.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                ObjectAnimator oa3 = ObjectAnimator.ofFloat(mRlTextWarm, "translationY", 0.0f, -500.0f).setDuration(2000);
                oa3.start();
            }
        }, 4000);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears the current chatting account while the screen is hidden, so the SDK no longer
        // treats this session as the one being viewed.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,
                SessionTypeEnum.None);

        // Both panels are dereferenced here without checks, which relies on parseIntent having
        // created them.
        inputPanel.onPause();
        messageListPanel.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list panel resumes before the chatting account is set back to this session, the
        // reverse of the onPause order.
        messageListPanel.onResume();
        // 设置没有通知栏的activity为当前会话窗口
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
        // 音量键控制通话音量
        getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering passes the same observer instances that parseIntent registered with true.
        messageListPanel.onDestroy();
        registerObservers(false);
        if (inputPanel != null) {
            inputPanel.onDestroy();
        }
        if (aitManager != null) {
            aitManager.reset();
        }
    }

    /**
     * Returns true when the input panel collapsed something, such as a keyboard or extra panel.
     * Otherwise the list panel decides whether it consumed the back press.
     */
    public boolean onBackPressed() {
        if (!inputPanel.collapse(true)) {
            return messageListPanel.onBackPressed();
        }

        return true;
    }

    public void refreshMessageList() {
        messageListPanel.refreshMessageList();
    }

    @SuppressWarnings("serial")
    private void parseIntent() {
        Bundle arguments = getArguments();
        // May be null if the argument is missing; getTipData returns early for an empty id.
        sessionId = arguments.getString("account");
        sessionType = (SessionTypeEnum) arguments.getSerializable("type");
        IMMessage anchor = (IMMessage) arguments.getSerializable("anchor");
        customization = (SessionCustomization) arguments.getSerializable("customization");

        //建立会话，聊天界面加载
        // 初始化消息列表面板
        Container container = new Container(getActivity(), sessionId, sessionType, this);
        if (messageListPanel == null) {
            messageListPanel = new MessageListPanelEx(container, rootView, anchor, false, false);
        } else {
            messageListPanel.reload(container, anchor);
        }


        // These checks only ever turn the flags on, so they keep their true value across reloads.
        if ("2".equals(sessionId)||"11".equals(sessionId)) isShowEditBar = true;
        if ("4".equals(sessionId)) isShowGiftAndVideo = true;

        // Called before the input panel exists; it only touches rootView and the server.
        getTipData();

        // 初始化消息发送面板
        if (inputPanel == null) {
            // getActionList also assigns mImageAction and mVideoAction as a side effect, which the
            // callbacks below depend on.
            inputPanel = new InputPanel(container, rootView, getActionList(),isShowEditBar,isShowGiftAndVideo,getActivity());
            inputPanel.setCustomization(customization);
            inputPanel.setOnClickImage(new InputPanel.OnClickImage() {
                @Override
                public void onClickImage() {
                    if (mImageAction != null) {
                        mImageAction.onClick();
                    }
                }

                @Override
                public void onClickCamera() {
                    if (mVideoAction != null) {
                        mVideoAction.onClick();
                    }
                }

                @Override
                public void onClickGift() {
                    getGiftData();
                }

                @Override
                public void onClickVideo() {
                    // isFastClick updates lastClickTime even when it reports a fast click. Taps at
                    // 0, 3000 and 7000 ms are all blocked, because each gap (3000, then 4000) is
                    // under 5000.
                    if (isFastClick()){
                        MaleToast.showMessage(getActivity(),"请稍后拨打");
                    }else {
                        if (!TextUtils.isEmpty(sessionId)){
                            getMainPageData(sessionId);
                        }
                    }
                }

                @Override
                public void onEmptyText() {
                    MaleToast.showMessage(getActivity(),"消息不能为空");
                }
            });
        } else {
            // On reload, the new customization goes to the panel, but the action list built from
            // the first customization stays as it was.
            inputPanel.reload(container, customization);
        }

        // 监听
        initAitManager();
        // A session counts as a robot chat when the provider knows the session id as a robot
        // account.
        boolean robot = NimUIKitImpl.getRobotInfoProvider().getRobotByAccount(sessionId) != null;
        inputPanel.switchRobotMode(robot); // 标识当前聊天对象是否是机器人
        registerObservers(true);
        // The chat background is applied only when a customization was passed in the arguments.
        if (customization != null) {
            messageListPanel.setChattingBackground(customization.backgroundUri, customization.backgroundColor);
        }
    }


    /**
     * Returns true when less than MIN_DELAY_TIME has passed since the previous call, fast or not.
     * It always records the current time as the new last click.
     */
    public  boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime-lastClickTime) < MIN_DELAY_TIME) {
            flag =  true;
        }else {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }


    // 初始化AitManager
    private void initAitManager() {
        // When @ is disabled, aitManager stays null, and appendTeamMemberPush, changeToRobotMsg
        // and onItemFooterClick then do nothing.
        UIKitOptions options = NimUIKitImpl.getOptions();
        if (!options.aitEnable) {
            return;
        }

        // A team id is passed only when member @ is enabled and this is a team session; otherwise
        // null.
        aitManager = new AitManager(getContext(), options.aitTeamMember && sessionType == SessionTypeEnum.Team ? sessionId : null, options.aitIMRobot);
        inputPanel.addAitTextWatcher(aitManager);
        aitManager.setTextChangeListener(inputPanel);
    }

    /**
     * Without a customization every message is allowed; otherwise the customization decides, and
     * sendImMessage stores a local tip instead of sending.
     */
    protected boolean isAllowSendMessage(final IMMessage message) {
        if (customization != null) {
            return customization.isAllowSendMessage(message);
        }

        return true;
    }


    /**
     * Decides whether a video call can start. If the open status is 0, the user gets a toast. If
     * the video status is 0, the first skill's id goes to getCallInfo. A non-zero video status
     * gives another toast. A missing or empty skill list ends silently, with no call and no toast.
     */
    private void getMainPageData(final String userId){
        MainManager.getMainPageData((BaseActivity) getActivity(),userId, new HttpUiCallBack<MainPageBean>() {
            @Override
            public void onSuccess(BaseActivity activity, MainPageBean result) {
                if (result!=null && result.getAnchor()!=null){
                    int video_status = result.getAnchor().getVideo_status();
                    int open_status = result.getAnchor().getOpen_video_status();

                    if (open_status==0){
                        MaleToast.showMessage(getActivity(),"对方开启了勿扰模式");
                    }else {
                        if (video_status==0){
                            if (result.getSkill()==null || result.getSkill().size()==0){
                                return;
                            }
                            // Only the first skill in the list is used for the call.
                            int skillId = ((SkillBean) result.getSkill().get(0)).getId();
                            getCallInfo(userId,skillId);
                        }else {
                            MaleToast.showMessage(getActivity(),"对方正在视频中");
                        }
                    }
                }
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                MaleToast.showMessage(activity,tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(activity,"请重试");
            }
        });
    }


    /**
     * On success, builds the call screen intent as the caller from the server's call info and
     * starts it. The nickname extra uses the remark name when it is non-empty and otherwise the
     * plain nickname.
     */
    private void getCallInfo(String uid,int skillId){
        MainManager.getCallInfo((BaseActivity) getActivity(), "" + uid, skillId, new HttpUiCallBack<CallBean>() {
            @Override
            public void onSuccess(BaseActivity activity, final CallBean result) {
                //黄图校验
                Log.v("wwlss", "getCallInfo result.getPorn_checkV2() = " + result.getPorn_checkV2());
                Intent intent = new Intent(getActivity(), AgoraWithFUVideo2Activity.class);
                intent.putExtra("socket_url",result.getSocket_url());
                intent.putExtra("isCaller",true);
                intent.putExtra("roomId",Integer.valueOf(result.getRoom_id()));
                intent.putExtra("avatar",result.getTo_avatar());
                if (result.getTo_remark_name().isEmpty()){
                    intent.putExtra("nickName",result.getTo_nickname());
                }else {
                    intent.putExtra("nickName",result.getTo_remark_name());
                }
                intent.putExtra("price",result.getSkill().getPrice());
                intent.putExtra("toUid",result.getTo_uid());
                //黄图校验
                intent.putExtra("porn_check_bean_v2",result.getPorn_checkV2());
                intent.putExtra("diff_num",result.getGuard().getDiff_num());
                intent.putExtra("guard_price", result.getGuard().getGuard_price());

                startActivity(intent);
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                MaleToast.showMessage(activity,tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(activity,"请重试");
            }
        });
    }

    /**
     * Each gift-button tap fetches the gift list again and builds a new bottom dialog. Tapping a
     * gift sends it to the current session; the wallet entry opens the recharge screen.
     */
    private void getGiftData(){
        MainManager.getGiftBeans((BaseActivity) getActivity(), new HttpUiCallBack<GiftListBean>() {
            @Override
            public void onFailure(BaseActivity activity, String tip) {
                MaleToast.showMessage(activity,tip);
            }
            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(activity,"请重试");
            }

            @Override
            public void onSuccess(BaseActivity activity, GiftListBean result) {
                mGiftDialog = new BottomGiftDialog(getActivity(), R.style.SelectiveDialog);
                mGiftDialog.setGiftListBean(result);
                mGiftDialog.setOnGiftItemClickedListener(new BottomGiftDialog.OnGiftItemClickedListener() {
                    @Override
                    public void onGiftClicked(final DialogGiftBean giftBean) {
                        if (!TextUtils.isEmpty(sessionId)){
                            sendGift(sessionId,giftBean.getId());
                        }
                    }
                    @Override
                    public void onWalletClicked() {
                        Intent intent = new Intent(getActivity(), CaibeiRechargeActivity.class);
                        startActivity(intent);
                    }
                });
                mGiftDialog.show();
            }
        });
    }
    /**
     * On success, the dialog shows the returned coin balance and is dismissed before the toast.
     * Failure messages come from the server tip or a fixed text.
     */
    private void sendGift(String toUid,int gift_id){
        MainManager.sendGift((BaseActivity) getActivity(), 1,toUid,gift_id,1,new HttpUiCallBack<GiftListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, GiftListBean result) {
                if (mGiftDialog!=null) {
                    mGiftDialog.setCoin(result.getCoin()+"");
                    mGiftDialog.dismiss();
                }
                MaleToast.showMessage(getActivity(), "赠送成功");
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                MaleToast.showMessage(getActivity(),tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(getActivity(),"赠送失败");
            }
        });
    }

    /**
     * ***************** 收发消息 *******************
     */
    private void imCost(final int type, String id, final String content, final IMMessage message) {
        // The type code comes from sendMessage: 1 text, 2 voice, 3 image, 4 video. The server
        // reply decides whether a cost dialog is shown, which charge data is attached to the
        // message, and whether the message is sent.
        NewsManager.sendIMCost((BaseActivity) getActivity(), type, id, content, new HttpUiCallBack<IMCostBean>() {
            @Override
            public void onSuccess(BaseActivity activity, IMCostBean result) {
                // The dialog is always built but shown only under the condition further down. Its
                // text and buttons depend on the stored "zb_gender" value.
                final AlertDialog builder = new AlertDialog.Builder(getActivity()).create();
                builder.setCancelable(false);
                // A value of 2 offers the membership screen and a value of 1 offers the anchor
                // application screen. Both include a button that turns off future reminders.
                if (SPUtils.getInt(getActivity(),"zb_gender")==2){
                    builder.setMessage("一条私信扣"+result.getCut_coin()+"云钻,成为超级VIP即可私信免费！");
                    builder.setButton(AlertDialog.BUTTON_NEUTRAL, "不再提醒", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            builder.dismiss();
                            // Storing 1 under "isDynamicNoticeCanceled" stops the dialog from
                            // being shown for later charged messages.
                            SPUtils.saveInt(getActivity(),"isDynamicNoticeCanceled",1);
                        }
                    });
                    builder.setButton(AlertDialog.BUTTON_POSITIVE, "成为VIP", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            builder.dismiss();
                            Intent intent = new Intent(getActivity(), MemberActivity.class);
                            getActivity().startActivity(intent);
                        }
                    });
                    builder.setButton(AlertDialog.BUTTON_NEGATIVE, "知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            builder.dismiss();
                        }
                    });
                }else  if (SPUtils.getInt(getActivity(),"zb_gender")==1){
                    builder.setMessage("本条消息扣除" + result.getCut_coin() + "云钻，还剩" + result.getCoin() + "云钻，通过主播认证私信免费哦！");
                    builder.setButton(AlertDialog.BUTTON_NEUTRAL, "不再提醒", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            builder.dismiss();
                            SPUtils.saveInt(getActivity(), "isDynamicNoticeCanceled", 1);
                        }
                    });
                    builder.setButton(AlertDialog.BUTTON_POSITIVE, "成为主播", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            builder.dismiss();
                            Intent intent = new Intent(getActivity(), BeAnchorActivity.class);
                            getActivity().startActivity(intent);
                        }
                    });
                    builder.setButton(AlertDialog.BUTTON_NEGATIVE, "知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            builder.dismiss();
                        }
                    });
                }
                // Shown only when the server reports a charge and reminders were not turned off.
                // The buttons can be recoloured only after show(), because AlertDialog creates its
                // button views when it is shown.
                if (result.getIs_cut() == 1 && 1 != SPUtils.getInt(getActivity(), "isDynamicNoticeCanceled")) {
                    builder.show();
                    builder.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getActivity().getResources().getColor(R.color.black));
                    builder.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.black));
                    builder.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(R.color.black));

                }

                // The charge result travels with the message as its remote extension, so the
                // receiving side can read is_cut, cut_coin, coin and record_id.
                Map<String,Object> map = new HashMap<>();
                map.put("is_cut", result.getIs_cut());
                map.put("cut_coin", result.getCut_coin());
                map.put("coin", result.getCoin());
                map.put("record_id", result.getRecord_id());

                message.setRemoteExtension(map);
                // With filter 0 the message is sent unchanged. With any other filter only text
                // (type 1) is sent, with its content replaced by the server's filtered text. A
                // non-zero filter on image, voice or video means nothing is sent.
                if (result.getFilter() == 0) {
                    sendImMessage(message);
                } else {
                    if (type == 1) {
                        message.setContent(result.getContent());
                        sendImMessage(message);
                    }
                }


            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                MaleToast.showMessage(activity, tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(activity, "请重试");
            }
        });
    }
    /**
     * Marks the message as successful and saves it locally, with notification, without sending it
     * over the network.
     */
    private void send(IMMessage message) {
        message.setStatus(MsgStatusEnum.success);
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
    }

    /**
     * The receipt observer is registered or unregistered only when receipt handling is enabled,
     * using the same option check both times.
     */
    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);
        if (NimUIKitImpl.getOptions().shouldHandleReceipt) {
            service.observeMessageReceipt(messageReceiptObserver, register);
        }
    }

    /**
     * 消息接收观察者
     */
    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // The SDK calls this with each batch of received messages.
            onMessageIncoming(messages);
        }
    };

    /**
     * An empty or null batch is ignored. Otherwise the list panel merges the messages first, and
     * then a read receipt is sent for what is shown.
     */
    private void onMessageIncoming(List<IMMessage> messages) {
        if (CommonUtil.isEmpty(messages)) {
            return;
        }

        messageListPanel.onIncomingMessage(messages);
        messageListPanel.sendReceipt();
    }

    // 发送前按消息类型计费，计费成功后再发出
    @Override
    public boolean sendMessage(IMMessage msg) {
        // Always returns true, whatever the type or the later charge result, because the real send
        // happens asynchronously in imCost. Message types other than values 0 to 3 are neither
        // charged nor sent.
        if (msg != null) {
            if (msg.getMsgType().getValue() == 0) {
                imCost(1, msg.getSessionId(), msg.getContent(), msg);
            } else if (msg.getMsgType().getValue() == 1) {
                //发送图片
                imCost(3, msg.getSessionId(), msg.getContent(), msg);
            } else if (msg.getMsgType().getValue() == 3) {
                //发送视频
                imCost(4, msg.getSessionId(), msg.getContent(), msg);
            } else if (msg.getMsgType().getValue() == 2) {
                //发送语音
                imCost(2, msg.getSessionId(), msg.getContent(), msg);
            }
        }

        return true;
    }

    /**
     * Order matters: the team member push is set on the original message, the robot conversion may
     * return a new message, and push content is then applied to the message that is actually sent.
     * When sending is not allowed, a local tip message is saved instead. Either way the resulting
     * message is passed to the list panel and any pending @ state is reset.
     */
    private void sendImMessage(IMMessage message) {
        IMMessage msg;
        if (isAllowSendMessage(message)) {
            appendTeamMemberPush(message);
            msg = changeToRobotMsg(message);
            appendPushConfig(msg);
            final IMMessage sentMsg = msg;
            // The false argument marks this as a first send, not a resend.
            NIMClient.getService(MsgService.class).sendMessage(msg, false).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {

                }

                @Override
                public void onFailed(int code) {
                    // Only the blacklist response code is handled. Other failures keep the status
                    // the SDK assigns.
                    sendFailWithBlackList(code, sentMsg);
                }

                @Override
                public void onException(Throwable exception) {
                }
            });
        } else {
            msg = MessageBuilder.createTipMessage(message.getSessionId(), message.getSessionType());
            msg.setContent("该消息无法发送");
            msg.setStatus(MsgStatusEnum.success);
            NIMClient.getService(MsgService.class).saveMessageToLocal(msg, false);
        }
        // update ui
        messageListPanel.onMsgSend(msg);
        if (aitManager != null) {
            aitManager.reset();
        }
    }

    private void sendFailWithBlackList(int code, IMMessage msg) {
        // When the receiver has blacklisted the sender, the failed message is shown as sent, with
        // no resend marker, and a local tip is inserted. Any other code leaves everything
        // unchanged.
        if (code == ResponseCode.RES_IN_BLACK_LIST) {
            // 如果被对方拉入黑名单，发送的消息前不显示重发小红叉
            msg.setStatus(MsgStatusEnum.success);
            NIMClient.getService(MsgService.class).updateIMMessageStatus(msg);
            messageListPanel.refreshMessageList();
            // 同时，本地插入被对方拒收的tip消息
            IMMessage tip = MessageBuilder.createTipMessage(msg.getSessionId(), msg.getSessionType());
            tip.setContent(getActivity().getString(R.string.black_list_send_tip));
            tip.setStatus(MsgStatusEnum.success);
            // The tip does not raise the unread count, and saving it with notify true lets the
            // list observers show it.
            CustomMessageConfig config = new CustomMessageConfig();
            config.enableUnreadCount = false;
            tip.setConfig(config);
            NIMClient.getService(MsgService.class).saveMessageToLocal(tip, true);
        }
    }

    // 群消息中被@的成员强制推送
    private void appendTeamMemberPush(IMMessage message) {
        // Forced push needs the @ member list, which exists only when the @ manager was created.
        if (aitManager == null) {
            return;
        }
        if (sessionType == SessionTypeEnum.Team) {
            // 1、设置群消息推送选项
            MemberPushOption memberPushOption = new MemberPushOption();

            // If no members were @-mentioned, no push option is set and the team's normal push
            // rules apply.
            List<String> aitTeamMember = aitManager.getAitTeamMember();
            if (aitTeamMember != null && !aitTeamMember.isEmpty()) {
                memberPushOption.setForcePush(true);
                memberPushOption.setForcePushContent(message.getContent());
                memberPushOption.setForcePushList(aitTeamMember);
                message.setMemberPushOption(memberPushOption);
            }
        }
    }

    // 如果是机器人会话，发送的时候构造RobotMsg
    private IMMessage changeToRobotMsg(IMMessage message) {
        // Returns the message unchanged when @ is off or it is already a robot message. In a robot
        // session, non-null text becomes a robot message to the session account, with an empty
        // text sent as " ". Elsewhere it becomes a robot message to an @-mentioned robot, with the
        // @ text removed from the robot-facing part; if that leaves nothing, " " is used.
        if (aitManager == null) {
            return message;
        }

        if (message.getMsgType() == MsgTypeEnum.robot) {
            return message;
        }

        // change to robot
        IMMessage robotMessage = message;
        if (isChatWithRobot()) {
            if (message.getMsgType() == MsgTypeEnum.text && message.getContent() != null) {
                String text = message.getContent().equals("") ? " " : message.getContent();
                robotMessage = MessageBuilder.createRobotMessage(message.getSessionId(), message.getSessionType(),
                        message.getSessionId(), text, "01", text, null, null);
            }
        } else {
            String robotAccount = aitManager.getAitRobot();
            if (TextUtils.isEmpty(robotAccount)) {
                return message;
            }
            String text = message.getContent();
            String anno = aitManager.removeRobotAitString(text, robotAccount);
            anno = anno.equals("") ? " " : anno;
            robotMessage = MessageBuilder.createRobotMessage(message.getSessionId(), message.getSessionType(),
                    robotAccount, text, "01", anno, null, null);
        }

        return robotMessage;
    }

    // 是否是与机器人聊天
    private boolean isChatWithRobot() {
        // Same lookup as parseIntent uses to switch the input panel into robot mode.
        return NimUIKitImpl.getRobotInfoProvider().getRobotByAccount(sessionId) != null;
    }

    // 配置自定义推送属性
    private void appendPushConfig(IMMessage message) {
        // The custom push provider is optional. An empty content or a null payload leaves the
        // SDK's default push values in place.
        CustomPushContentProvider customConfig = NimUIKitImpl.getCustomPushContentProvider();
        if (customConfig == null) {
            return;
        }
        String content = customConfig.getPushContent(message);
        Map<String, Object> payload = customConfig.getPushPayload(message);
        if (!TextUtils.isEmpty(content)) {
            message.setPushContent(content);
        }
        if (payload != null) {
            message.setPushPayload(payload);
        }
    }

    /**
     * 已读回执观察者
     */
    private Observer<List<MessageReceipt>> messageReceiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> messageReceipts) {
            // The receipt list is not inspected; any batch makes the list panel refresh its
            // receipt display.
            messageListPanel.receiveReceipt();
        }
    };

    /**
     * Image and video actions always come first, followed by any actions from the customization.
     * It is called only when the input panel is first created.
     */
    protected List<BaseAction> getActionList() {
        List<BaseAction> actions = new ArrayList<>();
        mImageAction = new ImageAction();
        mVideoAction = new VideoAction();
        actions.add(mImageAction);
        actions.add(mVideoAction);

        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }
        return actions;
    }

    /**
     * ****************************** output panel ***************************
     */

    @Override
    public void onInputPanelExpand() {
        // Keeps the newest messages visible when the input area grows.
        messageListPanel.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {
        // false collapses the panel without the back-press handling that onBackPressed requests
        // with true.
        inputPanel.collapse(false);
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long-press menus are disabled while a voice recording is in progress.
        return !inputPanel.isRecording();
    }

    /**
     * ****************************** AIT ***************************
     */

    // 点击机器人消息底部时，在输入框中@该机器人
    @Override
    public void onItemFooterClick(IMMessage message) {
        // Works only in session mode and only for robot messages, whose attachment gives the robot
        // account. The @ for that robot is inserted at the current cursor position in the input
        // box.
        if (aitManager == null) {
            return;
        }
        if (messageListPanel.isSessionMode()) {
            RobotAttachment attachment = (RobotAttachment) message.getAttachment();
            NimRobotInfo robot = NimUIKitImpl.getRobotInfoProvider().getRobotByAccount(attachment.getFromRobotAccount());
            aitManager.insertAitRobot(robot.getAccount(), robot.getName(), inputPanel.getEditSelectionStart());
        }
    }

    /**
     * 启用Ait功能时可重载
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The @ manager sees the result first, when it exists; then both panels receive it, and
        // neither panel is null-checked.
        super.onActivityResult(requestCode, resultCode, data);

        if (aitManager != null) {
            aitManager.onActivityResult(requestCode, resultCode, data);
        }

        inputPanel.onActivityResult(requestCode, resultCode, data);
        messageListPanel.onActivityResult(requestCode, resultCode, data);
    }


}
