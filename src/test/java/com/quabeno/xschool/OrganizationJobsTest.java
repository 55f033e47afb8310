/*
 * Robolectric tests drive the app's organisation browsing end to end against the BackendServer
 * that the tests start. The home page's shortcut, search box and categories lead to the
 * organisation list, where filters and paging are checked. From the list the tests open
 * organisation pages, comments, courses, favourites and the photo album. Small static helpers read
 * row text from list adapters, tap rows, open filter drop-downs and wait for paging to settle, and
 * each test chains them in the order a user would act. Some tests stop the BackendServer to force
 * a failed request and call ensureStarted before going on.
 */
package com.quabeno.xschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.qihoo.persistence.DBTableManager;
import com.quabeno.xschool.activity.AccountLoginActivity;
import com.quabeno.xschool.activity.AccountRegisterActivity;
import com.quabeno.xschool.activity.ClassifyActivity;
import com.quabeno.xschool.activity.CommentActivity;
import com.quabeno.xschool.activity.CommentMoreActivity;
import com.quabeno.xschool.activity.CourseMoreActivity;
import com.quabeno.xschool.activity.MapActivity;
import com.quabeno.xschool.activity.MyFavoriteActivity;
import com.quabeno.xschool.activity.OrganizationDetailActivity;
import com.quabeno.xschool.activity.OrganizationListActivity;
import com.quabeno.xschool.activity.OrganizationListVerticalActivity;
import com.quabeno.xschool.activity.OrganizationPhotoActivity;
import com.quabeno.xschool.activity.SearchActivity;
import com.quabeno.xschool.activity.SecondCategoryActivity;
import com.quabeno.xschool.activity.SurfaceViewTestActivity;
import com.quabeno.xschool.activity.ViewPagerActivity;
import com.quabeno.xschool.adapter.ClassifyRightAdapter;
import com.quabeno.xschool.database.entity.SearchInfoGY;
import com.quabeno.xschool.database.table.SearchHistoryTable;
import com.quabeno.xschool.httprequest.OrganizationDetailRequest;
import com.quabeno.xschool.httprequest.ClassifyRequest;
import com.quabeno.xschool.model.OrganizationInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import backend.BackendServer;

public class OrganizationJobsTest extends AppTest {

