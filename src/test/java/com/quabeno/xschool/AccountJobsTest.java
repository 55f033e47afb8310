/*
 * Drives the account screens under Robolectric against the local BackendServer: each test
 * registers or logs in through the real activities, then checks toasts, started intents and,
 * through direct HTTP calls, what the backend stored. Screens are chained by clicking a view,
 * taking the intent the shadow recorded and building its activity with Robolectric. Results travel
 * back by passing the child's result code and intent to the parent's shadow with receiveResult.
 * Asynchronous replies are awaited with waitFor from AppTest, which idles the main looper between
 * polls. newMobile gives each registration a fresh random number, so earlier tests rarely get in
 * the way.
 */
package com.quabeno.xschool;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quabeno.xschool.activity.AccountChangePasswordActivity;
import com.quabeno.xschool.activity.AccountCropImageActivity;
import com.quabeno.xschool.activity.AccountInfoActivity;
import com.quabeno.xschool.activity.AccountLoginActivity;
import com.quabeno.xschool.activity.AccountRegisterActivity;
import com.quabeno.xschool.activity.AccountResetPasswordActivity;
import com.quabeno.xschool.activity.MainActivity;
import com.quabeno.xschool.activity.SettingsActivity;
import com.quabeno.xschool.activity.WebViewActivity;
import com.quabeno.xschool.application.MyApplication;
import com.quabeno.xschool.manager.AppInfo;
import com.quabeno.xschool.manager.LoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import backend.BackendServer;

/** Register, log in and out, reset and change password, edit the profile. */
public class AccountJobsTest extends AppTest {

