/*
 * Exercises the evaluation, result, training plan and mission screens under Robolectric while the
 * app talks to BackendServer over HTTPS. Helpers at the end reach the same server directly:
 * newUser registers a mobile through an SMS code, session logs in separately, evaluate submits
 * answers and returns a plan id, and plans and tested read state back. Tests use them to seed data
 * before opening a screen and to check afterwards what the screen sent. Interface helpers answer
 * questions, drag wheels, send raw touches and force a layout pass so ListView children exist.
 * post stores the last response's sessionid header in a static field that session reads right
 * after its own call.
 */
package com.quabeno.xschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quabeno.xschool.activity.AccountLoginActivity;
import com.quabeno.xschool.activity.GameIntroActivity;
import com.quabeno.xschool.activity.MainActivity;
import com.quabeno.xschool.activity.MissionDetailActivity;
import com.quabeno.xschool.activity.MissionListActivity;
import com.quabeno.xschool.activity.MyTestActivity;
import com.quabeno.xschool.activity.TestDetailActivity;
import com.quabeno.xschool.activity.TestIntroActivity;
import com.quabeno.xschool.activity.TestListActivity;
import com.quabeno.xschool.activity.TestResultActivity;
import com.quabeno.xschool.application.MyApplication;
import com.quabeno.xschool.fragment.GameFragment;
import com.quabeno.xschool.manager.AppInfo;
import com.quabeno.xschool.model.EvaluationInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import backend.BackendServer;

/** Take an evaluation, my evaluations, training plans, missions of a plan. */
public class TrainingJobsTest extends AppTest {
    /**
     * Every user made by newUser has this password; logIn and session both use it.
     */
    private static final String PWD = "123456";
    /** Evaluation 3's topics; "1;1,2;3;3" scores 情绪管理 full and 专注坚持 low. */
    private static final String TOPICS = "31,32,33,34", PICKS = "1;1,2;3;3";

    /**
     * Runs from the home shortcut through intro, list, about screen and sixteen questions while
     * logged out, so login and the child dialog come before the result.
     */
    @Test
    public void takeAnEvaluation() throws Exception {
        String mobile = newUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tests).performClick();
        // With no evaluation taken yet, the shortcut opens the game intro; by the end it opens the
        // list directly.
        Activity intro = next(main, GameIntroActivity.class);
        intro.findViewById(R.id.game_intro_start).performClick();
        TestListActivity list = next(intro, TestListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.list_test);
        // Counts evaluation rows without the footer; three are expected.
        waitFor(() -> rows.getCount() - rows.getFooterViewsCount() == 3);
        // a row reused for an evaluation named with none of the keywords shows no label
        ((EvaluationInfo) rows.getAdapter().getItem(1)).name = "儿童专注力评测";
        // Row 0's view is passed back in as the view to reuse for item 1, so a label left over
        // from row 0 must be cleared.
        assertEquals("", text(rows.getAdapter().getView(1, rows.getAdapter().getView(0, null, rows), rows), R.id.evaluation_title_text));
        // Counts are read before any questionnaire is fetched, so the checks after submission show
        // that only the submission counts.
        long tested1 = tested(1), tested3 = tested(3);
        // Position 2 is evaluation 3, the one whose count rises after submission.
        shadowOf(rows).performItemClick(2);
        Activity about = next(list, TestIntroActivity.class);
        assertEquals("从情绪和专注两个方面了解孩子的性格特点。", text(about, R.id.txt_test_intro));
        about.findViewById(R.id.btn_goto_test_detail).performClick();
        TestDetailActivity test = next(about, TestDetailActivity.class);
        waitFor(() -> test.findViewById(R.id.test_relativeLayout).getVisibility() == View.VISIBLE);

