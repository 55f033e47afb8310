/*
 * Shows the strengths and weaknesses text passed by TestDetailActivity, with a fixed placeholder
 * text for either one when it is empty. Its button opens MissionListActivity with the training
 * plan record id, passed on as "id" and using 0 when the extra is missing.
 */
package com.quabeno.xschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quabeno.xschool.R;

public class TestResultActivity extends BackActivity {

    /**
     * These keys match the extras that TestDetailActivity sets when it starts this screen.
     */
    public static final String EXTRA_ADVANT = "advant";
    public static final String EXTRA_DISADVANT = "disadvant";
    public static final String EXTRA_TRAIN_ID = "trainid";
    public static final String EXTRA_UINFO = "uinfo";
    private TextView mAdvant;
    private TextView mDisAdvant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result);
        setTitle(R.string.test_result);

        mAdvant = (TextView)findViewById(R.id.advant_info);
        mDisAdvant = (TextView)findViewById(R.id.disadvant_info);

        String advant = getIntent().getStringExtra(EXTRA_ADVANT);
        String disadvant = getIntent().getStringExtra(EXTRA_DISADVANT);
        getIntent().getStringExtra(EXTRA_UINFO);
        getIntent().getLongExtra(EXTRA_TRAIN_ID, 0);

        findViewById(R.id.btn_goto_train_plan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TestResultActivity.this, MissionListActivity.class);
                // The record id is read again from the intent at the time of the click.
                intent.putExtra("id", getIntent().getLongExtra(EXTRA_TRAIN_ID, 0));
                startActivity(intent);
            }
        });

        if(TextUtils.isEmpty(advant)) advant = "无";
        if(TextUtils.isEmpty(disadvant)) disadvant = "无";

        mAdvant.setText(advant);
        mDisAdvant.setText(disadvant);
    }
}
