/*
 * Walks the content screens against the local BackendServer, whose data comes from a seed file:
 * the home ticker and banners, the discover tab's three sections, paged article, course and
 * activity lists, enrolment dialogs and the sign-up form. Screens are chained with next from
 * AppTest, which waits for a started intent and builds its activity. Helpers select list rows,
 * scroll to the end to ask for the next page, and read texts and counts. Paging failures are
 * produced by stopping BackendServer around one scroll and starting it again. Some checks read the
 * backend directly with get and post, to compare what the server stored or counts.
 */
package com.quabeno.xschool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabeno.xschool.activity.AccountLoginActivity;
import com.quabeno.xschool.activity.AccountRegisterActivity;
import com.quabeno.xschool.activity.ApplyActivity;
import com.quabeno.xschool.activity.ApplyInfoActivity;
import com.quabeno.xschool.activity.DiscoverCourseActivity;
import com.quabeno.xschool.activity.DiscoverCourseDetailActivity;
import com.quabeno.xschool.activity.InformationActivity;
import com.quabeno.xschool.activity.MainActivity;
import com.quabeno.xschool.activity.MatchActivity;
import com.quabeno.xschool.activity.MyPredetermineActivity;
import com.quabeno.xschool.activity.OrganizationListVerticalActivity;
import com.quabeno.xschool.activity.SurfaceViewTestActivity;
import com.quabeno.xschool.activity.WebViewActivity;
import com.quabeno.xschool.application.MyApplication;
import com.quabeno.xschool.widget.SetMacthDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

import backend.BackendServer;

/** Articles, the discover tab, video courses, activities and enrolment, the sign-up campaign. */
public class ContentJobsTest extends AppTest {
    /**
     * Base URL the app's page, file and share links are expected to carry; post sends its requests
     * here too.
     */
    private static final String HOST = "https://localhost:8089";

    @Test
    public void articlesOpenFromHomeAndPageThroughTheList() throws Exception {
        MainActivity main = home();
        // The ticker shows the newest article that is not a banner: 4, an article page.
        main.findViewById(R.id.article_switcher).performClick();
        assertEquals(HOST + "/article/articleDetail?articleId=4", loadedUrl(next(main, WebViewActivity.class)));
        // Fetches the page itself to check the backend serves the article body, since loadedUrl
        // only shows what the WebView was asked to load.
        assertTrue(new String(get(HOST + "/article/articleDetail?articleId=4"), StandardCharsets.UTF_8).contains("如何培养孩子的阅读习惯"));
        // Slides 1-3 are the banner articles 1 (page), 2 (organisation 101) and 3 (outside link).
        clickBanner(main, 1);
        assertEquals(HOST + "/article/articleDetail?articleId=1", loadedUrl(next(main, WebViewActivity.class)));
        clickBanner(main, 2);
        // A banner pointing to an organisation starts a screen with the id extra 101; 0 is the
        // default when the extra is missing.
        assertEquals(101, shadowOf(main).getNextStartedActivity().getLongExtra("id", 0));
        clickBanner(main, 3);
        // An outside-link banner starts an intent whose data is the link itself.
        assertEquals(HOST + "/activity/ospActivity?id=3001", shadowOf(main).getNextStartedActivity().getDataString());

        discoverRow(main, 0).findViewById(R.id.more_text).performClick();
        InformationActivity list = next(main, InformationActivity.class);
        ListView lv = list.findViewById(R.id.information_listview);
        // The first page holds ten rows; count leaves footer views out.
        waitFor(() -> count(lv) == 10);
        // failNextPage stops BackendServer, scrolls so the next page's request fails, waits for
        // the failure toast and restarts it; the next scroll must then ask for that page again.
        failNextPage(lv);
        scrollToEnd(lv);
        // Twelve rows in all: the retried second page added two.
        waitFor(() -> count(lv) == 12);
        scrollToEnd(lv);
        // Scrolling past the last page only shows the no-more-data toast, and the count stays at
        // 12.
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, count(lv));

