/*
 * Shows a two-pane category browser: parent categories on the left and their children on the
 * right, under a banner header. The requests are chained through OnRequestReturn. The parent list
 * is fetched in onCreate, its success triggers the child request, and the child success triggers
 * the banner article request. The parents' key order is kept in the static
 * ClassifyRequest.myClassifyPaream.parentKeyList, which initData reads to preselect the category
 * named by the intent's key extra. Tapping a left row scrolls the right list to the matching
 * section, except row 0, which opens OrganizationListActivity.
 */
package com.quabeno.xschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.adapter.ClassifyRightAdapter;
import com.quabeno.xschool.adapter.ClassifytLeftAdapter;
import com.quabeno.xschool.httprequest.ArticleListRequest;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.BaseXSRequest;
import com.quabeno.xschool.httprequest.ClassifyChildRequest;
import com.quabeno.xschool.httprequest.ClassifyRequest;
import com.quabeno.xschool.httprequest.RequestResult;
import com.quabeno.xschool.model.ArticleInfo;
import com.quabeno.xschool.model.BannerInfo;
import com.quabeno.xschool.model.ClassifyChildInfo;
import com.quabeno.xschool.utils.DownloadUrlForStyleUtil;
import com.quabeno.xschool.widget.BannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyActivity extends BackActivity implements AdapterView.OnItemClickListener,
        BaseHttpRequest.HttpRequestCallback {
    private ListView classify_left_lv;
    private ListView classify_right_lv;
    private BannerView mBannerView;
    /**
     * Parent keys taken before the "-1" entry is added, so this list never contains it. initData
     * uses only its size, one per parent key.
     */
    private ArrayList<String> resultList = new ArrayList<>();
    /**
     * Built from classifyMap values after the "-1" entry is added. Both adapters use only its size:
     * they draw one row per classifyMap key, "-1" included.
     */
    private ArrayList<String> resultListForIntent = new ArrayList<>();
    private HashMap<String, String> classifyMap = new HashMap<>();   //parent数据
    private Map<String, List<ClassifyChildInfo>> classifyChildMap = new HashMap<>(); //child对象  key:parent的name

    private ClassifytLeftAdapter classifytLeftAdapter;
    private ClassifyRightAdapter classifyRightAdapter;
    private ClassifyRequest classifyRequest;
    private ClassifyChildRequest classifyChildRequest;

    private List<ArticleInfo> mBannerArticles;

    /**
     * The request object is created once, so later calls do nothing and a failed parent request is
     * not retried in this activity.
     */
    private void doRequest() {
        if (classifyRequest == null) {
            classifyRequest = new ClassifyRequest();
            classifyRequest.setHttpRequestCallback(this);
            classifyRequest.executeOnPoolExecutor();
        }
    }

    /**
     * Uses the same single-use guard as doRequest; this one also calls showDialog before
     * executing.
     */
    private void doRequestRight() {
        if (classifyChildRequest == null) {
            classifyChildRequest = new ClassifyChildRequest();
            classifyChildRequest.setHttpRequestCallback(this);
            classifyChildRequest.showDialog(this);
            classifyChildRequest.executeOnPoolExecutor();
        }
    }

    /**
     * Unlike the other two, this makes a new request on each call; it is called only after the
     * children have loaded.
     */
    private void doRequestBanner() {
        BaseXSRequest baseXSRequest = new ArticleListRequest();
        baseXSRequest.setHttpRequestCallback(this);
        baseXSRequest.executeOnPoolExecutor();
    }

    /**
     * Returns "" when there is no intent and null when the extra is missing; initData treats both
     * as no preselection through TextUtils.isEmpty.
     */
    private String getMyIntent() {
        String key = "";
        Intent intent = getIntent();
        if (intent != null) {
            key = intent.getStringExtra("key");
        }
        return key;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        setTitle(R.string.classify_title_text);
        initView();
        doRequest();
    }

    private void initView() {
        classify_left_lv = (ListView) findViewById(R.id.classify_left_lv);
        classify_left_lv.setOnItemClickListener(this);

        classify_right_lv = (ListView) findViewById(R.id.classify_right_lv);
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_classify_right_header_layout, null);
        mBannerView = (BannerView) headerView.findViewById(R.id.banner);
        // The header takes position 0 of the right list, so each section sits one position higher
        // there than in the left list.
        classify_right_lv.addHeaderView(headerView);
    }

    /**
     * Walks the parent keys in the order stored by listOrderByNumber and looks each name up in
     * classifyMap. It returns i + 1 for the first name containing the key, leaving row 0 for the
     * organization entry, so a match at index 2 gives 3. With no key or no match it returns 0.
     */
    private int initData() {
        int selectedNumber = 0;
        String key = getMyIntent();
        if (!TextUtils.isEmpty(key)) {
            for (int i = 0; i < resultList.size(); i++) {
                ArrayList<Integer> keyList = ClassifyRequest.myClassifyPaream.parentKeyList;
                // The stored keys are Integers while classifyMap is keyed by String, hence the +
                // "" conversion.
                String parentName = classifyMap.get(keyList.get(i) + "");
                if (parentName.contains(key)) {
                    selectedNumber = i + 1;
                    break;
                }
                if (parentName.contains(key)) {
                    selectedNumber = i + 1;
                    break;
                }

            }
        }
        return selectedNumber;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 opens the organization list rather than selecting a category.
        if (position == 0) {
            Intent intent = new Intent(parent.getContext(), OrganizationListActivity.class);
            intent.putExtra("from", OrganizationListActivity.FROM_AROUND);
            startActivity(intent);
        } else {
            classifytLeftAdapter.setSelectedNumber(position);
            classifytLeftAdapter.notifyDataSetChanged();
            // position + 1 skips the banner header in the right list.
            classify_right_lv.setSelection(position + 1);
        }
    }

    @Override
    public void OnRequestReturn(BaseHttpRequest request, Object data) {
        if (request instanceof ClassifyRequest) {
            if (data != null) {
                ClassifyRequest.ClassifyResult ret = (ClassifyRequest.ClassifyResult) data;
                if (ret.code == RequestResult.CODE_SUCESS) {
                    if ((ret.result != null) && (!ret.result.isEmpty())) {
                        // The map is replaced, and "-1" is added only after resultList and the key
                        // order have been taken from it.
                        classifyMap = ret.result;

                        resultList = new ArrayList<>(classifyMap.keySet());
                        ArrayList<Integer> arrayList = ClassifyRequest.listOrderByNumber(resultList);
                        ClassifyRequest.myClassifyPaream.parentKeyList = arrayList;
                        classifyMap.put("-1", "_全部");

                        ArrayList<String> nList = new ArrayList<>(classifyMap.values());
                        resultListForIntent = ClassifyRequest.MyValue(nList);

                        classifytLeftAdapter = new ClassifytLeftAdapter(this, classifyMap);
                        classify_left_lv.setAdapter(classifytLeftAdapter);

                        // initData can run now because parentKeyList and classifyMap are both set.
                        int selectedNumber = initData();
                        classifytLeftAdapter.setSelectedNumber(selectedNumber);
                        classifytLeftAdapter.setDatas(resultListForIntent);

                        // Drops the result object's reference; the activity keeps its own through
                        // classifyMap.
                        ret.result = null;

                        // Children are requested only after the parents succeed, because the right
                        // adapter needs classifyMap and resultListForIntent.
                        doRequestRight();
                    }
                }
            } else {
                // Only a null result shows this toast. A failure code or an empty map leaves the
                // screen empty and requests no children.
                Toast.makeText(this, R.string.request_faile, Toast.LENGTH_SHORT).show();
            }
        } else if (request instanceof ClassifyChildRequest) {
            ClassifyChildRequest.ClassifyChildResult ret = (ClassifyChildRequest.ClassifyChildResult) data;
            // Here a null result and a failure code both show the toast, while a successful but
            // empty map shows nothing and stops the chain.
            if (ret != null && ret.code == RequestResult.CODE_SUCESS) {
                if ((ret.result != null) && (!ret.result.isEmpty())) {
                    classifyChildMap = ret.result;
                    classifyRightAdapter = new ClassifyRightAdapter(this, classifyChildMap, classifyMap);
                    classify_right_lv.setAdapter(classifyRightAdapter);

                    classifyRightAdapter.setDatas(resultListForIntent);

                    int selectedNumber = initData();
                    // A preselected section sits at selectedNumber + 1 because of the header; with
                    // none, position 0 shows the header itself.
                    if (selectedNumber != 0) {
                        classify_right_lv.setSelection(selectedNumber + 1);
                    } else {
                        classify_right_lv.setSelection(selectedNumber);
                    }
                    ret.result = null;

                    doRequestBanner();
                }
            } else {
                Toast.makeText(this, R.string.request_faile, Toast.LENGTH_SHORT).show();
            }
        } else if (request instanceof ArticleListRequest) {
            // The instanceof check also rules out null.
            if (data != null && data instanceof ArticleListRequest.ResultData) {
                ArticleListRequest.ResultData ret = (ArticleListRequest.ResultData) data;
                if (ret.code == RequestResult.CODE_SUCESS) {
                    setBannerView(ret.result);
                    ret.result = null;
                } else {
                    Toast.makeText(this, R.string.request_faile, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.request_faile, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only articles flagged by isBanner reach the banner, each as its title plus the image URL
     * from getBannerImage. A null or empty list leaves the banner untouched. A list with no banner
     * articles sets an empty array and still starts sliding.
     */
    private void setBannerView(List<ArticleInfo> articleInfos) {
        if(articleInfos != null && !articleInfos.isEmpty()) {
            List<ArticleInfo> mArticles = new ArrayList<>();
            mBannerArticles = new ArrayList<>();
            for(ArticleInfo info : articleInfos) {
                if(info.isBanner()) {
                    mBannerArticles.add(info);
                } else {
                    mArticles.add(info);
                }
            }
            int i = 0;
            BannerInfo[] bannerInfo = new BannerInfo[mBannerArticles.size()];
            for(ArticleInfo info : mBannerArticles) {
                bannerInfo[i] = new BannerInfo(info.title, DownloadUrlForStyleUtil.getInstance().getBannerImage(info.articlePicUrl));
                i++;
            }
            mBannerView.setDataList(bannerInfo);
            mBannerView.startAutoSlide();
        }
    }
}