        // Three sections, the first three evaluations; a question left unanswered is refused.
        assertEquals("孩子能否清楚地讲述一件事情的经过？", text(test, R.id.subject_detail));
        // Pressing next with nothing picked keeps the first topic, still 1/6, and toasts the
        // please-select text.
        test.findViewById(R.id.btn_next).performClick();
        assertEquals(test.getString(R.string.please_select), ShadowToast.getTextOfLatestToast());
        assertEquals("1/6", text(test, R.id.subject_num));
        for (int i = 0; i < 6; i++) answer(test, 1);
        assertEquals("孩子对画画的兴趣如何？", text(test, R.id.subject_detail));
        for (int i = 0; i < 6; i++) answer(test, 1);
        assertEquals("孩子遇到不顺心的事时通常会？", text(test, R.id.subject_detail));
        answer(test, 1);
        // The second topic of the third section is multi-choice; answer returns its type text, and
        // options 1 and 2 are both picked.
        assertEquals(test.getString(R.string.multi_select), answer(test, 1, 2));
        answer(test, 3);
        answer(test, 3);
        // Not logged in: the login screen comes first, then the child's birth year and order.
        next(test, AccountLoginActivity.class);
        logIn(mobile, PWD);
        test.findViewById(R.id.btn_next).performClick();
        Dialog child = ShadowDialog.getLatestDialog();
        // These drags of three and one rows are what the server stores as birthday 2013 and
        // childTop 2.
        drag(child.findViewById(R.id.wheel_birth), 3);
        drag(child.findViewById(R.id.wheel_order), 1);
        child.findViewById(R.id.btn_ensure).performClick();

