/*
 * Robolectric tests of the home tab of the main activity. They check the city label, the banner
 * pager, the article ticker and the category shortcuts, and which links open an outside browser.
 * They also cover how a city list result with no cities is handled, how picking another city
 * reaches the organisation list, and whether each bottom tab shows its content again when
 * revisited. Each test starts from home() in the shared base class, drives views by clicking them,
 * and reads the intents the activity started through its Robolectric shadow.
 */
package com.quabeno.xschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.quabeno.xschool.activity.ApplyActivity;
import com.quabeno.xschool.activity.CitySelectActivity;
import com.quabeno.xschool.activity.MainActivity;
import com.quabeno.xschool.activity.OrganizationListActivity;
import com.quabeno.xschool.fragment.MainFragment;
import com.quabeno.xschool.httprequest.OpenCityListRequest;
import com.quabeno.xschool.model.ArticleInfo;
import com.quabeno.xschool.model.OrganizationInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class HomeJobsTest extends AppTest {

    @Test
    public void startShowsBannersTickerCityAndShortcuts() {
        MainActivity home = home();
        assertEquals("北京市", ((TextView) home.findViewById(R.id.location)).getText().toString());
        // The sign-up slide, then the backend's three banner articles.
        ViewPager banner = (ViewPager) home.findViewById(R.id.banner_view_pager);
        assertEquals(4, banner.getAdapter().getCount());
        // Child 0 is the sign-up slide, so its click must start ApplyActivity;
        // getNextStartedActivity takes intents off a queue, so each check consumes one.
        banner.getChildAt(0).performClick();
        assertEquals(ApplyActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // getCurrentView returns the TextView the switcher is showing; only non-empty text is
        // checked, not which article it is.
        TextView ticker = (TextView) ((TextSwitcher) home.findViewById(R.id.article_switcher)).getCurrentView();
        assertTrue(ticker.getText().length() > 0);
        // The six category shortcuts.
        GridView shortcuts = (GridView) ((ViewPager) home.findViewById(R.id.course_container)).getChildAt(0);
        assertEquals(6, shortcuts.getAdapter().getCount());
    }

    @Test
    public void externalLinksOpenInABrowserOtherThanTheStockOne() throws Exception {
        MainActivity home = home();
        anyBrowserOnly();
        // Banner 3 is the backend's external link; the ticker is given one as its current item.
        homeTab(home).onBannerClicked(3);
        assertEquals("https://localhost:8089/activity/ospActivity?id=3001", shadowOf(home).getNextStartedActivity().getDataString());
        ArticleInfo link = new ArticleInfo();
        link.type = ArticleInfo.TYPE_OTHER;
        link.url = "https://localhost:8089/activity/ospActivity?id=3002";
        View ticker = home.findViewById(R.id.article_switcher);
        // The expected intent shows the click reads its article from the view's tag, so the tag
        // decides what this click opens.
        ticker.setTag(link);
        ticker.performClick();
        assertEquals(link.url, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void noOpenCityShowsAFailureInsteadOfCrashing() {
        MainActivity home = home();
        OpenCityListRequest.CityResult none = new OpenCityListRequest.CityResult();
        none.code = 1;
        none.result = new ArrayList<>();
        // The result is fed straight to the fragment's callback: code 1, which the other requests
        // in these tests report on success, but with an empty list. A toast is expected instead of
        // an exception.
        homeTab(home).OnRequestReturn(new OpenCityListRequest(), none);
        assertEquals(home.getString(R.string.request_faile), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchingCityChangesTheLabelAndTheLists() {
        MainActivity home = home();
        home.findViewById(R.id.location).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        // The picker is built from the very intent home started, so it gets the same extras;
        // setup() takes it through create, start and resume.
        final Activity cities = Robolectric.buildActivity(CitySelectActivity.class, pick).setup().get();
        final ListView list = (ListView) cities.findViewById(R.id.city_select_list);
        // Cities arrive asynchronously, so the test waits for all three rows.
        waitFor(() -> list.getCount() == 3);
        // Position 2 is the third city; the pick must also finish the picker.
        shadowOf(list).performItemClick(2);
        assertTrue(cities.isFinishing());
        // The result carries null data, so the new label can only come from state the picker left
        // behind, not from the result intent.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals("上海市", ((TextView) home.findViewById(R.id.location)).getText().toString());

        home.findViewById(R.id.schools).performClick();
        final Activity orgs = Robolectric.buildActivity(OrganizationListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView rows = (ListView) orgs.findViewById(R.id.org_list);
        // The adapter count includes headers and footers, so this waits until at least one real
        // row has arrived.
        waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        assertEquals("海上少儿英语", ((OrganizationInfo) rows.getItemAtPosition(0)).name);
        // Two organisations remain once the footer is left out.
        assertEquals(2, rows.getAdapter().getCount() - rows.getFooterViewsCount());
    }

    @Test
    public void eachTabShowsItsContentAgainOnReturn() {
        final MainActivity home = home();
        home.findViewById(R.id.main_tab_discover).performClick();
        waitFor(() -> ((ListView) home.findViewById(R.id.discover_listview)).getCount() == 3);
        home.findViewById(R.id.main_tab_game).performClick();
        // isShown is true only when the view and all its ancestors are visible.
        waitFor(() -> home.findViewById(R.id.list_train).isShown());
        home.findViewById(R.id.main_tab_mine).performClick();
        // Idling the main looper runs the posted work of the tab switch before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.login_rightnow),
                ((TextView) home.findViewById(R.id.login1)).getText().toString());
        home.findViewById(R.id.main_tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // From here on nothing is awaited; after only an idle, each revisited tab must already
        // hold its earlier content: four pages and three rows.
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_ll).getVisibility());
        assertEquals(4, ((ViewPager) home.findViewById(R.id.banner_view_pager)).getAdapter().getCount());
        home.findViewById(R.id.main_tab_discover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ListView) home.findViewById(R.id.discover_listview)).getCount());
    }

    private static MainFragment homeTab(MainActivity home) {
        // The home fragment is looked up by the tag "tab0"; if no fragment carries it the cast
        // yields null and the caller fails on use.
        return (MainFragment) home.getSupportFragmentManager().findFragmentByTag("tab0");
    }
}
