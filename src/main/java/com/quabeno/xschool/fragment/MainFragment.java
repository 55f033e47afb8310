/*
 * Runs the home screen, building the view once and then starting a chain of three server requests,
 * each started from the previous one's success in OnRequestReturn. The image-address request fills
 * DownloadUrlForStyleUtil's map, the article request fills the banner and text switcher, and the
 * open-city request picks and saves the current city and finally reveals main_ll. Any failure
 * shows a toast and ends the chain, leaving main_ll hidden. Click handlers for search, location,
 * tests, schools, category icons and banner slides start other activities, some choosing their
 * target from the login state or the slide's type.
 */
package com.quabeno.xschool.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.quabeno.xschool.R;
import com.quabeno.xschool.activity.ApplyActivity;
import com.quabeno.xschool.activity.CitySelectActivity;
import com.quabeno.xschool.activity.ClassifyActivity;
import com.quabeno.xschool.activity.GameIntroActivity;
import com.quabeno.xschool.activity.OrganizationDetailActivity;
import com.quabeno.xschool.activity.OrganizationListActivity;
import com.quabeno.xschool.activity.SearchActivity;
import com.quabeno.xschool.activity.TestListActivity;
import com.quabeno.xschool.activity.WebViewActivity;
import com.quabeno.xschool.adapter.LocationGridViewAdapter;
import com.quabeno.xschool.httprequest.ArticleListRequest;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.BaseXSRequest;
import com.quabeno.xschool.httprequest.DownLoadImgRequest;
import com.quabeno.xschool.httprequest.OpenCityListRequest;
import com.quabeno.xschool.httprequest.RequestResult;
import com.quabeno.xschool.manager.AppInfo;
import com.quabeno.xschool.manager.LocationManager;
import com.quabeno.xschool.manager.LoginManager;
import com.quabeno.xschool.model.ArticleInfo;
import com.quabeno.xschool.model.BannerInfo;
import com.quabeno.xschool.model.CategoryInfo;
import com.quabeno.xschool.model.Region;
import com.quabeno.xschool.utils.AppEnvironment;
import com.quabeno.xschool.utils.DensityUtil;
import com.quabeno.xschool.utils.DownloadUrlForStyleUtil;
import com.quabeno.xschool.utils.UpdateVersion;
import com.quabeno.xschool.widget.BannerView;
import com.quabeno.xschool.widget.CourseWidget;
import com.quabeno.xschool.widget.FilterAgeWidget;
import com.quabeno.xschool.widget.MyTextSwitcher;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment implements View.OnClickListener, ViewSwitcher.ViewFactory, CourseWidget.OnCourseItemClickListener
        , BaseHttpRequest.HttpRequestCallback, BannerView.OnBannerClickListener {
    private View mRootView;
    private MyTextSwitcher mTextSwitcher;
    private CourseWidget mCourseWidget;
    private BannerView mBannerView;
    /**
     * Banner entries in slide order, with the apply entry at index 0; onBannerClicked indexes into
     * it.
     */
    private List<ArticleInfo> mBannerArticles;
    private TextView mLocationName;
    /**
     * Passed to CitySelectActivity and matched again in onActivityResult.
     */
    public static final int CITY_REQUESTCODE = 1;
    private Dialog mLocationDialog;
    /**
     * Set from the open-city reply and read by the location dialog.
     */
    private List<Region> mCityList;
    /**
     * Hidden until the open-city reply succeeds.
     */
    private LinearLayout main_ll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and the request chain are set up only the first time; later calls return the same
        // root.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_main, container, false);
            main_ll = (LinearLayout) mRootView.findViewById(R.id.main_ll);
            main_ll.setVisibility(View.GONE);
            mCourseWidget = (CourseWidget) mRootView.findViewById(R.id.viewpager_courses);
            mCourseWidget.setOnCourseItemClickListener(this);
            mBannerView = (BannerView) mRootView.findViewById(R.id.banner);
            DensityUtil.get16B9ScaleByDisplayScreen(mBannerView);
            mBannerView.setOnBannerClickListener(this);
            mRootView.findViewById(R.id.search).setOnClickListener(this);
            mLocationName = (TextView) mRootView.findViewById(R.id.location);
            mLocationName.setOnClickListener(this);
            mRootView.findViewById(R.id.schools).setOnClickListener(this);
            mRootView.findViewById(R.id.tests).setOnClickListener(this);
            mTextSwitcher = (MyTextSwitcher) mRootView.findViewById(R.id.article_switcher);
            mTextSwitcher.setFactory(this);
            mCourseWidget.setData(null);
            // First step of the request chain.
            requestDownLoadImg();
        }
        return mRootView;
    }


    /**
     * 版本号未更新时加载数据
     */
    private void updateVersionAddLoadData() {
        // A true result from UpdateVersion skips the article request, so the chain stops here.
        boolean versionFlag = UpdateVersion.updateVersionAddLoadData(getContext());
        if (!versionFlag) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location: {
                Intent intent = new Intent(getContext(), CitySelectActivity.class);
                startActivityForResult(intent, CITY_REQUESTCODE);
            }
            break;
            case R.id.search:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.tests:
                // A logged-in user whose evaluation flag is true goes to the test list; a
                // logged-out user or a false flag opens the game intro.
                if (LoginManager.getInstance().isLogin()) {
                    if (LoginManager.getInstance().getUserInfo().evaluation) {
                        startActivity(new Intent(getContext(), TestListActivity.class));
                    } else {
                        startActivity(new Intent(getContext(), GameIntroActivity.class));
                    }
                } else {
                    startActivity(new Intent(getContext(), GameIntroActivity.class));
                }
                break;
            case R.id.schools: {
                Intent intent = new Intent(getContext(), OrganizationListActivity.class);
                // FROM_AROUND tells the organization list which listing to show.
                intent.putExtra("from", OrganizationListActivity.FROM_AROUND);
                getActivity().startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    public void showLocationDialog() {
        // Built on the first call and reused, so the grid keeps the city list it was given then.
        if (mLocationDialog == null) {
            mLocationDialog = new Dialog(getContext(), R.style.Dialog_No_Board);
            GridView gridView = new GridView(getContext());
            gridView.setBackgroundColor(getResources().getColor(R.color.background_gray));
            LocationGridViewAdapter adapter = new LocationGridViewAdapter();
            adapter.setDatas(mCityList);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a city updates the label and saves it as the current city in
                    // AppInfo.
                    mLocationDialog.dismiss();
                    mLocationName.setText(mCityList.get(position).name);
                    AppInfo.getInstance().saveCityInfo(mCityList.get(position));
                }
            });
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            // Three stretched columns, with 10dp gaps and padding on all sides.
            gridView.setNumColumns(3);
            int padding = DensityUtil.dp2px(getContext(), 10);
            gridView.setHorizontalSpacing(padding);
            gridView.setVerticalSpacing(padding);
            gridView.setPadding(padding, padding, padding, padding);
            ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mLocationDialog.setContentView(gridView, lparams);
            // Placed at the top, 45dp down from the window's top, at full screen width.
            mLocationDialog.getWindow().setGravity(Gravity.TOP);
            WindowManager.LayoutParams lp = mLocationDialog.getWindow().getAttributes();
            lp.x = 0;
            lp.y = DensityUtil.dp2px(getContext(), 45);
            lp.width = getResources().getDisplayMetrics().widthPixels;
            mLocationDialog.getWindow().setAttributes(lp);
        }
        mLocationDialog.show();
    }

    @Override
    public View makeView() {
        // Each line in the article switcher is a 15sp single line, cut off with an ellipsis at the
        // end.
        TextView textView = new TextView(getContext());
        textView.setTextSize(15);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    /**
     * 分类
     * @param course
     * @param imgList
     * @param position
     */
    @Override
    public void onItemClick(CategoryInfo course, ArrayList<Integer> imgList, int position) {
//        本地加载
        switch (imgList.get(position)) {
            // The icon resource at the clicked position picks the target. Three icons open
            // ClassifyActivity (two with a key string, one without), and three open the
            // organization list for entries 1 to 3 of FilterAgeWidget.mTypes.
            case R.drawable.book_icon:
                Intent intent1 = new Intent(getContext(), ClassifyActivity.class);
                intent1.putExtra("key", getString(R.string.classify_up_school_text));
                startActivity(intent1);
                break;

            case R.drawable.car:
                // Entry 1 is passed as the fit-age filter, as are entries 2 and 3 below.
                myStartActivity(FilterAgeWidget.mTypes[1]);
                break;

            case R.drawable.basketball:
                myStartActivity(FilterAgeWidget.mTypes[2]);
                break;

            case R.drawable.painting:
                myStartActivity(FilterAgeWidget.mTypes[3]);
                break;

            case R.drawable.magnifier_icon:
                Intent intent = new Intent(getContext(), ClassifyActivity.class);
                startActivity(intent);
                break;

            case R.drawable.sing_icon:
                Intent intent2 = new Intent(getContext(), ClassifyActivity.class);
                intent2.putExtra("key", getString(R.string.classify_Interest_text));
                startActivity(intent2);
                break;

            default:
                break;
        }
    }

    /**
     * 请求图片下载地址
     */
    private void requestDownLoadImg() {
        DownLoadImgRequest downLoadImgRequest = new DownLoadImgRequest();
        downLoadImgRequest.setHttpRequestCallback(MainFragment.this);
        // The loading dialog is tied to this first request.
        downLoadImgRequest.showDialog(getContext());
        downLoadImgRequest.executeOnPoolExecutor();
    }

    /**
     * Second step of the chain, reached only after the image map is stored and no version update
     * is taken.
     */
    private void loadData() {
        BaseXSRequest request = new ArticleListRequest();
        request.setHttpRequestCallback(this);
        request.showDialog(getContext());
        request.executeOnPoolExecutor();
    }

    /**
     * Third step, reached only after the article list succeeds.
     */
    private void doRequestRegion() {
        BaseXSRequest request = new OpenCityListRequest();
        request.setHttpRequestCallback(this);
        request.showDialog(getContext());
        request.executeOnPoolExecutor();
    }


    @Override
    public void OnRequestReturn(BaseHttpRequest request, Object data) {
        if (request instanceof ArticleListRequest) {
            // Null or wrongly typed data, or a code other than 1, shows a failure toast and stops
            // the chain, so the city request is never made.
            if (data != null && data instanceof ArticleListRequest.ResultData) {
                ArticleListRequest.ResultData info = (ArticleListRequest.ResultData) data;
                if (info.code == RequestResult.CODE_SUCESS) {
                    // Banner and switcher are filled before the city request starts.
                    setBannerView(info.result);
                    info.result = null;
                    doRequestRegion();
                } else {
                    Toast.makeText(getContext(), R.string.request_faile, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), R.string.request_faile, Toast.LENGTH_SHORT).show();
            }
        } else if (request instanceof OpenCityListRequest) {
            OpenCityListRequest.CityResult ret = (OpenCityListRequest.CityResult) data;
            // No open city at all counts as a failed request.
            if (ret != null && ret.result != null && !ret.result.isEmpty()) {
                mCityList = ret.result;
                // The reply drops its list; mCityList keeps it.
                ret.result = null;
                // Falls back to the first open city when the located city is missing or not open.
                Region mCityInfo = setCityInfo(mCityList);
                if (mCityInfo==null){
                    mCityInfo = mCityList.get(0);
                }
                // The chosen city is saved both as the located city and as the current city.
                AppInfo.getInstance().savelocationCityInfo(mCityInfo);//开通城市列表中定位城市
                AppInfo.getInstance().saveCityInfo(mCityInfo);
                mLocationName.setText(mCityInfo.name);
                // The main content is shown only once a city has been chosen.
                main_ll.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(getContext(), R.string.request_faile, Toast.LENGTH_SHORT).show();
            }
        } else if (request instanceof DownLoadImgRequest) {
            if (data != null) {
                DownLoadImgRequest.DownLoadImgResult ret = (DownLoadImgRequest.DownLoadImgResult) data;
                // Only code 1 with a non-empty map continues the chain; otherwise it stops with a
                // failure toast.
                if (ret.code == RequestResult.CODE_SUCESS && ret.result != null && !ret.result.isEmpty()) {
                    // Stored in the shared singleton, which setApply and setBannerView read when
                    // building banner image addresses.
                    DownloadUrlForStyleUtil.getInstance().downLoadImgMap = ret.result;
                    updateVersionAddLoadData();
                } else {
                    Toast.makeText(getContext(), R.string.request_faile, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), R.string.request_faile, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks for the city whose name exactly equals the located city name; the first match wins.
     * With no located name it shows a toast and returns null, as it does when no name matches, and
     * the caller then uses the first open city.
     */
    private Region setCityInfo(List<Region> mCityList) {
        Region myRegion = null;
        String cityName = LocationManager.getInstance().mPos.cityName;
        if (!TextUtils.isEmpty(cityName)){
            for (Region region : mCityList) {
                if (region.name.equals(cityName)) {
                    myRegion = region;
                    break;
                }
            }
        } else {
            myRegion = null;
            Toast.makeText(getContext(), R.string.location_info_text, Toast.LENGTH_LONG).show();
        }
        return myRegion;
    }

    // Called when the city selection returns
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CITY_REQUESTCODE) {
            // The chosen name is read from AppInfo, not from the returned intent.
            if (getActivity().RESULT_OK == resultCode) {
                String name = AppInfo.getInstance().getCityInfo().name;
                mLocationName.setText(name);
            }
        }
    }

    private void setBannerView(List<ArticleInfo> infos) {
        // Empty or null input leaves the banner and switcher as they were.
        if (infos == null || infos.isEmpty()) {
            return;
        }
        // Articles not marked as banner go to the text switcher.
        List<ArticleInfo> artiles = new ArrayList<>();
        mBannerArticles = new ArrayList<>();
        for (ArticleInfo info : infos) {
            if (info.isBanner()) {
                mBannerArticles.add(info);
            } else {
                artiles.add(info);
            }
        }

        // The apply slide always comes first: two banner articles give three slides, with slide 0
        // opening ApplyActivity.
        mBannerArticles.add(0,setApply());
        BannerInfo[] binfos = new BannerInfo[mBannerArticles.size()];
        int i = 0;
        for (ArticleInfo info : mBannerArticles) {
            // Each slide's image address is worked out from the article's picture path.
            binfos[i] = new BannerInfo(info.title, DownloadUrlForStyleUtil.getInstance().getBannerImage(info.articlePicUrl));
            i++;
        }
        mBannerView.setDataList(binfos);
        // Both views start sliding only after their data is set.
        mBannerView.startAutoSlide();

        mTextSwitcher.setData(artiles);
        mTextSwitcher.startSlide();
    }

    private ArticleInfo setApply() {
        ArticleInfo articleInfo = new ArticleInfo();
        articleInfo.type = ArticleInfo.TYPE_APPLY;
        articleInfo.isBanner = "1";
        // The picture is taken from the map's "tmp-banner" entry only when the map has entries;
        // otherwise articlePicUrl stays unset.
        if (!DownloadUrlForStyleUtil.getInstance().downLoadImgMapIsEmpty()) {
            String bannerUrl = DownloadUrlForStyleUtil.getInstance().downLoadImgMap.get("tmp-banner");
            bannerUrl = DownloadUrlForStyleUtil.getInstance().getBannerImagePath(bannerUrl);
            articleInfo.articlePicUrl = bannerUrl;
        }
        return articleInfo;
    }

    @Override
    public void onBannerClicked(int index) {
        // Guards against clicks before the banner is built or past its last entry.
        if (mBannerArticles == null || index >= mBannerArticles.size()) {
            return;
        }
        ArticleInfo info = mBannerArticles.get(index);
        // Types other than the four handled here do nothing.
        switch (info.type) {
            case ArticleInfo.TYPE_ARTICLE: {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                // The page address is built from the article id.
                intent.putExtra("url", AppEnvironment.getInstance().getArticleUrl(info.id));
                intent.putExtra("title", info.title);
                startActivity(intent);
            }
            break;

            case ArticleInfo.TYPE_ORGNIZATION: {
                Intent intent = new Intent(getContext(), OrganizationDetailActivity.class);
                intent.putExtra("id", info.organizationId);
                startActivity(intent);
            }
            break;

            case ArticleInfo.TYPE_OTHER: {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri url = Uri.parse(info.url);
                intent.setData(url);
                // The stock browser is asked first; where that package is missing, any browser
                // opens the link.
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent.setComponent(null);
                    startActivity(intent);
                }
            }
            break;

            case ArticleInfo.TYPE_APPLY: {
                // Reached from the apply slide added by setApply.
                startActivity(new Intent(getContext(), ApplyActivity.class));
            }
            break;
        }
    }

    /**
     * Opens the organization list filtered by the given fit-age value.
     */
    private void myStartActivity(String coursefitAge) {
        Intent intent = new Intent(getContext(), OrganizationListActivity.class);
        intent.putExtra("from", OrganizationListActivity.FROM_COURSEFITAGE);
        intent.putExtra("coursefitAge", coursefitAge);
        getActivity().startActivity(intent);
    }
}
