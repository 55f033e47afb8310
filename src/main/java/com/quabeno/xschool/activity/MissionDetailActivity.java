/*
 * Shows one task received as the "data" extra (name, detail, a difficulty line, a poster image)
 * and either a completed label or the done and give-up buttons. Tapping the poster downloads the
 * task video into the external cache as a ".tmp" file, renames it to ".done" when finished, and
 * plays it; a later tap finds the ".done" copy and plays it without downloading again. Done (after
 * a confirm dialog) and give-up both send a TaskCompleteRequest built from the shared mParam, with
 * taskType "1" or "2". Each response's message is shown as a toast.
 */
package com.quabeno.xschool.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.RequestResult;
import com.quabeno.xschool.httprequest.TaskCompleteRequest;
import com.quabeno.xschool.model.TaskInfo;
import com.quabeno.xschool.utils.MD5Util;

import java.io.File;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class MissionDetailActivity extends BackActivity implements View.OnClickListener, BaseHttpRequest.HttpRequestCallback{

    /**
     * The task being shown, read from the intent in onCreate and read again by the click handlers.
     */
    private TaskInfo mInfo;
    private ImageView mImage;
    private VideoView mVideoView;
    private Button mBtnDone, mBtnGiveup;
    private ProgressBar mProgress;
    private TextView mCompleteText;
    private String mPath;
    /**
     * One parameter object serves both completion requests; taskType is set just before each send,
     * so the other fields stay as onCreate filled them.
     */
    private TaskCompleteRequest.RequestParam mParam;

    private Dialog mDialog;
    /**
     * Non-null while a video download runs. It is cleared in onSuccess and onFailure, and the
     * poster tap starts nothing while it is set.
     */
    private HttpHandler mDownloadHandler;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_misson_detail);
        setTitle(R.string.mission_detail);
        // MissionListActivity puts a TaskInfo under "data". The rest of onCreate reads its fields
        // directly.
        mInfo = (TaskInfo)getIntent().getSerializableExtra("data");
        TextView name = (TextView)findViewById(R.id.task_name);
        name.setText(mInfo.name);

        TextView detail = (TextView)findViewById(R.id.task_detail);
        detail.setText(mInfo.detail);

        TextView hard = (TextView)findViewById(R.id.hard_type);
        String hstr = "难易程度：" + TaskInfo.getHardString(mInfo.hardType);
        SpannableString ss = new SpannableString(hstr);
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.text_dark_gray));
        // The span starts at index 5, the length of the five-character label "难易程度：", so only the
        // difficulty text after the label turns gray. For a seven-character hstr, indices 5 and 6
        // are colored.
        ss.setSpan(fcs, 5, hstr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        hard.setText(ss);

        mImage = (ImageView)findViewById(R.id.video_poster);
        mImage.setOnClickListener(this);
        FinalBitmap.getInstance().display(mImage, mInfo.videoPicUrl, null, R.drawable.banner_background, mImage.getWidth(), mImage.getHeight());

        mVideoView = (VideoView)findViewById(R.id.video_view);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));

        mBtnDone = (Button)findViewById(R.id.btn_done);
        mBtnDone.setOnClickListener(this);
        mBtnGiveup = (Button)findViewById(R.id.btn_giveup);
        mBtnGiveup.setOnClickListener(this);
        mCompleteText = (TextView)findViewById(R.id.txt_complete);
        // A completed task shows only the completion label. The confirm branch in onClick makes
        // the same switch once the user marks the task done.
        if(mInfo.completed){
            mCompleteText.setVisibility(View.VISIBLE);
            mBtnDone.setVisibility(View.GONE);
            mBtnGiveup.setVisibility(View.GONE);
        }else{
            mCompleteText.setVisibility(View.GONE);
            mBtnDone.setVisibility(View.VISIBLE);
            mBtnGiveup.setVisibility(View.VISIBLE);
        }

        // Root folder for downloaded videos. Both the ".tmp" and ".done" names are built under it.
        mPath = getExternalCacheDir().getAbsolutePath();
        mParam = new TaskCompleteRequest.RequestParam();
        // The ids become strings by concatenation. planId is the plan id that MissionListActivity
        // stamps on each task.
        mParam.taskId = "" + mInfo.id;
        mParam.trainPlanId = "" + mInfo.planId;

        mProgress = (ProgressBar)findViewById(R.id.progress);
        // Progress is kept in percent, matching the 0–100 value computed in onLoading.
        mProgress.setMax(100);
        mProgress.setProgress(0);

    }

    /**
     * Also receives the clicks of the dialog's ensure and cancel buttons, because showDialog
     * registers this activity as their listener.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_done:{
                showDialog();
                break;
            }
            case R.id.video_poster:
                // A download starts only when there is a video URL and none is running, so
                // repeated taps during a download are ignored.
                if(!TextUtils.isEmpty(mInfo.videoUrl) && mDownloadHandler == null){
                    FinalHttp fh = new FinalHttp();
                    // escape square brackets in the video url
                    String urlstr = mInfo.videoUrl.replace("[", "%5b").replace("]", "%5d");
                    // The cache name is the MD5 of the escaped URL's bytes. The ".tmp" download
                    // below uses the same hash, so the rename in onSuccess produces exactly this
                    // ".done" path.
                    String dfile = mPath + "/" + MD5Util.encode(urlstr.getBytes()) + ".done";
                    File f = new File(dfile);
                    if(f != null && f.exists())
                        play(dfile);
                    else {
                        String path = mPath + "/" + MD5Util.encode(urlstr.getBytes()) + ".tmp";
                        mDownloadHandler = fh.download(urlstr, path, true, new AjaxCallBack<File>() {
                            @Override
                            public void onLoading(long count, long current) {
                                // Converts bytes to a percent, for example 512 of 2048 gives 0.25
                                // and then 25.
                                double r = (double) current / count;
                                int p = (int) (r * 100);
                                mProgress.setProgress(p);
                            }

                            @Override
                            public void onSuccess(File t) {
                                // Drops the last four characters (".tmp") and appends ".done", so
                                // "abc.tmp" becomes "abc.done", the name the cache check looks
                                // for.
                                String fname = t.getName().substring(0, t.getName().length() - 4) + ".done";
                                File targetFile = new File(mPath + "/" + fname);
                                t.renameTo(targetFile);
                                String path = targetFile.getAbsoluteFile().toString();
                                play(path);
                                // Cleared once playback starts, so the next poster tap goes
                                // through the cache check again.
                                mDownloadHandler = null;
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                t.printStackTrace();
                                Toast.makeText(MissionDetailActivity.this, strMsg, Toast.LENGTH_SHORT).show();
                                // Cleared so that a later tap retries the download.
                                mDownloadHandler = null;
                            }

                            @Override
                            public void onStart() {
                                // The bar appears when the download starts; play() hides it again.
                                mProgress.setVisibility(View.VISIBLE);
                                Toast.makeText(MissionDetailActivity.this, "开始下载", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                break;
            case R.id.btn_giveup:{
                // Give-up sends taskType "2" and closes the screen at once without setResult, so
                // the list screen does not reload afterwards.
                TaskCompleteRequest r = new TaskCompleteRequest();
                mParam.taskType = "2";
                r.setHttpRequestCallback(this);
                r.executeOnPoolExecutor(mParam);
                finish();
                break;
            }
            case R.id.btn_cancel:
                mDialog.dismiss();
                break;
            // The UI switches to completed before the server answers. RESULT_OK makes
            // MissionListActivity reload when this screen is closed, and the screen itself stays
            // open.
            case R.id.btn_ensure: {
                mBtnDone.setVisibility(View.GONE);
                mBtnGiveup.setVisibility(View.GONE);
                mCompleteText.setVisibility(View.VISIBLE);
                mDialog.dismiss();
                mParam.taskType = "1";

                TaskCompleteRequest r2 = new TaskCompleteRequest();
                r2.setHttpRequestCallback(this);
                r2.executeOnPoolExecutor(mParam);
                setResult(RESULT_OK);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Plays from the given file path and swaps the poster and the progress bar for the video view.
     */
    private void play(String path){
        Uri uri = Uri.parse(path);
        mVideoView.setVisibility(View.VISIBLE);
        mImage.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);

        mVideoView.setVideoURI(uri);
        mVideoView.requestFocus();
        mVideoView.start();
    }

    /**
     * The dialog is built once and reused on later taps. Its ensure and cancel buttons are handled
     * by onClick, and tapping outside it also closes it.
     */
    private void showDialog(){
        if(mDialog == null){
            mDialog = new Dialog(this, R.style.Dialog_No_Board);
            mDialog.setContentView(R.layout.layout_mission_dialog);
            mDialog.setCanceledOnTouchOutside(true);
            Button btn_ensure = (Button) mDialog.findViewById(R.id.btn_ensure);
            btn_ensure.setOnClickListener(this);
            btn_ensure.setTextColor(getResources().getColor(R.color.colorPrimary));
            mDialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
        }
        mDialog.show();
    }

    @Override
    public void OnRequestReturn(BaseHttpRequest request, Object data) {
        if(data != null){
            RequestResult ret = (RequestResult)data;
            Toast.makeText(this, ret.msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen, or its recreation, stops a running download. Any partial ".tmp"
        // file stays in the cache.
        if(mDownloadHandler != null && !mDownloadHandler.isStop())
            mDownloadHandler.stop();
    }
}
