/*
 * Routes a numeric link type and a link string to an app screen. Type 1 opens the link in the web
 * view screen, type 2 treats it as a keyword for a fixed in-app screen, and type 3 parses it as
 * JSON for a QQ group join or a WeChat account dialog. Stored values read through SPUtils decide
 * some targets, and other types do nothing. All screens are started through the given context, so
 * callers outside an Activity must provide one that adds the new-task flag.
 */
package com.draraVex.chat.view.main.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.controller.constant.ConstUrl;
import com.draraVex.chat.model.news.AddQQGroupBean;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.base.BaseWebViewActivity;
import com.draraVex.chat.view.base.utils.view.WeChatAccountsDialog;
import com.draraVex.chat.view.settings.BeAnchorActivity;
import com.draraVex.chat.view.settings.CaibeiRechargeActivity;
import com.draraVex.chat.view.settings.InvitationActivity;
import com.draraVex.chat.view.settings.MemberActivity;
import com.draraVex.chat.view.settings.PreSelfieActivity;

public class JumpUtils {

    public static void jump(int linkType, String linkUrl, Context context) {

        // Types other than 1, 2 and 3 match no case and do nothing.
        switch (linkType) {
            case 1:
                /**跳转h5*/
                Intent intent1 = new Intent(context, BaseWebViewActivity.class);
                // The link is passed unchanged under the "ClickUrl" extra, the same key the help
                // case uses.
                intent1.putExtra("ClickUrl", linkUrl);
                context.startActivity(intent1);
                break;
            case 2:
                if ("help".equals(linkUrl)) {
                    Intent intent = new Intent(context, BaseWebViewActivity.class);
                    int zbType = SPUtils.getInt(context, "zb_type");
                    int zb_gender = SPUtils.getInt(context, "zb_gender");
                    // zb_type 2 takes priority over gender. For example, zb_type 1 with zb_gender
                    // 2 opens HELP_URL_BOY, and zb_type 2 with any gender opens HELP_URL_SPECIAL.
                    if (zbType == 2) {
                        intent.putExtra("ClickUrl", ConstUrl.HELP_URL_SPECIAL);
                    } else if (zb_gender == 2) {
                        intent.putExtra("ClickUrl", ConstUrl.HELP_URL_BOY);
                    } else {
                        intent.putExtra("ClickUrl", ConstUrl.HELP_URL_GIRL);
                    }
                    context.startActivity(intent);
                } else if ("invite".equals(linkUrl)) {
                    /**跳转到邀请*/
                    Intent inviteIntent = new Intent(context, InvitationActivity.class);
                    context.startActivity(inviteIntent);
                } else if ("rechargeCoin".equals(linkUrl)) {
                    /**跳转充值*/
                    Intent chargeIntent = new Intent(context, CaibeiRechargeActivity.class);
                    context.startActivity(chargeIntent);
                } else if ("applyBigCast".equals(linkUrl)) {
                    /**跳转到申请主播*/
                    if (SPUtils.getInt(context, "zb_is_anchor") == 1) {
                        MaleToast.showMessage(context, "您已经是主播了");
                        return;
                    }
                    Intent beAnchorIntent = new Intent(context, BeAnchorActivity.class);
                    context.startActivity(beAnchorIntent);
                } else if ("auditCamera".equals(linkUrl)) {
                    /**跳转到自拍认证*/
                    Intent photoIntent = new Intent(context, PreSelfieActivity.class);
                    context.startActivity(photoIntent);
                } else if ("member".equals(linkUrl)) {
                    /**跳转到会员中心*/
                    if (SPUtils.getInt(context, "zb_gender") != 2) {
                        return;
                    }
                    Intent memberIntent = new Intent(context, MemberActivity.class);
                    context.startActivity(memberIntent);
                }
                // Keywords that match no branch open nothing.
                break;
            case 3:
                /**添加qq群或微信公众号*/
                if (!TextUtils.isEmpty(linkUrl)) {
                    // The link must be JSON with an "action" and a data object. A null result or
                    // an empty action stops here.
                    AddQQGroupBean addQQGroupBean = new Gson().fromJson(linkUrl, AddQQGroupBean.class);
                    if (addQQGroupBean == null) {
                        return;
                    }
                    String action = addQQGroupBean.getAction();
                    if (TextUtils.isEmpty(action)) {
                        return;
                    }
                    if (action.equals("add_qq_group")) {
                        String key = addQQGroupBean.getData().getAndroidKey();
                        Intent intent = new Intent();
                        // The group key is appended to a fixed URI for the QQ app's own scheme, so
                        // only an installed app that handles that scheme can open it.
                        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
                        try {
                            // startActivity throws when no app handles the URI, and the catch
                            // turns that into a toast.
                            context.startActivity(intent);
                        } catch (Exception e) {
                            MaleToast.showMessage(context, "检查是否安装QQ或QQ为最新版本");
                        }
                    } else if (action.equals("wexinPublic")) {
                        String weixinId = addQQGroupBean.getData().getWeixinId();
                        // The dialog needs a live Activity window, so a non-Activity context opens
                        // nothing. This includes the wrapper from NotificationClickReceiver, so
                        // the dialog never shows from a notification tap.
                        if (context instanceof Activity && !((Activity) context).isFinishing()) {
                            WeChatAccountsDialog dialog = new WeChatAccountsDialog(context, weixinId);
                            dialog.show();
                        }
                    }
                }
                break;
        }
    }

}
