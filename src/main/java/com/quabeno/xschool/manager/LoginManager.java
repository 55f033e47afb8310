/*
 * Keeps the logged-in user for the whole app in a lazily created singleton. On first access it
 * restores the user from AppInfo when a saved session exists, and passes that session to
 * BaseHttpRequest. onLogin and onLogout update AppInfo and the in-memory user, then notify the
 * registered OnLogListeners. login only opens AccountLoginActivity and changes no state.
 */
package com.quabeno.xschool.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quabeno.xschool.activity.AccountLoginActivity;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the logged-in user; the user and the session are saved in AppInfo and restored here.
 */
public class LoginManager {
    private static LoginManager mInstance;
    private UserInfo mUserInfo;
    private List<OnLogListener> mListeners = new ArrayList<OnLogListener>();

    private LoginManager() {
        // Only a non-empty saved session restores the user; with none, mUserInfo stays null and
        // isLogin returns false.
        String session = AppInfo.getInstance().getSession();
        if (!TextUtils.isEmpty(session)) {
            mUserInfo = AppInfo.getInstance().readUserInfo();
            BaseHttpRequest.setSession(session);
        }
    }

    public static synchronized LoginManager getInstance() {
        if (mInstance == null) {
            mInstance = new LoginManager();
        }
        return mInstance;
    }

    public boolean isLogin() {
        return mUserInfo != null;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo info) {
        mUserInfo = info;
        AppInfo.getInstance().saveUserInfo(info);
    }

    public void onLogin(UserInfo info) {
        setUserInfo(info);
        // Iterates over a copy so a listener may add or remove listeners during its callback.
        for (OnLogListener l : new ArrayList<OnLogListener>(mListeners)) {
            l.onLogin();
        }
    }

    /**
     * Ends the session too, so that the next login's session is taken up.
     */
    public void onLogout() {
        // The session is cleared before the null check, so it is wiped even when no user was in
        // memory; listeners are told only when there was one.
        AppInfo.getInstance().saveSession(null);
        BaseHttpRequest.setSession(null);
        if (mUserInfo == null) {
            return;
        }
        mUserInfo = null;
        AppInfo.getInstance().clearUserInfo();
        for (OnLogListener l : new ArrayList<OnLogListener>(mListeners)) {
            l.onLogout();
        }
    }

    public void login(Context ctx) {
        Intent intent = new Intent(ctx, AccountLoginActivity.class);
        // A non-Activity context, such as the application, needs FLAG_ACTIVITY_NEW_TASK to start
        // an activity.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    public void addOnLogListener(OnLogListener l) {
        // Duplicates are ignored, so each listener is called at most once per event.
        if (!mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    public void removeOnLogListener(OnLogListener l) {
        mListeners.remove(l);
    }

    public interface OnLogListener {
        void onLogin();

        void onLogout();
    }
}
