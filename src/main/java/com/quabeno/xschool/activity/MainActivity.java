package com.quabeno.xschool.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.quabeno.xschool.R;
import com.quabeno.xschool.fragment.DiscoverFragment;
import com.quabeno.xschool.fragment.GameFragment;
import com.quabeno.xschool.fragment.MainFragment;
import com.quabeno.xschool.fragment.MineFragment;
import com.quabeno.xschool.manager.LocationManager;

/**
 * Launcher: the home, discover, training and mine fragments as bottom tabs. A tab's fragment is
 * added on first use; leaving a tab detaches it and coming back attaches the same instance, so
 * its view is created again.
 */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_discover,
            R.id.main_tab_game, R.id.main_tab_mine};
    private final Fragment[] mFragments = new Fragment[TAB_IDS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Starts the location client now, so the home tab finds a fix when the city list arrives.
        LocationManager.getInstance();

        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < TAB_IDS.length; i++) {
            mFragments[i] = fm.findFragmentByTag("tab" + i);
        }

        RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener(this);
        if (savedInstanceState == null) {
            tabs.check(R.id.main_tab_home);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                if (mFragments[i] == null) {
                    mFragments[i] = createTabFragment(i);
                    ft.add(R.id.main_container, mFragments[i], "tab" + i);
                } else {
                    ft.attach(mFragments[i]);
                }
            } else if (mFragments[i] != null) {
                ft.detach(mFragments[i]);
            }
        }
        ft.commit();
    }

    private Fragment createTabFragment(int index) {
        switch (index) {
            case 0:
                return new MainFragment();
            case 1:
                return new DiscoverFragment();
            case 2:
                return new GameFragment();
            default:
                return new MineFragment();
        }
    }
}