    @Test
    public void registerWithSmsCode() throws Exception {
        // While nobody is logged in, the mine tab's login row opens the login screen; in
        // editProfile the same row opens the profile page instead.
        Activity login = open(mineTab().get(), R.id.login_layout);
        assertTrue(login instanceof AccountLoginActivity);
        Activity reg = open(login, R.id.btn_register);
        assertTrue(reg instanceof AccountRegisterActivity);
        WebViewActivity agreement = (WebViewActivity) open(reg, R.id.protocal);
        assertEquals("file:///android_asset/registration_protocol.html",
                shadowOf((WebView) agreement.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Opening and closing the asset throws if registration_protocol.html is not bundled, which
        // the recorded URL alone would not reveal.
        agreement.getAssets().open("registration_protocol.html").close();

        // A bad field, then a mobile already registered, are refused.
        text(reg, R.id.edt_phone, "1390000");
        // A seven-digit number fails the screen's own check, so the toast is already set when the
        // click returns and is asserted without waiting.
        reg.findViewById(R.id.btn_get_code).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        text(reg, R.id.edt_phone, "13800000000");
        // 13800000000 is also the account signUpCampaignSendsTheFormWithPhotos logs into, so the
        // backend knows it as registered.
        clickForToast(reg, R.id.btn_get_code, "该手机号已注册");
        // Advances the looper clock by a second, so delayed work posted after the refusal runs
        // before the button is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(reg.findViewById(R.id.btn_get_code).isEnabled());

        String mobile = newMobile();
        text(reg, R.id.edt_phone, mobile);
        clickForToast(reg, R.id.btn_get_code, "验证码已发送");
        // BackendServer.lastCode reads the code the backend issued for this mobile, in place of
        // the SMS a user would read.
        String code = BackendServer.lastCode(mobile);
        text(reg, R.id.edt_pwd, "abc123");
        // With the code field still empty, the screen refuses before any request is sent.
        reg.findViewById(R.id.btn_done_register).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Picks a six-digit code that surely differs from the real one: 111111 if the issued code
        // is 000000, otherwise 000000.
        text(reg, R.id.edt_code, code.equals("000000") ? "111111" : "000000");
        clickForToast(reg, R.id.btn_done_register, "验证码错误");
        // A wrong code keeps the screen open so the user can try again.
        assertFalse(reg.isFinishing());
        text(reg, R.id.edt_code, code);
        clickForToast(reg, R.id.btn_done_register, "注册成功，请登录");
        assertTrue(reg.isFinishing());
        // The new account must be able to log in with the password just chosen.
        logIn(mobile, "abc123");
    }

    @Test
    public void logInSurvivesRestartAndLogOutEndsSession() throws Exception {
        String mobile = register("abc123");
        ActivityController<MainActivity> main = mineTab();
        Activity login = open(main.get(), R.id.login_layout);
        text(login, R.id.edt_phone, mobile);
        text(login, R.id.edt_password, "wrong1");
        // The wrong-account label fades in: the alpha it is drawn with reaches 1.
        final TextView label = (TextView) login.findViewById(R.id.login_log);
        // Alpha is sampled on each pre-draw pass and its maximum kept, because the label's alpha
        // read afterwards would not show whether it ever reached full opacity.
        final float[] drawn = {0};
        label.getViewTreeObserver().addOnPreDrawListener(() -> {
            drawn[0] = Math.max(drawn[0], label.getAlpha());
            return true;
        });
        login.findViewById(R.id.btn_login).performClick();
        // waitFor idles the main looper between polls, which runs the animation's frames until
        // full alpha has been drawn.
        waitFor(() -> drawn[0] == 1f);
        assertEquals("手机号或密码错误", label.getText().toString());
        assertFalse(LoginManager.getInstance().isLogin());

        text(login, R.id.edt_password, "abc123");
        login.findViewById(R.id.btn_login).performClick();
        // A successful login closes the login screen; the mine tab then shows the placeholder name
        // of an account with no nickname, and the mobile.
        waitFor(login::isFinishing);
        assertMineShows(main.get(), "未设置", "手机号：" + mobile);

        // A restart keeps the saved preferences; the next user request carries the session.
        freshInstall();
        // freshInstall dropped every singleton as a new process would, so a login still shown by
        // this new MainActivity can only come from persisted data.
        main = mineTab();
        assertMineShows(main.get(), "未设置", "手机号：" + mobile);
        // Opening favorites sends an authenticated request; the empty-list toast shows the backend
        // accepted the restored session.
        open(main.get(), R.id.favorite);
        waitFor(() -> "您还没有收藏".equals(ShadowToast.getTextOfLatestToast()));

        // Kept before logout so the test can later show this exact session is dead on the server,
        // not just cleared on the client.
        String session = AppInfo.getInstance().getSession();
        SettingsActivity settings = (SettingsActivity) open(main.get(), R.id.settings);
        settings.findViewById(R.id.btn_logout).performClick();
        // Logout asks for confirmation first; the ensure button is taken from the latest dialog
        // the shadow recorded.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        waitFor(() -> !LoginManager.getInstance().isLogin());
        assertEquals(AccountLoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertMineShows(main.get(), "立即登录", null);
        // Replaying the old session directly gets code -1, the backend's answer for a session it
        // no longer accepts.
        assertEquals(-1, backend("/user/favoriteList", session, "1").get("code").getAsInt());
    }

    @Test
    public void requestAnsweredMinusOneLogsOut() throws Exception {
        String mobile = register("abc123");
        logIn(mobile, "abc123");
        ActivityController<MainActivity> main = mineTab();
        // The session ends on the backend by another path (here: another client's logout).
        backend("/user/logout", AppInfo.getInstance().getSession(), "");
        // The next app request carries the dead session; its -1 reply must log the client out,
        // clear the stored session and reset the mine tab.
        open(main.get(), R.id.favorite);
        waitFor(() -> !LoginManager.getInstance().isLogin());
        assertMineShows(main.get(), "立即登录", null);
        assertEquals(null, AppInfo.getInstance().getSession());
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        String mobile = register("abc123");
        Activity login = open(mineTab().get(), R.id.login_layout);
        Activity reset = open(login, R.id.btn_forget);
        assertTrue(reset instanceof AccountResetPasswordActivity);
        // A fresh random mobile is unknown to the backend, so asking a code for it is refused.
        text(reset, R.id.edt_phone, newMobile());
        clickForToast(reset, R.id.btn_get_code, "该手机号尚未注册");

        text(reset, R.id.edt_phone, mobile);
        // Advances the looper clock by a second, as after the refusal in registerWithSmsCode,
        // before the code button is clicked again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        clickForToast(reset, R.id.btn_get_code, "验证码已发送");
        text(reset, R.id.edt_code, BackendServer.lastCode(mobile));
        text(reset, R.id.edt_new_password, "new456");
        clickForToast(reset, R.id.btn_done, "密码重置成功，请登录");
        assertTrue(reset.isFinishing());
        // The old password must no longer work; logsIn reports false when the login screen stays
        // open.
        assertFalse(logsIn(mobile, "abc123"));
        logIn(mobile, "new456");
    }

    @Test
    public void changePasswordLogsOut() throws Exception {
        String mobile = register("abc123");
        logIn(mobile, "abc123");
        SettingsActivity settings = (SettingsActivity) open(mineTab().get(), R.id.settings);
        settings.findViewById(R.id.change_pwd).performClick();
        // Settings starts the change-password screen for a result, so its intent is kept to be
        // passed to receiveResult later.
        Intent started = shadowOf(settings).getNextStartedActivity();
        AccountChangePasswordActivity change =
                Robolectric.buildActivity(AccountChangePasswordActivity.class, started).setup().get();
        // The bound phone is masked as its first three digits, four stars, then the digits from
        // index 7 on; 13912345678 gives 139****5678.
        assertEquals("绑定手机号：" + mobile.substring(0, 3) + "****" + mobile.substring(7),
                ((TextView) change.findViewById(R.id.txt_phone)).getText().toString());
        clickForToast(change, R.id.btn_get_code, "验证码已发送");
        text(change, R.id.edt_code, BackendServer.lastCode(mobile));
        text(change, R.id.edt_new_password, "new456");
        clickForToast(change, R.id.btn_done, "密码修改成功，请重新登录");
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

        // Delivering RESULT_OK back to settings is what makes it log out and open the login
        // screen; the activities were built separately, so nothing passes the result on otherwise.
        shadowOf(settings).receiveResult(started, Activity.RESULT_OK, null);
        waitFor(() -> !LoginManager.getInstance().isLogin());
        assertEquals(AccountLoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(logsIn(mobile, "abc123"));
        logIn(mobile, "new456");
    }

    @Test
    public void editProfile() throws Exception {
        String mobile = register("abc123");
        logIn(mobile, "abc123");
        ActivityController<MainActivity> main = mineTab();
        AccountInfoActivity info = (AccountInfoActivity) open(main.get(), R.id.login_layout);
        assertEquals(mobile, ((TextView) info.findViewById(R.id.txt_user_phone)).getText().toString());
        // edit types into each edit page and hands its result back; the values reach the backend
        // only when the profile is saved.
        edit(info, R.id.layout_user_name, R.id.edit_name, "小明");
        edit(info, R.id.layout_user_address, R.id.editText, "北京市海淀区");
        info.findViewById(R.id.layout_user_sex).performClick();
        // Choosing the female button shows its label at once; after saving, the backend holds sex
        // "2".
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_woman).performClick();
        assertEquals("女", ((TextView) info.findViewById(R.id.txt_user_sex)).getText().toString());

        // The camera writes the file it was asked for.
        Intent camera = chooseAvatar(info, R.id.btn_takephoto);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is named after the last segment of the output Uri and written into the app's
        // cache path, where the camera would have saved the photo.
        writeJpeg(new FileOutputStream(new File(MyApplication.getInstance().getCachePath(), output.getLastPathSegment())));
        // An empty result intent suffices because the picture already sits at the requested output
        // path.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent());
        crop(info);
        clickForToast(info, R.id.back_right, "修改成功");
        // storedUser logs in with abc123, the password this test registered with.
        JsonObject user = storedUser(mobile);
        assertEquals("小明", user.get("nickname").getAsString());
        assertEquals("北京市海淀区", user.get("address").getAsString());
        assertEquals("2", user.get("sex").getAsString());
        final String headUrl = user.get("headPicUrl").getAsString();
        // Uploaded avatars have URLs containing /files/up-; the URL is passed as the failure
        // message.
        assertTrue(headUrl, headUrl.contains("/files/up-"));
        // Back on the mine tab, the avatar is loaded from its new URL (the crop is 300 px wide).
        main.pause().resume();
        assertMineShows(main.get(), "小明", "手机号：" + mobile);
        final ImageView head = (ImageView) main.get().findViewById(R.id.head_img);
        // The written JPEG is 400 px wide, so a 300 px bitmap shows the cropped upload was loaded,
        // not the original picture.
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 300);

        // A gallery pick and an emptied nickname; leaving asks first, and confirming saves.
        info = (AccountInfoActivity) open(main.get(), R.id.login_layout);
        Intent gallery = chooseAvatar(info, R.id.btn_pickphoto);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The picked file is returned as a file Uri in the result data.
        File picked = new File(info.getCacheDir(), "picked.jpg");
        writeJpeg(new FileOutputStream(picked));
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(info);
        // Typing one character and then clearing leaves the name empty; the stored nickname
        // checked below stays unchanged, so an empty name is not saved.
        edit(info, R.id.layout_user_name, R.id.edit_name, "小", "");
        // Leaving with unsaved edits opens a confirmation dialog rather than closing the page.
        info.findViewById(R.id.back_img).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否保存修改？", ((TextView) ask.findViewById(R.id.content)).getText().toString());
        clickForToast(ask.findViewById(R.id.btn_ensure), "修改成功");
        assertTrue(info.isFinishing());
        user = storedUser(mobile);
        assertEquals("小明", user.get("nickname").getAsString());
        assertTrue(user.get("headPicUrl").getAsString().contains("/files/up-"));
        // A second upload must get a URL of its own.
        assertFalse(headUrl.equals(user.get("headPicUrl").getAsString()));
    }

    /** Opens an edit page from a profile row, types the texts and hands its result back. */
    private static void edit(Activity info, int row, int field, String... texts) {
        info.findViewById(row).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        Activity edit = build(intent);
        for (String t : texts) {
            text(edit, field, t);
        }
        edit.findViewById(R.id.back_right).performClick();
        // Passing the edit page's own result code and intent back through receiveResult is what
        // delivers the typed text to the profile page.
        shadowOf(info).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    private static Intent chooseAvatar(Activity info, int button) {
        info.findViewById(R.id.layout_user_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // The dialog's button starts the camera or the gallery; the recorded intent is returned so
        // the test can answer it.
        return shadowOf(info).getNextStartedActivity();
    }

    /** Crops the picture on the crop page it started and hands the crop back. */
    private static void crop(Activity info) {
        Intent intent = shadowOf(info).getNextStartedActivity();
        Activity crop = build(intent);
        assertTrue(crop instanceof AccountCropImageActivity);
        crop.findViewById(R.id.back_right).performClick();
        // The crop page's result is handed to the profile page the same way edit does it.
        shadowOf(info).receiveResult(intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    private static void writeJpeg(OutputStream file) throws Exception {
        // 400x240 is wider than the 300 px crop, so a 300-wide avatar can only come from the crop.
        Bitmap bitmap = Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2196F3);
        try (OutputStream out = file) {
            // Quality 90 JPEG; try-with-resources closes the stream the caller opened.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The user as the backend stored it (its login reply). */
    private static JsonObject storedUser(String mobile) throws Exception {
        // Logging in with abc123, the password editProfile registered with, returns the user
        // object under result as the backend saved it.
        return backend("/user/login", null, "{\"mobile\":\"" + mobile + "\",\"pwd\":\"abc123\"}").getAsJsonObject("result");
    }

    private static String newMobile() {
        // 139 plus eight zero-padded random digits makes 11 digits; nextInt giving 4521 yields
        // 13900004521.
        return String.format("139%08d", new Random().nextInt(100000000));
    }

    /** Registers a new mobile through the register screen. */
    private static String register(String pwd) {
        String mobile = newMobile();
        // Built directly, so no intent from another screen is needed.
        Activity reg = Robolectric.buildActivity(AccountRegisterActivity.class).setup().get();
        text(reg, R.id.edt_phone, mobile);
        clickForToast(reg, R.id.btn_get_code, "验证码已发送");
        text(reg, R.id.edt_code, BackendServer.lastCode(mobile));
        text(reg, R.id.edt_pwd, pwd);
        reg.findViewById(R.id.btn_done_register).performClick();
        waitFor(reg::isFinishing);
        return mobile;
    }

    /** Tries a login on the login screen; false when the screen stays open. */
    private static boolean logsIn(String mobile, String pwd) {
        Activity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        text(login, R.id.edt_phone, mobile);
        text(login, R.id.edt_password, pwd);
        login.findViewById(R.id.btn_login).performClick();
        // The progress dialog shown by the click is captured; once it is hidden the reply has been
        // handled, whether or not the login succeeded.
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        return login.isFinishing();
    }

    private static ActivityController<MainActivity> mineTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_tab_mine).performClick();
        // Idling runs the work the tab switch posted, so the mine views are in place before
        // callers read them.
        shadowOf(getMainLooper()).idle();
        return main;
    }

    private static void assertMineShows(Activity main, String name, String phone) {
        assertEquals(name, ((TextView) main.findViewById(R.id.login1)).getText().toString());
        TextView second = (TextView) main.findViewById(R.id.login2);
        // A hidden second line counts as null, so callers pass null for the logged-out state.
        assertEquals(phone, second.isShown() ? second.getText().toString() : null);
    }

    /** Clicks a view and builds the activity it starts. */
    private static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        return build(shadowOf(from).getNextStartedActivity());
    }

    /** Builds the activity an intent starts. */
    private static Activity build(Intent intent) {
        try {
            // The class is looked up by the intent's component name, so any started activity can
            // be built with the intent and its extras.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void text(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void clickForToast(Activity a, int id, String toast) {
        clickForToast(a.findViewById(id), toast);
    }

    private static void clickForToast(View view, final String toast) {
        // Resetting first keeps an older toast with the same text from ending the wait at once.
        ShadowToast.reset();
        view.performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks the backend stand-in directly, as another client would. */
    private static JsonObject backend(String path, String session, String body) throws Exception {
        // Connects to the loopback address on the port BackendServer reports, over HTTPS.
        HttpURLConnection c = (HttpURLConnection) new URL("https://127.0.0.1:" + BackendServer.port() + path).openConnection();
        c.setDoOutput(true);
        if (session != null) {
            // The session travels in a sessionid header; null sends the request without one.
            c.setRequestProperty("sessionid", session);
        }
        // Writing a body with doOutput set makes HttpURLConnection send a POST, even when the body
        // is empty.
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // The reply is always read as gzip, so a reply that is not gzip-encoded fails here with an
        // IOException.
        try (Reader r = new InputStreamReader(new GZIPInputStream(c.getInputStream()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }
}
