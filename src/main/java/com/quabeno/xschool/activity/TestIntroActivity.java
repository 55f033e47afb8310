/*
 * Shows the intro text passed as "detail" and starts TestDetailActivity with the "id" extra passed
 * along, using 0 when that extra is missing.
 */
package com.quabeno.xschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quabeno.xschool.R;

public class TestIntroActivity extends BackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_intro);
        setTitle(R.string.test_title);

        String detail = getIntent().getStringExtra("detail");
        TextView txtDetail = (TextView) findViewById(R.id.txt_test_intro);
        txtDetail.setText(detail);

        findViewById(R.id.btn_goto_test_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TestIntroActivity.this, TestDetailActivity.class);
                // The keys match TestListActivity's EXTRA_ID and EXTRA_DETAIL, which this screen
                // receives from the list.
                intent.putExtra("id", getIntent().getLongExtra("id", 0));
                startActivity(intent);
            }
        });
    }
}
