/*
 * Plays the video from the "intentUri" extra full screen. onCreate creates a MediaPlayer and
 * prepares it asynchronously, while the SurfaceHolder callbacks attach and detach the display on
 * their own schedule. onPrepared starts playback, and every failure goes through playFailed, which
 * shows a toast and closes the page. onDestroy releases the player.
 */
package com.quabeno.xschool.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import com.quabeno.xschool.R;

/**
 * 全屏播放 "intentUri" 指向的视频；地址为空、打不开或播放出错时提示后关闭。
 */
public class SurfaceViewTestActivity extends Activity implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    /**
     * Null when no address was given, and after onDestroy; the surface callbacks check for that.
     */
    private MediaPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_surface_view);
        String uri = getIntent().getStringExtra("intentUri");
        // Returns before the surface callback or the player is set up, so mPlayer stays null.
        if (TextUtils.isEmpty(uri)) {
            playFailed();
            return;
        }
        ((SurfaceView) findViewById(R.id.surface_view)).getHolder().addCallback(this);
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnErrorListener(this);
        try {
            mPlayer.setDataSource(uri);
            // Does not block the UI thread; the outcome arrives in onPrepared or onError.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // setDataSource and prepareAsync can throw, e.g. on an address that cannot be opened;
            // both lead to playFailed.
            playFailed();
        }
    }

    private void playFailed() {
        Toast.makeText(this, R.string.surface_view_play_fail, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mPlayer != null) {
            // Detached so the player no longer draws into a surface that is gone.
            mPlayer.setDisplay(null);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        playFailed();
        // Returning true marks the error as handled, so MediaPlayer does not also report
        // completion.
        return true;
    }

    @Override
    protected void onDestroy() {
        if (mPlayer != null) {
            mPlayer.release();
            // Cleared so the surface callbacks do not touch a released player.
            mPlayer = null;
        }
        super.onDestroy();
    }
}
