/*
 * Base screen with a support toolbar whose own title is cleared so that a custom TextView shows
 * the title. Both the toolbar's navigation icon and that text go back through onBackPressed.
 */
package com.quabeno.xschool.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.quabeno.xschool.R;

public class MyToolbarActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_toolbar);

        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(null);
        toolbar.setNavigationOnClickListener(new MyBackOnclickListener());
        title = (TextView) findViewById(R.id.title);
        title.setOnClickListener(new MyBackOnclickListener());
    }

    /**
     * Works only after onCreate has found the title view.
     */
    public void setToolbarTitle(String s){
        title.setText(s);
    }

    private class MyBackOnclickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }
}
