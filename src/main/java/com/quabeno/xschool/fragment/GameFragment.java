/*
 * Shows the user's training plans in a swipe list, where a left swipe reveals a delete button and
 * a tap opens MissionListActivity for that plan. requestData sends a TrainPlanListRequest each
 * time the view is created, and OnRequestReturn stores the returned list in mTrainDatas and hands
 * it to the adapter. Deleting runs in order: the swipe stores the row position, a reusable confirm
 * dialog opens, and its confirm button calls deleteItem with that position. Delete replies come
 * back through the same callback.
 */
package com.quabeno.xschool.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quabeno.xschool.R;
import com.quabeno.xschool.activity.MissionListActivity;
import com.quabeno.xschool.adapter.TrainListAdapter;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.DelTrainPlanRequest;
import com.quabeno.xschool.httprequest.RequestResult;
import com.quabeno.xschool.httprequest.TrainPlanListRequest;
import com.quabeno.xschool.model.TrainInfo;
import com.quabeno.xschool.utils.DensityUtil;

import java.util.List;

public class GameFragment extends Fragment implements SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemClickListener,
        BaseHttpRequest.HttpRequestCallback {

    /**
     * Given mTrainDatas after a successful list load and again after each delete.
     */
    private TrainListAdapter mAdapter;
    private View mRootView;
    private SwipeMenuListView mListTrain;
    private Dialog mDialog;
    /**
     * Row chosen by the swipe menu; it is kept in a field because the dialog listener is built
     * once and must read the current position when clicked.
     */
    private int deleteIdx;
    /**
     * Sent as the page string; a loading dialog is shown only while it is 1.
     */
    private int page = 1;
    /**
     * The list shown by the adapter; row positions from the list view index straight into it.
     */
    private List<TrainInfo> mTrainDatas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list, swipe menu and adapter are set up only on the first view creation; later calls
        // reuse them.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_game, container, false);
            mListTrain = (SwipeMenuListView) mRootView.findViewById(R.id.list_train);
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
                    // set item background
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,0x25)));
                    // set item width
                    deleteItem.setWidth(DensityUtil.dp2px(getContext(), 60));
                    deleteItem.setTitle(R.string.delete);
                    deleteItem.setTitleColor(Color.WHITE);
                    deleteItem.setTitleSize(14);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            };
            mListTrain.setMenuCreator(creator);
            // Only a leftward swipe opens the delete menu.
            mListTrain.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
            mListTrain.setOnMenuItemClickListener(this);
            mListTrain.setOnItemClickListener(this);
            mAdapter = new TrainListAdapter();
            mListTrain.setAdapter(mAdapter);
        }

        // Outside the if, so the plan list is requested again whenever the view is recreated, for
        // example on returning to this tab.
        requestData();
        return mRootView;
    }

    public void requestData() {
        TrainPlanListRequest r = new TrainPlanListRequest();
        r.setHttpRequestCallback(this);
        if (page == 1) {
            r.showDialog(this.getContext());
        }
        r.executeOnPoolExecutor(page + "");
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Only records the row; nothing is removed until the dialog's confirm button is pressed.
        deleteIdx = position;
        showDialog();
        return true;
    }

    private void showDialog() {
        // Built on first use and reused for every later delete.
        if (mDialog == null) {
            mDialog = new Dialog(getContext(), R.style.Dialog_No_Board);
            mDialog.setContentView(R.layout.layout_mission_dialog);
            ((TextView) mDialog.findViewById(R.id.content)).setText(R.string.delete_tips);
            // Tapping outside closes the dialog without deleting.
            mDialog.setCanceledOnTouchOutside(true);

            mDialog.findViewById(R.id.btn_ensure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position stored by the latest swipe.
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

    private void deleteItem(int index) {
        // Requires mTrainDatas, which stays null until a list response with code 1. The row leaves
        // the list before the server call, and the reply is shown as a toast; the list is reloaded
        // only when the delete fails.
        TrainInfo ti = mTrainDatas.remove(index);
        mAdapter.setDatas(mTrainDatas);
        DelTrainPlanRequest r = new DelTrainPlanRequest();
        r.setHttpRequestCallback(this);
        r.executeOnPoolExecutor(ti.id + "");
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), MissionListActivity.class);
        // The plan id travels to MissionListActivity under the key "id".
        intent.putExtra("id", mTrainDatas.get(position).id);
        startActivity(intent);
    }

    @Override
    public void OnRequestReturn(BaseHttpRequest request, Object data) {
        TrainPlanListRequest.TrainsResult ret = null;
        RequestResult rr = null;
        if (data != null) {
            if (request instanceof TrainPlanListRequest) {
                ret = (TrainPlanListRequest.TrainsResult) data;
                // A list reply with any other code leaves the current rows and shows nothing.
                if (ret.code == RequestResult.CODE_SUCESS) {
                    mTrainDatas = ret.result;
                    mAdapter.setDatas(mTrainDatas);
                    // The reply drops its reference, while mTrainDatas keeps the list.
                    ret.result = null;
                }
            } else if (request instanceof DelTrainPlanRequest) {
                rr = (RequestResult) data;
                // The user may have left the screen before the reply; then there is no context.
                if (getContext() != null) {
                    Toast.makeText(getContext(), rr.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // A failed delete leaves the plan on the server, so the list is loaded again to show it.
        if (request instanceof DelTrainPlanRequest && (data == null || ((RequestResult) data).code != RequestResult.CODE_SUCESS)) {
            requestData();
        }
    }
}
