/*
 * Shows one organization on a single scrolling page. onCreate sends an OrganizationDetailRequest
 * for the "id" extra, and OnRequestReturn fills the views from the response, showing only the
 * first rows of courses and comments. mDetailInfo stays null until a successful response, and the
 * click handler, finish and the share dialog all read it. Results from the comment and course
 * pages come back through onActivityResult and change mDetailInfo and the adapters locally,
 * without a new request. The favorite checkbox changes only local state; finish compares it with
 * the server's value and sends at most one request.
 */
package com.quabeno.xschool.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.adapter.OrgCommentAdapter;
import com.quabeno.xschool.adapter.OrgCourseListAdapter;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.OrganizationDetailRequest;
import com.quabeno.xschool.httprequest.OrganizationFavoriteRequest;
import com.quabeno.xschool.httprequest.RequestResult;
import com.quabeno.xschool.manager.LoginManager;
import com.quabeno.xschool.model.CommentInfo;
import com.quabeno.xschool.model.CourseIsLikeInfo;
import com.quabeno.xschool.model.OrganizationDetailInfo;
import com.quabeno.xschool.model.UserInfo;
import com.quabeno.xschool.utils.AppEnvironment;
import com.quabeno.xschool.utils.DensityUtil;
import com.quabeno.xschool.utils.DownloadUrlForStyleUtil;
import com.quabeno.xschool.utils.MyDialog;
import com.quabeno.xschool.widget.ShareDialog;
import com.qihoo.share.framework.ShareCallBackListener;
import com.qihoo.share.framework.ShareResult;

import net.tsz.afinal.FinalBitmap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 机构详情（竖排）：主图、名称地址电话、前几门课程、前几条评论、相册入口和简介，一页滚动。
 * 收藏的改动和 OrganizationDetailActivity 一样在 finish() 时发给服务器。
 */