    /**
     * Casts the view found by id to TextView, so an id that names another kind of widget fails the
     * test with a ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of view id in every row the list shows. */
    private static List<String> rows(ListView list, int id) {
        // Each row is built fresh with getView(i, null, list) instead of being read from laid-out
        // children, so rows scrolled off screen count too.
        List<String> l = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            // Entries the adapter reports as disabled are left out, so a disabled non-item row
            // such as a footer never reaches the result.
            if (a.isEnabled(i)) {
                l.add(text(row, id));
            }
        }
        return l;
    }

    /**
     * The row passed is a newly built view, not the on-screen child, and the position is also
     * passed as the item id, so a listener that reads the id gets the position.
     */
    private static void clickRow(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    /** Checks a filter box and picks a row of the drop-down list it opens. */
    private static void filter(Activity a, int box, int position) {
        ((CheckBox) a.findViewById(box)).setChecked(true);
        // The drop-down is found as the application's latest popup window, so the box must be
        // checked right before this lookup for the right popup to be read.
        final ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list);
        // The drop-down's items may still be loading, and clicking a position the adapter does not
        // yet hold would fail.
        waitFor(() -> list.getAdapter().getCount() > position);
        clickRow(list, position);
    }

    /**
     * count is the number of organisation rows, and the adapter must hold count + 1 entries, the
     * last being the footer. For example, waitRows(list, 13) waits for 14 entries and no pending
     * request.
     */
    private static void waitRows(final ListView list, final int count) {
        // The loop ends only when no new request has started after the idle frame. Otherwise a
        // page load that begins once the list settles would be missed.
        do {
            waitFor(() -> list.getAdapter().getCount() == count + 1 && noRequestPending());
            // A frame passes: a list that shows its end asks for the next page, so loads are
            // waited out until none starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } while (!noRequestPending());
    }

    /**
     * The plain list shows 10 rows and then 13 after page 2. Each filter then reloads from the
     * first page and narrows the rows: sort by distance, then 海淀区, then 0-3岁, then a course with
     * no match.
     */
    @Test
    public void organisationListWithFiltersAndPaging() {
        Activity home = home();
        home.findViewById(R.id.schools).performClick();
        OrganizationListActivity orgs = next(home, OrganizationListActivity.class);
        final ListView list = orgs.findViewById(R.id.org_list);
        waitRows(list, 10);
        assertEquals("小天才数学思维馆", rows(list, R.id.org_name).get(0));
        // scrolling to the end asks for page 2: Beijing has 13
        list.setSelection(9);
        waitRows(list, 13);

        filter(orgs, R.id.cbx_sort, 1); // 离我最近
        waitRows(list, 10);
        assertEquals("611m", rows(list, R.id.distance).get(0));
        // the server's distance needs no coordinates of the organisation's own
        OrganizationInfo near = (OrganizationInfo) list.getAdapter().getItem(0);
        near.latitude = near.longitude = "";
        assertEquals("611m", rows(list, R.id.distance).get(0));
        // After a pick, the sort box's label becomes the text of the chosen row.
        assertEquals("离我最近", ((CheckBox) orgs.findViewById(R.id.cbx_sort)).getText().toString());
        filter(orgs, R.id.cbx_location, 4); // 海淀区
        // The location filter is combined with the distance sort chosen above and leaves three
        // organisations.
        waitRows(list, 3);
        assertEquals(Arrays.asList("童画时光美术馆", "勇士跆拳道馆", "明德升学辅导中心"), rows(list, R.id.org_name));
        filter(orgs, R.id.cbx_age, 1); // 0-3岁
        waitRows(list, 1);
        assertEquals("童画时光美术馆", rows(list, R.id.org_name).get(0));
        ((CheckBox) orgs.findViewById(R.id.cbx_course)).setChecked(true);
        View courses = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        final RadioGroup parents = courses.findViewById(R.id.list_first_cat);
        // RadioGroup.check takes a button's view id, not its index, so 3 must be the id the
        // drop-down gives to the 体育运动 button once all four parents exist.
        waitFor(() -> parents.getChildCount() == 4);
        parents.check(3); // 体育运动
        clickRow((ListView) courses.findViewById(R.id.list_second_cat), 3); // 跆拳道: none of 0-3
        waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
        // With 0-3岁 and 跆拳道 nothing matches, and the adapter is left with a single entry. Under
        // waitRows' count + 1 rule that means no organisation rows at all.
        assertEquals(1, list.getAdapter().getCount());
        // The course box takes the chosen course's name even though that search found nothing.
        assertEquals("跆拳道", ((CheckBox) orgs.findViewById(R.id.cbx_course)).getText().toString());
        filter(orgs, R.id.cbx_age, 0); // 全部
        // Setting age back to 全部 keeps 海淀区 and 跆拳道, which leaves one organisation.
        waitRows(list, 1);
        assertEquals("勇士跆拳道馆", rows(list, R.id.org_name).get(0));
        clickRow(list, 0);
        Intent page = shadowOf(orgs).getNextStartedActivity();
        assertEquals(OrganizationListVerticalActivity.class.getName(), page.getComponent().getClassName());
        // The tapped row opens OrganizationListVerticalActivity, carrying the organisation's id as
        // a long "id" extra.
        assertEquals(109L, page.getLongExtra("id", 0));
    }

    /** The text of the list's load-more footer. */
    private static String footer(ListView list) {
        // The last adapter entry is the footer, and it is cast straight to TextView, so the footer
        // view must itself be a TextView.
        return ((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getText().toString();
    }

    /**
     * A sort picked while page 2 is still loading must win. The list should end on the first page
     * of the new sort, not on 13 rows of the old one.
     */
    @Test
    public void filterChangedWhileAPageLoadsIsApplied() {
        Activity home = home();
        home.findViewById(R.id.schools).performClick();
        OrganizationListActivity orgs = next(home, OrganizationListActivity.class);
        final ListView list = orgs.findViewById(R.id.org_list);
        waitRows(list, 10);
        ((CheckBox) orgs.findViewById(R.id.cbx_sort)).setChecked(true);
        // The sort drop-down is grabbed now, so that its row can be clicked after the page-2
        // request is under way.
        ListView sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        // laid out at its end, the list asks for page 2; the sort changes before it comes
        list.setSelection(9);
        // Measuring and laying out by hand at the list's current size makes the list, now selected
        // at its end, ask for page 2 at once instead of waiting for a frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // The footer reading 加载中... proves the page-2 request started before the sort is clicked.
        assertEquals("加载中...", footer(list));
        clickRow(sorts, 1); // 离我最近
        waitRows(list, 10);
        assertEquals("611m", rows(list, R.id.distance).get(0));
    }

    /** Searches key as the given type (row of the type menu) and returns the list found. */
    private static OrganizationListActivity searchList(SearchActivity search, int type, String key) {
        search.findViewById(R.id.search_type).performClick();
        clickRow((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), type);
        ((EditText) search.findViewById(R.id.edit_search)).setText(key);
        search.findViewById(R.id.btn_search).performClick();
        OrganizationListActivity orgs = next(search, OrganizationListActivity.class);
        final ListView list = orgs.findViewById(R.id.org_list);
        waitFor(() -> list.getAdapter().getCount() > 1);
        return orgs;
    }

    private static List<String> search(SearchActivity search, int type, String key) {
        return rows((ListView) searchList(search, type, key).findViewById(R.id.org_list), R.id.org_name);
    }

    /**
     * Searches by organisation, course and area in turn. Each search is stored in the local search
     * history, which the next visit shows as tags and the clear button erases.
     */
    @Test
    public void searchByOrganisationCourseAndAreaWithHistory() {
        Activity home = home();
        home.findViewById(R.id.search).performClick();
        SearchActivity search = next(home, SearchActivity.class);
        // With no stored history the clear button starts hidden.
        assertEquals(View.GONE, search.findViewById(R.id.btn_clear).getVisibility());
        assertEquals(Arrays.asList("启航英语学校"), search(search, 0, "英语"));
        assertEquals(Arrays.asList("音悦钢琴艺术中心", "萌宝早教中心"), search(search, 1, "钢琴"));
        // The area search returns the 海淀 organisations in a different order from the filtered list
        // in the first test.
        assertEquals(Arrays.asList("明德升学辅导中心", "勇士跆拳道馆", "童画时光美术馆"), search(search, 2, "海淀"));

        // next time the history shows, newest first, and a tag searches again
        home.findViewById(R.id.search).performClick();
        search = next(home, SearchActivity.class);
        ViewGroup tags = search.findViewById(R.id.search_history_container);
        // Three searches give three tags, newest first, so 海淀 is child 0 and 英语, the first search,
        // is child 2.
        assertEquals(3, tags.getChildCount());
        assertEquals("海淀", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(2).performClick();
        Intent again = shadowOf(search).getNextStartedActivity();
        assertEquals("英语", again.getStringExtra("search_key"));
        // 英语 was searched through menu row 0 yet comes back as search_type 1, so the stored type
        // is not the menu row index itself.
        assertEquals(1, again.getIntExtra("search_type", 0));
        final List<SearchInfoGY> stored = new ArrayList<>();
        // The table's query hands its rows to the callback, and the three rows match the three
        // distinct searches.
        DBTableManager.getTable(SearchHistoryTable.class).query(stored::addAll);
        assertEquals(3, stored.size());

        search.findViewById(R.id.btn_clear).performClick();
        // Clearing empties both the tag container and the SearchHistoryTable.
        assertEquals(0, tags.getChildCount());
        stored.clear();
        DBTableManager.getTable(SearchHistoryTable.class).query(stored::addAll);
        assertEquals(0, stored.size());
        // an empty query searches nothing: the button reads 取消 and closes the page
        assertEquals("取消", ((TextView) search.findViewById(R.id.btn_search)).getText().toString());
        search.findViewById(R.id.btn_search).performClick();
        // With no text the button only finishes the screen and starts nothing.
        assertTrue(search.isFinishing());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    /**
     * Home shortcut row 3 opens the category screen with 升学辅导 selected on the left. The right side
     * lists each parent with a title and a grid of children, and a grid cell opens the list
     * filtered by that course.
     */
    @Test
    public void categoriesLeadToTheFilteredList() {
        Activity home = home();
        ViewGroup shortcuts = home.findViewById(R.id.course_container);
        clickRow((AdapterView<?>) shortcuts.getChildAt(0), 3); // 升学
        ClassifyActivity classify = next(home, ClassifyActivity.class);
        final ListView right = classify.findViewById(R.id.classify_right_lv);
        // The right adapter is set only once the categories arrive, so it is null-checked before
        // its count is read.
        waitFor(() -> right.getAdapter() != null && right.getAdapter().getCount() > 1);
        ListView left = classify.findViewById(R.id.classify_left_lv);
        assertEquals(Arrays.asList("全部", "升学辅导", "兴趣培养", "体育运动"), rows(left, R.id.classify_left_tv));
        assertTrue(left.getAdapter().getView(1, null, left).findViewById(R.id.classify_left_tv).isSelected());
        List<String> titles = new ArrayList<>();
        View sport = null;
        // The loop starts at entry 1, skipping entry 0. Rows whose group title is visible are
        // collected, and the last one kept, 体育运动, is used as sport.
        for (int i = 1; i < right.getAdapter().getCount(); i++) {
            View row = right.getAdapter().getView(i, null, right);
            if (row.findViewById(R.id.classify_gridview_title_tv).getVisibility() == View.VISIBLE) {
                titles.add(text(row, R.id.classify_gridview_title_tv));
                sport = row;
            }
        }
        assertEquals(Arrays.asList("升学辅导", "兴趣培养", "体育运动"), titles);
        GridView grid = sport.findViewById(R.id.classify_gridview);
        List<String> children = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            children.add(text(grid.getAdapter().getView(i, null, grid), R.id.grid_item_tv));
        }
        // Every child grid starts with a 全部 cell ahead of the real children.
        assertEquals(Arrays.asList("全部", "游泳", "篮球", "跆拳道", "感统训练"), children);
        // a parent category sent without its "id_" part shows an empty row
        HashMap<String, String> parents = new HashMap<>();
        parents.put("1", "1_升学辅导");
        parents.put("2", "升学");
        ClassifyRightAdapter odd = new ClassifyRightAdapter(classify, new HashMap<>(), parents);
        odd.setDatas(ClassifyRequest.MyValue(new ArrayList<>(parents.values())));
        assertEquals(0, ((GridView) odd.getView(1, null, right).findViewById(R.id.classify_gridview)).getAdapter().getCount());

        // a cell first shown for 跆拳道, then reused for 游泳, opens 游泳
        grid.getAdapter().getView(1, grid.getAdapter().getView(3, null, grid), grid).performClick();
        OrganizationListActivity orgs = next(classify, OrganizationListActivity.class);
        final ListView list = orgs.findViewById(R.id.org_list);
        waitRows(list, 2);
        // Only two organisations teach swimming.
        assertEquals(Arrays.asList("蓝鲸游泳俱乐部", "全能少儿体育学院"), rows(list, R.id.org_name));
        assertEquals("游泳", ((CheckBox) orgs.findViewById(R.id.cbx_course)).getText().toString());
    }

    /**
     * The second-category screen is built directly with a string "id" extra of "3". home() runs
     * first, as in the other tests.
     */
    @Test
    public void secondCategoryScreenOpensTheFilteredList() {
        home();
        Activity second = Robolectric.buildActivity(SecondCategoryActivity.class, new Intent().putExtra("id", "3")).setup().get();
        final GridView grid = second.findViewById(R.id.second_cat_gridview);
        waitFor(() -> grid.getAdapter() != null);
        clickRow(grid, 1); // 游泳
        OrganizationListActivity orgs = next(second, OrganizationListActivity.class);
        waitRows((ListView) orgs.findViewById(R.id.org_list), 2);
        // Unlike the path through the category screen, a pick here leaves the course box on its
        // default label 课程.
        assertEquals("课程", ((CheckBox) orgs.findViewById(R.id.cbx_course)).getText().toString());
    }

    /**
     * 围棋 matches no category. The parent request succeeds, then the server is stopped so the
     * request for children fails with the request_faile toast.
     */
    @Test
    public void aKeyOfNoCategoryAndFailedChildCategories() throws Exception {
        home();
        requestsAnswered();
        ActivityController<ClassifyActivity> opened = Robolectric.buildActivity(ClassifyActivity.class, new Intent().putExtra("key", "围棋"));
        // the parent categories come back; the stand-in stops before the children are asked for
        answered(opened::create);
        ClassifyActivity classify = opened.get();
        // The server is stopped only after create has been answered, so it is the later child
        // request that fails. ensureStarted brings it back for the steps that follow.
        BackendServer.stop();
        waitFor(() -> classify.getString(R.string.request_faile).equals(ShadowToast.getTextOfLatestToast()));
        BackendServer.ensureStarted();
        ListView left = classify.findViewById(R.id.classify_left_lv);
        // Since the key names no category, row 0 on the left is the one selected.
        assertTrue(left.getAdapter().getView(0, null, left).findViewById(R.id.classify_left_tv).isSelected());
    }

    /** Registers a new user through the sign-up screen and logs in as it. */
    private static void newUser() {
        // "139" plus eight zero-padded random digits. For example, nextInt giving 4521 makes
        // 13900004521, so each call most likely registers a new number.
        final String mobile = "139" + String.format("%08d", new Random().nextInt(100000000));
        Activity reg = Robolectric.buildActivity(AccountRegisterActivity.class).setup().get();
        ((EditText) reg.findViewById(R.id.edt_phone)).setText(mobile);
        reg.findViewById(R.id.btn_get_code).performClick();
        // The code exists only after the server handled the request, so the toast is awaited
        // before BackendServer.lastCode is read.
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) reg.findViewById(R.id.edt_code)).setText(BackendServer.lastCode(mobile));
        ((EditText) reg.findViewById(R.id.edt_pwd)).setText("abc123");
        reg.findViewById(R.id.btn_done_register).performClick();
        // Registration counts as done once the sign-up screen finishes itself. Only then is the
        // new account logged in.
        waitFor(reg::isFinishing);
        logIn(mobile, "abc123");
    }

    /** Runs action, then waits until the requests it sent (even those without a callback) are answered. */
    private static void andWait(Runnable action) {
        // Waiting before the action as well means the requests awaited afterwards are those the
        // action sent.
        requestsAnswered();
        action.run();
        requestsAnswered();
    }

    /** Opens the organisation page of a row of the list. */
    private static OrganizationListVerticalActivity open(OrganizationListActivity orgs, int row) {
        clickRow((ListView) orgs.findViewById(R.id.org_list), row);
        final OrganizationListVerticalActivity page = next(orgs, OrganizationListVerticalActivity.class);
        // The page fills its name only after its detail request returns, so a non-empty name marks
        // it as loaded.
        waitFor(() -> text(page.getWindow().getDecorView(), R.id.vertical_name).length() > 0);
        return page;
    }

    /** The organisation page of the first row of the list that the home page's shortcut opens. */
    private static OrganizationListVerticalActivity firstOrganisation() {
        Activity home = home();
        home.findViewById(R.id.schools).performClick();
        OrganizationListActivity orgs = next(home, OrganizationListActivity.class);
        waitRows((ListView) orgs.findViewById(R.id.org_list), 10);
        return open(orgs, 0);
    }

    /** The organisation page found by searching its name from the home page. */
    private static OrganizationListVerticalActivity organisation(String name) {
        Activity home = home();
        home.findViewById(R.id.search).performClick();
        // Search type 0, by organisation name, and the first row of the results.
        return open(searchList(next(home, SearchActivity.class), 0, name), 0);
    }

    /**
     * Checks the page shows the first organisation's details, courses and newest comments. It then
     * pages through all comments, dials the phone, opens the map and stores and removes a
     * favourite as a newly registered user.
     */
    @Test
    public void organisationPageFromTheList() {
        final OrganizationListVerticalActivity page = firstOrganisation();
        View v = page.getWindow().getDecorView();
        assertEquals("小天才数学思维馆", text(v, R.id.vertical_name));
        assertEquals("东城区东单北大街18号", text(v, R.id.vertical_address));
        assertTrue(text(v, R.id.vertical_intro).startsWith("专注儿童数学思维训练十年"));
        ViewGroup courses = page.findViewById(R.id.vertical_course_list);
        assertEquals(3, courses.getChildCount());
        assertEquals("思维启蒙班", text(courses.getChildAt(0), R.id.course_name));
        assertEquals("全部课程(3)", text(v, R.id.vertical_course_more));
        ViewGroup comments = page.findViewById(R.id.vertical_comment_list);
        assertEquals(3, comments.getChildCount());
        String newest = text(comments.getChildAt(0), R.id.comment_more_content);
        // Keeps only the digits of the label. For example, "全部评论(12)" gives 12.
        int count = Integer.parseInt(text(v, R.id.vertical_comment_more).replaceAll("\\D", ""));
        // At least 11 comments means the full list needs a second page.
        assertTrue(count >= 11);
        // all comments, 10 a page
        page.findViewById(R.id.vertical_comment_more).performClick();
        final ListView all = next(page, CommentMoreActivity.class).findViewById(R.id.comment_listView);
        waitRows(all, 10);
        all.setSelection(9);
        // Selecting the last row of page 1 loads the rest until all count comments are shown.
        waitRows(all, count);
        assertEquals(newest, rows(all, R.id.comment_more_content).get(0));
        // The full list runs newest first, so its last row is the oldest comment.
        assertEquals("悠悠妈妈", rows(all, R.id.comment_more_name).get(count - 1));
        // the main picture comes from the stand-in through FinalBitmap
        final ImageView pic = page.findViewById(R.id.vertical_main_pic);
        waitFor(() -> pic.getDrawable() != null);

        page.findViewById(R.id.vertical_phone).performClick();
        // The phone tap opens a confirmation dialog, and only its ensure button starts the dialer.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-65001001", dial.getDataString());
        page.findViewById(R.id.vertical_address).performClick();
        MapActivity map = next(page, MapActivity.class);
        // The map screen shows the organisation's latitude and longitude on two lines.
        assertEquals("纬度：39.918\n经度：116.41", text(map.getWindow().getDecorView(), R.id.map_activity_position));

        // logged out, the favourite asks to log in; once logged in, leaving the page stores it
        CheckBox favourite = page.findViewById(R.id.vertical_favorite);
        favourite.performClick();
        next(page, AccountLoginActivity.class);
        newUser();
        // The box stays checked through the login, even though the first tap only led to sign-in.
        assertTrue(favourite.isChecked());
        // The favourite is saved when the page is left, and that request has no callback to wait
        // on, so andWait covers it.
        andWait(page::finish);
        MyFavoriteActivity mine = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.favorite_list);
        waitRows(list, 1);
        assertEquals("小天才数学思维馆", rows(list, R.id.org_name).get(0));
        // and unchecking it on the page removes it
        clickRow(list, 0);
        OrganizationListVerticalActivity again = next(mine, OrganizationListVerticalActivity.class);
        final CheckBox box = again.findViewById(R.id.vertical_favorite);
        // The reopened page checks the box only after it learns the organisation is a favourite.
        waitFor(box::isChecked);
        box.performClick();
        andWait(again::finish);
        Robolectric.buildActivity(MyFavoriteActivity.class).setup();
        // With the favourite removed, the favourites screen reports that there are none.
        waitFor(() -> "您还没有收藏".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFailedPageOfCommentsIsAskedForAgain() {
        home();
        // Organisation "101" is used here, and its full list must have more than 10 comments.
        Intent comments = new Intent().putExtra(CommentMoreActivity.ORGANIZATION_ID, "101");
        final ListView all = Robolectric.buildActivity(CommentMoreActivity.class, comments).setup().get().findViewById(R.id.comment_listView);
        waitRows(all, 10);
        BackendServer.stop();
        all.setSelection(9);
        waitFor(() -> all.getContext().getString(R.string.request_faile).equals(ShadowToast.getTextOfLatestToast()));
        BackendServer.ensureStarted();
        all.setSelection(9);
        waitRows(all, 11);
    }

    @Test
    public void organisationPageFromAHomeBanner() {
        Activity home = home();
        // slide 0 is the sign-up campaign, slides 1-3 the banner articles: article 2 is organisation 101's
        final ViewPager slides = home.findViewById(R.id.banner_view_pager);
        slides.setCurrentItem(2, false);
        waitFor(() -> true); // lets the pager lay the slide out
        // The child whose left edge equals the pager's scroll offset is the slide on screen, and
        // only that one is clicked.
        for (int i = 0; i < slides.getChildCount(); i++) {
            if (slides.getChildAt(i).getLeft() == slides.getScrollX()) {
                slides.getChildAt(i).performClick();
            }
        }
        final OrganizationDetailActivity page = next(home, OrganizationDetailActivity.class);
        final View v = page.getWindow().getDecorView();
        waitFor(() -> text(v, R.id.org_name).length() > 0);
        assertEquals("小天才数学思维馆", text(v, R.id.org_name));
        assertEquals("东城区东单北大街18号", text(v, R.id.org_address));
        ViewPager pictures = page.findViewById(R.id.banner).findViewById(R.id.banner_view_pager);
        // The detail page's picture pager holds three pictures.
        assertEquals(3, pictures.getAdapter().getCount());
        final ListView tab = page.findViewById(R.id.listview);
        assertEquals(Arrays.asList("思维启蒙班", "奥数提高班", "阅读写作营"), rows(tab, R.id.course_name));
        ((RadioButton) page.findViewById(R.id.rb_comment)).setChecked(true);
        waitFor(() -> tab.getAdapter().getCount() == 10);
        ((RadioButton) page.findViewById(R.id.rb_orginfo)).setChecked(true);
        assertTrue(((TextView) tab.getAdapter().getView(0, null, tab)).getText().toString().startsWith("专注儿童"));

        page.findViewById(R.id.btn_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        assertEquals("tel:010-65001001", shadowOf(page).getNextStartedActivity().getDataString());
        page.findViewById(R.id.org_address).performClick();
        // The address tap passes the position as "latitude,longitude" in the "position" extra.
        assertEquals("39.918,116.41", shadowOf(page).getNextStartedActivity().getStringExtra("position"));
        page.findViewById(R.id.cbx_favorite).performClick();
        // A logged-out favourite tap leads to the login screen here too.
        next(page, AccountLoginActivity.class);
    }

    @Test
    public void organisationPageWithoutPictures() {
        OrganizationDetailActivity page = Robolectric.buildActivity(OrganizationDetailActivity.class).setup().get();
        page.OnRequestReturn(new OrganizationDetailRequest(), new Gson().fromJson(
                "{code:1,result:{name:'小天才数学思维馆'}}", OrganizationDetailRequest.OrgDetailResult.class));
        assertEquals("小天才数学思维馆", text(page.getWindow().getDecorView(), R.id.org_name));
        // Without pictures the pager still gets an adapter, one with zero pages rather than none.
        assertEquals(0, ((ViewPager) page.findViewById(R.id.banner_view_pager)).getAdapter().getCount());
    }

    @Test
    public void writeACommentAndReadItInTheFullList() {
        newUser();
        OrganizationListVerticalActivity page = organisation("博雅");
        View v = page.getWindow().getDecorView();
        int count = Integer.parseInt(text(v, R.id.vertical_comment_more).replaceAll("\\D", ""));
        page.findViewById(R.id.vertical_write_comment).performClick();
        // The write button starts CommentActivity for a result, and the test builds that activity
        // from the captured intent.
        ShadowActivity.IntentForResult write = shadowOf(page).getNextStartedActivityForResult();
        final CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, write.intent).setup().get();
        comment.findViewById(R.id.btn_done).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // Empty text is refused on the spot with a toast, and the screen stays open.
        assertFalse(comment.isFinishing());
        // blanks are refused by the stand-in; the comment can then be sent again
        ((EditText) comment.findViewById(R.id.edit_comment)).setText("  ");
        comment.findViewById(R.id.btn_done).performClick();
        waitFor(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // The nanoTime suffix makes the text unique, so finding it at the top proves it is this
        // comment.
        String words = "书法老师很用心 " + System.nanoTime();
        ((EditText) comment.findViewById(R.id.edit_comment)).setText(words);
        comment.findViewById(R.id.btn_done).performClick();
        waitFor(comment::isFinishing);
        // The comment screen's result code and intent are handed back to the page under the
        // original request.
        shadowOf(page).receiveResult(write.intent, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        ViewGroup top = page.findViewById(R.id.vertical_comment_list);
        assertEquals(words, text(top.getChildAt(0), R.id.comment_more_content));
        // The label's count goes up by one without reloading the page.
        assertEquals("全部评论(" + (count + 1) + ")", text(v, R.id.vertical_comment_more));

        page.findViewById(R.id.vertical_comment_more).performClick();
        final ListView all = next(page, CommentMoreActivity.class).findViewById(R.id.comment_listView);
        waitRows(all, count + 1);
        assertEquals(words, rows(all, R.id.comment_more_content).get(0));
    }

    /** The course list of the page, once its rows have settled. */
    private static ListView courses(OrganizationListVerticalActivity page) {
        page.findViewById(R.id.vertical_course_more).performClick();
        ShadowActivity.IntentForResult more = shadowOf(page).getNextStartedActivityForResult();
        CourseMoreActivity courses = Robolectric.buildActivity(CourseMoreActivity.class, more.intent).setup().get();
        final ListView list = courses.findViewById(R.id.course_listView);
        waitFor(() -> list.getChildCount() == 2
                && list.getChildAt(1).findViewById(R.id.course_video_image).getVisibility() == View.VISIBLE);
        return list;
    }

    /** Leaves the course list the way the back key does, handing its result to the page. */
    private static void back(ListView courses, OrganizationListVerticalActivity page) {
        // Finishing the course screen and then passing its result to the page by hand stands in
        // for the back key.
        Activity a = (Activity) courses.getContext();
        a.finish();
        shadowOf(page).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    @Test
    public void coursesWithLikesAndVideo() {
        OrganizationListVerticalActivity page = organisation("博雅");
        ListView list = courses(page);
        // a tap on a row just made, before its layout is settled, does nothing yet
        list.getAdapter().getView(0, null, list).findViewById(R.id.course_rl_line).performClick();
        final View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("国学经典", text(first, R.id.course_title_tv));
        assertEquals(View.VISIBLE, first.findViewById(R.id.course_title_tag).getVisibility());
        final int likes = Integer.parseInt(text(first, R.id.course_islike_text));
        // Keeps only the digits of the play label. For example, "播放7次" gives 7.
        final int plays = Integer.parseInt(text(second, R.id.play_text).replaceAll("\\D", ""));
        // logged out, a like asks to log in
        first.findViewById(R.id.course_islike_image).performClick();
        assertEquals(AccountLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        newUser();
        // The like goes to the server, so andWait lets it be answered before the count is read.
        andWait(() -> first.findViewById(R.id.course_islike_image).performClick());
        assertEquals("" + (likes + 1), text(first, R.id.course_islike_text));
        // the video button plays the course's video
        andWait(() -> second.findViewById(R.id.course_video_image).performClick());
        Intent play = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(SurfaceViewTestActivity.class.getName(), play.getComponent().getClassName());
        // The player gets a URI ending in /files/ plus the video file name held in the seeded
        // record.
        assertTrue(play.getStringExtra("intentUri").endsWith("/files/" + seeded("orgs", 1132).get("video").getAsString()));
        assertEquals("播放" + (plays + 1) + "次", text(second, R.id.play_text));

        // opened again, the list shows what the stand-in stored; unliking takes the like back
        back(list, page);
        list = courses(page);
        final View liked = list.getChildAt(0);
        assertEquals("" + (likes + 1), text(liked, R.id.course_islike_text));
        assertEquals("播放" + (plays + 1) + "次", text(list.getChildAt(1), R.id.play_text));
        andWait(() -> liked.findViewById(R.id.course_islike_image).performClick());
        back(list, page);
        // After unliking, the reopened list shows the original like count again.
        assertEquals("" + likes, text(courses(page).getChildAt(0), R.id.course_islike_text));
    }

    @Test
    public void photoAlbumAndPager() {
        OrganizationListVerticalActivity page = firstOrganisation();
        page.findViewById(R.id.vertical_album).performClick();
        OrganizationPhotoActivity album = next(page, OrganizationPhotoActivity.class);
        final GridView grid = album.findViewById(R.id.photo_gridView);
        waitFor(() -> grid.getAdapter() != null);
        JsonArray seeded = seeded("orgs", page.getIntent().getLongExtra("id", 0)).getAsJsonArray("photos");
        assertEquals(seeded.size(), grid.getAdapter().getCount());
        clickRow(grid, 2);
        ViewPagerActivity photos = next(album, ViewPagerActivity.class);
        ViewPager pager = photos.findViewById(R.id.view_pager);
        assertEquals(seeded.size(), pager.getAdapter().getCount());
        assertTrue(photos.getIntent().getStringArrayListExtra("imageUrl").get(2).endsWith(seeded.get(2).getAsString()));
        assertEquals(2, pager.getCurrentItem());
    }
}
