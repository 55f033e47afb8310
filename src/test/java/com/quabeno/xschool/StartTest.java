package com.quabeno.xschool;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.quabeno.xschool.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void homeOpensInTheLocatedCity() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.main_ll).getVisibility() == View.VISIBLE);
        assertEquals("北京市", ((TextView) activity.findViewById(R.id.location)).getText().toString());
    }
}
