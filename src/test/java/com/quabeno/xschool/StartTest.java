package com.quabeno.xschool;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.quabeno.xschool.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void homeOpensInTheLocatedCity() {
        TestSupport.startBackend();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.main_ll).getVisibility() == View.VISIBLE);
        assertEquals("北京市", ((TextView) activity.findViewById(R.id.location)).getText().toString());
    }
}
