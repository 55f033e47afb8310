/*
 * Robolectric tests of the "mine" tab against a local BackendServer. They cover the paged
 * enrolment list with its ongoing and finished tabs, swipe-to-delete and clear-all, pages refused
 * after logout and asked for again after login, paged favourites, feedback, cache clearing and the
 * update check. Backend behaviour is steered by the system properties backend.clockOffsetMs and
 * backend.androidVersion, and each test that sets one clears it in finally so later tests see
 * defaults. The helpers share state: newUser sets the field me that later logIn calls reuse, call
 * blocks until an app request answers, and open clicks a view, checks which activity it started
 * and builds that activity.
 */
package com.quabeno.xschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quabeno.xschool.activity.AboutActivity;
import com.quabeno.xschool.activity.FeedBackActivity;
import com.quabeno.xschool.activity.MainActivity;
import com.quabeno.xschool.activity.MyFavoriteActivity;
import com.quabeno.xschool.activity.MyPredetermineActivity;
import com.quabeno.xschool.activity.OrganizationListVerticalActivity;
import com.quabeno.xschool.activity.SettingsActivity;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.LogoutRequest;
import com.quabeno.xschool.httprequest.OrganizationFavoriteRequest;
import com.quabeno.xschool.httprequest.RequestResult;
import com.quabeno.xschool.httprequest.SendMsgCodeRequest;
import com.quabeno.xschool.httprequest.UserEnrollRequest;
import com.quabeno.xschool.httprequest.UserMyEnrollRequest;
import com.quabeno.xschool.httprequest.VerifyMessageCodeRequest;
import com.quabeno.xschool.manager.AppInfo;
import com.quabeno.xschool.manager.LoginManager;
import com.quabeno.xschool.model.ActivityTimeInfo;
import com.quabeno.xschool.model.OrganizationInfo;
import com.quabeno.xschool.utils.DownloadUrlForStyleUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import backend.BackendServer;

public class MineJobsTest extends AppTest {
    /**
     * Kept long: 40 * DAY is 3,456,000,000 ms, past the int limit of 2,147,483,647.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Supplies the random digits of each new user's phone number.
     */
    private static final Random RANDOM = new Random();

