/*
 * Static helpers for the settings area's server calls. Each method creates an anonymous
 * HttpWithUiTask bound to the given activity and callback, overrides run() to build one POST
 * request through HttpRequest.Builder, and then starts the task. Arguments become string form
 * fields through addParam, and int values are turned into text by joining them to an empty string,
 * so 7 is sent as "7". The TType passed to setResultType matches the callback's type argument,
 * which ties the decoded HttpResult to that callback. jifenSign is the one method that reshapes a
 * reply before returning it.
 */
package com.draraVex.chat.controller.settings.manager;

import com.galtafen.http.httprequest.HttpMethod;
import com.galtafen.http.httprequest.TType;
import com.draraVex.chat.controller.constant.ConstUrl;
import com.draraVex.chat.model.main.SkillAnchorBean;
import com.draraVex.chat.model.settings.AccountBean;
import com.draraVex.chat.model.settings.BeAnchorStatusBean;
import com.draraVex.chat.model.settings.BillListBean;
import com.draraVex.chat.model.settings.BindInfoBean;
import com.draraVex.chat.model.settings.InvitationBean;
import com.draraVex.chat.model.settings.InvitationListBean;
import com.draraVex.chat.model.settings.JifenSignInfoBean;
import com.draraVex.chat.model.settings.MemberBean;
import com.draraVex.chat.model.settings.MissionListBean;
import com.draraVex.chat.model.settings.PayBean;
import com.draraVex.chat.model.settings.PayBean3;
import com.draraVex.chat.model.settings.PayListBean;
import com.draraVex.chat.model.settings.RankListBean;
import com.draraVex.chat.model.settings.RechargeListBean;
import com.draraVex.chat.model.settings.SelfieExampleBean;
import com.draraVex.chat.model.settings.SettingBrandBean;
import com.draraVex.chat.model.settings.SkillSettingBean;
import com.draraVex.chat.model.settings.SocialListBean;
import com.draraVex.chat.model.settings.TaskListBean;
import com.draraVex.chat.model.settings.UserHomeBean;
import com.draraVex.chat.model.settings.VideoRecordBean;
import com.draraVex.chat.model.settings.WalletIndexBean;
import com.draraVex.chat.model.settings.WithdrawInfoBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.base.utils.http.HttpRequest;
import com.draraVex.chat.view.base.utils.http.HttpResult;
import com.draraVex.chat.view.base.utils.task.HttpWithUiTask;

import java.util.List;

/**
 * There are no fields and every member is static, so each call sends a fresh, independent request
 * and calls may be made in any order.
 */
