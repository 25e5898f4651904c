/*
 * Drives the profile editor end to end: each test signs in a user, opens the editor, changes one
 * field through its real sub-screen or dialog, presses confirm, and then checks both the screen
 * and the server's record for that user. Sub-screens are started by hand from the intent the
 * editor asked for, and their answer is fed back with receiveResult. Every change therefore
 * follows the same order: click, take the started intent, run the child, return its result. The
 * helpers all read the shared field edit, so openEditor must run before any of them.
 */
package com.draraVex.chat.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.draraVex.chat.AppTest;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.manager.GlobalManager;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.main.MainActivity;
import com.draraVex.chat.view.settings.InfoEditActivity;
import com.draraVex.chat.view.settings.NickNameEditActivity;
import com.galtafen.uikit.crop.app.CropActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Editing my profile (nickname, album photo with crop, birthday, leaving with changes). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileEditTest extends AppTest {

    /**
     * Replaced on every openEditor call, so after a second call in one test the helpers act only
     * on the newest editor.
     */
    private InfoEditActivity edit;

    /**
     * The nickname text is empty until the profile has loaded, so its becoming non-empty is the
     * point from which the other fields can be read and changed.
     */
    private void openEditor(int userId) {
        signIn(userId);
        edit = start(InfoEditActivity.class);
        waitUntil(() -> text(R.id.settings_info_edit_nick_name).length() > 0);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * current editor's layout has no view with that id.
     */
    private String text(int id) {
        return ((TextView) edit.findViewById(id)).getText().toString();
    }

    /** Opens the nickname screen from its row, types the name and saves; the editor gets the result. */
    private void renameTo(String name) {
        // getNextStartedActivityForResult consumes the pending request, so it is taken once and
        // reused both to start the child and to route its answer back under the same request code.
        edit.findViewById(R.id.settings_info_edit_nick_name_layout).performClick();
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The nickname the editor shows must travel to the child as the "nickName" extra.
        assertEquals(text(R.id.settings_info_edit_nick_name), request.getCharSequenceExtra("nickName").toString());
        NickNameEditActivity nick = start(NickNameEditActivity.class, request);
        ((EditText) nick.findViewById(R.id.nick_name_edit_input)).setText(name);
        // The title bar's right button saves; renameTo asserts the child finishes, so it only
        // suits names the child accepts, and the child's result code and intent are then delivered
        // to the editor's onActivityResult.
        nick.findViewById(R.id.right_title_main).performClick();
        assertTrue(nick.isFinishing());
        shadowOf(edit).receiveResult(request, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
    }

    @Test
    public void newNicknameIsSavedToProfile() {
        // Renaming alone only changes the screen; nothing reaches the server until confirm is
        // pressed.
        openEditor(10004);
        renameTo("强哥");
        assertEquals("强哥", text(R.id.settings_info_edit_nick_name));

        edit.findViewById(R.id.settings_info_edit_button_confirm).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        // A successful save must show up in three places: the server record, the local
        // "zb_nickname" preference and a RESULT_OK result for whoever opened the editor.
        assertEquals("强哥", server.user(10004).nickname);
        assertEquals("强哥", SPUtils.getString(app, "zb_nickname"));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    @Test
    public void emptyOrTooLongNicknameIsRefused() {
        openEditor(10004);
        edit.findViewById(R.id.settings_info_edit_nick_name_layout).performClick();
        // Two spaces count as empty here, so the child shows the empty-name toast and stays open
        // instead of returning a result.
        NickNameEditActivity nick = start(NickNameEditActivity.class, nextStarted());
        ((EditText) nick.findViewById(R.id.nick_name_edit_input)).setText("  ");
        nick.findViewById(R.id.right_title_main).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!nick.isFinishing());

        // Seventeen characters (10 + 7) get past the child screen, but the editor's confirm
        // refuses anything over 16. The server therefore keeps the earlier nickname and the editor
        // stays open.
        renameTo("一二三四五六七八九十一二三四五六七");
        edit.findViewById(R.id.settings_info_edit_button_confirm).performClick();
        waitUntil(() -> "昵称最多16个字".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("阿强", server.user(10004).nickname);
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void pickedAndCroppedPhotoIsUploadedToAlbum() throws Exception {
        // Position 0 of the photo grid is an empty slot for this user, and clicking its
        // placeholder asks for a picture from the gallery.
        openEditor(10006);
        RecyclerView grid = edit.findViewById(R.id.settings_info_edit_photos);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.info_edit_photo_empty).performClick();
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;

        // The gallery answers with one picture.
        File photo = new File(app.getExternalCacheDir(), "pick.jpg");
        // A real 300x200 JPEG is written so the crop screen has an image to decode; the gallery's
        // answer carries its path in the "select_result" list.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

        // A successful pick makes the editor ask for a crop. The crop's confirm result is relayed
        // back, and idle lets the editor finish handling it before confirm is pressed.
        Intent cropRequest = shadowOf(edit).getNextStartedActivityForResult().intent;
        CropActivity crop = start(CropActivity.class, cropRequest);
        crop.findViewById(R.id.uikit_crop_confirm).performClick();
        shadowOf(edit).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();

        edit.findViewById(R.id.settings_info_edit_button_confirm).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        // The photo counts as uploaded only if the album holds exactly one key, that key starts
        // with "uploads/", and the server's file store also holds that key.
        assertEquals(1, server.user(10006).album.size());
        String uploaded = server.user(10006).album.get(0);
        assertTrue(uploaded, uploaded.startsWith("uploads/") && server.state().files.containsKey(uploaded));
    }

    @Test
    public void birthdayFromPickerIsSaved() {
        openEditor(10004);
        edit.findViewById(R.id.settings_info_edit_birthday_layout).performClick();
        // The birthday row raises an AlertDialog whose content view is the DatePicker itself.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = (DatePicker) shadowOf(dialog).getView();
        // DatePicker months are zero-based, so month 6 is July and the field reads 1995-7-9.
        picker.updateDate(1995, 6, 9);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1995-7-9", text(R.id.settings_info_edit_birthday).trim());

        edit.findViewById(R.id.settings_info_edit_button_confirm).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("1995-7-9", server.user(10004).birthday.trim());
        // The server derives age from the saved birthday; a lower bound is checked because age
        // only grows as time passes.
        assertTrue(server.user(10004).age >= 29);
    }

    @Test
    public void cityPickedFromListIsSaved() {
        // The editor can show the city by name only once the global city map is filled, which
        // starting MainActivity does, so that wait comes before the editor opens.
        signIn(10004);
        start(MainActivity.class);                       // the main screen loads the city list
        waitUntil(() -> !GlobalManager.getCityMap().isEmpty());
        openEditor(10004);
        assertEquals("北京", text(R.id.settings_info_edit_city));
        edit.findViewById(R.id.settings_info_edit_city_layout).performClick();
        idle();
        // The picker is the DialogFragment tagged "CityPicker"; typing the search text narrows its
        // list so that position 0 is the searched city.
        View picker = ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("CityPicker")).getView();
        ((EditText) picker.findViewById(R.id.cp_search_box)).setText("上海");
        RecyclerView cities = picker.findViewById(R.id.cp_city_recyclerview);
        // Instead of depending on laid-out children, a holder for position 0 is created and bound
        // through the adapter, then clicked as a tap on the first result would be.
        RecyclerView.ViewHolder first = cities.getAdapter().createViewHolder(cities, cities.getAdapter().getItemViewType(0));
        cities.getAdapter().bindViewHolder(first, 0);
        first.itemView.performClick();
        assertEquals("上海", text(R.id.settings_info_edit_city));

        edit.findViewById(R.id.settings_info_edit_button_confirm).performClick();
        waitUntil(edit::isFinishing);
        // The server record keeps the city's id, not its name.
        assertEquals("310100", server.user(10004).city_id);
    }

    @Test
    public void deletedAlbumPhotoLeavesServerAlbum() {
        openEditor(10001);
        RecyclerView grid = edit.findViewById(R.id.settings_info_edit_photos);
        // The delete badge on slot 0 removes that photo, and after confirm only the other album
        // photo is left on the server.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.info_edit_photo_delete).performClick();
        idle();
        edit.findViewById(R.id.settings_info_edit_button_confirm).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(java.util.Collections.singletonList("uploads/seed/10001b.jpg"), server.user(10001).album);
    }

    @Test
    public void leavingWithChangesAsksWhetherToUpdate() {
        openEditor(10004);
        renameTo("强哥");
        // Back is sent straight to onKeyDown so that the editor's unsaved-changes check runs; a
        // pending rename makes it ask before closing.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否更新？", ((TextView) ask.findViewById(R.id.uikit_message_text)).getText().toString());
        // The negative answer closes the editor without saving, so the server keeps the earlier
        // nickname. A fresh editor is then opened to check that the positive answer saves.
        ask.findViewById(R.id.uikit_message_negative).performClick();
        assertTrue(edit.isFinishing());
        assertEquals("阿强", server.user(10004).nickname);

        openEditor(10004);
        renameTo("强哥");
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.uikit_message_positive).performClick();
        waitUntil(() -> "强哥".equals(server.user(10004).nickname));
    }

    @Test
    public void leavingWithoutChangesJustCloses() {
        openEditor(10004);
        // With nothing changed, back finishes the editor at once and no dialog is raised.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(edit.isFinishing());
    }
}
