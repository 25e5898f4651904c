/*
 * Drives the teen-mode screens end to end against the test server's user records. Each test signs
 * in user 10004 and clicks and types its way through the dialogs and password screens. It then
 * checks both the UI (dialog visibility, toasts, which screens are finishing) and the server-side
 * fields kid_open and kid_password. lockedMain writes those two fields before the main screen
 * starts, so the app opens already locked.
 */
package com.draraVex.chat.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.draraVex.chat.R;
import com.draraVex.chat.view.base.utils.view.KidDialog;
import com.draraVex.chat.view.base.utils.view.KidOpenDialog;
import com.draraVex.chat.view.main.KidConfirmPasswordActivity;
import com.draraVex.chat.view.main.KidForgetPasswordActivity;
import com.draraVex.chat.view.main.KidInputPasswordActivity;
import com.draraVex.chat.view.main.KidModelActivity;
import com.draraVex.chat.view.main.KidSetPasswordActivity;
import com.draraVex.chat.view.main.MainActivity;
import com.netease.nis.captcha.Captcha;

import org.junit.Test;

/** Teen mode: the weekly prompt, turning it on with a password, the lock, turning it off. */
public class KidModeTest extends StartBase {

    @Test
    public void weeklyPromptLeadsToSettingAPasswordThatLocksTheApp() {
        signIn(10004);
        // The ad is marked as seen before the main screen starts, because MainShellTest shows the
        // daily ad popup comes before the teen check and would otherwise be the first dialog.
        adSeen(10004);
        MainActivity main = start(MainActivity.class);
        KidDialog prompt = waitForDialog(KidDialog.class);
        click(prompt.findViewById(R.id.tv_set_kid));
        assertFalse(prompt.isShowing());

        KidModelActivity intro = follow(KidModelActivity.class);
        click(intro, R.id.bt_kid);
        KidSetPasswordActivity set = follow(KidSetPasswordActivity.class);
        // Four digits are enough to move on, with no button press; the confirm screen gets the
        // first entry as the "code" extra and compares the second entry with it.
        type(set, R.id.kid_password_input, "1234");
        KidConfirmPasswordActivity confirm = follow(KidConfirmPasswordActivity.class);
        assertEquals("1234", confirm.getIntent().getStringExtra("code"));

        // A mismatching entry such as "1243" against "1234" is refused with a toast and leaves the
        // confirm screen open.
        type(confirm, R.id.captcha_input_view, "1243");
        assertEquals("密码不正确", toast());
        type(confirm, R.id.captcha_input_view, "1234");
        // Only the matching entry finishes the confirm screen; by then the server holds kid_open 1
        // and the new password, and the intro and set screens are finishing too, so back cannot
        // return to them.
        waitUntil(confirm::isFinishing);
        assertEquals(1, user(10004).kid_open);
        assertEquals("1234", user(10004).kid_password);
        assertTrue(intro.isFinishing());
        assertTrue(set.isFinishing());

        // the main screen checks again and locks itself
        KidOpenDialog lock = waitForDialog(KidOpenDialog.class);
        // The lock cannot be cancelled, so it cannot be dismissed with back or an outside tap,
        // while the main screen stays open beneath it.
        assertFalse(shadowOf(lock).isCancelable());
        assertFalse(main.isFinishing());
    }

    @Test
    public void promptShowsAtMostOnceAWeek() {
        signIn(10004);
        adSeen(10004);
        start(MainActivity.class);
        waitForDialog(KidDialog.class).findViewById(R.id.bt_know).performClick();
        // Closing the prompt with bt_know dismisses it; the second start in the same test shows
        // the prompt time is remembered, and settle lets any delayed prompt appear before the
        // check.
        assertNull(dialog(KidDialog.class));

        start(MainActivity.class);
        settle();
        assertNull(dialog(KidDialog.class));
    }

    @Test
    public void lockIsLiftedWithThePassword() {
        lockedMain();
        KidOpenDialog lock = waitForDialog(KidOpenDialog.class);
        click(lock.findViewById(R.id.bt_know));
        KidInputPasswordActivity input = follow(KidInputPasswordActivity.class);

        type(input, R.id.kid_password_input, "1357");
        waitForToast("密码不正确");
        // A wrong password clears the field so the next four digits start fresh, and the lock
        // stays on the server.
        assertEquals("", text(input, R.id.kid_password_input));
        assertEquals(1, user(10004).kid_open);

        // "2468" is the password lockedMain stored; it turns kid_open to 0 and the lock dialog
        // then closes by itself.
        type(input, R.id.kid_password_input, "2468");
        waitUntil(input::isFinishing);
        assertEquals(0, user(10004).kid_open);
        waitUntil(() -> !lock.isShowing());
    }

    @Test
    public void forgottenPasswordLiftsTheLockBySmsCode() {
        lockedMain();
        KidOpenDialog lock = waitForDialog(KidOpenDialog.class);
        click(lock.findViewById(R.id.tv_forget));
        KidForgetPasswordActivity forget = follow(KidForgetPasswordActivity.class);
        type(forget, R.id.bind_phone_confirm_edit, "13800000004");

        // the code is only sent once the captcha is passed
        click(forget, R.id.bind_phone_confirm_code_button);
        // Without a passed captcha the tap records no SMS code for the number; passNextCheck makes
        // only the next check succeed.
        assertNull(server.smsCode("13800000004"));
        Captcha.passNextCheck("captcha-ok");
        click(forget, R.id.bind_phone_confirm_code_button);
        waitUntil(() -> server.smsCode("13800000004") != null);

        // The code is read back from the server rather than written into the test; the right code
        // clears both kid_open and the stored password.
        type(forget, R.id.bind_phone_confirm_code_input, server.smsCode("13800000004"));
        click(forget, R.id.bind_phone_confirm_confirm);
        waitUntil(forget::isFinishing);
        assertEquals(0, user(10004).kid_open);
        assertEquals("", user(10004).kid_password);
        waitUntil(() -> !lock.isShowing());
    }

    private void lockedMain() {
        signIn(10004);
        adSeen(10004);
        // The user fields are changed while holding the server state's monitor, as every test here
        // does before editing server data.
        synchronized (server.state()) {
            user(10004).kid_open = 1;
            user(10004).kid_password = "2468";
        }
        start(MainActivity.class);
    }
}