public class SettingManager {
    /**
     * Posts to BE_ANCHOR_STATUS with no form fields and decodes the reply as a BeAnchorStatusBean
     * for httpUiCallBack.
     */
    public static void getAnchorStatus(BaseActivity baseActivity, HttpUiCallBack<BeAnchorStatusBean> httpUiCallBack) {
        // The anonymous subclass passes the activity and callback to HttpWithUiTask; run() only
        // builds and sends the request, and the task object itself is never kept.
        new HttpWithUiTask<BeAnchorStatusBean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<BeAnchorStatusBean> run() throws Exception {
                // Reading the endpoint inside run() means the request is built only when the task
                // runs, not when the method is called.
                String url = ConstUrl.BE_ANCHOR_STATUS;
                // The trailing empty braces create an anonymous subclass of TType, so the full
                // generic argument HttpResult<BeAnchorStatusBean> stays recorded in that
                // subclass's signature despite erasure.
                return new HttpRequest.Builder<HttpResult<BeAnchorStatusBean>>().setResultType(new TType<HttpResult<BeAnchorStatusBean>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Fetches the selfie example with an empty POST body and decodes it as a SelfieExampleBean.
     */
    public static void getSelfieExample(BaseActivity baseActivity, HttpUiCallBack<SelfieExampleBean> httpUiCallBack) {
        new HttpWithUiTask<SelfieExampleBean>(baseActivity, httpUiCallBack) {
            // run() declares throws Exception and catches nothing, so a failure in build() or
            // request() leaves run() as an exception rather than as a result.
            @Override
            protected HttpResult<SelfieExampleBean> run() throws Exception {
                String url = ConstUrl.GET_SELFIE_EXAMPLE;
                return new HttpRequest.Builder<HttpResult<SelfieExampleBean>>().setResultType(new TType<HttpResult<SelfieExampleBean>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * status is final because the anonymous run() captures it, and it is sent exactly as given
     * under the "status" field, with no check on its value.
     */
    public static void setOrderSwitch(BaseActivity baseActivity, final String status, HttpUiCallBack<Object> httpUiCallBack) {
        new HttpWithUiTask<Object>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.SET_ORDER_SWITCH;
                return new HttpRequest.Builder<HttpResult<Object>>().setResultType(new TType<HttpResult<Object>>() {
                }).setHttpMethod(HttpMethod.POST)
                        .addParam("status", status)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Posts to ANCHOR_APPLY with no fields; the reply is typed as plain Object because callers
     * only need to know whether the call succeeded.
     */
    public static void apply(BaseActivity baseActivity, HttpUiCallBack<Object> httpUiCallBack) {
        new HttpWithUiTask<Object>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.ANCHOR_APPLY;
                return new HttpRequest.Builder<HttpResult<Object>>().setResultType(new TType<HttpResult<Object>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * The "agreement" field is always the constant "1", so this method can only send acceptance
     * and never a refusal.
     */
    public static void agreeContract(BaseActivity baseActivity, HttpUiCallBack<Boolean> httpUiCallBack) {
        new HttpWithUiTask<Boolean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<Boolean> run() throws Exception {
                String url = ConstUrl.AGREE_ANCHOR_CONTRACT;
                // The reply is decoded as HttpResult<Boolean>, so httpUiCallBack receives a
                // Boolean rather than a bean.
                return new HttpRequest.Builder<HttpResult<Boolean>>().setResultType(new TType<HttpResult<Boolean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("agreement", "1").setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * The reply's data is decoded as a list, so each entry becomes a PayListBean.
     */
    public static void getPayList(BaseActivity baseActivity, HttpUiCallBack<List<PayListBean>> httpUiCallBack) {
        new HttpWithUiTask<List<PayListBean>>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<List<PayListBean>> run() throws Exception {
                String url = ConstUrl.GET_PAY_LIST;
                return new HttpRequest.Builder<HttpResult<List<PayListBean>>>().setResultType(new TType<HttpResult<List<PayListBean>>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Loads the full mission list from MISSION_LIST; jifenSign posts to the same endpoint but
     * keeps only part of the reply.
     */
    public static void missions(BaseActivity baseActivity, HttpUiCallBack<MissionListBean> httpUiCallBack) {
        new HttpWithUiTask<MissionListBean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<MissionListBean> run() throws Exception {
                String url = ConstUrl.MISSION_LIST;
                return new HttpRequest.Builder<HttpResult<MissionListBean>>().setResultType(new TType<HttpResult<MissionListBean>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Reuses the mission-list request and hands the callback only the sign-in section, so callers
     * get a JifenSignInfoBean without a separate endpoint.
     */
    public static void jifenSign(BaseActivity baseActivity, HttpUiCallBack<JifenSignInfoBean> httpUiCallBack) {
        new HttpWithUiTask<JifenSignInfoBean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<JifenSignInfoBean> run() throws Exception {
                // Same endpoint as missions(), so both methods see the same server reply.
                String url = ConstUrl.MISSION_LIST;
                // The sign-in info is the jifen_sign_info part of the mission list
                HttpResult result = new HttpRequest.Builder<HttpResult<MissionListBean>>().setResultType(new TType<HttpResult<MissionListBean>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
                // getData on the raw HttpResult returns Object, so the value is cast back to the
                // MissionListBean type the request was built with.
                MissionListBean missions = (MissionListBean) result.getData();
                // The same HttpResult is reused and its data swapped; when the reply carries no
                // mission data the data stays null instead of causing a NullPointerException in
                // getJifen_sign_info.
                result.setData(missions == null ? null : missions.getJifen_sign_info());
                // The raw HttpResult variable lets a result built for MissionListBean be returned
                // as HttpResult<JifenSignInfoBean> through an unchecked conversion; its other
                // fields are left as decoded.
                return result;
            }
        }.start();
    }

    /**
     * Posts to MISSION_SIGN with no fields and decodes the reply data as a String.
     */
    public static void sign(BaseActivity baseActivity, HttpUiCallBack<String> httpUiCallBack) {
        new HttpWithUiTask<String>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<String> run() throws Exception {
                String url = ConstUrl.MISSION_SIGN;
                return new HttpRequest.Builder<HttpResult<String>>().setResultType(new TType<HttpResult<String>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * type goes out as decimal text, so share(activity, 2, cb) sends type=2.
     */
    public static void share(BaseActivity baseActivity, final int type, HttpUiCallBack<Object> httpUiCallBack) {
        new HttpWithUiTask<Object>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.MISSION_SHARE;
                // The Object result type means the reply's data is not mapped to any bean.
                return new HttpRequest.Builder<HttpResult<Object>>().setResultType(new TType<HttpResult<Object>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("type", "" + type).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Sends type and page as text, for example type 1, page 3 becomes type=1 and page=3. Like
     * rankWealth, checkSelfie and getVideoRecordList, it calls start(false); every other method
     * here calls start().
     */
    public static void rankLove(BaseActivity baseActivity, final int type, final int page, HttpUiCallBack<RankListBean> httpUiCallBack) {
        new HttpWithUiTask<RankListBean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<RankListBean> run() throws Exception {
                String url = ConstUrl.RANK_LOVE;
                return new HttpRequest.Builder<HttpResult<RankListBean>>().setResultType(new TType<HttpResult<RankListBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("type", "" + type).addParam("page", "" + page).setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Same fields and RankListBean decoding as rankLove, but it posts to RANK_GIFT and starts with
     * start().
     */
    public static void rankGift(BaseActivity baseActivity, final int type, final int page, HttpUiCallBack<RankListBean> httpUiCallBack) {
        new HttpWithUiTask<RankListBean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<RankListBean> run() throws Exception {
                String url = ConstUrl.RANK_GIFT;
                return new HttpRequest.Builder<HttpResult<RankListBean>>().setResultType(new TType<HttpResult<RankListBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("type", "" + type).addParam("page", "" + page).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Paged request whose reply is decoded as an InvitationListBean rather than a RankListBean.
     */
    public static void rankInvitationList(BaseActivity baseActivity, final int type, final int page, HttpUiCallBack<InvitationListBean> httpUiCallBack) {
        new HttpWithUiTask<InvitationListBean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<InvitationListBean> run() throws Exception {
                String url = ConstUrl.RANK_INVITATION_LIST;
                return new HttpRequest.Builder<HttpResult<InvitationListBean>>().setResultType(new TType<HttpResult<InvitationListBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("type", type + " ").addParam("page", page + " ").setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Same form fields as the other ranking calls, posted to RANK_WEALTH and started with
     * start(false).
     */
    public static void rankWealth(BaseActivity baseActivity, final int type, final int page, HttpUiCallBack<RankListBean> httpUiCallBack) {
        new HttpWithUiTask<RankListBean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<RankListBean> run() throws Exception {
                String url = ConstUrl.RANK_WEALTH;
                return new HttpRequest.Builder<HttpResult<RankListBean>>().setResultType(new TType<HttpResult<RankListBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("type", "" + type).addParam("page", "" + page).setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Posts type and page to RANK_RICH and decodes the reply as a RankListBean.
     */
    public static void rankRich(BaseActivity baseActivity, final int type, final int page, HttpUiCallBack<RankListBean> httpUiCallBack) {
        new HttpWithUiTask<RankListBean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<RankListBean> run() throws Exception {
                String url = ConstUrl.RANK_RICH;
                return new HttpRequest.Builder<HttpResult<RankListBean>>().setResultType(new TType<HttpResult<RankListBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("type", "" + type).addParam("page", "" + page).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Sends type and page and decodes the reply as a RankListBean, the same reply shape as the
     * other ranking calls.
     */
    public static void rankGuard(BaseActivity baseActivity, final int type, final int page, HttpUiCallBack<RankListBean> httpUiCallBack) {
        new HttpWithUiTask<RankListBean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<RankListBean> run() throws Exception {
                String url = ConstUrl.GET_INVITE_LIST;
                return new HttpRequest.Builder<HttpResult<RankListBean>>().setResultType(new TType<HttpResult<RankListBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("type", "" + type).addParam("page", "" + page).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Posts to GET_INVITATION_DATA with no fields and decodes the reply as an InvitationBean.
     */
    public static void getInvitationData(BaseActivity baseActivity, HttpUiCallBack<InvitationBean> httpUiCallBack) {
        new HttpWithUiTask<InvitationBean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<InvitationBean> run() throws Exception {
                String url = ConstUrl.GET_INVITATION_DATA;
                return new HttpRequest.Builder<HttpResult<InvitationBean>>().setResultType(new TType<HttpResult<InvitationBean>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Posts to GET_USER_INFO with no fields; the reply is decoded as a UserHomeBean for the
     * callback.
     */
    public static void getHomeUser(BaseActivity baseActivity, HttpUiCallBack<UserHomeBean> httpUiCallBack) {
        new HttpWithUiTask<UserHomeBean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<UserHomeBean> run() throws Exception {
                String url = ConstUrl.GET_USER_INFO;
                return new HttpRequest.Builder<HttpResult<UserHomeBean>>().setResultType(new TType<HttpResult<UserHomeBean>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * userId is sent under "user_id" and remarkName under "remark", both unchanged; both are final
     * so that run() can capture them.
     */
    public static void setRemarkName(BaseActivity baseActivity, final String userId, final String remarkName, HttpUiCallBack<Object> httpUiCallBack) {
        new HttpWithUiTask<Object>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.SET_REMARK_NAME;
                // One call per line, but the chain is the same as in the other methods: result
                // type, method, fields, URL, then build() and request().
                return new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("user_id", userId)
                        .addParam("remark", remarkName)
                        .setUrl(url)
                        .build()
                        .request();
            }
        }.start();
    }

    /**
     * type chooses which list endpoint gets the request, while page and the SocialListBean
     * decoding are the same for every list.
     */
    public static void getSocialData(BaseActivity baseActivity, final int type, final int page, HttpUiCallBack<SocialListBean> httpUiCallBack) {
        new HttpWithUiTask<SocialListBean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<SocialListBean> run() throws Exception {
                // Starts as null and is replaced only when type is 0, 1, 2 or 3; any other value,
                // such as 4, leaves url null when it reaches setUrl.
                String url = null;
                // For example, type 2 and page 1 post page=1 to VISITOR_LIST.
                if (type == 0) {
                    url = ConstUrl.FOCUS_LIST;
                } else if (1 == type) {
                    url = ConstUrl.FANS_LIST;
                } else if (2 == type) {
                    url = ConstUrl.VISITOR_LIST;
                } else if (3 == type) {
                    url = ConstUrl.TRACER_LIST;
                }
                // Only page is sent; type affects the endpoint and is never sent as a form field.
                return new HttpRequest.Builder<HttpResult<SocialListBean>>().setResultType(new TType<HttpResult<SocialListBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("page", "" + page).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Paged request to INVITE_LIST whose reply shares the SocialListBean shape with the follow,
     * fan and visitor lists.
     */
    public static void getInviteList(BaseActivity baseActivity, final int page, HttpUiCallBack<SocialListBean> httpUiCallBack) {
        new HttpWithUiTask<SocialListBean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<SocialListBean> run() throws Exception {
                String url = ConstUrl.INVITE_LIST;
                return new HttpRequest.Builder<HttpResult<SocialListBean>>().setResultType(new TType<HttpResult<SocialListBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("page", "" + page).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * actionType is sent as decimal text under "action_type" and photo is sent as given. The
     * Boolean reply gives the callback the outcome, and the task starts with start(false).
     */
    public static void checkSelfie(BaseActivity baseActivity, final int actionType, final String photo, HttpUiCallBack<Boolean> httpUiCallBack) {
        new HttpWithUiTask<Boolean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<Boolean> run() throws Exception {
                String url = ConstUrl.CHECK_SELFIE;
                return new HttpRequest.Builder<HttpResult<Boolean>>()
                        .setResultType(new TType<HttpResult<Boolean>>() {
                        }).setHttpMethod(HttpMethod.POST)
                        .addParam("action_type", "" + actionType)
                        .addParam("photo", photo)
                        .setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * The reply data is a JSON list decoded into SkillSettingBean entries.
     */
    public static void getSkillInfo(BaseActivity baseActivity, HttpUiCallBack<List<SkillSettingBean>> httpUiCallBack) {
        new HttpWithUiTask<List<SkillSettingBean>>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<List<SkillSettingBean>> run() throws Exception {
                String url = ConstUrl.GET_SKILL_INFO;
                return new HttpRequest.Builder<HttpResult<List<SkillSettingBean>>>().setResultType(new TType<HttpResult<List<SkillSettingBean>>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * skillId goes out as text, but price is a String sent unparsed, so its format and range rest
     * with the caller and the server.
     */
    public static void setSkillPrice(BaseActivity baseActivity, final int skillId, final String price, HttpUiCallBack<String> httpUiCallBack) {
        new HttpWithUiTask<String>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<String> run() throws Exception {
                String url = ConstUrl.SET_SKILL_PRICE;
                return new HttpRequest.Builder<HttpResult<String>>().setResultType(new TType<HttpResult<String>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("skill_id", "" + skillId).addParam("price", price).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Decodes into SkillAnchorBean from the main model package rather than into a settings bean,
     * unlike getSkillInfo.
     */
    public static void getMySkill(BaseActivity baseActivity, HttpUiCallBack<List<SkillAnchorBean>> httpUiCallBack) {
        new HttpWithUiTask<List<SkillAnchorBean>>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<List<SkillAnchorBean>> run() throws Exception {
                String url = ConstUrl.GET_MY_SKILL;
                return new HttpRequest.Builder<HttpResult<List<SkillAnchorBean>>>().setResultType(new TType<HttpResult<List<SkillAnchorBean>>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * All chosen skills travel in one "skills" string; how they are joined is up to the caller,
     * since this method only forwards the value.
     */
    public static void addSkill(BaseActivity baseActivity, final String skills, HttpUiCallBack<Object> httpUiCallBack) {
        new HttpWithUiTask<Object>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.ADD_SKILLS;
                return new HttpRequest.Builder<HttpResult<Object>>().setResultType(new TType<HttpResult<Object>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("skills", skills).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Posts to GET_BIND_INFO with no fields and decodes the reply as a BindInfoBean.
     */
    public static void getBindInfo(BaseActivity baseActivity, HttpUiCallBack<BindInfoBean> httpUiCallBack) {
        new HttpWithUiTask<BindInfoBean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<BindInfoBean> run() throws Exception {
                String url = ConstUrl.GET_BIND_INFO;
                return new HttpRequest.Builder<HttpResult<BindInfoBean>>().setResultType(new TType<HttpResult<BindInfoBean>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * The code argument is sent under the field name "phone_code", while mobile and password keep
     * their own names.
     */
    public static void bindPhone(BaseActivity baseActivity, final String mobile, final String code, final String password, HttpUiCallBack<Object> httpUiCallBack) {
        new HttpWithUiTask<Object>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.BIND_PHONE;
                return new HttpRequest.Builder<HttpResult<Object>>().setResultType(new TType<HttpResult<Object>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("mobile", mobile).addParam("phone_code", code).addParam("password", password).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Forwards the platform name, openid and accessToken from an outside sign-in as three form
     * fields.
     */
    public static void bindPlatform(BaseActivity baseActivity, final String platform, final String openid, final String accessToken, HttpUiCallBack<Object> httpUiCallBack) {
        new HttpWithUiTask<Object>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.BIND_PLATFORM;
                return new HttpRequest.Builder<HttpResult<Object>>().setResultType(new TType<HttpResult<Object>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("platform", platform)
                        .addParam("openid", openid).addParam("access_token", accessToken).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Paged like getSocialData and decoded into the same SocialListBean, but always posted to
     * GET_BLACK_LIST.
     */
    public static void getBlackList(BaseActivity baseActivity, final int page, HttpUiCallBack<SocialListBean> httpUiCallBack) {
        new HttpWithUiTask<SocialListBean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<SocialListBean> run() throws Exception {
                String url = ConstUrl.GET_BLACK_LIST;
                return new HttpRequest.Builder<HttpResult<SocialListBean>>().setResultType(new TType<HttpResult<SocialListBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("page", "" + page).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Posts to WALLET_INDEX with no fields and decodes the reply as a WalletIndexBean.
     */
    public static void getWalletIndex(BaseActivity baseActivity, HttpUiCallBack<WalletIndexBean> httpUiCallBack) {
        new HttpWithUiTask<WalletIndexBean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<WalletIndexBean> run() throws Exception {
                String url = ConstUrl.WALLET_INDEX;
                return new HttpRequest.Builder<HttpResult<WalletIndexBean>>().setResultType(new TType<HttpResult<WalletIndexBean>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * type is the only field and is sent as decimal text.
     */
    public static void getRechargeInfo(BaseActivity baseActivity, final int type, HttpUiCallBack<RechargeListBean> httpUiCallBack) {
        new HttpWithUiTask<RechargeListBean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<RechargeListBean> run() throws Exception {
                String url = ConstUrl.GET_RECHARGE_INFO;
                return new HttpRequest.Builder<HttpResult<RechargeListBean>>().setResultType(new TType<HttpResult<RechargeListBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("type", "" + type).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * The overload without a type argument: channel and goods_id only, with the reply decoded as a
     * PayBean3.
     */
    public static void payToRecharge(BaseActivity baseActivity, final String channel, final String goodId, HttpUiCallBack<PayBean3> httpUiCallBack) {
        new HttpWithUiTask<PayBean3>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<PayBean3> run() throws Exception {
                String url = ConstUrl.PAY_TO_RECHARGE;
                return new HttpRequest.Builder<HttpResult<PayBean3>>().setResultType(new TType<HttpResult<PayBean3>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("channel", channel)
                        .addParam("goods_id", goodId).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Four-argument overload: it posts to the same PAY_TO_RECHARGE endpoint with an extra "type"
     * field and decodes into PayBean instead of PayBean3. Java picks between the two overloads by
     * their argument lists.
     */
    public static void payToRecharge(BaseActivity baseActivity, final String channel, final String goodId, final int type, HttpUiCallBack<PayBean> httpUiCallBack) {
        new HttpWithUiTask<PayBean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<PayBean> run() throws Exception {
                String url = ConstUrl.PAY_TO_RECHARGE;
                return new HttpRequest.Builder<HttpResult<PayBean>>().setResultType(new TType<HttpResult<PayBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("channel", channel)
                        .addParam("goods_id", goodId)
                        .addParam("type", "" + type)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * All three ints are sent as text, for example type 1, cateId 0 and page 2 become type=1,
     * cate_id=0 and page=2.
     */
    public static void getBillList(BaseActivity baseActivity, final int type, final int cateId, final int page, HttpUiCallBack<BillListBean> httpUiCallBack) {
        new HttpWithUiTask<BillListBean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<BillListBean> run() throws Exception {
                String url = ConstUrl.GET_BILL_LIST;
                return new HttpRequest.Builder<HttpResult<BillListBean>>().setResultType(new TType<HttpResult<BillListBean>>() {
                }).setHttpMethod(HttpMethod.POST)
                        .addParam("type", "" + type)
                        .addParam("cate_id", "" + cateId)
                        .addParam("page", "" + page)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * paramData is sent as "exchange_id". type is captured by run() without being declared final,
     * so it must stay effectively final, and any reassignment in this method would stop it
     * compiling.
     */
    public static void withdraw(BaseActivity baseActivity, final String paramData, String type, HttpUiCallBack<String> httpUiCallBack) {
        new HttpWithUiTask<String>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<String> run() throws Exception {
                String url = ConstUrl.DO_WITHDRAW;
                return new HttpRequest.Builder<HttpResult<String>>().setResultType(new TType<HttpResult<String>>() {
                }).setHttpMethod(HttpMethod.POST)
                        .addParam("exchange_id", paramData)
                        .addParam("type", type)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Posts to GET_WITHDRAW_INFO with no fields and decodes the reply as a WithdrawInfoBean.
     */
    public static void getWithdrawInfo(BaseActivity baseActivity, HttpUiCallBack<WithdrawInfoBean> httpUiCallBack) {
        new HttpWithUiTask<WithdrawInfoBean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<WithdrawInfoBean> run() throws Exception {
                String url = ConstUrl.GET_WITHDRAW_INFO;
                return new HttpRequest.Builder<HttpResult<WithdrawInfoBean>>().setResultType(new TType<HttpResult<WithdrawInfoBean>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Sends the account holder name and account number as card_name and card_account to
     * BIND_ACCOUNT.
     */
    public static void bindAccount(BaseActivity baseActivity, final String cardName, final String cardAccount, HttpUiCallBack<String> httpUiCallBack) {
        new HttpWithUiTask<String>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<String> run() throws Exception {
                String url = ConstUrl.BIND_ACCOUNT;
                return new HttpRequest.Builder<HttpResult<String>>().setResultType(new TType<HttpResult<String>>() {
                }).setHttpMethod(HttpMethod.POST)
                        .addParam("card_name", cardName)
                        .addParam("card_account", cardAccount)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Sends the same two card fields as bindAccount plus a "type" string, but to BIND_ACCOUNT_WX.
     */
    public static void bindWxAccount(BaseActivity baseActivity, final String type, final String cardName, final String cardAccount, HttpUiCallBack<String> httpUiCallBack) {
        new HttpWithUiTask<String>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<String> run() throws Exception {
                String url = ConstUrl.BIND_ACCOUNT_WX;
                return new HttpRequest.Builder<HttpResult<String>>().setResultType(new TType<HttpResult<String>>() {
                }).setHttpMethod(HttpMethod.POST)
                        .addParam("type", type)
                        .addParam("card_name", cardName)
                        .addParam("card_account", cardAccount)
                        .setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Unlike most methods here, type is already a String and is passed to addParam without
     * conversion.
     */
    public static void getAccountInfo(BaseActivity baseActivity, final String type, HttpUiCallBack<AccountBean> httpUiCallBack) {
        new HttpWithUiTask<AccountBean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<AccountBean> run() throws Exception {
                String url = ConstUrl.GET_BIND_ACCOUNT;
                return new HttpRequest.Builder<HttpResult<AccountBean>>().setResultType(new TType<HttpResult<AccountBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("type", type).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * The reply data is a list decoded into SettingBrandBean entries.
     */
    public static void getSettingBrand(BaseActivity baseActivity, HttpUiCallBack<List<SettingBrandBean>> httpUiCallBack) {
        new HttpWithUiTask<List<SettingBrandBean>>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<List<SettingBrandBean>> run() throws Exception {
                String url = ConstUrl.SETTING_BRAND_LIST;
                return new HttpRequest.Builder<HttpResult<List<SettingBrandBean>>>().setResultType(new TType<HttpResult<List<SettingBrandBean>>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Only page varies, because "type" and "calltype" are always sent as "0". The task starts with
     * start(false).
     */
    public static void getVideoRecordList(BaseActivity baseActivity, final int page, HttpUiCallBack<VideoRecordBean> httpUiCallBack) {
        new HttpWithUiTask<VideoRecordBean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<VideoRecordBean> run() throws Exception {
                String url = ConstUrl.CALL_LIST;
                return new HttpRequest.Builder<HttpResult<VideoRecordBean>>().setResultType(new TType<HttpResult<VideoRecordBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("page", "" + page).addParam("type", "0").addParam("calltype", "0").setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * type is sent as decimal text and the reply is decoded as a MemberBean.
     */
    public static void getMemberInfo(BaseActivity baseActivity, final int type, HttpUiCallBack<MemberBean> httpUiCallBack) {
        new HttpWithUiTask<MemberBean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<MemberBean> run() throws Exception {
                String url = ConstUrl.USER_MEMBER;
                return new HttpRequest.Builder<HttpResult<MemberBean>>()
                        .setResultType(new TType<HttpResult<MemberBean>>() {
                        }).setHttpMethod(HttpMethod.POST)
                        .addParam("type", "" + type).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * type is a String sent unchanged, while value is an int turned into text, so ("x", 1) sends
     * type=x and value=1.
     */
    public static void memberAuthority(BaseActivity baseActivity, final String type, final int value, HttpUiCallBack<Object> httpUiCallBack) {
        new HttpWithUiTask<Object>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.USER_MEMBER_PRIVILEGES;
                return new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {
                        }).setHttpMethod(HttpMethod.POST)
                        .addParam("type", type)
                        .addParam("value", "" + value)
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }

    /**
     * Posts to TASK_LIST with no fields and decodes the reply as a TaskListBean.
     */
    public static void getTaskList(BaseActivity baseActivity, HttpUiCallBack<TaskListBean> httpUiCallBack) {
        new HttpWithUiTask<TaskListBean>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<TaskListBean> run() throws Exception {
                String url = ConstUrl.TASK_LIST;
                return new HttpRequest.Builder<HttpResult<TaskListBean>>()
                        .setResultType(new TType<HttpResult<TaskListBean>>() {
                        }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * task_id is sent as decimal text and the reply data is left untyped as Object.
     */
    public static void postTask(BaseActivity baseActivity, final int task_id, HttpUiCallBack<Object> httpUiCallBack) {
        new HttpWithUiTask<Object>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.TASK_TAKE;
                return new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {
                        }).setHttpMethod(HttpMethod.POST)
                        .addParam("task_id", "" + task_id).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * This is the only request here whose address does not come from ConstUrl: it goes straight to
     * the WeChat OAuth access-token endpoint with the four given values.
     */
    public static void getBindWxData(BaseActivity baseActivity, final String appid, final String secret, final String code, final String grant_type, HttpUiCallBack<String> httpUiCallBack) {
        new HttpWithUiTask<String>(baseActivity, httpUiCallBack) {
            @Override
            protected HttpResult<String> run() throws Exception {
                // The address ends in "?", but the values are added through addParam like every
                // other request here, not appended to this string.
                String url = "https://api.weixin.qq.com/sns/oauth2/access_token?";
                // Each value is joined to an empty string, so a null argument is sent as the four
                // letters "null" instead of an empty field.
                return new HttpRequest.Builder<HttpResult<String>>()
                        .setResultType(new TType<HttpResult<String>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("appid", "" + appid)
                        .addParam("secret", "" + secret)
                        .addParam("code", "" + code)
                        .addParam("grant_type", "" + grant_type)
                        .setUrl(url)
                        .build().request();
            }
        }.start();
    }
}
