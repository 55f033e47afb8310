package com.quabeno.xschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qihoo.persistence.DBTableManager;
import com.quabeno.xschool.activity.ClassifyActivity;
import com.quabeno.xschool.activity.MainActivity;
import com.quabeno.xschool.activity.OrganizationListActivity;
import com.quabeno.xschool.activity.OrganizationListVerticalActivity;
import com.quabeno.xschool.activity.SearchActivity;
import com.quabeno.xschool.database.entity.SearchInfoGY;
import com.quabeno.xschool.database.table.SearchHistoryTable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrganizationJobsTest extends AppTest {

    /** The home tab once the dictionary, articles and city have arrived. */
    private static Activity home() {
        final Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.main_ll).getVisibility() == View.VISIBLE);
        return a;
    }

    /** Follows the screen change that the last click made. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of view id in every row the list shows. */
    private static List<String> rows(ListView list, int id) {
        List<String> l = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            if (a.isEnabled(i)) {
                l.add(text(row, id));
            }
        }
        return l;
    }

    private static void clickRow(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    /** Checks a filter box and picks a row of the drop-down list it opens. */
    private static void filter(Activity a, int box, int position) {
        ((CheckBox) a.findViewById(box)).setChecked(true);
        final ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() > position);
        clickRow(list, position);
    }

    private static void waitRows(final ListView list, final int count) {
        waitFor(() -> list.getAdapter().getCount() == count + 1);
    }

    @Test
    public void job4OrganisationListWithFiltersAndPaging() {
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
        assertEquals("离我最近", ((CheckBox) orgs.findViewById(R.id.cbx_sort)).getText().toString());
        filter(orgs, R.id.cbx_location, 4); // 海淀区
        waitRows(list, 3);
        assertEquals(Arrays.asList("童画时光美术馆", "勇士跆拳道馆", "明德升学辅导中心"), rows(list, R.id.org_name));
        filter(orgs, R.id.cbx_age, 1); // 0-3岁
        waitRows(list, 1);
        assertEquals("童画时光美术馆", rows(list, R.id.org_name).get(0));
        ((CheckBox) orgs.findViewById(R.id.cbx_course)).setChecked(true);
        View courses = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        final RadioGroup parents = courses.findViewById(R.id.list_first_cat);
        waitFor(() -> parents.getChildCount() == 4);
        parents.check(3); // 体育运动
        clickRow((ListView) courses.findViewById(R.id.list_second_cat), 3); // 跆拳道: none of 0-3
        waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("跆拳道", ((CheckBox) orgs.findViewById(R.id.cbx_course)).getText().toString());
        filter(orgs, R.id.cbx_age, 0); // 全部
        waitRows(list, 1);
        assertEquals("勇士跆拳道馆", rows(list, R.id.org_name).get(0));
        clickRow(list, 0);
        Intent page = shadowOf(orgs).getNextStartedActivity();
        assertEquals(OrganizationListVerticalActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(109L, page.getLongExtra("id", 0));
    }

    /** Searches key as the given type (row of the type menu) and returns the rows found. */
    private static List<String> search(SearchActivity search, int type, String key) {
        search.findViewById(R.id.search_type).performClick();
        clickRow((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), type);
        ((EditText) search.findViewById(R.id.edit_search)).setText(key);
        search.findViewById(R.id.btn_search).performClick();
        OrganizationListActivity orgs = next(search, OrganizationListActivity.class);
        final ListView list = orgs.findViewById(R.id.org_list);
        waitFor(() -> list.getAdapter().getCount() > 1);
        return rows(list, R.id.org_name);
    }

    @Test
    public void job5SearchByOrganisationCourseAndAreaWithHistory() {
        Activity home = home();
        home.findViewById(R.id.search).performClick();
        SearchActivity search = next(home, SearchActivity.class);
        assertEquals(View.GONE, search.findViewById(R.id.btn_clear).getVisibility());
        assertEquals(Arrays.asList("启航英语学校"), search(search, 0, "英语"));
        assertEquals(Arrays.asList("音悦钢琴艺术中心", "萌宝早教中心"), search(search, 1, "钢琴"));
        assertEquals(Arrays.asList("明德升学辅导中心", "勇士跆拳道馆", "童画时光美术馆"), search(search, 2, "海淀"));

        // next time the history shows, newest first, and a tag searches again
        home.findViewById(R.id.search).performClick();
        search = next(home, SearchActivity.class);
        ViewGroup tags = search.findViewById(R.id.search_history_container);
        assertEquals(3, tags.getChildCount());
        assertEquals("海淀", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(2).performClick();
        Intent again = shadowOf(search).getNextStartedActivity();
        assertEquals("英语", again.getStringExtra("search_key"));
        assertEquals(1, again.getIntExtra("search_type", 0));
        final List<SearchInfoGY> stored = new ArrayList<>();
        DBTableManager.getTable(SearchHistoryTable.class).query(stored::addAll);
        assertEquals(3, stored.size());

        search.findViewById(R.id.btn_clear).performClick();
        assertEquals(0, tags.getChildCount());
        stored.clear();
        DBTableManager.getTable(SearchHistoryTable.class).query(stored::addAll);
        assertEquals(0, stored.size());
        // an empty query searches nothing: the button reads 取消 and closes the page
        assertEquals("取消", ((TextView) search.findViewById(R.id.btn_search)).getText().toString());
        search.findViewById(R.id.btn_search).performClick();
        assertTrue(search.isFinishing());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void job6CategoriesLeadToTheFilteredList() {
        Activity home = home();
        ViewGroup shortcuts = home.findViewById(R.id.course_container);
        clickRow((AdapterView<?>) shortcuts.getChildAt(0), 3); // 升学
        ClassifyActivity classify = next(home, ClassifyActivity.class);
        final ListView right = classify.findViewById(R.id.classify_right_lv);
        waitFor(() -> right.getAdapter() != null && right.getAdapter().getCount() > 1);
        ListView left = classify.findViewById(R.id.classify_left_lv);
        assertEquals(Arrays.asList("全部", "升学辅导", "兴趣培养", "体育运动"), rows(left, R.id.classify_left_tv));
        assertTrue(left.getAdapter().getView(1, null, left).findViewById(R.id.classify_left_tv).isSelected());
        List<String> titles = new ArrayList<>();
        View sport = null;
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
        assertEquals(Arrays.asList("全部", "游泳", "篮球", "跆拳道", "感统训练"), children);

        grid.getAdapter().getView(1, null, grid).performClick();
        OrganizationListActivity orgs = next(classify, OrganizationListActivity.class);
        final ListView list = orgs.findViewById(R.id.org_list);
        waitRows(list, 2);
        assertEquals(Arrays.asList("蓝鲸游泳俱乐部", "全能少儿体育学院"), rows(list, R.id.org_name));
        assertEquals("游泳", ((CheckBox) orgs.findViewById(R.id.cbx_course)).getText().toString());
    }
}
