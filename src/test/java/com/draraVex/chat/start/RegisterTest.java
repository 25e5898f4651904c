/*
 * Walks the new-account flows through the screens: registering with an SMS code, filling in the
 * profile with the gender, date and city pickers, and the follow suggestions shown on main after
 * registration. Each test checks both the screen and the server's user records, looked up by
 * mobile number or id. startProfile creates a user with an unfinished profile and installs its
 * token, so profile tests begin on the edit screen without a login. Timed parts such as the resend
 * countdown are advanced on the main looper instead of being waited out.
 */
package com.draraVex.chat.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.draraVex.chat.R;
import com.draraVex.chat.stub.server.State;
import com.draraVex.chat.view.base.utils.view.AttentionDialog;
import com.draraVex.chat.view.login.LoginActivity;
import com.draraVex.chat.view.main.MainActivity;
import com.draraVex.chat.view.register.InfoEditActivity;
import com.draraVex.chat.view.register.RegisterActivity;
import com.galtafen.device.DeviceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Registering with an SMS code, completing the profile, the recommended follows after it. */
public class RegisterTest extends StartBase {

    @Test
    public void registerWithSmsCodeKeepsTheCopiedInviteCode() {
        // The clipboard holds the inviter's usercode after a marker prefix before login starts;
        // the registered user must end up with 10001 as inviter.
        String inviteCode = user(10001).usercode;
        ((ClipboardManager) app.getSystemService(ClipboardManager.class))
                .setPrimaryClip(ClipData.newPlainText("invite", "#yelian#" + inviteCode));
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_register_view);
        RegisterActivity register = follow(RegisterActivity.class);

        type(register, R.id.register_phone_num_layout, "13900000009");
        click(register, R.id.register_send_code_button);
        Button send = register.findViewById(R.id.register_send_code_button);
        // The send button is disabled once the code request succeeds and the countdown starts.
        waitUntil(() -> !send.isEnabled());
        // Thirty seconds in, the label is a two-digit count in the twenties or thirties; another
        // thirty seconds end the countdown and restore the button and its label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(send.getText().toString().matches("[23][0-9]"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());
        type(register, R.id.register_password_layout, "123456");
        // The code is read from what the server recorded for the number, so the test needs no
        // fixed value.
        type(register, R.id.register_verify_edit, server.smsCode("13900000009"));
        click(register, R.id.register_button);

