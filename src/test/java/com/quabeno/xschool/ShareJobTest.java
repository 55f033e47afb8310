/*
 * Drives the app's screens under Robolectric to an organisation list, an organisation detail, a
 * video course and an activity list, presses each share button and a target in the dialog it
 * opens, and checks what reaches each SDK: the WeChat request intent, the QQ and Qzone bundles,
 * the Weibo request or the SMS intent. The private share helpers clear the recorded toast and the
 * last QQ, Qzone and Weibo captures before each press, so every check reads only the share just
 * made. WeChat is checked in two steps: its request extras are rebuilt into a SendMessageToWX.Req,
 * and a reply is then fed back through WXEntryActivity. Links and pictures are fetched over HTTP
 * from the local server to prove they answer with the item's own page and image.
 */
package com.quabeno.xschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quabeno.xschool.activity.DiscoverCourseActivity;
import com.quabeno.xschool.activity.DiscoverCourseDetailActivity;
import com.quabeno.xschool.activity.MainActivity;
import com.quabeno.xschool.activity.MatchActivity;
import com.quabeno.xschool.activity.OrganizationDetailActivity;
import com.quabeno.xschool.activity.OrganizationListActivity;
import com.quabeno.xschool.activity.OrganizationListVerticalActivity;
import com.qihoo.share.framework.ShareResult;
import com.qihoo.share.weibo.WeiboBaseActivity;
import com.quabeno.xschool.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Sharing an organisation, a video course or an activity through the share dialog. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareJobTest extends AppTest {
    /**
     * Base URL of the server's picture files; an expected image URL is this plus a file name, and
     * assertThumb downloads the same file to compare colours.
     */
    private static final String FILES = "https://localhost:8089/files/";

    /**
     * One organisation shared to WeChat session and timeline, QQ, Qzone, Weibo and SMS, each
     * result checked against the organisation's name, link and picture.
     */
    @Test
    public void shareAnOrganisationToEveryTarget() throws Exception {
        MainActivity home = home();
        home.findViewById(R.id.schools).performClick();
        OrganizationListActivity orgs = next(home, OrganizationListActivity.class);
        ListView list = orgs.findViewById(R.id.org_list);
        // The organisation list fills asynchronously; clicking row 0 before the adapter exists and
        // has rows would fail.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        OrganizationListVerticalActivity org = next(orgs, OrganizationListVerticalActivity.class);
        // Waits until the name view has text, a sign that the organisation's data has arrived,
        // before the share button is used.
        waitFor(() -> ((TextView) org.findViewById(R.id.vertical_name)).getText().length() > 0);
        String name = "小天才数学思维馆", link = "https://localhost:8089/organization/osp?organizationId=101";
        // The shared link must itself serve a page titled with the organisation's name, so the
        // title and link sent below agree with the server.
        assertTrue(get(link).contains("<title>" + name + "</title>"));

        // Before a package named com.tencent.mm is installed, the session target only toasts the
        // not-installed text, so installWeixin must come before any assertWeixin.
        assertEquals("未安装微信", share(org, R.id.vertical_share, R.id.share_wx_session));
        installWeixin();
        assertWeixin(org, R.id.vertical_share, R.id.share_wx_session, SendMessageToWX.Req.WXSceneSession, name, link, "org-2.png");
        // WeChat's reply reaches the entry activity, which hands it to the share's listener.
        assertEquals("分享成功", weixinReply(BaseResp.ErrCode.ERR_OK));
        // The timeline share relies on WeChat already being installed above; a cancel reply yields
        // ShareResult.MSG_CANCEL rather than the success text.
        assertWeixin(org, R.id.vertical_share, R.id.share_wx_timeline, SendMessageToWX.Req.WXSceneTimeline, name, link, "org-2.png");
        assertEquals(ShareResult.MSG_CANCEL, weixinReply(BaseResp.ErrCode.ERR_USER_CANCEL));

        // QQ and Qzone report success by toast without leaving the app; what they were given is
        // read back from Tencent's lastQQShare and lastQzoneShare bundles.
        assertEquals("分享成功", share(org, R.id.vertical_share, R.id.share_qq));
        assertShared(Tencent.lastQQShare, name, link, FILES + "org-2.png");
        assertEquals("分享成功", share(org, R.id.vertical_share, R.id.share_qzone));
        assertEquals(name, Tencent.lastQzoneShare.getString("title"));
        assertEquals(link, Tencent.lastQzoneShare.getString("targetUrl"));
        // Qzone's imageUrl is a list, not a single string as for QQ; its first entry must be the
        // picture.
        assertEquals(FILES + "org-2.png", Tencent.lastQzoneShare.getStringArrayList("imageUrl").get(0));

        // Weibo shows no toast at first, so share returns null, but it starts WeiboBaseActivity;
        // building that activity from the same intent runs the share, which toasts success and
        // finishes the activity.
        assertEquals(null, share(org, R.id.vertical_share, R.id.share_weibo));
        Intent intent = shadowOf(org).getNextStartedActivity();
        assertEquals(WeiboBaseActivity.class.getName(), intent.getComponent().getClassName());
        WeiboBaseActivity weibo = Robolectric.buildActivity(WeiboBaseActivity.class, intent).setup().get();
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(weibo.isFinishing());
        // Weibo's thumbnail is raw bytes, not a URL, so it is checked by colour through
        // assertThumb.
        SendMultiMessageToWeiboRequest sent = (SendMultiMessageToWeiboRequest) WeiboShareSDK.lastRequest;
        assertEquals(name, sent.multiMessage.mediaObject.title);
        assertEquals(link, sent.multiMessage.mediaObject.actionUrl);
        assertThumb(sent.multiMessage.mediaObject.thumbData, "org-2.png");

        // SMS toasts success and starts an ACTION_SENDTO intent to "smsto:" with no number; the
        // prefix and suffix checks on the body allow any text between the name line and the link
        // line.
        assertEquals("分享成功", share(org, R.id.vertical_share, R.id.share_sms));
        Intent sms = shadowOf(org).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body.startsWith(name + "\n") && body.endsWith("\n" + link));
    }

    /**
     * Checks that every share button sends the item it belongs to: an organisation opened from the
     * banner, a course from the discover tab, and two rows of the activity list.
     */
    @Test
    public void eachShareButtonSharesItsOwnItem() throws Exception {
        MainActivity home = home();
        // Banner slide 2 is article 2, of type 2: organisation 101's page.
        ViewPager pager = home.findViewById(R.id.banner_view_pager);
        // The page is set without smooth scrolling and the looper idled so it is laid out; the
        // loop then clicks the child whose left edge equals the pager's scroll offset, the page on
        // screen, because child order need not follow page order.
        pager.setCurrentItem(2, false);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        OrganizationDetailActivity org = next(home, OrganizationDetailActivity.class);
        waitFor(() -> ((TextView) org.findViewById(R.id.org_name)).getText().length() > 0);
        // The detail screen shares photo-2.png for organisation 101, while the vertical list
        // screen shared org-2.png for the same organisation.
        assertEquals("分享成功", share(org, R.id.btn_share, R.id.share_qq));
        assertShared(Tencent.lastQQShare, "小天才数学思维馆",
                "https://localhost:8089/organization/osp?organizationId=101", FILES + "photo-2.png");

        home.findViewById(R.id.main_tab_discover).performClick();
        // The discover list view only exists once the tab has been built, so the wait checks for
        // the view before counting its three rows.
        waitFor(() -> home.findViewById(R.id.discover_listview) != null
                && ((ListView) home.findViewById(R.id.discover_listview)).getCount() == 3);
        // Row 2's "more" opens the course list; row 1's, further down, opens the activity list.
        discoverRow(home, 2).findViewById(R.id.more_text).performClick();
        DiscoverCourseActivity courses = next(home, DiscoverCourseActivity.class);
        ListView courseList = courses.findViewById(R.id.discover_course_listview);
        waitFor(() -> courseList.getAdapter() != null && courseList.getAdapter().getCount() > 1);
        // Clicks position 1, the second course, which must be course 1011.
        courseList.performItemClick(courseList.getAdapter().getView(1, null, courseList), 1, 1);
        DiscoverCourseDetailActivity course = next(courses, DiscoverCourseDetailActivity.class);
        // On the course screen the share button is the title bar's right button.
        assertEquals("分享成功", share(course, R.id.back_right, R.id.share_qq));
        assertShared(Tencent.lastQQShare, "思维启蒙班",
                "https://localhost:8089/course/ospCourseInfo?courseId=1011", FILES + "course-1.png");
        // WeChat is installed here as well, since assertWeixin needs it within this test.
        installWeixin();
        assertWeixin(course, R.id.back_right, R.id.share_wx_timeline, SendMessageToWX.Req.WXSceneTimeline, "思维启蒙班",
                "https://localhost:8089/course/ospCourseInfo?courseId=1011", "course-1.png");

        discoverRow(home, 1).findViewById(R.id.more_text).performClick();
        MatchActivity match = next(home, MatchActivity.class);
        ListView rows = match.findViewById(R.id.match_listview);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
        String[][] expected = {{"周末亲子阅读会", "3013", "act-1.png"}, {"小小足球嘉年华", "3007", "act-3.png"}};
        for (int i = 0; i < expected.length; i++) {
            // Each row is built fresh from the adapter, and share then searches only that row, so
            // each row's own share button is pressed.
            View row = rows.getAdapter().getView(i, null, rows);
            assertEquals("分享成功", share(match, row, R.id.share_tv, R.id.share_qq));
            assertShared(Tencent.lastQQShare, expected[i][0],
                    "https://localhost:8089/activity/ospActivity?id=" + expected[i][1], FILES + expected[i][2]);
        }
    }

    /** Presses a share button, then a target in the dialog it opens; returns the message shown. */
    private static String share(Activity host, int button, int target) {
        // Searches the whole window, from the decor view, for the share button.
        return share(host, host.getWindow().getDecorView(), button, target);
    }

    /**
     * Takes a view to search in, for share buttons repeated once per list row.
     */
    private static String share(Activity host, View from, int button, int target) {
        // Clearing the toast and all captures first means a stale toast or bundle from an earlier
        // share cannot satisfy the checks that follow.
        ShadowToast.reset();
        Tencent.lastQQShare = Tencent.lastQzoneShare = null;
        WeiboShareSDK.lastRequest = null;
        from.findViewById(button).performClick();
        // The dialog is Robolectric's latest one, so the button press must show it before this
        // line runs.
        ShadowDialog.getLatestDialog().findViewById(target).performClick();
        // Waits for either a toast or an activity started by the host; peek leaves that intent
        // queued for the caller's getNextStartedActivity, and the result is null when only an
        // activity started, as for WeChat and Weibo.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(host).peekNextStartedActivity() != null);
        // Runs work still queued on the main looper so a toast posted after the activity start is
        // counted.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Registers a package named com.tencent.mm, with matching application info, in Robolectric's
     * package manager, so the app's check for WeChat finds it.
     */
    private static void installWeixin() {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        weixin.applicationInfo = new ApplicationInfo();
        weixin.applicationInfo.packageName = weixin.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
    }

    /** Shares to WeChat: the request that reaches WeChat carries the scene, the item's title, link and picture. */
    private static void assertWeixin(Activity host, int button, int target, int scene, String title, String link, String picture)
            throws Exception {
        // A WeChat share shows no toast; its intent is read from the application's started
        // activities, not the host's.
        assertEquals(null, share(host, button, target));
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        // Rebuilds the request from the intent extras with the SDK's Bundle constructor, so the
        // checks read what WeChat would receive.
        SendMessageToWX.Req req = new SendMessageToWX.Req(wx.getExtras());
        assertEquals(scene, req.scene);
        assertEquals(title, req.message.title);
        assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertThumb(req.message.thumbData, picture);
    }

    /** Hands WeChat's reply to the entry activity as the SDK's handleIntent would; returns the message shown. */
    private static String weixinReply(int errCode) {
        // A new entry activity is built for each reply and given the response directly; it must
        // finish itself, and idling lets the resulting toast appear.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The thumbnail is the item's own picture: its middle has the picture's colour. */
    private static void assertThumb(byte[] thumb, String picture) throws Exception {
        // The sent thumbnail may be scaled, so only the centre pixels are compared, each channel
        // within 11; for example (200,50,30) against (205,48,40) passes, with the largest gap 10.
        Bitmap sent = BitmapFactory.decodeByteArray(thumb, 0, thumb.length), own;
        try (InputStream in = new URL(FILES + picture).openStream()) {
            own = BitmapFactory.decodeStream(in);
        }
        int a = sent.getPixel(sent.getWidth() / 2, sent.getHeight() / 2), b = own.getPixel(own.getWidth() / 2, own.getHeight() / 2);
        assertTrue(Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
                && Math.abs(Color.blue(a) - Color.blue(b)) < 12);
    }

    /** The QQ share carries the item's title and picture and a link that answers with its page. */
    private static void assertShared(Bundle qq, String title, String link, String picture) throws Exception {
        assertEquals(title, qq.getString("title"));
        assertEquals(link, qq.getString("targetUrl"));
        assertEquals(picture, qq.getString("imageUrl"));
        // The link must answer with a page titled with the item's title, and the picture URL with
        // a non-empty body.
        assertTrue(get(link).contains("<title>" + title + "</title>"));
        assertTrue(get(picture).length() > 0);
    }

    /**
     * Scrolls the discover list so the row at the position is laid out, then returns its view;
     * ListView children are only the visible rows, so position 2 with first visible position 1 is
     * child 1.
     */
    private static View discoverRow(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.discover_listview);
        list.setSelection(position);
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The body is decoded as UTF-8 so Chinese page titles compare equal to the expected
            // strings.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
