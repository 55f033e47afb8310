/*
 * Runs a three-section questionnaire: it fetches the first page of the evaluation list, then loads
 * three evaluation details one after another by id, and only then shows the first topic. Answers
 * are kept in mResult as one list per topic across all sections, and the checked buttons are saved
 * into it each time the user steps to the previous or next topic. mTitleIndex picks the section
 * and mIndex the topic inside it, and refreshView rebuilds the option buttons from both. After the
 * last topic of the third section, a logged-in user picks child details in a dialog, the answers
 * are sent, and a success opens the result screen.
 */
package com.quabeno.xschool.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quabeno.xschool.R;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.EvaluationDetailRequest;
import com.quabeno.xschool.httprequest.EvaluationListRequest;
import com.quabeno.xschool.httprequest.EvaluationResultRequest;
import com.quabeno.xschool.httprequest.RequestResult;
import com.quabeno.xschool.manager.AppInfo;
import com.quabeno.xschool.manager.LoginManager;
import com.quabeno.xschool.model.EvaluationDetailInfo;
import com.quabeno.xschool.model.EvaluationInfo;
import com.quabeno.xschool.model.OptionInfo;
import com.quabeno.xschool.model.TopicInfo;
import com.quabeno.xschool.utils.ChildOrderString;
import com.quabeno.xschool.utils.DensityUtil;
import com.quabeno.xschool.widget.ChooseChildInfoDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the replies of all three request types through one OnRequestReturn and tells them apart
 * by request type, and handles both navigation buttons in one onClick.
 */
