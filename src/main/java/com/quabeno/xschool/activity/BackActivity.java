package com.quabeno.xschool.activity;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabeno.xschool.R;

/**
 * Base of the screens with a title bar: a back image, the activity title and a right button.
 * setContentView(int) wraps the subclass layout under the bar.
 */
public class BackActivity extends AppCompatActivity {

    public interface TitleBarRightButtonCallback {
        void onRightButtonClick(View view);

        void onRightButtonStatusChange(CompoundButton buttonView, boolean isChecked);
    }

    protected ImageView mBackImg;
    protected CheckBox mRightCheckBox;
    private TextView mTitleTxt;
    private TitleBarRightButtonCallback mCallback;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_back);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.back_content), true);

        mTitleTxt = (TextView) findViewById(R.id.back_title);
        // A title set before the bar existed is shown now.
        mTitleTxt.setText(getTitle());

        mBackImg = (ImageView) findViewById(R.id.back_img);
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRightCheckBox = (CheckBox) findViewById(R.id.back_right);
        mRightCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onRightButtonClick(v);
                }
            }
        });
        mRightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mCallback != null) {
                    mCallback.onRightButtonStatusChange(buttonView, isChecked);
                }
            }
        });
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mTitleTxt != null) {
            mTitleTxt.setText(title);
        }
    }

    public void setCallback(TitleBarRightButtonCallback callback) {
        mCallback = callback;
    }

    public void setRightButtonTitle(int resId) {
        setRightButtonTitle(getText(resId));
    }

    /**
     * An empty title hides the right button, any other shows it.
     */
    public void setRightButtonTitle(CharSequence title) {
        mRightCheckBox.setText(title);
        mRightCheckBox.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setRightButtonEnabled(boolean enabled) {
        mRightCheckBox.setEnabled(enabled);
    }

    /**
     * Shows the icon on the right button, leaving its background as it is.
     */
    public void setRightButtonDrawable(int resId) {
        mRightCheckBox.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        mRightCheckBox.setVisibility(View.VISIBLE);
    }

    /**
     * Drops the default button frame, for an icon or a plain text button.
     */
    public void setRightBackgroundIsNull() {
        mRightCheckBox.setBackground(null);
    }
}
