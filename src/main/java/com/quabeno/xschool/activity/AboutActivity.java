/*
 * Shows the app version code in the about screen under the BackActivity title bar.
 */
package com.quabeno.xschool.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.utils.UpdateVersion;

/**
 * The app's name and version.
 */
public class AboutActivity extends BackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The title set after setContentView reaches the bar through BackActivity.onTitleChanged.
        setTitle(R.string.about_activity_title);

        ((TextView) findViewById(R.id.about_activity_version)).setText(
                getString(R.string.about_activity_version, UpdateVersion.getVersionCode(this)));
    }
}
