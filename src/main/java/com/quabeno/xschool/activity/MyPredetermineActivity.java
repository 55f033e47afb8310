/*
 * Shows the user's enrollments in two tabs on one list view, swapping the adapter, the swipe menu
 * and the title-bar right button when the slider bar changes tab. Pages are fetched through
 * UserMyEnrollRequest. Each request's status is kept in mRequestStatus, so OnRequestReturn appends
 * the page to the right tab's field list and adapter. Those field lists mirror the adapters' rows,
 * which lets a swipe position index a row for deletion. Deletes and clearing change the lists at
 * once and then tell the server, whose reply only shows a message.
 */
package com.quabeno.xschool.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quabeno.xschool.R;
import com.quabeno.xschool.adapter.MyPredetermineAdapter;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.RequestResult;
import com.quabeno.xschool.httprequest.UserMyEnrollRemoveAllOldRequest;
import com.quabeno.xschool.httprequest.UserMyEnrollRemoveRequest;
import com.quabeno.xschool.httprequest.UserMyEnrollRequest;
import com.quabeno.xschool.model.ActivityTimeInfo;
import com.quabeno.xschool.utils.DensityUtil;
import com.quabeno.xschool.widget.MySliderBar;
import com.in.srain.cube.views.loadmore.LoadMoreContainer;
import com.in.srain.cube.views.loadmore.LoadMoreHandler;
import com.in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen with two tabs of the user's enrollments: unfinished (status "0") and finished (status
 * "1"). Each tab has its own list, adapter and page counter. requestParam.status records which tab
 * is showing, and loading more and deletes follow it; a list reply goes to the tab that asked.
 */
