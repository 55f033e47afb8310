/*
 * Intro screen with a start button that opens TestListActivity, and it stays on the back stack.
 */
package com.quabeno.xschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quabeno.xschool.R;

/**
 * Intro to the evaluation; the start button opens the evaluation list.
 */
public class GameIntroActivity extends BackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_intro);
        setTitle(R.string.game_intro_title);

        findViewById(R.id.game_intro_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GameIntroActivity.this, TestListActivity.class));
            }
        });
    }
}
