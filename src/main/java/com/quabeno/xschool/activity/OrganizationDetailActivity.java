/*
 * Shows one organization's detail page, loaded by the id passed in the intent. onCreate wires the
 * listeners, builds three adapters and sends two requests: the organization detail and the first
 * page of comments. Both answers arrive in OnRequestReturn. A successful detail goes through
 * refreshView, which stores mDetailInfo; the map, comment, share and call actions only act once it
 * is set. The radio group swaps which adapter the single ListView shows. The favorite checkbox is
 * only sent to the server from finish(), and a comment written in CommentActivity is put at the
 * top of the list locally.
 */
package com.quabeno.xschool.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.adapter.OrgCommentAdapter;
import com.quabeno.xschool.adapter.OrgCourseListAdapter;
import com.quabeno.xschool.adapter.OrgIntroAdapter;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.CommentListRequest;
import com.quabeno.xschool.httprequest.OrganizationDetailRequest;
import com.quabeno.xschool.httprequest.OrganizationFavoriteRequest;
import com.quabeno.xschool.httprequest.RequestResult;
import com.quabeno.xschool.manager.LoginManager;
import com.quabeno.xschool.model.BannerInfo;
import com.quabeno.xschool.model.CommentInfo;
import com.quabeno.xschool.model.OrganizationDetailInfo;
import com.quabeno.xschool.model.UserInfo;
import com.quabeno.xschool.utils.AppEnvironment;
import com.quabeno.xschool.utils.DensityUtil;
import com.quabeno.xschool.utils.DownloadUrlForStyleUtil;
import com.quabeno.xschool.utils.MyDialog;
import com.quabeno.xschool.widget.BannerView;
import com.quabeno.xschool.widget.ShareDialog;
import com.qihoo.share.framework.ShareCallBackListener;
import com.qihoo.share.framework.ShareResult;

import java.util.ArrayList;
import java.util.List;

public class OrganizationDetailActivity extends BackActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, BaseHttpRequest.HttpRequestCallback, CompoundButton.OnCheckedChangeListener {