public class MyPredetermineActivity extends BackActivity implements BackActivity.TitleBarRightButtonCallback,
        BaseHttpRequest.HttpRequestCallback {

    /**
     * Shared by both tabs; the tab listeners swap its adapter and swipe menu.
     */
    private SwipeMenuListView mListTrain;
    /**
     * Rows loaded so far for the unfinished tab. It stays null until a non-empty first page or a
     * switch to tab 1 creates it.
     */
    private ArrayList<ActivityTimeInfo> result;
    /**
     * Rows of the finished tab. It is created empty when that tab is first opened, so later
     * replies can append to it.
     */
    private ArrayList<ActivityTimeInfo> result2;

    private MySliderBar mySliderBar;
    private final String STATUS_UNFINISHED = "0";
    private final String STATUS_FINISH = "1";

    private Dialog mDialog;
    /**
     * Built once in initView and given to the list only while the finished tab shows, so only
     * those rows swipe open a delete item.
     */
    private SwipeMenuCreator creator;
    /**
     * Row position of the last swiped delete item, read when the dialog's confirm button is
     * pressed.
     */
    private int deleteIdx;

    private MyPredetermineAdapter myPredetermineAdapter;
    private MyPredetermineAdapter myPredetermineAdapter2;

    private LoadMoreListViewContainer load_more_list_view_container;
    /**
     * This is the next page to ask for. It goes up as soon as a request is sent, not when the
     * reply arrives, and back down when that page fails.
     */
    private int mPageNumber = 1;
    /**
     * Next page of the finished tab, kept apart from mPageNumber so each tab pages on its own.
     */
    private int mPageNumber2 = 1;

    /**
     * Its status field tells which tab is showing. doRequest and the tab listeners set it, and
     * load-more and deleteItem read it.
     */
    UserMyEnrollRequest.RequestParam requestParam = new UserMyEnrollRequest.RequestParam();
    /**
     * The status each pending list request was sent with.
     */
    private HashMap<BaseHttpRequest, String> mRequestStatus = new HashMap<BaseHttpRequest, String>();


    /**
     * The right button starts with no callback because the unfinished tab shows first. doRequest
     * then loads that tab's page 1 and sets the status to unfinished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_predetermine);
        setTitle("我的预约");
        setRightBackgroundIsNull();
        setCallback(null);

        initView();
        initSliderBar();

        doRequest();
    }

    private void initView() {
        mySliderBar = (MySliderBar) findViewById(R.id.mySliderBar);
        mySliderBar.setBackgroundImage(R.drawable.incomplete_block);
        mListTrain = (SwipeMenuListView) findViewById(R.id.predetermine_listview);
        myPredetermineAdapter = new MyPredetermineAdapter();
        myPredetermineAdapter2 =new MyPredetermineAdapter();

        // Builds one red delete item, 60 dp wide, converted to pixels for the screen density.
        creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        MyPredetermineActivity.this);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249,
                        63, 37)));
                deleteItem.setWidth(DensityUtil.dp2px(
                        MyPredetermineActivity.this, 60.0f));
                deleteItem.setTitle(R.string.delete);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(14);
                menu.addMenuItem(deleteItem);
            }
        };
        // No swipe menu yet, because the unfinished tab shows first.
        mListTrain.setMenuCreator(null);
        mListTrain.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        mListTrain.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The delete waits for the dialog's confirm button, so the position is kept in a
                // field until then.
                deleteIdx = position;
                showDialog();
                return true;
            }
        });
        load_more_list_view_container = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        load_more_list_view_container.useDefaultHeader();
        // Each load-more asks for the next page of whichever tab is showing now.
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (requestParam.status.equals(STATUS_UNFINISHED)) {
                    doRequest();
                } else if (requestParam.status.equals(STATUS_FINISH)) {
                    doRequest2();
                }
            }
        });

    }

    /**
     * Only reached on the finished tab, the one place this callback is set. The list empties at
     * once, before the server replies, and the reply only shows its message.
     */
    @Override
    public void onRightButtonClick(View v) {
        if (result2 != null && !result2.isEmpty()) {
            UserMyEnrollRemoveAllOldRequest request = new UserMyEnrollRemoveAllOldRequest();
            request.setHttpRequestCallback(this);
            request.showDialog(this);
            request.executeOnPoolExecutor();

            result2.clear();
            myPredetermineAdapter2.setDatas(result2);
        } else {
            Toast.makeText(this, "已完成中没有可以清空的选项", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRightButtonStatusChange(CompoundButton v, boolean checkState) {

    }

    private void initSliderBar() {
        mySliderBar.setTabText(getString(R.string.predetermine_title_text1), getString(R.string.predetermine_title_text2),
                getString(R.string.predetermine_title_text1));
        mySliderBar.setTab1CallbackListener(new MySliderBar.Tab1CallbackListener() {
            @Override
            public void onTab1CallbackListener() {
                // Tab 1: the status is set first so load-more and deletes follow this tab, and
                // swipe delete and the clear button are removed.
                requestParam.status = STATUS_UNFINISHED;
                mListTrain.setMenuCreator(null);
                setCallback(null);
                setRightButtonTitle("");
                // A cached list is shown again without a request; otherwise an empty list is made
                // and page mPageNumber is asked for.
                if (result != null) {
                    mListTrain.setAdapter(myPredetermineAdapter);
                    myPredetermineAdapter.setDatas(result);
                } else {
                    result = new ArrayList<ActivityTimeInfo>();
                    doRequest();
                }
            }
        });

        mySliderBar.setTab2CallbackListener(new MySliderBar.Tab2CallbackListener() {
            @Override
            public void onTab2CallbackListener() {
                // Tab 2 turns on swipe-to-delete and a clear button that calls onRightButtonClick.
                requestParam.status = STATUS_FINISH;
                mListTrain.setMenuCreator(creator);
                setCallback(MyPredetermineActivity.this);
                setRightButtonTitle("清空");
                if (result2 != null) {
                    mListTrain.setAdapter(myPredetermineAdapter2);
                    myPredetermineAdapter2.setDatas(result2);
                } else {
                    // Made empty before the request so the reply's addAll has a list to append to.
                    result2 = new ArrayList<ActivityTimeInfo>();
                    doRequest2();
                }
            }
        });
    }

    /**
     * Sets back the page counter of the tab whose status the failed page was sent with, so that
     * page is asked for again, and ends the footer's loading.
     */
    private void pageFailed(String status, int errorCode, String errorMessage) {
        if (status.equals(STATUS_UNFINISHED)) {
            mPageNumber--;
        } else {
            mPageNumber2--;
        }
        load_more_list_view_container.loadMoreError(errorCode, errorMessage);
    }

    /**
     * A null reply means the request failed. A code other than 1 shows the server's message. A
     * list reply goes to the tab whose status it was sent with, whichever tab shows when it arrives.
     */
    @Override
    public void OnRequestReturn(BaseHttpRequest request, Object data) {
        // Removed so the map holds only pending list requests. Delete and clear requests are never
        // put in, so their status is null, and a failure of theirs leaves the page counters as
        // they are.
        String status = mRequestStatus.remove(request);
        if (data == null) {
            Toast.makeText(this, R.string.request_faile, Toast.LENGTH_SHORT).show();
            // A failed page is asked for again on the next load-more.
            if (status != null) {
                pageFailed(status, 0, getString(R.string.request_faile));
            }
        } else if (request instanceof UserMyEnrollRequest) {
            UserMyEnrollRequest.EnrollResult ret = (UserMyEnrollRequest.EnrollResult) data;
            if (ret.code != RequestResult.CODE_SUCESS) {
                Toast.makeText(this, ret.msg, Toast.LENGTH_SHORT).show();
                pageFailed(status, ret.code, ret.msg);
            } else if (status.equals(STATUS_UNFINISHED)) {
                // 未完成
                if (ret.result != null && !ret.result.isEmpty()) {
                    // The field collects the pages as the adapter does: tab switches show it and
                    // deletes index it by row.
                    if (result == null) {
                        result = new ArrayList<ActivityTimeInfo>();
                    }
                    result.addAll(ret.result);
                    // The list takes the adapter with the tab's first page; setting it again would
                    // scroll a later page back to the top.
                    if (myPredetermineAdapter.getCount() == 0) {
                        mListTrain.setAdapter(myPredetermineAdapter);
                    }
                    myPredetermineAdapter.addDatas(ret.result);
                    // A full page of 10 rows means more may follow, so the footer stays ready. A
                    // shorter page, say 7 rows, ends loading.
                    if (ret.result.size() == 10) {
                        load_more_list_view_container.loadMoreFinish(false, true);
                    } else {
                        load_more_list_view_container.loadMoreFinish(false, false);
                    }
                } else {
                    // An empty page after earlier rows just means there is no more data. With no
                    // rows at all, the adapter is attached so the empty tab shows.
                    load_more_list_view_container.loadMoreFinish(false, false);
                    if (result != null && !result.isEmpty()) {
                        Toast.makeText(this, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                    } else {
                        mListTrain.setAdapter(myPredetermineAdapter);
                        myPredetermineAdapter.setDatas(result);
                    }
                }
            } else if (status.equals(STATUS_FINISH)) {
                // 已完成
                if (ret.result != null && !ret.result.isEmpty()) {
                    // result2 exists here, since opening the finished tab creates it before
                    // doRequest2 runs.
                    result2.addAll(ret.result);
                    if (myPredetermineAdapter2.getCount() == 0) {
                        mListTrain.setAdapter(myPredetermineAdapter2);
                    }
                    myPredetermineAdapter2.addDatas(ret.result);
                    if (ret.result.size() == 10) {
                        load_more_list_view_container.loadMoreFinish(false, true);
                    } else {
                        load_more_list_view_container.loadMoreFinish(false, false);
                    }
                } else {
                    load_more_list_view_container.loadMoreFinish(false, false);
                    if (result2 != null && !result2.isEmpty()) {
                        Toast.makeText(this, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                    } else {
                        mListTrain.setAdapter(myPredetermineAdapter2);
                        myPredetermineAdapter2.setDatas(result2);
                    }
                }
            }
        } else if (request instanceof UserMyEnrollRemoveAllOldRequest) {
            // Clear and delete replies only show the server's message, because the rows already
            // left the list.
            RequestResult ret = (RequestResult) data;
            Toast.makeText(this,ret.msg,Toast.LENGTH_SHORT).show();
        } else if (request instanceof UserMyEnrollRemoveRequest) {
            RequestResult ret = (RequestResult) data;
            Toast.makeText(this,ret.msg,Toast.LENGTH_SHORT).show();
        }
    }

    private void doRequest() {
        UserMyEnrollRequest request = new UserMyEnrollRequest();
        request.setHttpRequestCallback(this);
        // Only page 1 shows the blocking dialog; later pages show their progress in the list
        // footer.
        if (mPageNumber == 1) {
            request.showDialog(this);
        }
        requestParam.pageNumber = mPageNumber + "";
        // In onCreate, this is what first sets the status, marking the unfinished tab as the one
        // that load-more and deletes act on.
        requestParam.status = STATUS_UNFINISHED;
        // Recorded before sending, so the reply is routed to this tab even if the user has
        // switched tabs by then.
        mRequestStatus.put(request, STATUS_UNFINISHED);
        request.executeOnPoolExecutor(requestParam);
        // Example: page 1 is sent and the counter becomes 2. If page 1 fails, pageFailed sets it
        // back to 1.
        mPageNumber++;
    }

    private void doRequest2() {
        UserMyEnrollRequest request = new UserMyEnrollRequest();
        request.setHttpRequestCallback(this);
        if (mPageNumber2 == 1) {
            request.showDialog(this);
        }
        // A local parameter, so the shared requestParam.status stays as the tab listener set it.
        UserMyEnrollRequest.RequestParam requestParam = new UserMyEnrollRequest.RequestParam();
        requestParam.pageNumber = mPageNumber2 + "";
        requestParam.status = STATUS_FINISH;
        mRequestStatus.put(request, STATUS_FINISH);
        request.executeOnPoolExecutor(requestParam);
        mPageNumber2++;
    }

    private void showDialog() {
        // Built once and reused. Its confirm button deletes the row at deleteIdx as that field
        // stands when pressed.
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.Dialog_No_Board);
            mDialog.setContentView(R.layout.layout_mission_dialog);
            ((TextView) mDialog.findViewById(R.id.content)).setText(R.string.delete_tips);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.findViewById(R.id.btn_ensure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteItem(deleteIdx);
                    mDialog.dismiss();
                }
            });
            mDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }
        mDialog.show();
    }

    private void deleteItem(int index){
        ActivityTimeInfo info = null;
        // The row leaves the showing tab's field list and adapter before the server is asked. The
        // index fits because that list mirrors the adapter's rows.
        if (requestParam.status.equals(STATUS_UNFINISHED)){
            info = result.remove(index);
            myPredetermineAdapter.setDatas(result);
        }else if (requestParam.status.equals(STATUS_FINISH)){
            info = result2.remove(index);
            myPredetermineAdapter2.setDatas(result2);
        }

        UserMyEnrollRemoveRequest request = new UserMyEnrollRemoveRequest();
        request.setHttpRequestCallback(this);
        request.showDialog(this);
        // The server is told the row's id, not its position.
        request.executeOnPoolExecutor(info.getId());
    }
}