        TestResultActivity result = next(test, TestResultActivity.class);
        assertEquals("情绪稳定，能用恰当的方式表达感受。", text(result, R.id.advant_info));
        assertEquals("专注力不足，容易放弃，可从小任务开始培养。", text(result, R.id.disadvant_info));
        // Counted for the result submitted, not for the questionnaires fetched.
        assertEquals(tested1, tested(1));
        assertEquals(tested3 + 1, tested(3));
        // The new plan is read back through a separate session of the same user.
        JsonObject plan = plans(session(mobile), 1).get(0).getAsJsonObject();
        assertEquals("儿童性格特点评测", plan.get("evaluationName").getAsString());
        assertEquals(2013, plan.get("childBirthday").getAsInt());
        assertEquals(2, plan.get("childTop").getAsInt());
        result.findViewById(R.id.btn_goto_train_plan).performClick();
        // The plan button passes the plan's id to the mission list in the "id" extra.
        assertEquals(plan.get("id").getAsLong(), next(result, MissionListActivity.class).getIntent().getLongExtra("id", 0));
        // Evaluated now: the shortcut goes straight to the list.
        main.findViewById(R.id.tests).performClick();
        next(main, TestListActivity.class);
    }

    @Test
    public void aQuestionnaireThatFailsToLoadSaysSo() throws Exception {
        ActivityController<TestDetailActivity> opened = Robolectric.buildActivity(TestDetailActivity.class);
        // The list of evaluations has arrived, unread, when the network goes before the first questionnaire.
        answered(opened::setup);
        TestDetailActivity test = opened.get();
        // Shutting down the app's HTTP connection manager makes the questionnaire request fail;
        // the failure toast must appear and the question layout stay hidden.
        MyApplication.getInstance().getHttpClient().getConnectionManager().shutdown();
        waitFor(() -> test.getString(R.string.request_faile).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, test.findViewById(R.id.test_relativeLayout).getVisibility());
    }

    @Test
    public void evaluationSentAgainAfterAFailedSubmission() throws Exception {
        logIn(newUser(), PWD);
        TestDetailActivity test = Robolectric.buildActivity(TestDetailActivity.class).setup().get();
        waitFor(() -> test.findViewById(R.id.test_relativeLayout).getVisibility() == View.VISIBLE);
        // The sixteenth answer, already logged in, opens the child dialog; the server is stopped
        // before it is confirmed, so the submission fails.
        for (int i = 0; i < 16; i++) answer(test, 1);
        BackendServer.stop();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        waitFor(() -> test.getString(R.string.request_faile).equals(ShadowToast.getTextOfLatestToast()));
        // The restarted stand-in has lost the user: a new one takes over the app's session.
        BackendServer.ensureStarted();
        logIn(newUser(), PWD);
        // Next is pressed again to reopen the child dialog, and this submission reaches the
        // restarted server and opens the result.
        test.findViewById(R.id.btn_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        next(test, TestResultActivity.class);
    }

    /**
     * Starts with no evaluations, which toasts the empty text, then seeds eleven so the list needs
     * a second page of ten.
     */
    @Test
    public void myEvaluations() throws Exception {
        String mobile = newUser();
        logIn(mobile, PWD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        waitFor(() -> main.findViewById(R.id.my_test) != null);
        main.findViewById(R.id.my_test).performClick();
        next(main, MyTestActivity.class);
        waitFor(() -> "您还没有评测".equals(ShadowToast.getTextOfLatestToast()));

        String session = session(mobile);
        // The PICKS evaluation is submitted last and later appears as row 0, so the list runs
        // newest first.
        for (int i = 0; i < 10; i++) evaluate(session, "3;1;1;1");
        evaluate(session, PICKS);
        main.findViewById(R.id.my_test).performClick();
        MyTestActivity mine = next(main, MyTestActivity.class);
        ListView rows = (ListView) mine.findViewById(R.id.list_test);
        // The first page holds ten rows; the eleventh needs page 2.
        waitFor(() -> rows.getCount() - rows.getFooterViewsCount() == 10);
        assertEquals("儿童性格特点评测", text(layout(rows).getChildAt(0), R.id.test_title));
        // page 2 is refused once the session has ended, and asked for again after logging in
        post("/user/logout", "", AppInfo.getInstance().getSession());
        rows.setSelection(9);
        waitFor(() -> "请先登录".equals(((TextView) layout(rows).getAdapter().getView(10, null, rows)).getText().toString()));
        logIn(mobile, PWD);
        rows.setSelection(9);
        // After logging in, scrolling to the end again fetches page 2, giving eleven rows.
        waitFor(() -> layout(rows).getCount() - rows.getFooterViewsCount() == 11);
        shadowOf(rows).performItemClick(0);
        Activity result = next(mine, TestResultActivity.class);
        assertEquals("情绪稳定，能用恰当的方式表达感受。", text(result, R.id.advant_info));
        assertEquals("专注力不足，容易放弃，可从小任务开始培养。", text(result, R.id.disadvant_info));
    }

    /**
     * Seeds two plans and keeps the older one's id; row 0 shows the newer plan, which is swiped
     * away and deleted.
     */
    @Test
    public void trainingPlansListAndDelete() throws Exception {
        String mobile = newUser(), session = session(mobile);
        long older = evaluate(session, PICKS);
        evaluate(session, PICKS);
        logIn(mobile, PWD);
        ListView rows = trainingTab();
        View row = rows.getChildAt(0);
        assertEquals("老大 儿童性格特点评测", text(row, R.id.title));
        assertEquals("优势：情绪管理", text(row, R.id.desc_advant));

        // Swipe the newest plan to the left and press its delete button, then confirm.
        float y = row.getTop() + row.getHeight() / 2f, w = rows.getWidth();
        touch(rows, MotionEvent.ACTION_DOWN, w - 10, y);
        touch(rows, MotionEvent.ACTION_MOVE, w / 2, y);
        touch(rows, MotionEvent.ACTION_MOVE, 10, y);
        touch(rows, MotionEvent.ACTION_UP, 10, y);
        touch(rows, MotionEvent.ACTION_DOWN, w - 5, y);
        touch(rows, MotionEvent.ACTION_UP, w - 5, y);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server must keep only the older plan, which shows the newer one was deleted, and the
        // list must shrink to one row.
        JsonArray left = plans(session, 1);
        assertEquals(1, left.size());
        assertEquals(older, left.get(0).getAsJsonObject().get("id").getAsLong());
        assertEquals(1, rows.getCount());

        // The remaining row must open the mission list for the older plan.
        shadowOf(layout(rows)).performItemClick(0);
        assertEquals(older, next((Activity) rows.getContext(), MissionListActivity.class).getIntent().getLongExtra("id", 0));
    }

    @Test
    public void leavingBeforeThePlanIsDeleted() throws Exception {
        String mobile = newUser(), session = session(mobile);
        evaluate(session, PICKS);
        logIn(mobile, PWD);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        app.get().findViewById(R.id.main_tab_game).performClick();
        waitFor(() -> layout((ListView) app.get().findViewById(R.id.list_train)).getChildCount() > 0);
        ((GameFragment) app.get().getSupportFragmentManager().findFragmentByTag("tab2")).onMenuItemClick(0, null, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        // The user leaves the app before the reply arrives.
        app.pause().stop().destroy();
        finishRequests();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, plans(session, 1).size());
    }

    /**
     * Opens a plan's missions, checks the result button, completes the first task with its video
     * and gives up the second, checking the server after each.
     */
    @Test
    public void missionsOfAPlan() throws Exception {
        String mobile = newUser(), session = session(mobile);
        long plan = evaluate(session, PICKS);
        logIn(mobile, PWD);
        ListView plans = trainingTab();
        shadowOf(plans).performItemClick(0);
        MissionListActivity missions = next((Activity) plans.getContext(), MissionListActivity.class);
        ListView rows = (ListView) missions.findViewById(R.id.list_missions);
        // The plan has two tasks; layout forces their rows to exist.
        waitFor(() -> layout(rows).getChildCount() == 2);
        assertEquals("心情卡片", text(rows.getChildAt(0), R.id.mission_title_tv));
        assertEquals("未完成", text(rows.getChildAt(0), R.id.mission_item_left_tv));
        // The title bar's right button: the plan's evaluation result.
        missions.findViewById(R.id.mission_result).performClick();
        TestResultActivity result = next(missions, TestResultActivity.class);
        assertEquals("情绪稳定，能用恰当的方式表达感受。", text(result, R.id.advant_info));
        assertEquals("专注力不足，容易放弃，可从小任务开始培养。", text(result, R.id.disadvant_info));

        // Detail: text, the video downloaded and played, then "complete".
        shadowOf(rows).performItemClick(0);
        // The intent is peeked, not taken, so the detail's result can be delivered against it
        // later.
        Intent open = shadowOf(missions).peekNextStartedActivity();
        MissionDetailActivity task = next(missions, MissionDetailActivity.class);
        assertEquals("每天睡前用卡片说出今天的心情。", text(task, R.id.task_detail));
        task.findViewById(R.id.video_poster).performClick();
        View video = task.findViewById(R.id.video_view);
        waitFor(() -> video.getVisibility() == View.VISIBLE);
        // The video plays from a local file whose name ends in ".done"; its size must equal the
        // seeded file under stubs/server/files, so the download was complete.
        File played = new File(shadowOf((android.widget.VideoView) video).getVideoURIString());
        assertTrue(played.getName().endsWith(".done"));
        assertEquals(new File("stubs/server/files/" + seeded("stores", 801).get("video").getAsString()).length(), played.length());
        task.findViewById(R.id.btn_done).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        // The complete label shows as soon as the confirm is pressed, before the server's reply
        // toasts.
        assertEquals(View.VISIBLE, task.findViewById(R.id.txt_complete).getVisibility());
        waitFor(() -> "恭喜你完成了任务".equals(ShadowToast.getTextOfLatestToast()));
        // The task list takes the bare plan id as its body; the first task must now be completed.
        JsonObject tasks = post("/user/taskList", "" + plan, session).getAsJsonObject("result");
        assertTrue(tasks.getAsJsonArray("goodTaskInfos").get(0).getAsJsonObject().get("completed").getAsBoolean());
        // Hands the detail screen's result code back to the list, which must then show the first
        // row as done.
        shadowOf(missions).receiveResult(open, shadowOf(task).getResultCode(), null);
        waitFor(() -> "已完成".equals(text(layout(rows).getChildAt(0), R.id.mission_item_left_tv)));

        // Give up the second task: sent, and the screen closes.
        shadowOf(rows).performItemClick(1);
        MissionDetailActivity second = next(missions, MissionDetailActivity.class);
        assertEquals("深呼吸练习", text(second, R.id.task_name));
        // Giving up closes the screen at once; the reply toasts later, and the server then lists
        // one remaining task.
        second.findViewById(R.id.btn_giveup).performClick();
        assertTrue(second.isFinishing());
        waitFor(() -> "已放弃该任务".equals(ShadowToast.getTextOfLatestToast()));
        tasks = post("/user/taskList", "" + plan, session).getAsJsonObject("result");
        assertEquals(1, tasks.getAsJsonArray("goodTaskInfos").size());
    }

    @Test
    public void missionListWithoutItsTasksAndRecreatedUnderThePicker() {
        // The list request fails: the result button does nothing.
        BackendServer.stop();
        // Built with the server stopped, so the task list request fails; the wait lasts until the
        // loading dialog closes.
        ActivityController<MissionListActivity> missions = Robolectric.buildActivity(MissionListActivity.class).setup();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        BackendServer.ensureStarted();
        missions.get().findViewById(R.id.mission_result).performClick();
        // With no list loaded, the result button starts nothing.
        assertNull(shadowOf(missions.get()).getNextStartedActivity());
        // Recreated (e.g. rotated) while the organisation picker is open, which then answers OK.
        missions.get().findViewById(R.id.tab2).performClick();
        Intent picker = shadowOf(missions.get()).getNextStartedActivity();
        missions.recreate();
        shadowOf(missions.get()).receiveResult(picker, Activity.RESULT_OK, null);
    }

    /** Opens the training tab of a new home screen and waits for the plans. */
    private static ListView trainingTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_game).performClick();
        waitFor(() -> main.findViewById(R.id.list_train) != null && layout((ListView) main.findViewById(R.id.list_train)).getChildCount() > 0);
        return (ListView) main.findViewById(R.id.list_train);
    }

    /** Checks that the topic on screen comes unanswered, picks options (1-based), presses next; returns its type. */
    private static String answer(Activity test, int... picks) {
        // Whichever of the single and multi option layouts is visible holds the options; all must
        // come unchecked, so answers do not carry over between topics.
        View single = test.findViewById(R.id.single_select_layout);
        ViewGroup options = (ViewGroup) (single.getVisibility() == View.VISIBLE ? single : test.findViewById(R.id.mult_select_layout));
        // The type is read before next is pressed, so it describes the topic just answered.
        String type = text(test, R.id.subject_type);
        for (int i = 0; i < options.getChildCount(); i++) {
            assertFalse(((CompoundButton) options.getChildAt(i)).isChecked());
        }
        for (int p : picks) {
            // Picks are 1-based, so pick 1 is child 0.
            options.getChildAt(p - 1).performClick();
        }
        test.findViewById(R.id.btn_next).performClick();
        return type;
    }

    /** Drags a wheel up by the given number of rows (40dp each). */
    private static void drag(View wheel, int rows) {
        // Each row is 40dp in pixels; at density 1.5 a row is 60 pixels, so dragging 3 rows moves
        // from y 300 through 240 and 180 to 120, where the finger lifts.
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        touch(wheel, MotionEvent.ACTION_DOWN, 50, 300);
        for (int i = 1; i <= rows; i++) {
            touch(wheel, MotionEvent.ACTION_MOVE, 50, 300 - i * row);
        }
        touch(wheel, MotionEvent.ACTION_UP, 50, 300 - rows * row);
    }

    private static void touch(View v, int action, float x, float y) {
        // Each event is stamped with the current uptime as both down time and event time.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        waitFor(() -> true);
    }

    /**
     * Measures and lays out the whole window at the exact screen size so the ListView creates
     * child views for its current data; callers read getChildAt and getChildCount after this, and
     * the same list is returned.
     */
    private static ListView layout(ListView list) {
        View root = list.getRootView();
        int w = root.getResources().getDisplayMetrics().widthPixels, h = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        return list;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // ---- the backend stand-in, reached over HTTP as the app reaches it

    private static String lastSession;

    /** Registers a new user with an SMS code; the password is PWD. */
    private static String newUser() throws IOException {
        // A random eight-digit number, zero-padded after 139, for example 4521 giving 13900004521.
        String mobile = String.format("139%08d", new Random().nextInt(100000000));
        post("/user/sendMessageCode", "{\"mobile\":\"" + mobile + "\",\"messageType\":\"1\"}", null);
        // The code is taken from BackendServer.lastCode for that mobile; a reply code of 1 means
        // the user was registered.
        JsonObject r = post("/user/verifyMessageCode", "{\"mobile\":\"" + mobile + "\",\"messageType\":\"1\",\"pwd\":\"" + PWD
                + "\",\"messageCode\":\"" + BackendServer.lastCode(mobile) + "\"}", null);
        assertEquals(1, r.get("code").getAsInt());
        return mobile;
    }

    /** A session of its own for the user, beside the app's. */
    private static String session(String mobile) throws IOException {
        // Logs in without a session header and returns the sessionid header of that reply; the
        // reply body is ignored.
        post("/user/login", "{\"mobile\":\"" + mobile + "\",\"pwd\":\"" + PWD + "\"}", null);
        return lastSession;
    }

    /** Takes evaluation 3 with the given answers; returns the new plan's id. */
    private static long evaluate(String session, String picks) throws IOException {
        // Always evaluation 3 with birthday 2012 and childTop 1; the plan id is the reply's
        // result.userTrainPlanRecordId.
        return post("/user/evaluationResult", "{\"childBirthday\":\"2012\",\"childTop\":\"1\",\"evaluationId\":\"3\",\"topicIds\":\""
                + TOPICS + "\",\"optionIndexs\":\"" + picks + "\"}", session).getAsJsonObject("result").get("userTrainPlanRecordId").getAsLong();
    }

    /** How many have taken the evaluation, as the stand-in counts them. */
    private static long tested(long evaluation) throws IOException {
        // Reads page 1 of the evaluation list without a session and returns clickNum for the
        // matching id; an absent id fails the test.
        for (JsonElement e : post("/evaluation/evaluationList", "1", null).getAsJsonArray("result")) {
            if (e.getAsJsonObject().get("id").getAsLong() == evaluation) return e.getAsJsonObject().get("clickNum").getAsLong();
        }
        throw new AssertionError("no evaluation " + evaluation);
    }

    private static JsonArray plans(String session, int page) throws IOException {
        // The body is just the page number.
        return post("/user/trainPlanList", "" + page, session).getAsJsonArray("result");
    }

    private static JsonObject post(String path, String body, String session) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("https://127.0.0.1:" + BackendServer.port() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (session != null) {
            c.setRequestProperty("sessionid", session);
        }
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // Reading a header sends the request after the body is written; lastSession is overwritten
        // on every call, null when the reply has no such header.
        lastSession = c.getHeaderField("sessionid");
        // Every reply is read as gzip, so a reply that is not gzip-compressed throws here.
        try (Reader in = new InputStreamReader(new GZIPInputStream(c.getInputStream()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