    /**
     * Request code for CommentActivity; onActivityResult only handles results that carry it.
     */
    private static final int CODE_COMMENT = 11;
    private BannerView mBanner;
    private TextView mName;
    private TextView morg_address;
    private CheckBox mFavorite;
    private RadioGroup mRadioGroup;
    private ListView mListView;
    /**
     * Stays null until a successful detail response arrives. Each click action checks it first, so
     * taps made before loading do nothing, except the call button, which shows a toast.
     */
    private OrganizationDetailInfo mDetailInfo;
    private OrgCourseListAdapter mCourseAdapter;
    private OrgCommentAdapter mCommentAdapter;
    private OrgIntroAdapter mOrgIntroAdapter;
    /**
     * Key of the long extra read in requestData. When the extra is missing, id 0 is requested.
     */
    public static final String EXTRA_ID = "id";
    /**
     * Created on the first share tap and reused after that, so its share parameters come from
     * mDetailInfo as it was at that first tap.
     */
    private ShareDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_detail);
        setTitle(R.string.org_detail_title);
        findViewById(R.id.org_name).setOnClickListener(this);
        //地址
        findViewById(R.id.org_address).setOnClickListener(this);
        //拨打电话

        findViewById(R.id.btn_call).setOnClickListener(this);
        mFavorite = (CheckBox) findViewById(R.id.cbx_favorite);
        // The listener is set before refreshView calls setChecked. Loading a detail with favorite
        // true therefore also runs onCheckedChanged, which opens login for a logged-out user.
        mFavorite.setOnCheckedChangeListener(this);
        //评论
        findViewById(R.id.btn_comment).setOnClickListener(this);
        //分享
        findViewById(R.id.btn_share).setOnClickListener(this);
        mBanner = (BannerView) findViewById(R.id.banner);
        //设置广告拉架子宽度适配
        DensityUtil.get16B9ScaleByDisplayScreen(mBanner);
        //机构名称
        mName = (TextView) findViewById(R.id.org_name);
        morg_address = (TextView) findViewById(R.id.org_address);
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mRadioGroup.setOnCheckedChangeListener(this);
        mListView = (ListView) findViewById(R.id.listview);
        mCourseAdapter = new OrgCourseListAdapter();
        mCommentAdapter = new OrgCommentAdapter();
        mOrgIntroAdapter = new OrgIntroAdapter();
        // The course list is shown until the radio group reports another choice.
        mListView.setAdapter(mCourseAdapter);
        // Requests start last, after every view and adapter exists, because their callbacks write
        // into them.
        requestData();
    }

    private void requestData() {
        // The id is sent as a decimal string, e.g. 42 becomes "42".
        long id = getIntent().getLongExtra(EXTRA_ID, 0);
        OrganizationDetailRequest request = new OrganizationDetailRequest();
        request.setHttpRequestCallback(this);
        // Only the detail request shows a progress dialog; the comment request loads silently.
        request.showDialog(this);
        request.executeOnPoolExecutor("" + id);
        CommentListRequest.RequestParam rp = new CommentListRequest.RequestParam();
        rp.organizationId = "" + id;
        // Only page 1 of comments is fetched here.
        rp.pageNumber = "1";
        CommentListRequest cRequest = new CommentListRequest();
        cRequest.setHttpRequestCallback(this);
        cRequest.executeOnPoolExecutor(rp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.org_address:
                if (mDetailInfo != null) {
                    Intent intent = new Intent(this, MapActivity.class);
                    // MapActivity receives a single "lat,lng" string, e.g. 39.9 and 116.4 give
                    // "39.9,116.4".
                    intent.putExtra("position", mDetailInfo.latitude + "," + mDetailInfo.longitude);
                    startActivity(intent);
                }
                break;
            case R.id.btn_comment:
                // A logged-out user is sent to login, and the comment screen does not open. They
                // must tap again after logging in.
                if (LoginManager.getInstance().isLogin()) {
                    if (mDetailInfo != null) {
                        Intent i = new Intent(this, CommentActivity.class);
                        i.putExtra("id", mDetailInfo.id);
                        // The result comes back to onActivityResult under CODE_COMMENT.
                        startActivityForResult(i, CODE_COMMENT);
                    }
                } else {
                    LoginManager.getInstance().login(this);
                }
                break;
            case R.id.btn_share:
                showShareDialog();
                break;
            case R.id.btn_call:
                if (mDetailInfo != null && !TextUtils.isEmpty(mDetailInfo.phone)) {

                    // The number is shown in a dialog first. ACTION_DIAL starts only from its
                    // callback and opens the dialer with the number filled in, without placing the
                    // call.
                    MyDialog myDialog= new MyDialog(this);
                    myDialog.showCacheDialog(mDetailInfo.phone);
                    myDialog.setDialogCallbackListener(new MyDialog.DialogCallbackListener() {
                        @Override
                        public void onDialogCallbackListener(View view) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + mDetailInfo.phone);
                            intent.setData(data);
                            startActivity(intent);
                        }
                    });


                } else {
                    // Also shown when the detail has not loaded yet, since mDetailInfo is still
                    // null.
                    Toast.makeText(this, "电话号码为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void showShareDialog() {
        if (mDetailInfo != null) {
            if (mDialog == null) {
                mDialog = new ShareDialog(this);
                String imgUrl = null;
                // The first picture, turned into a banner-style URL, becomes the share image. With
                // no pictures the image stays null.
                if (mDetailInfo.organizationDetailPicUrls != null
                        && mDetailInfo.organizationDetailPicUrls.size() > 0) {
                    imgUrl = mDetailInfo.organizationDetailPicUrls.get(0);
                    imgUrl = DownloadUrlForStyleUtil
                            .getInstance().getBannerImage(imgUrl);
                }
                mDialog.setParam(ShareDialog.buildParam(
                        mDetailInfo.name,
                        AppEnvironment.getInstance().getShareUrl(
                                mDetailInfo.id), mDetailInfo.detail, imgUrl));
                mDialog.setShareCallBackListener(new ShareCallBackListener() {

                    @Override
                    public void callback(ShareResult shareResult) {
                        if (shareResult.resultCode == ShareResult.CODE_SUCCESS) { // success
                            Toast.makeText(OrganizationDetailActivity.this,
                                    "分享成功", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(OrganizationDetailActivity.this,
                                    shareResult.resultMsg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            // Repeated taps toggle the same dialog between shown and dismissed.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            } else {
                mDialog.show();
            }
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id leaves the current adapter in place.
        switch (checkedId) {
            case R.id.rb_course:
                mListView.setAdapter(mCourseAdapter);
                break;
            case R.id.rb_comment:
                mListView.setAdapter(mCommentAdapter);
                break;
            case R.id.rb_orginfo:
                mListView.setAdapter(mOrgIntroAdapter);
                break;
        }
    }

    @Override
    public void OnRequestReturn(BaseHttpRequest request, Object data) {
        // Both requests report to this one callback, so the request type decides how data is cast.
        if (request instanceof OrganizationDetailRequest) {
            if (data != null) {
                OrganizationDetailRequest.OrgDetailResult ret = (OrganizationDetailRequest.OrgDetailResult) data;
                if (ret.code == RequestResult.CODE_SUCESS) {
                    refreshView(ret.result);
                } else {
                    Toast.makeText(this, ret.msg, Toast.LENGTH_SHORT).show();
                    // A server-side failure closes the page. A null result (request failure) only
                    // shows a toast and leaves the page open and empty.
                    finish();
                }
            } else {
                Toast.makeText(this, R.string.request_faile, Toast.LENGTH_SHORT).show();
            }
        } else if (request instanceof CommentListRequest) {
            if (data != null) {
                CommentListRequest.CommentListResult ret = (CommentListRequest.CommentListResult) data;
                // Comment failures and empty results are ignored without any message.
                if (ret.code == RequestResult.CODE_SUCESS && ret.result != null) {
                    mCommentAdapter.addDatas(ret.result);
                }
            }
        }
    }

    private void refreshView(OrganizationDetailInfo info) {
        // A success code with no detail still closes the page. mDetailInfo is still null at that
        // point, so finish() sends no favorite request.
        if (info == null) {
            finish();
        } else {
            mDetailInfo = info;
            mName.setText(mDetailInfo.name);
            morg_address.setText(mDetailInfo.addressDetail);
            // This fires onCheckedChanged, as described at the listener registration.
            mFavorite.setChecked(mDetailInfo.favorite);
            //轮播
            // A detail without pictures gets an empty list, and the banner stays empty.
            if (mDetailInfo.organizationDetailPicUrls == null) {
                mDetailInfo.organizationDetailPicUrls = new ArrayList<String>();
            }
            // One BannerInfo per URL, filled in order with i as the index, e.g. 3 URLs give an
            // array of 3.
            BannerInfo[] banners = new BannerInfo[mDetailInfo.organizationDetailPicUrls.size()];
            int i = 0;
            for (String url : mDetailInfo.organizationDetailPicUrls) {
                banners[i] = new BannerInfo("", DownloadUrlForStyleUtil.getInstance().getBannerImage(url));
                i++;
            }
            mBanner.setDataList(banners);
            mBanner.startAutoSlide();
            mCourseAdapter.setDatas(mDetailInfo.courseNameAndRemarks);
            // The intro tab always gets a one-item list holding the detail text.
            List<String> intro = new ArrayList<String>();
            intro.add(mDetailInfo.detail);
            mOrgIntroAdapter.setDatas(intro);
        }
    }

    @Override
    public void finish() {
        // A favorite request goes out only when the user is logged in, the detail has loaded, and
        // the box differs from the loaded value. For example, loaded false and now checked sends
        // it; checked and then unchecked again sends nothing. The request has no callback, so its
        // outcome is not observed.
        if (LoginManager.getInstance().isLogin() && mDetailInfo != null
                && mFavorite.isChecked() != mDetailInfo.favorite) {
            OrganizationFavoriteRequest request = new OrganizationFavoriteRequest();
            request.executeOnPoolExecutor("" + mDetailInfo.id);
        }
        super.finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking never asks for login. Checking while logged out opens login; the box stays
        // checked until onResume clears it.
        if (isChecked && !LoginManager.getInstance().isLogin()) {
            LoginManager.getInstance().login(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CODE_COMMENT) {
            if (resultCode == RESULT_OK) {
                // The new comment is built locally from the returned text, the current user's
                // nickname and avatar, and the current time in milliseconds as a string. It is
                // inserted at position 0 without fetching the list again.
                String c = data.getStringExtra("comment");
                CommentInfo ci = new CommentInfo();
                ci.content = c;
                UserInfo ui = LoginManager.getInstance().getUserInfo();
                ci.nickname = ui.nickname;
                ci.userHeadPicUrl = ui.headPicUrl;
                ci.createTime = "" + System.currentTimeMillis();
                mCommentAdapter.addData(ci, 0);
                // Setting the same adapter again makes the list rebuild. Selecting row 0 then
                // brings the new comment into view.
                mListView.setAdapter(mListView.getAdapter());
                mListView.setSelection(0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after a login attempt too. A user who is still logged out loses the check, so
        // finish() will not try to save a favorite for them.
        if (!LoginManager.getInstance().isLogin()) {
            mFavorite.setChecked(false);
        }
    }
}