public class OrganizationListVerticalActivity extends BackActivity implements View.OnClickListener,
        BaseHttpRequest.HttpRequestCallback, CompoundButton.OnCheckedChangeListener {

    /**
     * Request code for CommentActivity; when it returns OK, onActivityResult builds the new
     * comment locally and puts it first.
     */
    private static final int CODE_COMMENT = 11;
    /**
     * Request code for CourseMoreActivity; its result carries the changed like states of the
     * courses back under "courseIsLikeInfos".
     */
    private static final int CODE_COURSE_MORE = 12;
    /** 每个分区在本页显示的行数 */
    private static final int ROW_COUNT = 3;

    /**
     * Organization id from the "id" extra, 0 when the extra is missing; it is only used for the
     * detail request, and the later pages use mDetailInfo.id instead.
     */
    private long mId;
    private ImageView mMainPic;
    private CheckBox mFavorite;
    private LinearLayout mCourseList;
    private LinearLayout mCommentList;
    private TextView mCommentMore;
    /**
     * Both adapters hold the whole list but only serve as row factories for fillRows, so only
     * their first ROW_COUNT items ever appear on this page.
     */
    private OrgCourseListAdapter mCourseAdapter = new OrgCourseListAdapter();
    private OrgCommentAdapter mCommentAdapter = new OrgCommentAdapter();
    /**
     * Null until a successful detail response; while null, onClick ignores every tap and finish
     * sends no favorite request.
     */
    private OrganizationDetailInfo mDetailInfo;
    /**
     * Set only by showMainPic for a non-empty path, so null means no picture has been shown yet;
     * OnRequestReturn uses that to fall back to the response's picture, and the share dialog takes
     * this value.
     */
    private String mMainPicUrl;
    /**
     * Created on the first share tap and kept, so its title, link, text and picture are fixed at
     * that moment.
     */
    private ShareDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_vertical);
        setTitle(R.string.org_detail_title);
        mMainPic = (ImageView) findViewById(R.id.vertical_main_pic);
        DensityUtil.get16B9ScaleByDisplayScreen(mMainPic);
        mFavorite = (CheckBox) findViewById(R.id.vertical_favorite);
        // Registered before any setChecked, so the calls from OnRequestReturn and onResume also
        // reach onCheckedChanged.
        mFavorite.setOnCheckedChangeListener(this);
        mCourseList = (LinearLayout) findViewById(R.id.vertical_course_list);
        mCommentList = (LinearLayout) findViewById(R.id.vertical_comment_list);
        mCommentMore = (TextView) findViewById(R.id.vertical_comment_more);
        // All seven views go to onClick, which picks the action by view id.
        int[] clickIds = {R.id.vertical_address, R.id.vertical_phone, R.id.vertical_share,
                R.id.vertical_course_more, R.id.vertical_comment_more, R.id.vertical_write_comment,
                R.id.vertical_album};
        for (int clickId : clickIds) {
            findViewById(clickId).setOnClickListener(this);
        }
        // 列表页把主图的原始路径一起传来；收藏、文章等入口不传，等详情返回后用 orgMainPicUrl。
        showMainPic(getIntent().getStringExtra("URL"));
        mId = getIntent().getLongExtra("id", 0);
        OrganizationDetailRequest request = new OrganizationDetailRequest();
        request.setHttpRequestCallback(this);
        request.showDialog(this);
        // "" + mId sends the id as a decimal string, e.g. 42 becomes "42"; the result comes back
        // in OnRequestReturn.
        request.executeOnPoolExecutor("" + mId);
    }

    private void showMainPic(String path) {
        // A null or empty path leaves both the image and mMainPicUrl unchanged.
        if (!TextUtils.isEmpty(path)) {
            mMainPicUrl = DownloadUrlForStyleUtil.setUrl4W720(path);
            FinalBitmap.getInstance().display(mMainPic, mMainPicUrl);
        }
    }

    @Override
    public void OnRequestReturn(BaseHttpRequest request, Object data) {
        // With no data at all the page stays open but mDetailInfo stays null, so every button
        // remains inert.
        if (data == null) {
            Toast.makeText(this, R.string.request_faile, Toast.LENGTH_SHORT).show();
            return;
        }
        OrganizationDetailRequest.OrgDetailResult ret = (OrganizationDetailRequest.OrgDetailResult) data;
        // A server error or an empty result shows the server message and closes the page; finish
        // then skips the favorite request because mDetailInfo is still null.
        if (ret.code != RequestResult.CODE_SUCESS || ret.result == null) {
            Toast.makeText(this, ret.msg, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mDetailInfo = ret.result;
        // Only when the intent gave no picture; a picture already shown from the list page is
        // kept.
        if (mMainPicUrl == null) {
            showMainPic(mDetailInfo.orgMainPicUrl);
        }
        ((TextView) findViewById(R.id.vertical_name)).setText(mDetailInfo.name);
        ((TextView) findViewById(R.id.vertical_address)).setText(mDetailInfo.addressDetail);
        ((TextView) findViewById(R.id.vertical_phone)).setText(mDetailInfo.phone);
        ((TextView) findViewById(R.id.vertical_intro)).setText(mDetailInfo.detail);
        ((TextView) findViewById(R.id.vertical_course_more))
                .setText(getString(R.string.org_vertical_all_courses, mDetailInfo.courseCount));
        // The count is formatted into the label, e.g. commentCount 12 puts 12 into the "all
        // comments" text.
        mCommentMore.setText(getString(R.string.org_vertical_all_comments, mDetailInfo.commentCount));
        // 和 OrganizationDetailActivity 一样：登录状态下为 true 时不会再弹登录。
        mFavorite.setChecked(mDetailInfo.favorite);
        // setDatas replaces any course rows, while addDatas below appends to whatever the comment
        // adapter already holds.
        mCourseAdapter.setDatas(mDetailInfo.courseNameAndRemarks);
        fillRows(mCourseList, mCourseAdapter);
        mCommentAdapter.addDatas(mDetailInfo.commentList);
        fillRows(mCommentList, mCommentAdapter);
    }

    /** 把适配器的前 ROW_COUNT 行放进容器，代替嵌在滚动页里的列表。 */
    private void fillRows(LinearLayout container, BaseAdapter adapter) {
        // Cleared first, so refilling after a new comment replaces the rows instead of adding a
        // second set.
        container.removeAllViews();
        // Stops at whichever is smaller, e.g. 5 items give 3 rows, 2 items give 2 and an empty
        // adapter leaves the container empty.
        for (int i = 0; i < adapter.getCount() && i < ROW_COUNT; i++) {
            // No view is recycled, so each call builds fresh row views for the LinearLayout.
            container.addView(adapter.getView(i, null, container));
        }
    }

    @Override
    public void onClick(View view) {
        // 详情返回之前，这些按钮都不响应。
        if (mDetailInfo == null) {
            return;
        }
        // The course, comment and album pages take the id as a string, while CommentActivity gets
        // the long id.
        String organizationId = "" + mDetailInfo.id;
        switch (view.getId()) {
            case R.id.vertical_address:
                Intent map = new Intent(this, MapActivity.class);
                // Passed as "latitude,longitude", e.g. "39.9,116.4".
                map.putExtra("position", mDetailInfo.latitude + "," + mDetailInfo.longitude);
                startActivity(map);
                break;
            case R.id.vertical_phone:
                if (TextUtils.isEmpty(mDetailInfo.phone)) {
                    Toast.makeText(this, "电话号码为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                MyDialog myDialog = new MyDialog(this);
                myDialog.showCacheDialog(mDetailInfo.phone);
                myDialog.setDialogCallbackListener(new MyDialog.DialogCallbackListener() {
                    @Override
                    public void onDialogCallbackListener(View v) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mDetailInfo.phone)));
                    }
                });
                break;
            case R.id.vertical_share:
                showShareDialog();
                break;
            case R.id.vertical_course_more:
                // 课程页把点赞状态改在这份列表里，关闭时带回来（onActivityResult）。
                ArrayList<CourseIsLikeInfo> likeInfos = new ArrayList<CourseIsLikeInfo>();
                // A null course list sends an empty list, so the course page always gets a list.
                if (mDetailInfo.courseNameAndRemarks != null) {
                    for (OrganizationDetailInfo.CourseNameRemark course : mDetailInfo.courseNameAndRemarks) {
                        likeInfos.add(new CourseIsLikeInfo(course.id, course.isLike, course.likeCount));
                    }
                }
                Intent courses = new Intent(this, CourseMoreActivity.class);
                courses.putExtra(CommentMoreActivity.ORGANIZATION_ID, organizationId);
                Bundle bundle = new Bundle();
                bundle.putSerializable("courseIsLikeInfos", likeInfos);
                courses.putExtras(bundle);
                startActivityForResult(courses, CODE_COURSE_MORE);
                break;
            case R.id.vertical_comment_more:
                startActivity(new Intent(this, CommentMoreActivity.class)
                        .putExtra(CommentMoreActivity.ORGANIZATION_ID, organizationId));
                break;
            case R.id.vertical_write_comment:
                // Without login the tap starts the login flow, and the user has to tap again
                // afterwards to write.
                if (LoginManager.getInstance().isLogin()) {
                    startActivityForResult(new Intent(this, CommentActivity.class)
                            .putExtra("id", mDetailInfo.id), CODE_COMMENT);
                } else {
                    LoginManager.getInstance().login(this);
                }
                break;
            case R.id.vertical_album:
                startActivity(new Intent(this, OrganizationPhotoActivity.class)
                        .putExtra(OrganizationPhotoActivity.ORGANIZATION_ID, organizationId));
                break;
        }
    }

    private void showShareDialog() {
        if (mDialog == null) {
            mDialog = new ShareDialog(this);
            mDialog.setParam(ShareDialog.buildParam(mDetailInfo.name,
                    AppEnvironment.getInstance().getShareUrl(mDetailInfo.id), mDetailInfo.detail, mMainPicUrl));
            mDialog.setShareCallBackListener(new ShareCallBackListener() {
                @Override
                public void callback(ShareResult shareResult) {
                    // Success shows a fixed text; any other result shows the message the share
                    // framework returned.
                    Toast.makeText(OrganizationListVerticalActivity.this,
                            shareResult.resultCode == ShareResult.CODE_SUCCESS ? "分享成功" : shareResult.resultMsg,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
        // A second tap while the dialog is open closes it.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        } else {
            mDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled page or one that returns no data changes nothing here.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == CODE_COMMENT) {
            // 新评论在本地拼好放在最前，评论数加一。
            CommentInfo ci = new CommentInfo();
            ci.content = data.getStringExtra("comment");
            UserInfo ui = LoginManager.getInstance().getUserInfo();
            ci.nickname = ui.nickname;
            ci.userHeadPicUrl = ui.headPicUrl;
            // Time is stored as the current milliseconds in decimal string form.
            ci.createTime = "" + System.currentTimeMillis();
            // Index 0 puts the comment on top; after refilling, what was the third row drops out
            // of view.
            mCommentAdapter.addData(ci, 0);
            fillRows(mCommentList, mCommentAdapter);
            // Keeps the "all comments" label in step without a new detail request.
            mDetailInfo.commentCount++;
            mCommentMore.setText(getString(R.string.org_vertical_all_comments, mDetailInfo.commentCount));
        } else if (requestCode == CODE_COURSE_MORE && mDetailInfo.courseNameAndRemarks != null) {
            // 课程页改过的点赞状态写回本页的课程，下次打开课程页时带过去的就是最新状态。
            ArrayList<CourseIsLikeInfo> likeInfos = (ArrayList<CourseIsLikeInfo>) data.getSerializableExtra("courseIsLikeInfos");
            if (likeInfos == null) {
                return;
            }
            // Each returned like state is matched to courses by id; ids that are not in this
            // page's list are skipped.
            for (CourseIsLikeInfo likeInfo : likeInfos) {
                for (OrganizationDetailInfo.CourseNameRemark course : mDetailInfo.courseNameAndRemarks) {
                    if (course.id == likeInfo.getCourseId()) {
                        course.isLike = likeInfo.isLike();
                        course.likeCount = likeInfo.getLikeCount();
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 未登录时勾选收藏先去登录；回来仍未登录则在 onResume 里取消勾选。
        if (isChecked && !LoginManager.getInstance().isLogin()) {
            LoginManager.getInstance().login(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the way back from the login screen; if login did not happen, the box is
        // unchecked, and onCheckedChanged does nothing for false.
        if (!LoginManager.getInstance().isLogin()) {
            mFavorite.setChecked(false);
        }
    }

    @Override
    public void finish() {
        // 收藏状态有变化才请求一次，服务器那边是切换。
        if (LoginManager.getInstance().isLogin() && mDetailInfo != null
                && mFavorite.isChecked() != mDetailInfo.favorite) {
            // No callback is set and the page closes right away; since the server toggles, a
            // change from true to unchecked sends one request that removes the favorite.
            new OrganizationFavoriteRequest().executeOnPoolExecutor("" + mDetailInfo.id);
        }
        // The page closes whether or not a request was sent.
        super.finish();
    }

    /**
     * 取网络视频的一帧作缩略图（MyVideoAsyncTask 在后台线程调用）。width、height 都大于 0 时才缩放；
     * 失败返回 null。
     */
    public static Bitmap createVideoThumbnail(String url, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The String-plus-headers form of setDataSource, which accepts network addresses; the
            // header map is empty.
            retriever.setDataSource(url, new HashMap<String, String>());
            // With no time given, the retriever picks a representative frame.
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            // 地址无效或取不到帧
        } finally {
            try {
                // Released in finally, so native resources are freed on failure as well; errors
                // from release itself are swallowed.
                retriever.release();
            } catch (Exception e) {
                // 忽略
            }
        }
        // A zero or negative size returns the frame at its own size.
        if (bitmap != null && width > 0 && height > 0) {
            // filter true smooths the frame while scaling.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }
}
