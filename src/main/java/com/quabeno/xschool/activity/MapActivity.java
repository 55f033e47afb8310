/*
 * Reads a "lat,lng" string from the "position" extra, shows both parts, and on a tap opens it as a
 * geo URI in any installed map app.
 */
package com.quabeno.xschool.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quabeno.xschool.R;

/**
 * Shows the "position" extra ("lat,lng") and opens it in a map application.
 */
public class MapActivity extends BackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        setTitle(R.string.map_activity_title);

        final String position = getIntent().getStringExtra("position");
        // The part before the comma is shown as the first value and the part after as the second.
        String[] latLng = position.split(",");
        ((TextView) findViewById(R.id.map_activity_position)).setText(
                getString(R.string.map_activity_position, latLng[0], latLng[1]));

        findViewById(R.id.map_activity_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For "39.9,116.4" this builds "geo:39.9,116.4?q=39.9,116.4", so apps that read
                // only the query also place a marker.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + position + "?q=" + position));
                // resolveActivity returns null when no installed app handles the geo URI; a toast
                // is shown in that case instead of a crash.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(MapActivity.this, R.string.map_activity_no_app, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
