/*
 * Lists the tasks of one training plan, whose id arrives as the "id" extra, under two top tabs. A
 * TaskListRequest fills mGoodTasks and mBadTasks, and each task is stamped with the plan id.
 * isChecked1 decides which list the adapter shows and which list item clicks index into. The first
 * tab shows the good tasks. The second clears the list and opens OrganizationListActivity; an OK
 * result from that screen animates the selection back to the first tab. A task opens
 * MissionDetailActivity, and an OK result from it reloads the list. The title-bar button opens
 * TestResultActivity with the plan's summary.
 */
package com.quabeno.xschool.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.adapter.MissionListAdapter;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.TaskListRequest;
import com.quabeno.xschool.model.TaskInfo;
import com.quabeno.xschool.utils.ChildOrderString;

import java.util.ArrayList;
import java.util.List;

public class MissionListActivity extends  AppCompatActivity implements AdapterView.OnItemClickListener,
        BaseHttpRequest.HttpRequestCallback, BackActivity.TitleBarRightButtonCallback{
    // belows are for search page
    private boolean isAdd = false;
    /**
     * Current horizontal translation of the "move" indicator. It is the fromX of the next
     * animation, since fillAfter keeps the view where each animation ends.
     */
    private int startLeft;
    /**
     * Left edge, in root-layout coordinates, of where the "move" view is laid out. Each target is
     * turned into a translation by subtracting it. Set in changeTop.
     */
    private int firstLeft;
    /**
     * Size of the original "first" indicator, copied to "move" and used to center it under a tab.
     */
    private int select_width, select_height;
    /**
     * Starts as 1, which init maps to the first tab, and afterwards holds R.id.tab1 or R.id.tab2.
     */
    private int     current = 1;//当前位置
    /**
     * 0 while the first tab is selected and 1 for the second, set alongside isChecked1.
     */
    public int mTypeIndex = 0;
    private RelativeLayout layout,layout1,layout2;
    private TextView tab1,tab2;
    private TextView first;

    // belows are for missionlisit page
    private static final int CODE_MISSION = 12;
    /**
     * Request code for the organization picker. Any other request code with RESULT_OK triggers a
     * reload.
     */
    private static final int CODE_ORGANIZATION = 13;
    private ListView mMissioList;
    private MissionListAdapter mAdapter;
    private List<TaskInfo> mGoodTasks;
    private List<TaskInfo> mBadTasks;
    /**
     * Latest task-list response. It holds the descriptions and child details passed on by the
     * title-bar button.
     */
    private TaskListRequest.TaskListInfo mListReslt;
    /**
     * Plan id from the intent, or 0 if the extra is absent. It is sent to the server and stamped
     * on each task.
     */
    private long mId;

    /**
     * True while the first tab is selected. It picks the list for the adapter, for item clicks and
     * for responses.
     */
    private boolean isChecked1 = true;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_misson_list);

        // belows are for mission items page
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_search_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mMissioList = (ListView)findViewById(R.id.list_missions);
        mAdapter = new MissionListAdapter();
        mMissioList.setAdapter(mAdapter);
        mMissioList.setOnItemClickListener(this);
        mId = getIntent().getLongExtra("id", 0);
        requestData();

        //belows are for search page
        init();
    }

    private void requestData(){
        TaskListRequest r = new TaskListRequest();
        r.setHttpRequestCallback(this);
        r.showDialog(this);
        r.executeOnPoolExecutor("" + mId);
    }

    /**
     * position indexes the same list the adapter was given, chosen by isChecked1.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TaskInfo info = null;
        if(isChecked1)
            info = mGoodTasks.get(position);
        else
            info = mBadTasks.get(position);

        Intent intent = new Intent(this, MissionDetailActivity.class);
        // MissionDetailActivity reads this TaskInfo back from the "data" extra.
        intent.putExtra("data", info);
        startActivityForResult(intent, CODE_MISSION);
    }

    @Override
    public void OnRequestReturn(BaseHttpRequest request, Object data) {
        if(data != null){
            TaskListRequest.TaskListResult ret = (TaskListRequest.TaskListResult)data;
            mListReslt = ret.result;
            // Stamping planId lets the detail screen send it as trainPlanId.
            for(TaskInfo ti : mListReslt.badTaskInfos)
                ti.planId = mId;
            for(TaskInfo ti : mListReslt.goodTaskInfos)
                ti.planId = mId;
            // Fresh lists are built on every response, so a reload replaces the old tasks instead
            // of adding to them.
            mGoodTasks = new ArrayList<TaskInfo>();
            mGoodTasks.addAll(mListReslt.goodTaskInfos);
            mBadTasks = new ArrayList<TaskInfo>();
            mBadTasks.addAll(mListReslt.badTaskInfos);

            // After a reload the adapter gets the list of whichever tab is selected.
            if(isChecked1)
                mAdapter.setDatas(mGoodTasks);
            else
                mAdapter.setDatas(mBadTasks);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The detail screen returns RESULT_OK only after a task is confirmed done, so only that
        // triggers a reload. An OK from the organization picker moves the selection back instead,
        // and other results are ignored.
        if(requestCode != CODE_ORGANIZATION && resultCode == RESULT_OK) {
            requestData();
        } else if(requestCode == CODE_ORGANIZATION && resultCode == RESULT_OK){
            moveButton();
        }
    }

    // belows are from search page
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        // On the first tab click, replace() swaps the in-tab "first" label for a "move" view in
        // the root layout; isAdd keeps that to one swap.
        public void onClick(View v) {
            if(!isAdd){
                replace();
                isAdd = true;
            }
            TextView top_select = (TextView) layout.findViewWithTag("move");
            top_select.setGravity(Gravity.CENTER);
            // Labels the indicator with the tab selected before this click. The case below
            // relabels it if the selection changes.
            top_select.setText(current == R.id.tab2 ? tab2.getText() : tab1.getText());
            boolean run = false;
            int endLeft = 0;
            switch (v.getId()) {
                case R.id.tab1:
                case R.id.layout1:
                    if(current != R.id.tab1){
                        // Center of tab1 in root coordinates, minus half the indicator width,
                        // gives the indicator's target left edge. For example, parent left 360,
                        // tab left 100 and width 80 give a center of 500, and with select_width
                        // 120 endLeft is 440.
                        int tabLeft = ((RelativeLayout)tab1.getParent()).getLeft() + tab1.getLeft() + tab1.getWidth()/2;
                        endLeft = tabLeft - select_width/2;
                        current = R.id.tab1;
                        top_select.setText(tab1.getText());
                        run = true;

                        mTypeIndex = 0;
                        // Switches the adapter back to the good tasks. A click on the tab already
                        // selected does nothing.
                        mAdapter.reset();
                        mAdapter.setDatas(mGoodTasks);
                        isChecked1 = true;
                    }
                    break;

                case R.id.tab2:
                case R.id.layout2:
                    if(current != R.id.tab2){
                        int tabLeft = ((RelativeLayout)tab2.getParent()).getLeft() + tab2.getLeft() + tab2.getWidth()/2;
                        endLeft = tabLeft - select_width/2;
                        current = R.id.tab2;
                        top_select.setText(tab2.getText());
                        run = true;

                        // The second tab empties the list and opens the organization picker. An OK
                        // result returns to the first tab through moveButton.
                        mTypeIndex = 1;
                        mAdapter.reset();
                        mAdapter.setDatas(null);
                        isChecked1 = false;

                        Intent intent = new Intent(MissionListActivity.this,OrganizationListActivity.class);
                        intent.putExtra("from", OrganizationListActivity.FROM_AROUND);
                        intent.putExtra("ORGANIZATION", 1);
                        startActivityForResult(intent, CODE_ORGANIZATION);
                    }
                    break;
            }
            // Animates from the current offset to the new one, relative to firstLeft. With
            // firstLeft 440 and endLeft 440 the target is 0, the indicator's laid-out spot.
            // startLeft is updated so the next move starts from here.
            if(run){
                TranslateAnimation animation = new TranslateAnimation(startLeft, endLeft - firstLeft, 0, 0);
                startLeft = endLeft - firstLeft;
                animation.setDuration(100);
                animation.setFillAfter(true);
                top_select.bringToFront();
                top_select.startAnimation(animation);
            }
        }
    };

    @Override
    public void onRightButtonStatusChange(CompoundButton button, boolean status) {

    }

    @Override
    public void onRightButtonClick(View view) {
        // mListReslt is set only by a task-list response; until one arrives the tap does nothing.
        if(mListReslt == null)
            return;
        Intent intent = new Intent(this, TestResultActivity.class);
        intent.putExtra("advant", mListReslt.goodDescription);
        intent.putExtra("disadvant", mListReslt.badDescription);
        // Builds the child line as the order string for childTop, a space, then the birthday.
        String uInfo = ChildOrderString.getOrderString(mListReslt.childTop) + " " + mListReslt.childBirthday;
        intent.putExtra("uinfo", uInfo);
        intent.putExtra("trainid", mId);
        // CLEAR_TOP reuses a TestResultActivity already in the back stack and removes the screens
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    //initial the top tabs
    private void init(){
        layout = (RelativeLayout)findViewById(R.id.activity_search_root);
        layout1 = (RelativeLayout)findViewById(R.id.layout1);
        layout2 = (RelativeLayout)findViewById(R.id.layout2);
        layout1.setOnClickListener(onClickListener);
        layout2.setOnClickListener(onClickListener);
        tab1 = (TextView) findViewById(R.id.tab1);
        tab1.setOnClickListener(onClickListener);
        tab2 = (TextView) findViewById(R.id.tab2);
        tab2.setOnClickListener(onClickListener);

        // Params that center the "first" label inside its tab layout.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        first = new TextView(MissionListActivity.this);
        first.setTag("first");
        first.setGravity(Gravity.CENTER);
        first.setBackgroundResource(R.drawable.search_select);
        first.setText(tab1.getText());
        first.setTextColor(Color.WHITE);
        first.setTextSize(16);
        mTypeIndex = 0;
        // Maps the initial value 1 to layout1 and 2 to layout2, then stores the matching view id
        // in current.
        switch (current) {
            case 1:
                layout1.addView(first,rl);
                current = R.id.tab1;
                break;
            case 2:
                layout2.addView(first,rl);
                current = R.id.tab2;
                break;
        }
    }

    // moves the selection back to the first tab
    private void moveButton(){
        // The "move" view exists only after replace() has run in this instance. A screen recreated
        // while the picker was open starts on the first tab already, so there is nothing to move.
        if(!isAdd)
            return;
        TextView top_select = (TextView) layout.findViewWithTag("move");
        top_select.setGravity(Gravity.CENTER);
        top_select.setText(tab1.getText());
        // Same centering math as the tab click, aimed at tab1.
        int tabLeft = ((RelativeLayout)tab1.getParent()).getLeft() + tab1.getLeft() + tab1.getWidth()/2;
        int endLeft = tabLeft - select_width/2;
        current = R.id.tab1;
        top_select.setText(tab1.getText());

        mTypeIndex = 0;
        mAdapter.reset();
        mAdapter.setDatas(mGoodTasks);
        isChecked1 = true;
        // Same animation as a tab click, so startLeft stays consistent for later moves.
        TranslateAnimation animation = new TranslateAnimation(startLeft, endLeft - firstLeft, 0, 0);
        startLeft = endLeft - firstLeft;
        animation.setDuration(100);
        animation.setFillAfter(true);
        top_select.bringToFront();
        top_select.startAnimation(animation);
    }

    /**
     * Reads the size and position of the "first" label at click time, once the layout has run. It
     * adds a same-sized "move" view to the root layout at that spot, converted to root coordinates
     * by adding the parent's offset, records that left edge in firstLeft, and removes "first" so
     * only one indicator shows.
     */
    private void changeTop(RelativeLayout relativeLayout){
        TextView old = (TextView) relativeLayout.findViewWithTag("first");
        select_width = old.getWidth();
        select_height = old.getHeight();
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(select_width,select_height);
        int left = old.getLeft();
        rl.leftMargin = ((RelativeLayout)old.getParent()).getLeft() + left;
        int top = old.getTop();
        rl.topMargin = ((RelativeLayout)old.getParent()).getTop() + top;
        int left1 = old.getLeft();
        firstLeft = ((RelativeLayout)old.getParent()).getLeft() + left1;
        TextView tv = new TextView(MissionListActivity.this);
        tv.setTag("move");
        tv.setBackgroundResource(R.drawable.search_select);
        tv.setTextSize(16);
        tv.setTextColor(Color.WHITE);
        layout.addView(tv, rl);
        relativeLayout.removeView(old);
    }

    /**
     * Converts the label in whichever tab layout holds it, chosen by current.
     */
    private void replace(){
        switch (current) {
            case R.id.tab1:
                changeTop(layout1);
                break;
            case R.id.tab2:
                changeTop(layout2);
                break;
        }
    }
}