        // Registration lands on profile editing; the new user has finish_status 0, and the device
        // now holds that user's token.
        waitUntil(() -> started(InfoEditActivity.class) != null);
        State.User u = server.userByMobile("13900000009");
        assertEquals(10001, u.inviter);
        assertEquals(0, u.finish_status);
        assertEquals(u.token, DeviceManager.getInstance().getToken());
    }

    @Test
    public void codeVerificationRunsTheCaptchaBeforeTheCode() {
        // Runs the shared check that the captcha comes before the SMS code, using the registration
        // screen's phone field and send button.
        codeOnlyAfterTheCaptcha(RegisterActivity.class, R.id.register_phone_num_layout, R.id.register_send_code_button, "13900000009");
    }

    @Test
    public void completedProfileIsSavedAndOpensMainAsNewUser() {
        InfoEditActivity edit = startProfile();
        type(edit, R.id.info_edit_name_text, "新人");
        click(edit, R.id.info_edit_gender_layout);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) shadowOf(picker).getView()).setValue(1);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        click(edit, R.id.info_edit_age_layout);
        picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) shadowOf(picker).getView()).updateDate(1995, 4, 20);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));

        click(edit, R.id.info_edit_city_layout);
        // The city picker is a DialogFragment found by its CityPicker tag; after the search text
        // is typed, the list needs a layout pass before a row can be found and clicked.
        DialogFragment cities = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("CityPicker");
        View box = cities.getView();
        type(box.findViewById(R.id.cp_search_box), "hang");
        RecyclerView list = box.findViewById(R.id.cp_city_recyclerview);
        layOut(list);
        click(findText(list, "杭州"));
        assertEquals("女", text(edit, R.id.info_edit_gender_text));
        assertEquals("1995-5-20 金牛座", text(edit, R.id.info_edit_age_text));
        assertEquals("杭州", text(edit, R.id.info_edit_city_text));

        // Confirm saves the profile and opens main with isRegister 1; the server record gets the
        // city code 330100 for the chosen city and finish_status 1.
        click(edit, R.id.info_edit_confirm_button);
        waitUntil(() -> started(MainActivity.class) != null);
        assertEquals(1, started(MainActivity.class).getIntExtra("isRegister", 0));
        assertEquals("资料修改成功", toast());
        State.User u = server.userByMobile("13900000010");
        assertEquals("新人", u.nickname);
        assertEquals(1, u.gender);
        assertEquals("330100", u.city_id);
        assertEquals("1995-5-20", u.birthday);
        assertEquals(1, u.finish_status);
    }

    @Test
    public void incompleteProfileIsRefused() {
        InfoEditActivity edit = startProfile();
        type(edit, R.id.info_edit_name_text, "新人");
        // A name alone is not enough: the screen refuses with a toast, the server keeps
        // finish_status 0 and main never opens.
        click(edit, R.id.info_edit_confirm_button);
        waitForToast("个人资料不完善，请更新");
        assertEquals(0, server.userByMobile("13900000010").finish_status);
        assertNull(started(MainActivity.class));
    }

    @Test
    public void cityPickerOpenAcrossARecreationClosesAndOpensAgain() {
        startProfile();
        // A second edit screen is built through a controller so that it can be recreated while the
        // picker is open; the one from startProfile is not used again.
        ActivityController<InfoEditActivity> edit = Robolectric.buildActivity(InfoEditActivity.class).setup();
        click(edit.get(), R.id.info_edit_city_layout);
        // After recreation the restored picker must be gone, and opening it again must still
        // deliver the chosen city to the new activity.
        edit.recreate();
        idle();
        assertNull(edit.get().getSupportFragmentManager().findFragmentByTag("CityPicker"));
        click(edit.get(), R.id.info_edit_city_layout);
        View box = ((DialogFragment) edit.get().getSupportFragmentManager().findFragmentByTag("CityPicker")).getView();
        type(box.findViewById(R.id.cp_search_box), "hang");
        RecyclerView list = box.findViewById(R.id.cp_city_recyclerview);
        layOut(list);
        click(findText(list, "杭州"));
        assertEquals("杭州", text(edit.get(), R.id.info_edit_city_text));
    }

    private InfoEditActivity startProfile() {
        // finish_status is reset to 0 under the state lock so the profile counts as unfinished,
        // and the token is set directly so no login runs.
        State.User u = server.createUser("13900000010", "123456", 0, "", 0);
        synchronized (server.state()) {
            u.finish_status = 0;
        }
        DeviceManager.getInstance().setToken(server.tokenOf(u.id));
        return start(InfoEditActivity.class);
    }

    @Test
    public void newUserFollowsTheRecommendedAnchorsLeftTicked() {
        signIn(10004);
        adSeen(10004);
        // isRegister 1 makes main show the follow suggestions dialog, which lists three anchors
        // here.
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("isRegister", 1));
        AttentionDialog dialog = waitForDialog(AttentionDialog.class);
        RecyclerView list = dialog.findViewById(R.id.rv_attention);
        layOut(list);
        assertEquals(3, list.getAdapter().getItemCount());

        // Asking for a change when there is nothing more to offer keeps the current list and shows
        // a toast.
        click(dialog.findViewById(R.id.tv_change));
        waitForToast("没有更多了");

        // untick one of them
        View row = list.getLayoutManager().findViewByPosition(1);
        String dropped = ((android.widget.TextView) row.findViewById(R.id.tv_name)).getText().toString();
        click(row);
        click(dialog.findViewById(R.id.bt_attention));
        waitUntil(() -> !dialog.isShowing());

        List<String> followed = new ArrayList<>();
        // follows holds user ids; they are mapped to nicknames because the dropped row is known
        // only by its shown name.
        for (int id : user(10004).follows) {
            followed.add(user(id).nickname);
        }
        assertEquals(2, followed.size());
        assertFalse(followed.contains(dropped));
        // Once the dialog closes, main's bottom tab must be visible.
        assertTrue(main.findViewById(R.id.main_bottom_tab).isShown());
    }

    @Test
    public void followingNobodyIsRefused() {
        signIn(10004);
        adSeen(10004);
        start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("isRegister", 1));
        AttentionDialog dialog = waitForDialog(AttentionDialog.class);
        RecyclerView list = dialog.findViewById(R.id.rv_attention);
        layOut(list);
        // Clicking every row unticks them all, so following is refused with a toast, the dialog
        // stays open and nothing is followed.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            click(list.getLayoutManager().findViewByPosition(i));
        }
        click(dialog.findViewById(R.id.bt_attention));
        assertEquals("至少关注一人", toast());
        assertTrue(dialog.isShowing());
        assertTrue(user(10004).follows.isEmpty());
    }
}
