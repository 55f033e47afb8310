/*
 * Shows the user's account area: a header with avatar, name and phone that follows the login
 * state, plus menu rows that open the account, favorite, my_test, predetermine and settings
 * screens. setUserView redraws the header on every resume and whenever LoginManager reports a
 * login or logout, through the listener registered in onCreateView and removed in onDestroyView.
 * Rows that need an account call LoginManager's login instead of opening their screen when no one
 * is logged in.
 */
package com.quabeno.xschool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.activity.AccountInfoActivity;
import com.quabeno.xschool.activity.MyFavoriteActivity;
import com.quabeno.xschool.activity.MyPredetermineActivity;
import com.quabeno.xschool.activity.MyTestActivity;
import com.quabeno.xschool.activity.SettingsActivity;
import com.quabeno.xschool.manager.LoginManager;
import com.quabeno.xschool.model.UserInfo;
import com.quabeno.xschool.widget.RoundImageView;

import net.tsz.afinal.FinalBitmap;

// 我的页面
public class MineFragment extends Fragment implements View.OnClickListener, LoginManager.OnLogListener {

    /**
     * Kept after onDestroyView, so a later onCreateView returns the same inflated tree and skips
     * the lookups below.
     */
    private View mRootView;

    private RoundImageView mHeadImg;
    private TextView mLogTxt1;
    private TextView mLogTxt2;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Registered on every onCreateView and removed again in onDestroyView, so login events
        // only arrive while a view exists.
        LoginManager.getInstance().addOnLogListener(this);
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_mine,
                    container, false);
            mRootView.findViewById(R.id.login_layout).setOnClickListener(this);

            mHeadImg = (RoundImageView)mRootView.findViewById(R.id.head_img);
            mLogTxt1 = (TextView)mRootView.findViewById(R.id.login1);
            mLogTxt2 = (TextView)mRootView.findViewById(R.id.login2);

            mRootView.findViewById(R.id.predetermine);
            mRootView.findViewById(R.id.favorite).setOnClickListener(this);
            mRootView.findViewById(R.id.my_test).setOnClickListener(this);
            mRootView.findViewById(R.id.settings).setOnClickListener(this);
            mRootView.findViewById(R.id.predetermine).setOnClickListener(this);

        }
        return mRootView;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The login_layout, favorite and my_test rows require a login: when logged out they
            // start LoginManager's login flow instead of the screen.
            case R.id.login_layout:
                if(LoginManager.getInstance().isLogin()){
                    startActivity(new Intent(getContext(), AccountInfoActivity.class));
                }else{
                    LoginManager.getInstance().login(getContext());
                }
                break;
            case R.id.favorite:
                if(LoginManager.getInstance().isLogin()){
                    startActivity(new Intent(getContext(), MyFavoriteActivity.class));
                }else{
                    LoginManager.getInstance().login(getContext());
                }
                break;
            // predetermine and settings open without any login check.
            case R.id.predetermine:
                startActivity(new Intent(getContext(), MyPredetermineActivity.class));
                break;
            case R.id.my_test:
                if(LoginManager.getInstance().isLogin()){
                    startActivity(new Intent(getContext(), MyTestActivity.class));
                }else{
                    LoginManager.getInstance().login(getContext());
                }
                break;

            case R.id.settings:
                startActivity(new Intent(getContext(), SettingsActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoginManager.getInstance().removeOnLogListener(this);
    }

    @Override
    public void onLogin() {
        setUserView();
    }

    @Override
    public void onLogout() {
        setUserView();
    }

    /**
     * Reads the current state from LoginManager rather than from the event, so onLogin, onLogout
     * and onResume all draw the header the same way.
     */
    private void setUserView(){
        if(LoginManager.getInstance().isLogin()){
            UserInfo  userInfo = LoginManager.getInstance().getUserInfo();
            // An empty avatar URL falls back to the bundled head image; a non-empty one is loaded
            // into mHeadImg by FinalBitmap.
            if(!TextUtils.isEmpty(userInfo.headPicUrl)) {
                FinalBitmap.getInstance().display(mHeadImg, userInfo.headPicUrl);
            }else{
                mHeadImg.setImageResource(R.drawable.user_head);
            }
            // An empty nickname shows a fixed placeholder text instead.
            if(TextUtils.isEmpty(userInfo.nickname)) {
                mLogTxt1.setText("未设置");
            }else{
                mLogTxt1.setText(userInfo.nickname);
            }

            mLogTxt2.setVisibility(View.VISIBLE);
            // The phone line is made visible and filled through the R.string.phone format with the
            // user's mobile number.
            mLogTxt2.setText(getString(R.string.phone, userInfo.mobile));
        }else{
            // Logged out: the default head image, the login prompt text, and the phone line
            // removed from the layout.
            mHeadImg.setImageResource(R.drawable.user_head);
            mLogTxt1.setText(R.string.login_rightnow);
            mLogTxt2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on each resume, so the header matches the login state even when no login event
        // reached this fragment.
        setUserView();
    }
}
