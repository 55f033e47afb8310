/*
 * Converts dp to px and reads the screen size from the application's display metrics.
 * get16B9ScaleByDisplayScreen uses that size to set a view's height.
 */
package com.quabeno.xschool.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.quabeno.xschool.application.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 6dp at density 2.75 is 16.5, giving 17 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * "windowWidth" and "windowHeight" in px.
     */
    public static Map<String, Object> getSystemWindowDensity() {
        DisplayMetrics dm = MyApplication.getInstance().getResources().getDisplayMetrics();
        Map<String, Object> map = new HashMap<String, Object>();
        // Values are stored as boxed Integers, so readers cast them back, as
        // get16B9ScaleByDisplayScreen does.
        map.put("windowWidth", dm.widthPixels);
        map.put("windowHeight", dm.heightPixels);
        return map;
    }

    /**
     * Makes the view 16:9 at the screen's width.
     */
    public static void get16B9ScaleByDisplayScreen(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Integer math truncates: a 1080 px wide screen gives 1080*9/16 = 607 px. The view must
        // already have layout params, which are changed in place.
        lp.height = (Integer) getSystemWindowDensity().get("windowWidth") * 9 / 16;
        view.setLayoutParams(lp);
    }
}