    @Test
    public void enrolmentsArePagedAndFinishedOnesRemoved() {
        try {
            enrolInEleven();
            final MyPredetermineActivity a = open(mineTab(), R.id.predetermine, MyPredetermineActivity.class);
            final ListView list = (ListView) a.findViewById(R.id.predetermine_listview);
            // Eleven ids, one more than the ten of the first page, so assertRows must scroll to
            // load a second page.
            List<Long> ongoing = ids(3003, 3013, 3001, 3010, 3008, 3002, 3011, 3005, 3009, 3012, 3014);
            assertRows(ongoing, list);
            // 40 days on, all have ended.
            System.setProperty("backend.clockOffsetMs", "" + 40 * DAY);
            a.findViewById(R.id.tab2).performClick();
            // The finished tab lists the same eleven ids in exactly the reverse order.
            List<Long> ended = ids(3014, 3012, 3009, 3005, 3011, 3002, 3008, 3010, 3001, 3013, 3003);
            assertRows(ended, list);
            // Each tab shows all its pages again.
            a.findViewById(R.id.tab1).performClick();
            // No waitFor here: switching back must show every page already loaded.
            assertEquals(ongoing, ids(list));
            a.findViewById(R.id.tab2).performClick();
            assertEquals(ended, ids(list));
            // Swipe the first row open, tap its menu's delete, then confirm.
            waitFor(() -> list.getChildCount() > 0);
            View row = list.getChildAt(0);
            // The touch starts 20 px from the row's right edge, at its vertical middle.
            float y = row.getTop() + row.getHeight() / 2f, x = row.getWidth() - 20;
            long t = SystemClock.uptimeMillis();
            // Six events 20 ms apart, each 60 px further left: DOWN at step 0, MOVE at steps 1 to
            // 4, UP at step 5, so the drag covers 300 px in 100 ms.
            for (int i = 0; i <= 5; i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x - i * 60, y, 0));
            }
            // A positive scrollX shows the row slid left to uncover its menu.
            assertTrue(row.getScrollX() > 0);
            ArrayList<View> menu = new ArrayList<>();
            row.findViewsWithText(menu, a.getString(R.string.delete), View.FIND_VIEWS_WITH_TEXT);
            menu.get(0).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
            waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
            // The int literal picks remove(int), so the first id, 3014, is dropped rather than an
            // element equal to 0.
            ended.remove(0);
            assertEquals(ended, ids(list));
            // finished() asks the backend directly, so the deletion is checked on the server as
            // well as on screen.
            assertEquals(ended, finished());
            // "清空" removes every finished one.
            a.findViewById(R.id.back_right).performClick();
            waitFor(() -> "已清空过期报名".equals(ShadowToast.getTextOfLatestToast()));
            // ids() with no arguments is an empty list.
            assertEquals(ids(), ids(list));
            assertEquals(ids(), finished());
        } finally {
            // Cleared so later tests see the backend clock unshifted.
            System.clearProperty("backend.clockOffsetMs");
        }
    }

    @Test
    public void enrolmentPagesGoToTheTabThatAskedAndKeepTheScroll() throws Exception {
        try {
            enrolInEleven();
            MyPredetermineActivity a = open(mineTab(), R.id.predetermine, MyPredetermineActivity.class);
            ListView list = (ListView) a.findViewById(R.id.predetermine_listview);
            waitFor(() -> ids(list).size() == 10);
            // The second page is answered, then handled only after (40 days on, all ended) the finished tab opened.
            answered(() -> { while (list.getLastVisiblePosition() < list.getCount() - 1) list.scrollListBy(300); });
            System.setProperty("backend.clockOffsetMs", "" + 40 * DAY);
            answered(() -> a.findViewById(R.id.tab2).performClick());
            shadowOf(a.getMainLooper()).idle();
            // Ten rows, not eleven: the late page asked for by the ongoing tab is not appended to
            // the finished tab.
            assertEquals(10, ids(list).size());
            // A page refused when the session has lapsed is asked for again after a login; the
            // further page leaves the list where it was.
            call(new LogoutRequest(), null);
            scrollPastEnd(list);
            waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
            logIn(me, "123456");
            scrollPastEnd(list);
            waitFor(() -> ids(list).size() == 11);
            // A first visible position above 0 shows the extra page was appended without jumping
            // back to the top.
            assertTrue(list.getFirstVisiblePosition() > 0);
            a.findViewById(R.id.tab1).performClick();
            assertEquals(11, ids(list).size());
        } finally {
            System.clearProperty("backend.clockOffsetMs");
        }
    }

    @Test
    public void favouritesArePagedAndOpenTheOrganisation() {
        newUser();
        MainActivity main = mineTab();
        open(main, R.id.favorite, MyFavoriteActivity.class);
        // With no favourites yet, opening the screen shows this toast.
        waitFor(() -> "您还没有收藏".equals(ShadowToast.getTextOfLatestToast()));
        List<Long> favourites = new ArrayList<>();
        for (long id = 101; id <= 111; id++) {
            assertEquals(1, ((RequestResult) call(new OrganizationFavoriteRequest(), "" + id)).code);
            // Inserting at the front gives 111 down to 101, newest first.
            favourites.add(0, id);
        }
        // A second, new activity, now that there are eleven favourites to page through.
        MyFavoriteActivity f = open(main, R.id.favorite, MyFavoriteActivity.class);
        ListView list = (ListView) f.findViewById(R.id.favorite_list);
        // A page refused when the session has lapsed is asked for again after a login.
        waitFor(() -> ids(list).size() == 10);
        call(new LogoutRequest(), null);
        scrollPastEnd(list);
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The user scrolls back up to log in, so a picture that comes in meanwhile asks for no page.
        list.setSelection(0);
        requestsAnswered();
        logIn(me, "123456");
        scrollPastEnd(list);
        assertRows(favourites, list);
        // count - 2 skips the footer at the end, so this is the last organisation, 101; getChildAt
        // takes an index relative to the first visible row.
        int last = list.getCount() - 2;
        list.performItemClick(list.getChildAt(last - list.getFirstVisiblePosition()), last, last);
        Intent org = shadowOf(f).getNextStartedActivity();
        assertEquals(OrganizationListVerticalActivity.class.getName(), org.getComponent().getClassName());
        assertEquals(101L, org.getLongExtra("id", 0));
    }

    @Test
    public void enrolmentsAskToLogInWhenLoggedOut() {
        // This test logs no user in, so the backend is expected to refuse the list.
        open(mineTab(), R.id.predetermine, MyPredetermineActivity.class);
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void feedbackIsStoredAndTheScreenCloses() {
        newUser();
        FeedBackActivity f = open(open(mineTab(), R.id.settings, SettingsActivity.class), R.id.feed_back, FeedBackActivity.class);
        TextView count = (TextView) f.findViewById(R.id.word_count);
        EditText text = (EditText) f.findViewById(R.id.edit_feedback);
        assertEquals("0/200", count.getText().toString());
        ((EditText) f.findViewById(R.id.edit_contact)).setText(me);
        text.setText("  ");
        // The counter counts raw characters, spaces included, yet whitespace-only text is refused
        // on submit.
        assertEquals("2/200", count.getText().toString());
        f.findViewById(R.id.btn_done).performClick();
        assertEquals("请输入反馈信息", ShadowToast.getTextOfLatestToast());
        text.setText("希望多办些亲子活动");
        // The nine Chinese characters count as 9.
        assertEquals("9/200", count.getText().toString());
        f.findViewById(R.id.btn_done).performClick();
        // The screen closes only after the submission has been answered.
        waitFor(f::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals("希望多办些亲子活动", BackendServer.lastFeedback(me));
    }

    @Test
    public void settingsClearTheCacheKeepTheLoginAndShowTheVersion() throws Exception {
        logIn("13800000000", "123456");
        final File video = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "video.done");
        // 300 × 1024 = 307,200 zero bytes; 307,200 / 1,048,576 ≈ 0.29, shown as "0.3M".
        Files.write(video.toPath(), new byte[300 * 1024]);
        MainActivity main = mineTab();
        SettingsActivity s = open(main, R.id.settings, SettingsActivity.class);
        final TextView size = (TextView) s.findViewById(R.id.cache_size);
        waitFor(() -> "0.3M".equals(size.getText().toString()));
        s.findViewById(R.id.clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        // The label drops to 0.0M at once, while the file's deletion is awaited separately below.
        assertEquals("0.0M", size.getText().toString());
        waitFor(() -> !video.exists());
        // Clearing the cache must not end the login or drop the session.
        assertTrue(LoginManager.getInstance().isLogin());
        assertEquals(View.VISIBLE, s.findViewById(R.id.btn_logout).getVisibility());
        assertTrue(AppInfo.getInstance().getSession() != null);
        AboutActivity about = open(s, R.id.about_us, AboutActivity.class);
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.about_activity_version)).getText().toString());
    }

    @Test
    public void checkForUpdateComparesWithTheBackendsVersion() {
        SettingsActivity s = open(mineTab(), R.id.settings, SettingsActivity.class);
        // The update check reads the dictionary, so it must have loaded first.
        waitFor(() -> DownloadUrlForStyleUtil.getInstance().downLoadImgMap != null);
        s.findViewById(R.id.check_update).performClick();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // Set before building a new main activity, since the dictionary is read when the app
        // starts.
        System.setProperty("backend.androidVersion", "1.1");
        try {
            // A new start reads the dictionary again.
            s = open(mineTab(), R.id.settings, SettingsActivity.class);
            // The entry holds the version, an underscore, then the download link.
            waitFor(() -> DownloadUrlForStyleUtil.getInstance().downLoadImgMap.get("android-version").startsWith("1.1_"));
            s.findViewById(R.id.check_update).performClick();
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("版本更新", shadowOf(update).getTitle().toString());
            update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(s.getMainLooper()).idle();
            Intent download = shadowOf(s).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            // Confirming opens the link from the dictionary in a VIEW intent.
            assertEquals("https://localhost:8089/files/update.html", download.getDataString());
        } finally {
            System.clearProperty("backend.androidVersion");
        }
    }

    @Test
    public void anUpdateLinkIsTakenWholeAfterTheVersion() {
        SettingsActivity s = open(mineTab(), R.id.settings, SettingsActivity.class);
        waitFor(() -> DownloadUrlForStyleUtil.getInstance().downLoadImgMap != null);
        Map<String, String> dictionary = DownloadUrlForStyleUtil.getInstance().downLoadImgMap;
        // Written straight into the live map. The value splits at the first underscore into "1.1"
        // and a link that itself contains "_1.1", which must stay whole.
        dictionary.put("android-version", "1.1_https://localhost:8089/files/update_1.1.html");
        s.findViewById(R.id.check_update).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(s.getMainLooper()).idle();
        assertEquals("https://localhost:8089/files/update_1.1.html", shadowOf(s).getNextStartedActivity().getDataString());
        // A version with no link offers nothing to update to.
        dictionary.put("android-version", "1.1_");
        s.findViewById(R.id.check_update).performClick();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    /** Scrolls down, as pages load, until the list shows exactly these rows. */
    private static void assertRows(final List<Long> expected, final ListView list) {
        waitFor(() -> {
            while (list.getChildCount() > 0 && list.getLastVisiblePosition() < list.getCount() - 1) list.scrollListBy(300);
            return expected.equals(ids(list));
        });
    }

    private static List<Long> ids(ListView list) {
        List<Long> l = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            // Only enrolments and organisations are collected; items of any other type are
            // skipped.
            if (o instanceof ActivityTimeInfo) l.add(((ActivityTimeInfo) o).getId());
            if (o instanceof OrganizationInfo) l.add(((OrganizationInfo) o).id);
        }
        return l;
    }

    /**
     * Boxes the arguments so they compare equal to ids(list).
     */
    private static List<Long> ids(long... ids) {
        List<Long> l = new ArrayList<>();
        for (long id : ids) l.add(id);
        return l;
    }

    /** The finished enrolments the backend holds for the user (both pages). */
    private static List<Long> finished() {
        List<Long> l = new ArrayList<>();
        for (int page = 1; page <= 2; page++) {
            UserMyEnrollRequest.RequestParam p = new UserMyEnrollRequest.RequestParam();
            // Status "1" selects finished enrolments; two pages of ten hold all eleven.
            p.status = "1";
            p.pageNumber = "" + page;
            for (ActivityTimeInfo info : ((UserMyEnrollRequest.EnrollResult) call(new UserMyEnrollRequest(), p)).result) {
                l.add(info.getId());
            }
        }
        return l;
    }

    // ---------------------------------------------------------------- helpers

    /** A new user enrols in 11 activities; with the backend's clock 11 days back all are to come (3003 too). */
    private void enrolInEleven() {
        newUser();
        // Left set on return; the calling tests clear it in their finally blocks.
        System.setProperty("backend.clockOffsetMs", "" + -11 * DAY);
        for (long id : new long[]{3001, 3002, 3003, 3005, 3008, 3009, 3010, 3011, 3012, 3013, 3014}) {
            UserEnrollRequest.Requestparams p = new UserEnrollRequest.Requestparams();
            p.activityTimeId = "" + id;
            p.phone = me;
            assertEquals(1, ((RequestResult) call(new UserEnrollRequest(), p)).code);
        }
    }

    /** Selects the last row and scrolls on, as a user reaching the end does. */
    private static void scrollPastEnd(ListView list) {
        // The last data row is at size - 1 provided no header precedes the rows; idling lets the
        // selection settle before scrolling.
        list.setSelection(ids(list).size() - 1);
        shadowOf(list.getContext().getMainLooper()).idle();
        // Scrolling a whole list height carries the list past its end.
        list.scrollListBy(list.getHeight());
    }

    /**
     * Set by newUser and reused by later logIn calls in the same test.
     */
    private String me;

    /** Registers a new user through the app's own requests and logs in as them. */
    private void newUser() {
        // 10,000,000 + a value in [0, 90,000,000) is always 8 digits, so the number has 11 digits.
        me = "139" + (10000000 + RANDOM.nextInt(90000000));
        SendMsgCodeRequest.RequestParam code = new SendMsgCodeRequest.RequestParam();
        code.mobile = me;
        code.messageType = "1";
        call(new SendMsgCodeRequest(), code);
        VerifyMessageCodeRequest.RequestParam reg = new VerifyMessageCodeRequest.RequestParam();
        reg.mobile = me;
        reg.messageType = "1";
        // The verification code is read from the backend instead of from a text message.
        reg.messageCode = BackendServer.lastCode(me);
        reg.pwd = "123456";
        assertEquals(1, ((RequestResult) call(new VerifyMessageCodeRequest(), reg)).code);
        logIn(me, "123456");
    }

    private static Object call(BaseHttpRequest request, Object param) {
        // out[1] is a separate done-flag because the answer in out[0] may be null; an array lets
        // the lambda write results.
        final Object[] out = new Object[2];
        request.setHttpRequestCallback((r, data) -> { out[0] = data; out[1] = true; });
        request.executeOnPoolExecutor(param);
        // Blocks until the callback has run, so the request completes before the test goes on.
        waitFor(() -> out[1] != null);
        return out[0];
    }

    private static MainActivity mineTab() {
        // Each call builds a fresh main activity and idles so the switch to the mine tab has taken
        // effect.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        shadowOf(main.getMainLooper()).idle();
        return main;
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> c) {
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The target class is checked before building, so a wrong destination fails here and not
        // later.
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }
}