public class TestDetailActivity extends BackActivity implements BaseHttpRequest.HttpRequestCallback , View.OnClickListener, LoginManager.OnLogListener {
    /**
     * Id of the evaluation detail to request next; first taken from the list result, then moved to
     * the next list entry as each detail arrives.
     */
    private long mId;
    private EvaluationDetailRequest mDetailRequest;
    private EvaluationDetailInfo mDetailInfo;
    private RadioGroup title_radioGroup,mSingleLayout;
    private RelativeLayout test_relativeLayout;
    private LinearLayout mMultLayout;
    private RadioGroup.LayoutParams mRbLayoutParams;
    private LinearLayout.LayoutParams mLlLayoutParams;
    private TextView mTopicType;
    private TextView mTopicNum;
    private TextView mTopicName;
    private TextView mBtnPrev;
    private TextView mBtnNext;
    private TextView btn_nextTest;
    private TopicInfo mCurrentTopic;
    private EvaluationResultRequest mEvaluationResultRequest;
    /**
     * Loaded details in arrival order, one per section; the entry at mTitleIndex is the section on
     * screen.
     */
    private ArrayList<EvaluationDetailInfo> evaluationDetailInfoArrayList=new ArrayList<EvaluationDetailInfo>();
    /**
     * One answer list per topic, the sections' topics one after another, holding the
     * OptionInfo.index values picked; answers(mIndex) is the one of the topic on screen.
     */
    private List<List<Integer>> mResult = new ArrayList<List<Integer>>();
    /**
     * Option buttons are cached by position and reused for later topics; they are created only
     * when a topic has more options than any earlier one.
     */
    private List<RadioButton> mSingleList = new ArrayList<RadioButton>();
    private List<CheckBox> mMultiList = new ArrayList<CheckBox>();
    /**
     * Buttons of the topic on screen; both navigation buttons read their checked state back into
     * mResult.
     */
    private List<CompoundButton> mCurrentButtonList = new ArrayList<CompoundButton>();
    /**
     * Built on first use and kept, so its year and order lists come from the section that was on
     * screen at that time.
     */
    private ChooseChildInfoDialog mDialog;
    private List<EvaluationInfo> evaluationInfoList;
    /**
     * Topic position within the current section; it starts again from 0 whenever the section
     * changes.
     */
    private int mIndex = 0;
    private int mTitleIndex = 0;
    /**
     * Count of detail requests already answered minus one; the third answer (value 2) ends the
     * loading chain.
     */
    private int requestNumber=0;
    private int mPageNum = 1;
    /**
     * Child text built from the dialog choice and sent on to the result screen.
     */
    private String mUinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_detail);
        setTitle(R.string.test_detail_title);
        initView();

        // One shared 10dp bottom margin spaces out every option button added to either layout.
        int margin = DensityUtil.dp2px(this, 10);
        mRbLayoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        mRbLayoutParams.setMargins(0, 0, 0, margin);
        mLlLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLlLayoutParams.setMargins(0, 0, 0, margin);

        // Starts the chain list → detail → detail → detail; each step is issued from
        // OnRequestReturn.
        requestAllData();
        // Paired with the removal in onDestroy so the singleton does not keep this activity after
        // it is gone.
        LoginManager.getInstance().addOnLogListener(this);
    }

    private void initView(){
        mTopicType = (TextView) findViewById(R.id.subject_type);
        mTopicNum = (TextView) findViewById(R.id.subject_num);
        mTopicName = (TextView) findViewById(R.id.subject_detail);
        mSingleLayout = (RadioGroup) findViewById(R.id.single_select_layout);
        mMultLayout = (LinearLayout) findViewById(R.id.mult_select_layout);
        mBtnPrev = (TextView) findViewById(R.id.btn_prev);
        mBtnNext = (TextView) findViewById(R.id.btn_next);
        btn_nextTest= (TextView) findViewById(R.id.btn_nextTest);
        title_radioGroup= (RadioGroup) findViewById(R.id.title_radioGroup);
        test_relativeLayout=(RelativeLayout)findViewById(R.id.test_relativeLayout);
        // The question area stays hidden until refreshView has filled it for the first time.
        test_relativeLayout.setVisibility(View.GONE);
        mBtnPrev.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        btn_nextTest.setOnClickListener(this);
    }

    /**
     * Fetches the detail for the current mId with a progress dialog; the reply arrives in
     * OnRequestReturn.
     */
    private void requestData(){
        mDetailRequest = new EvaluationDetailRequest();
        mDetailRequest.setHttpRequestCallback(this);
        mDetailRequest.showDialog(this);
        mDetailRequest.executeOnPoolExecutor(String.valueOf(mId));
    }

    @Override
    public void OnRequestReturn(BaseHttpRequest request, Object data) {
        // A failed request only shows a toast and nothing is retried, so an early failure leaves
        // the question area hidden; a failed submission can be sent again.
        if(data == null){
            // Clearing it lets the guard in the dialog listener build a new submission when the
            // user confirms again.
            if(request == mEvaluationResultRequest)
                mEvaluationResultRequest = null;
            Toast.makeText(this, R.string.request_faile, Toast.LENGTH_SHORT).show();
            return;
        }
        if(request instanceof EvaluationDetailRequest){
            EvaluationDetailRequest.EvaluationDetailResult ret = (EvaluationDetailRequest.EvaluationDetailResult)data;
            mDetailInfo = ret.result;
            // Details are appended in arrival order, so their positions match the section numbers
            // used by mTitleIndex.
            evaluationDetailInfoArrayList.add(mDetailInfo);
            if(evaluationDetailInfoArrayList.get(mTitleIndex).topics != null) {
                for (int i = 0; i < mDetailInfo.topics.size(); i++) {
                    // Adds one empty answer list per topic of this detail, so the offset that
                    // answers() adds for earlier sections lines up with mResult.
                    mResult.add(new ArrayList<Integer>());
                }
                // When the list has no entry after requestNumber, mId keeps its value and that id is
                // requested again.
                if(evaluationInfoList.size()>requestNumber+1) {
                    mId=evaluationInfoList.get(requestNumber+1).id;
                }
                // Details are loaded one after another; the view is shown once the third has arrived
			    if(requestNumber == 2){
                    // Points mId back at the first list entry before the first section is drawn.
                    mId=evaluationInfoList.get(mTitleIndex).id;
                    refreshView();
                }else{
                    // mId was set above, so the next request uses the entry after requestNumber.
                    requestData();
                    requestNumber++;
                }
            }
        }else if(request instanceof EvaluationResultRequest){
            EvaluationResultRequest.EvaluationResult ret = (EvaluationResultRequest.EvaluationResult)data;
            if(ret.code == RequestResult.CODE_SUCESS){
                // Marks the user as evaluated and saves the updated user info before leaving for
                // the result screen.
                LoginManager.getInstance().getUserInfo().evaluation = true;
                AppInfo.getInstance().saveUserInfo(LoginManager.getInstance().getUserInfo());
                // The extra keys match the EXTRA_ constants that TestResultActivity reads.
                Intent intent = new Intent(this, TestResultActivity.class);
                intent.putExtra("advant", ret.result.goodDescription);
                intent.putExtra("disadvant", ret.result.badDescription);
                intent.putExtra("trainid", ret.result.userTrainPlanRecordId);
                intent.putExtra("uinfo", mUinfo);
                startActivity(intent);
            }else{
                Toast.makeText(this, ret.msg, Toast.LENGTH_SHORT).show();
            }
            // Cleared after any reply code, so a refused submission can be sent again from the
            // dialog.
            mEvaluationResultRequest = null;
        }else if ( request instanceof EvaluationListRequest ) {
            EvaluationListRequest.EvaluationListResult ret = (EvaluationListRequest.EvaluationListResult)data;
            if(ret.code == RequestResult.CODE_SUCESS){
                // An empty first page requests no details, so the question area is never shown.
                if(ret.result != null && !ret.result.isEmpty()){
                    evaluationInfoList=ret.result;
                    mId=evaluationInfoList.get(0).id;
                    requestData();
                }
            }else{
                Toast.makeText(this, ret.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Redraws the current topic of the current section from mIndex and mTitleIndex, and restores
     * the options saved for it in mResult.
     */
    private void refreshView(){
        // A section with no topics shows a message and closes the screen.
        if(evaluationDetailInfoArrayList.get(mTitleIndex).topicNum <= 0){
            Toast.makeText(this, "没有题目", Toast.LENGTH_SHORT).show();
            finish();
        }else{
            mCurrentTopic = evaluationDetailInfoArrayList.get(mTitleIndex).topics.get(mIndex);
            mTopicType.setText(mCurrentTopic.type == TopicInfo.TYPE_SINGLE ? R.string.single_select : R.string.multi_select);
            // Int addition runs before string concatenation, so mIndex 0 in a five-topic section
            // shows "1/5".
            mTopicNum.setText(mIndex+1+"/"+evaluationDetailInfoArrayList.get(mTitleIndex).topics.size());
            mTopicName.setText(mCurrentTopic.name);
            // Only the last topic of the third section gets the finish label; every other topic
            // shows the next label.
            if(mIndex == evaluationDetailInfoArrayList.get(mTitleIndex).topics.size()-1){
                if(mTitleIndex==2) {
                    mBtnNext.setText(R.string.test_done);
                }else{
                    mBtnNext.setText(R.string.next_subject);
                }
            }else {
                mBtnNext.setText(R.string.next_subject);
            }
            // Going back is disabled only on the very first topic of the first section, because
            // earlier sections can be reached from the first topic of a later one.
            if(mIndex == 0&&mTitleIndex == 0){
                mBtnPrev.setEnabled(false);
                mBtnPrev.setBackgroundResource(R.drawable.the_last_question_unselect_icon);
            }else{
                mBtnPrev.setEnabled(true);
                mBtnPrev.setBackgroundResource(R.drawable.complete_icon);
                mBtnPrev.setTextColor(Color.WHITE);
            }
            if(mCurrentTopic.type == TopicInfo.TYPE_SINGLE){
                mMultLayout.setVisibility(View.GONE);
                mSingleLayout.setVisibility(View.VISIBLE);
                // The reused buttons must leave their old parent before they are added again, so
                // the list and the layout are cleared first.
                mCurrentButtonList.clear();
                mSingleLayout.removeAllViews();
                // Resets the group's checked id so no choice from the previous topic carries over.
                mSingleLayout.clearCheck();
                int i=0;
                for(OptionInfo info : mCurrentTopic.optionList){
                    RadioButton rb = getRedioButton(i);
                    rb.setText(info.name);
                    rb.setTag(info);
                    rb.setChecked(false);
                    // A button is checked when its OptionInfo.index appears in the saved answers
                    // for this topic.
                    for(Integer id : answers(mIndex)){
                        if(info.index == id){
                            rb.setChecked(true);
                            break;
                        }
                    }
                    mCurrentButtonList.add(rb);
                    mSingleLayout.addView(rb, mRbLayoutParams);
                    i++;
                }
            }else{
                mSingleLayout.setVisibility(View.GONE);
                mMultLayout.setVisibility(View.VISIBLE);
                mCurrentButtonList.clear();
                mMultLayout.removeAllViews();
                int i=0;
                for(OptionInfo info : mCurrentTopic.optionList){
                    CheckBox cb = getCheckBox(i);
                    cb.setText(info.name);
                    cb.setTag(info);
                    cb.setChecked(false);
                    for(Integer id : answers(mIndex)){
                        if(info.index == id){
                            cb.setChecked(true);
                            break;
                        }
                    }
                    mCurrentButtonList.add(cb);
                    mMultLayout.addView(cb, mLlLayoutParams);
                    i++;
                }
            }
            // Shown here, so the question area first appears once the first topic has been drawn.
            test_relativeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_prev :{
                // Saves the answer before any index changes, because answers() finds the list
                // through mTitleIndex and mIndex; going back saves even when nothing is checked.
                List<Integer> selects = answers(mIndex);
                selects.clear();
                for(CompoundButton cmb : mCurrentButtonList) {
                    if (cmb.isChecked()) {
                        selects.add(((OptionInfo) cmb.getTag()).index);
                    }
                }
                if(mIndex > 0){
                    mIndex --;
                    refreshView();
                }else{
                    // From the first topic of sections 1 or 2, the previous section opens on its
                    // last topic and its title button is checked.
                    if(mIndex==0&&mTitleIndex!=0) {
                        mTitleIndex--;
                        if(mTitleIndex==0){
                            mIndex=evaluationDetailInfoArrayList.get(mTitleIndex).topics.size()-1;
                            title_radioGroup.check(R.id.test_title1);
                            refreshView();
                        }else if(mTitleIndex==1){
                            mIndex=evaluationDetailInfoArrayList.get(mTitleIndex).topics.size()-1;
                            title_radioGroup.check(R.id.test_title2);
                            refreshView();
                        }
                    }
                }
                break;
            }
            case R.id.btn_next : {
                // Moving forward needs at least one checked option; otherwise only a prompt is
                // shown and the indexes stay put.
                boolean hasChecked = false;
                List<Integer> selects = answers(mIndex);
                selects.clear();
                for(CompoundButton cmb : mCurrentButtonList) {
                    if (cmb.isChecked()) {
                        hasChecked = true;
                        selects.add(((OptionInfo) cmb.getTag()).index);
                    }
                }

                if(hasChecked){
                    // On the last topic of a section, the third section leads to submission (or to
                    // login first), and the other sections open the next section at topic 0.
                    if(mIndex == evaluationDetailInfoArrayList.get(mTitleIndex).topics.size()-1) {
                        if(mTitleIndex==2){
                            if (LoginManager.getInstance().isLogin()) {
                                showChooseDialog();
                            } else {
                                LoginManager.getInstance().login(TestDetailActivity.this);
                            }
                        }else {
                            mTitleIndex++;
                            if (mTitleIndex == 1) {
                                 mIndex = 0;
                                title_radioGroup.check(R.id.test_title2);
                                refreshView();
                            } else if (mTitleIndex == 2) {
                                mIndex = 0;
                                title_radioGroup.check(R.id.test_title3);
                                refreshView();
                            }
                        }
                    }else{
                        if(mIndex < evaluationDetailInfoArrayList.get(mTitleIndex).topics.size()) {
                            mIndex++;
                            refreshView();
                        }
                    }
                }else{
                    Toast.makeText(this, R.string.please_select, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:{
                break;
            }
        }
    }

    /**
     * The answer list of topic i of the section on screen.
     */
    private List<Integer> answers(int i){
        for (int s = 0; s < mTitleIndex; s++) {
            i += evaluationDetailInfoArrayList.get(s).topics.size();
        }
        // Example with sections of 5, 4 and 6 topics: at mTitleIndex 2, topic 3 maps to 3+5+4 = 12
        // in mResult.
        return mResult.get(i);
    }

    /**
     * Returns the cached button at position i, or creates one and caches it when the cache is
     * shorter than i+1.
     */
    private RadioButton getRedioButton(int i){
        RadioButton rb;
        if(i < mSingleList.size()){
            rb = mSingleList.get(i);
        }else{
            rb = createRadioButton();
            mSingleList.add(rb);
        }
        return rb;
    }

    private CheckBox getCheckBox(int i){
        CheckBox cb;
        if(i < mMultiList.size()){
            cb = mMultiList.get(i);
        }else{
            cb = createCheckBox();
            mMultiList.add(cb);
        }
        return cb;
    }

    private RadioButton createRadioButton(){
        RadioButton rb = new RadioButton(this);
        rb.setTextColor(ContextCompat.getColorStateList(this, R.drawable.test_text_selector));
        int padding = DensityUtil.dp2px(this, 10);
        rb.setPadding(padding, padding, padding, padding);
        rb.setCompoundDrawablePadding(DensityUtil.dp2px(this, 8));
        rb.setBackgroundResource(R.drawable.entry_test);
        return rb;
    }

    private CheckBox createCheckBox(){
        CheckBox cb = new CheckBox(this);
        cb.setTextColor(ContextCompat.getColorStateList(this, R.drawable.test_text_selector));
        int padding = DensityUtil.dp2px(this, 10);
        cb.setPadding(padding, padding, padding, padding);
        // Replaces the platform check mark with a transparent drawable and shows the selector
        // drawable to the left of the text instead.
        cb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        cb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.multi_choose_selector, 0, 0, 0);
        cb.setCompoundDrawablePadding(DensityUtil.dp2px(this, 8));
        cb.setBackgroundResource(R.drawable.entry_test);
        return cb;
    }

    /**
     * Shown only from the last topic of the third section, so the bounds and the submitted answers
     * come from that section's detail.
     */
    private void showChooseDialog(){
        if(mDialog == null){
            final List<String> birthList = new ArrayList<String>();
            // Both bounds are inclusive: a range of 3 to 5 gives the entries "3", "4" and "5".
            for (int i =  evaluationDetailInfoArrayList.get(mTitleIndex).minChildBirthday; i <=  evaluationDetailInfoArrayList.get(mTitleIndex).maxChildBirthday; i++){
                birthList.add(i+"");
            }
            final List<String> orderList = new ArrayList<String>();
            for (int i =  evaluationDetailInfoArrayList.get(mTitleIndex).minChildTop; i <=  evaluationDetailInfoArrayList.get(mTitleIndex).maxChildTop; i++){
                orderList.add(ChildOrderString.getOrderString(i));
            }

            mDialog = new ChooseChildInfoDialog(this, birthList, orderList);
            mDialog.setOnChildSelectListener(new ChooseChildInfoDialog.OnChildInfoSelectListener() {
                @Override
                public void onChildInfoSelected(int idx1, int idx2) {
                    // The guard stops a second submission while one is in flight; the field is
                    // cleared again when the reply comes.
                    if(mEvaluationResultRequest == null){
                        mEvaluationResultRequest = new EvaluationResultRequest();
                        mEvaluationResultRequest.setHttpRequestCallback(TestDetailActivity.this);
                        EvaluationResultRequest.RequestParam param = new EvaluationResultRequest.RequestParam();
                        param.childBirthday = birthList.get(idx1);
                        // Entry idx2 of orderList was built from minChildTop + idx2, so with
                        // minChildTop 1, idx2 2 sends "3".
                        param.childTop = (evaluationDetailInfoArrayList.get(mTitleIndex).minChildTop + idx2)+"";
                        mUinfo = orderList.get(idx2)+" "+param.childBirthday;
                        param.evaluationId = evaluationDetailInfoArrayList.get(mTitleIndex).id+"";
                        StringBuilder topicIds = new StringBuilder();
                        StringBuilder optionIndexs = new StringBuilder();
                        // Topic ids are joined with commas; each topic's option indexes are joined
                        // with commas and topics with semicolons, so answers [1,3] and [2] become
                        // "1,3;2".
                        for (int i = 0; i < evaluationDetailInfoArrayList.get(mTitleIndex).topics.size(); i++){
                            topicIds.append(evaluationDetailInfoArrayList.get(mTitleIndex).topics.get(i).id);
                            topicIds.append(",");
                            for ( int optionid : answers(i)) {
                                optionIndexs.append(optionid);
                                optionIndexs.append(",");
                            }
                            // Removes the comma after the topic's last option index before the
                            // semicolon is added.
                            optionIndexs.deleteCharAt(optionIndexs.length()-1);
                            optionIndexs.append(";");
                        }
                        topicIds.deleteCharAt(topicIds.length()-1);
                        optionIndexs.deleteCharAt(optionIndexs.length()-1);
                        param.topicIds = topicIds.toString();
                        param.optionIndexs = optionIndexs.toString();
                        Log.e("wcb",new Gson().toJson(param));
                        mEvaluationResultRequest.executeOnPoolExecutor(param);
                    }
                }
            });
        }
        // Calling this again while the dialog is open closes it instead.
        if(mDialog.isShowing()){
            mDialog.dismiss();
        }else{
            mDialog.show();
        }
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onLogout() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeOnLogListener(this);
    }

    private void requestAllData() {
        EvaluationListRequest request = new EvaluationListRequest();
        request.setHttpRequestCallback(this);
        // The progress dialog is shown only for the first page; the page counter moves on after
        // each call.
        if (mPageNum == 1) {
            request.showDialog(this);
        }
        request.executeOnPoolExecutor(mPageNum);
        mPageNum++;
    }
}