        View first = row(lv, 0);
        assertEquals("暑期兴趣班怎么选？这五点要注意", text(first, R.id.image_text));
        // number keeps only the digits of the view counter, so any label around the figure is
        // ignored.
        int views = number(first, R.id.information_look);
        first.performClick();
        assertEquals(HOST + "/article/articleDetail?articleId=1", loadedUrl(next(list, WebViewActivity.class)));
        // The row's counter shows one more view once the article has been opened.
        assertEquals(views + 1, number(first, R.id.information_look));
        row(lv, 1).performClick();
        OrganizationListVerticalActivity org = next(list, OrganizationListVerticalActivity.class);
        waitFor(() -> "小天才数学思维馆".equals(text(org.getWindow().getDecorView(), R.id.vertical_name)));
        // anyBrowserOnly registers a browser for https links and turns on activity checking, so
        // the row's VIEW intent can resolve.
        anyBrowserOnly();
        row(lv, 2).performClick();
        Intent link = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(HOST + "/activity/ospActivity?id=3001", link.getDataString());
    }

    @Test
    public void discoverTabShowsTheCitysSectionsAndOpensThem() {
        MainActivity main = home();
        // discoverRow opens the discover tab only once and waits for its three section rows.
        View articles = discoverRow(main, 0), activities = discoverRow(main, 1);
        assertEquals("资讯", text(articles, R.id.title_text));
        assertEquals("暑期兴趣班怎么选？这五点要注意", text(articles, R.id.image_text));
        assertEquals("如何培养孩子的阅读习惯", text(articles, R.id.bottom_text3));
        assertEquals("精彩活动", text(activities, R.id.title_text));
        assertEquals("周末亲子阅读会", text(activities, R.id.image_text));
        View courses = discoverRow(main, 2);
        assertEquals("课程视频", text(courses, R.id.title_text));
        // The newest video course.
        assertEquals("创意水彩", text(courses, R.id.image_text));

        articles.findViewById(R.id.discover_image).performClick();
        assertEquals(HOST + "/article/articleDetail?articleId=1", loadedUrl(next(main, WebViewActivity.class)));
        // The bottom texts are the section's further items: in the articles row the first leads to
        // organisation 101, the second to the outside link.
        articles.findViewById(R.id.bottom_text1).performClick();
        assertEquals(101, shadowOf(main).getNextStartedActivity().getLongExtra("id", 0));
        anyBrowserOnly();
        articles.findViewById(R.id.bottom_text2).performClick();
        assertEquals(HOST + "/activity/ospActivity?id=3001", shadowOf(main).getNextStartedActivity().getDataString());
        activities.findViewById(R.id.more_text).performClick();
        next(main, MatchActivity.class);
        activities.findViewById(R.id.bottom_text2).performClick();
        // The second entry of the activities row opens the activity list at position 2.
        assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("position", -1));
        courses.findViewById(R.id.more_text).performClick();
        next(main, DiscoverCourseActivity.class);
        courses.findViewById(R.id.bottom_text1).performClick();
        DiscoverCourseDetailActivity detail = next(main, DiscoverCourseDetailActivity.class);
        assertEquals("思维启蒙班", text(detail.getWindow().getDecorView(), R.id.title_text1));
    }

    @Test
    public void videoCoursesPageAndPlayCountsAView() throws Exception {
        MainActivity main = home();
        discoverRow(main, 2).findViewById(R.id.more_text).performClick();
        DiscoverCourseActivity list = next(main, DiscoverCourseActivity.class);
        ListView lv = list.findViewById(R.id.discover_course_listview);
        waitFor(() -> count(lv) == 10);
        failNextPage(lv);
        scrollToEnd(lv);
        // Here the second page holds three rows, 13 in all.
        waitFor(() -> count(lv) == 13);
        scrollToEnd(lv);
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        View first = row(lv, 0);
        assertEquals("创意水彩", text(first, R.id.image_text));
        // looks is the backend's own count for course 1031 before playing; shown is the counter
        // drawn in the row.
        int looks = looks(), shown = number(first, R.id.information_look);
        first.findViewById(R.id.logo_image2).performClick();
        // The expected video URL is HOST, /files/ and the video name seeded for course 1031.
        String video = HOST + "/files/" + seeded("orgs", 1031).get("video").getAsString();
        assertEquals(video, play(list));
        assertEquals(shown + 1, number(first, R.id.information_look));
        // The backend count changes asynchronously, so the test polls until it is exactly one
        // more.
        waitFor(() -> looks() == looks + 1);

        // Clicking the row itself, not its video image, opens the course detail.
        lv.performItemClick(first, 0, 0);
        DiscoverCourseDetailActivity detail = next(list, DiscoverCourseDetailActivity.class);
        assertEquals("认识色彩与构图，每周完成一幅作品。", text(detail.getWindow().getDecorView(), R.id.course_content));
        detail.findViewById(R.id.video_image2).performClick();
        assertEquals(video, play(detail));
    }

    @Test
    public void activitiesPageByTabAndEnrolWithAnSmsCode() {
        MainActivity main = home();
        discoverRow(main, 1).findViewById(R.id.more_text).performClick();
        MatchActivity match = next(main, MatchActivity.class);
        ListView lv = match.findViewById(R.id.match_listview);
        waitFor(() -> count(lv) == 10);
        scrollToEnd(lv);
        waitFor(() -> count(lv) == 12);
        assertEquals("周末亲子阅读会", text(row(lv, 0), R.id.match_name_tv_info));
        match.findViewById(R.id.tab2).performClick();
        // The second tab loads its own first page of ten.
        waitFor(() -> count(lv) == 10);
        assertEquals("少儿绘画大赛", text(row(lv, 0), R.id.match_name_tv_info));
        match.findViewById(R.id.tab1).performClick();
        // Back on the first tab, all 12 rows loaded before are there at once, with no wait.
        assertEquals(12, count(lv));

        // Each row shares its own activity.
        assertEquals(HOST + "/activity/ospActivity?id=3013", share(match, row(lv, 0)));
        // share returns the last line of the SMS body, which must be the link of the row's own
        // activity.
        assertEquals(HOST + "/activity/ospActivity?id=3001", share(match, row(lv, 2)));

        // Logged out, enrolling asks for a login.
        SetMacthDialog dialog = enrolDialog(row(lv, 2));
        set(dialog, R.id.et_phone, "13912345678");
        dialog.findViewById(R.id.dialog_appointment_tv).performClick();
        // Logged out, the enrol button starts the login screen instead of sending the enrolment.
        assertEquals(AccountLoginActivity.class.getName(), shadowOf(match).getNextStartedActivity().getComponent().getClassName());

        // newUser registers and logs in a fresh account; phone is another random number used for
        // the enrolment.
        String own = newUser(), phone = newMobile();
        dialog = enrolDialog(row(lv, 2));
        set(dialog, R.id.et_phone, phone);
        dialog.findViewById(R.id.getCaptcha_tv).performClick();
        // Asking a code is asynchronous; lastCode stays null until the backend has issued one.
        waitFor(() -> BackendServer.lastCode(phone) != null);
        String code = BackendServer.lastCode(phone);
        // A code that surely differs from the issued one is refused first, by the same trick as in
        // registration.
        assertEquals("验证码错误", enrol(dialog, code.equals("000000") ? "111111" : "000000"));
        assertEquals("报名成功", enrol(dialog, code));
        assertFalse(dialog.isShowing());
        // A code asked for in another dialog, while the first one's countdown runs, counts down once a second.
        SetMacthDialog other = enrolDialog(row(lv, 2));
        set(other, R.id.et_phone, newMobile());
        other.findViewById(R.id.getCaptcha_tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // After 2.5 s of looper time two whole one-second ticks have passed, so the resend text
        // must show 58, proving this dialog's countdown ticks once a second even while the first
        // dialog's countdown runs.
        assertEquals(match.getString(R.string.resend_msg_code, 58), ((TextView) other.findViewById(R.id.getCaptcha_tv)).getText().toString());
        // A second enrolment and a full activity get the stand-in's message; the own number needs no code.
        dialog = enrolDialog(row(lv, 2));
        set(dialog, R.id.et_phone, own);
        // An empty code is accepted because the phone is the logged-in user's own number.
        assertEquals("您已报名该活动", enrol(dialog, ""));
        dialog = enrolDialog(row(lv, 1));
        set(dialog, R.id.et_phone, own);
        assertEquals("名额已满", enrol(dialog, ""));

        // Only the enrolment made with a code above is listed for this user.
        MyPredetermineActivity mine = Robolectric.buildActivity(MyPredetermineActivity.class).setup().get();
        ListView enrolled = mine.findViewById(R.id.predetermine_listview);
        waitFor(() -> count(enrolled) == 1);
        assertEquals("亲子科学实验营", text(row(enrolled, 0), R.id.title_tv));
    }

    @Test
    public void activityPagesGoToTheTabThatAskedAndKeepTheScroll() throws Exception {
        MainActivity main = home();
        discoverRow(main, 1).findViewById(R.id.more_text).performClick();
        MatchActivity match = next(main, MatchActivity.class);
        ListView lv = match.findViewById(R.id.match_listview);
        waitFor(() -> count(lv) == 10);
        // The recent tab's second page is answered, then handled only after the hot tab has opened.
        answered(() -> { while (lv.getLastVisiblePosition() < lv.getCount() - 1) lv.scrollListBy(300); });
        answered(() -> match.findViewById(R.id.tab2).performClick());
        // Only now are both queued replies handled; the late first-tab page must not be appended
        // to the second tab's list.
        idle();
        assertEquals(10, count(lv));
        assertEquals("少儿绘画大赛", text(row(lv, 0), R.id.match_name_tv_info));
        match.findViewById(R.id.tab1).performClick();
        assertEquals(12, count(lv));
        // A page that fails is asked for again; the further page leaves the list where it was.
        match.findViewById(R.id.tab2).performClick();
        // With BackendServer down, the second tab's next page fails and shows the request-failed
        // toast.
        BackendServer.stop();
        scrollToEnd(lv);
        waitFor(() -> match.getString(R.string.request_faile).equals(ShadowToast.getTextOfLatestToast()));
        BackendServer.ensureStarted();
        // The second scroll asks for the page again; once it loads, the first visible position
        // above zero shows the list was not reset to the top.
        scrollToEnd(lv);
        waitFor(() -> count(lv) == 12);
        assertTrue(lv.getFirstVisiblePosition() > 0);
    }

    @Test
    public void signUpCampaignSendsTheFormWithPhotos() throws Exception {
        // 13800000000 with 123456 is an account the backend already knows.
        logIn("13800000000", "123456");
        MainActivity main = home();
        clickBanner(main, 0);
        ApplyActivity landing = next(main, ApplyActivity.class);
        landing.findViewById(R.id.apply_landing_button).performClick();
        // Peeked, not taken, so next can still take it; it is used later to return the form's
        // result to the landing page.
        Intent formIntent = shadowOf(landing).peekNextStartedActivity();
        ApplyInfoActivity form = next(landing, ApplyInfoActivity.class);
        form.findViewById(R.id.submit_tv).performClick();
        // The form checks its fields in order: the name first, then the gender.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        set(form, R.id.name_ed, "小明");
        form.findViewById(R.id.submit_tv).performClick();
        assertEquals("性别不能为空", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.apply_activity_protocol_info_tv).performClick();
        assertEquals(HOST + "/files/agreement.html", loadedUrl(next(form, WebViewActivity.class)));

        String phone = newMobile();
        form.findViewById(R.id.gender_man).performClick();
        set(form, R.id.age_ed, "6");
        set(form, R.id.phone_ed, phone);
        form.findViewById(R.id.getCaptcha_tv).performClick();
        waitFor(() -> BackendServer.lastCode(phone) != null);
        set(form, R.id.Captcha_ed, BackendServer.lastCode(phone));
        form.findViewById(R.id.submit_tv).performClick();
        // With every field filled, the photos are checked last.
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());
        pickPhoto(form, R.id.left_image);
        pickPhoto(form, R.id.right_image);
        form.findViewById(R.id.submit_tv).performClick();
        // String.valueOf turns a missing message into text, so polling goes on until the success
        // dialog shows.
        waitFor(() -> "报名成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // The stand-in stored the two resized photos the form made.
        String[] photos = BackendServer.signUpPhotos(phone).split(",");
        String cache = MyApplication.getInstance().getCachePath();
        // Each stored photo must equal, byte for byte, the resized file the form wrote into the
        // cache path.
        assertArrayEquals(Files.readAllBytes(Paths.get(cache, "picOneCFile.jpg")), get(HOST + "/files/" + photos[0]));
        assertArrayEquals(Files.readAllBytes(Paths.get(cache, "picLifeFile.jpg")), get(HOST + "/files/" + photos[1]));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(form.isFinishing());
        // The landing page closes once it receives RESULT_OK for the form's intent.
        shadowOf(landing).receiveResult(formIntent, Activity.RESULT_OK, null);
        assertTrue(landing.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private static final Random RANDOM = new Random();

    private static String newMobile() {
        return String.format("139%08d", RANDOM.nextInt(100000000));
    }

    /** Registers a new user through the register screen and logs in; returns the mobile. */
    private static String newUser() {
        final String mobile = newMobile();
        final AccountRegisterActivity reg = Robolectric.buildActivity(AccountRegisterActivity.class).setup().get();
        set(reg, R.id.edt_phone, mobile);
        reg.findViewById(R.id.btn_get_code).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        set(reg, R.id.edt_code, BackendServer.lastCode(mobile));
        set(reg, R.id.edt_pwd, "secret1");
        reg.findViewById(R.id.btn_done_register).performClick();
        waitFor(reg::isFinishing);
        logIn(mobile, "secret1");
        return mobile;
    }

    private static SetMacthDialog enrolDialog(View row) {
        row.findViewById(R.id.appointment).performClick();
        // The cast holds only if the appointment button opened a SetMacthDialog.
        return (SetMacthDialog) ShadowDialog.getLatestDialog();
    }

    /** Submits the enrolment dialog with a code and returns the message shown. */
    private static String enrol(SetMacthDialog dialog, String code) {
        // Resetting first keeps a toast from an earlier enrolment from being returned.
        ShadowToast.reset();
        set(dialog, R.id.captcha_et, code);
        dialog.findViewById(R.id.dialog_appointment_tv).performClick();
        // Any toast ends the wait, so success and refusal alike are returned to the caller.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Shares a row's activity by SMS and returns the link in the message. */
    private static String share(Activity activity, View row) {
        row.findViewById(R.id.share_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_sms).performClick();
        // A one-element array lets the lambda keep the SMS intent once it has been started.
        final Intent[] sms = new Intent[1];
        waitFor(() -> (sms[0] = shadowOf(activity).getNextStartedActivity()) != null);
        String[] lines = sms[0].getStringExtra("sms_body").split("\n");
        // The link is the last line of the SMS body.
        return lines[lines.length - 1];
    }

    /** The player the last click started: its URL, once it accepted it. */
    private static String play(Activity from) {
        // Peeked, not taken, so next can still build the player from the same intent.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        String url = intent.getStringExtra("intentUri");
        // Registers the URL with the shadow media player, 1000 ms long with no preparation delay,
        // so the player accepts it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The player screen staying open shows it accepted the source.
        assertFalse(next(from, SurfaceViewTestActivity.class).isFinishing());
        return url;
    }

    /** Views of course 1031 as the stand-in counts them. */
    private static int looks() throws Exception {
        // The regex finds course 1031 in the raw JSON of the first page for region 110000 and
        // captures its videoLookCount; [^}]* keeps the match inside that course's object.
        Matcher m = Pattern.compile("\"id\":1031,[^}]*\"videoLookCount\":(\\d+)")
                .matcher(post("/course/courseListForFind", "{\"regionId\":\"110000\",\"pageNumber\":\"1\"}"));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    /** Answers the photo picker with a JPEG in the app's cache dir. */
    private static void pickPhoto(Activity form, int slot) throws Exception {
        form.findViewById(slot).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        File jpeg = new File(form.getCacheDir(), "gallery-" + slot + ".jpg");
        // A 300x400 JPEG is written on the JVM side with ImageIO, so the app decodes a real file.
        ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        // The picked photo must show in its slot before the form is submitted.
        assertTrue(((ImageView) form.findViewById(slot)).getDrawable() != null);
    }

    private static void set(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static void set(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    /** Opens the discover tab (once) and returns one of its section rows. */
    private static View discoverRow(MainActivity main, int position) {
        // The list view exists only once the discover tab has been opened, so later calls do not
        // click the tab again.
        if (main.findViewById(R.id.discover_listview) == null) {
            main.findViewById(R.id.main_tab_discover).performClick();
        }
        waitFor(() -> main.findViewById(R.id.discover_listview) != null
                && count((ListView) main.findViewById(R.id.discover_listview)) == 3);
        return row((ListView) main.findViewById(R.id.discover_listview), position);
    }

    private static void clickBanner(Activity main, int index) {
        ViewPager pager = main.findViewById(R.id.banner_view_pager);
        // Jumping without animation makes the scroll land on the slide at once.
        pager.setCurrentItem(index, false);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown slide is the child whose left edge equals the pager's scroll offset; with
            // 1080 px slides, index 2 sits at left 2160.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
                return;
            }
        }
        // No laid-out child matched the offset, so the slide could not be clicked.
        fail("no banner slide " + index);
    }

    private static View row(ListView lv, int position) {
        lv.setSelection(position);
        idle();
        // Child views are indexed from the first visible row; position 11 with row 8 first visible
        // gives child 3.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private static void scrollToEnd(ListView lv) {
        row(lv, count(lv) - 1);
        // After the last row is selected, scrolling a whole list height moves past the end, which
        // is what makes the list ask for its next page.
        lv.scrollListBy(lv.getHeight());
        idle();
    }

    /** The list's next page fails while the stand-in is stopped; the stand-in then starts again. */
    private static void failNextPage(ListView lv) {
        BackendServer.stop();
        scrollToEnd(lv);
        // The toast text comes from the list's own context, so it matches the app's request-failed
        // string.
        waitFor(() -> lv.getContext().getString(R.string.request_faile).equals(ShadowToast.getTextOfLatestToast()));
        BackendServer.ensureStarted();
    }

    private static int count(ListView lv) {
        // Footer views are subtracted; a list with no adapter counts as empty.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int number(View parent, int id) {
        // Every non-digit is stripped, so a label like "views: 128" gives 128; text with no digit
        // at all throws NumberFormatException.
        return Integer.parseInt(text(parent, id).replaceAll("\\D", ""));
    }

    private static String loadedUrl(WebViewActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] get(String url) throws Exception {
        // A plain GET whose reply is read as is, unlike post, which unzips it.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(HOST + path).openConnection();
        c.setDoOutput(true);
        // The JSON body sent with doOutput set makes this a POST, with no session header.
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // The reply is read as gzip and returned as raw text for looks to search.
        try (InputStream in = new GZIPInputStream(c.getInputStream())) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
