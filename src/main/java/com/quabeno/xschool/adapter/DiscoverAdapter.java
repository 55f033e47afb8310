/*
 * Fills a three-row discover list from the DiscoverInfo given to the constructor: row 0 shows
 * articles, row 1 shows activities from the activity-time list, and row 2 shows courses. Each row
 * puts the first item's picture and name on a 16:9 image and the names of up to three following
 * items in bottom text views. A row whose list is null or empty hides itself entirely. After
 * binding, getView attaches an ArticleOnclickListener to the image, the three bottom texts and the
 * more link, and the listener uses the row and the clicked view id to pick the activity to start.
 * The context that starts those activities is captured from the parent when a row view is
 * inflated, so clicks rely on getView having run.
 */
package com.quabeno.xschool.adapter;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.activity.DiscoverCourseActivity;
import com.quabeno.xschool.activity.DiscoverCourseDetailActivity;
import com.quabeno.xschool.activity.InformationActivity;
import com.quabeno.xschool.activity.MatchActivity;
import com.quabeno.xschool.activity.OrganizationListVerticalActivity;
import com.quabeno.xschool.activity.WebViewActivity;
import com.quabeno.xschool.httprequest.DiscoverRequest;
import com.quabeno.xschool.model.ActivityInfo;
import com.quabeno.xschool.model.ActivityTimeInfo;
import com.quabeno.xschool.model.ArticleInfo;
import com.quabeno.xschool.model.DiscoverArticleInfo;
import com.quabeno.xschool.model.DiscoverCourseInfo;
import com.quabeno.xschool.utils.AppEnvironment;
import com.quabeno.xschool.utils.DensityUtil;
import com.quabeno.xschool.utils.DownloadUrlForStyleUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class DiscoverAdapter extends MyBaseAdapter {
    /**
     * Row image height in pixels, computed once in the constructor and applied to each newly
     * inflated image view.
     */
    private int imageheight=0;
    /**
     * Holds the article, activity-time and course lists that rows 0, 1 and 2 read on every bind.
     */
    private DiscoverRequest.DiscoverInfo DiscoverInfo;

    public DiscoverAdapter(DiscoverRequest.DiscoverInfo DiscoverInfo) {
        // The height is fixed at construction, so a later change in window width does not reach
        // it.
        imageheight=setImageheight();
        this.DiscoverInfo = DiscoverInfo;
    }

    /*
    * 图片按16：9的比例计算高度
    * **/
    private int setImageheight(){
        int windowWidth = (Integer) DensityUtil.getSystemWindowDensity().get("windowWidth");
        // Integer division: 62 is taken off the width, the rest is split into 16 parts, and the
        // part is multiplied by 9. A width of 1080 gives 1018 / 16 = 63, then 63 * 9 = 567.
        // Dividing first drops the remainder, so the height can fall slightly short of an exact
        // 16:9.
        int imageWidth=(windowWidth-62)/16;
        int imageHeight=imageWidth*9;

        return imageHeight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder holder;
        // A new row view is inflated only when there is none to recycle. The holder caches its
        // child views as the view's tag, so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover, null);

            holder = new Viewholder();
            holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
            holder.more_text = (TextView) convertView.findViewById(R.id.more_text);
            holder.image_text = (TextView) convertView.findViewById(R.id.image_text);

            holder.bottom_text1 = (TextView) convertView.findViewById(R.id.bottom_text1);
            holder.bottom_text2 = (TextView) convertView.findViewById(R.id.bottom_text2);
            holder.bottom_text3 = (TextView) convertView.findViewById(R.id.bottom_text3);
            holder.bottom_line_tv = (TextView) convertView.findViewById(R.id.bottom_line_tv);

            holder.discover_image = (ImageView) convertView.findViewById(R.id.discover_image);
            holder.bottom_ll = (LinearLayout) convertView.findViewById(R.id.bottom_ll);

            holder.discover_main_rl = (RelativeLayout) convertView.findViewById(R.id.discover_main_rl);

            convertView.setTag(holder);

            // The image height is set only here, on inflation, and recycled views already carry
            // it.
            ViewGroup.LayoutParams params = holder.discover_image.getLayoutParams();
            params.height=imageheight;
            holder.discover_image.setLayoutParams(params);

            // Captures the context that the click listeners use to start activities. It is
            // assigned only when a view is inflated.
            this.context = parent.getContext();
        } else {
            holder = (Viewholder) convertView.getTag();
        }

        //设置所有控件为可见
        if (holder.discover_main_rl.getVisibility() == View.GONE) {
            // A recycled view may have been hidden by setViewGONE for an empty row, so everything
            // is shown again before new data is bound.
            setViewVisibility(holder);
        }

        //底部分隔线只在最后一项显示
        holder.bottom_line_tv.setVisibility(View.GONE);
        // The divider is reset to GONE first because a recycled view may last have been bound at
        // the final position, where it was made visible.
        if (position == (getCount() - 1)) {
            holder.bottom_line_tv.setVisibility(View.VISIBLE);
        }

        // Row 0 binds articles and is the only row whose listeners receive the article list.
        if (position == 0) {//is ciontent data discover information

            // A null or empty list hides the whole row and returns before listeners are attached.
            // A recycled view keeps listeners from its earlier binding, but those views are gone
            // and take no clicks.
            if (DiscoverInfo.articleInfoList == null || DiscoverInfo.articleInfoList.isEmpty()) {
                setViewGONE(holder);
                return convertView;
            }

            ArrayList<DiscoverArticleInfo> informationList = DiscoverInfo.articleInfoList;

            DiscoverArticleInfo discoverArticleInfo = informationList.get(0);

            setArticleData(holder, discoverArticleInfo.getTitle(), discoverArticleInfo.getArticlePicUrl(), discoverArticleInfo.getProfile(), informationList);

            holder.title_text.setText(R.string.discover_information);
            // Puts the section icon on the start side of the title.
            setDrawble(holder.title_text, R.drawable.information_icon);

            setArticleOnclickListener(holder, position, DiscoverInfo.articleInfoList, null);
        } else if (position == 1) {//is ciontent data discover activity
            if (DiscoverInfo.activityTimeList == null || DiscoverInfo.activityTimeList.isEmpty()) {
                setViewGONE(holder);
                return convertView;
            }

            ArrayList<ActivityTimeInfo> activityTimeList = DiscoverInfo.activityTimeList;

            ActivityTimeInfo activityTimeInfo = activityTimeList.get(0);
            // Each ActivityTimeInfo wraps an ActivityInfo, which supplies the name, banner picture
            // and description shown for the row.
            ActivityInfo activityInfo = activityTimeInfo.getActivity();

            setArticleData(holder, activityInfo.getName(), activityInfo.getBannerPic(), activityInfo.getDescription(), activityTimeList);

            holder.title_text.setText(R.string.discover_article);
            setDrawble(holder.title_text, R.drawable.course_video_label);
            // No list is passed here. Clicks in this row open MatchActivity with the clicked
            // item's index instead of reading a list.
            setArticleOnclickListener(holder, position, null, null);
        } else if (position == 2) {//is ciontent data discover course
            if (DiscoverInfo.courseList == null || DiscoverInfo.courseList.isEmpty()) {
                setViewGONE(holder);
                return convertView;
            }
            // Row 2 binds courses, and only the course list goes to the listeners, which open a
            // detail page for the clicked course.
            ArrayList<DiscoverCourseInfo> discoverCourseInfos = DiscoverInfo.courseList;
            DiscoverCourseInfo discoverCourseInfo = discoverCourseInfos.get(0);

            setArticleData(holder, discoverCourseInfo.getName(), discoverCourseInfo.getVideoPic(), discoverCourseInfo.getRemark(), discoverCourseInfos);

            holder.title_text.setText(R.string.discover_course);
            setDrawble(holder.title_text, R.drawable.quality_activities);

            setArticleOnclickListener(holder, position, null, discoverCourseInfos);
        }

        // Positions beyond 2 match no branch and return the view without binding.
        return convertView;
    }

    /**
     * Set in getView on inflation and read by ArticleOnclickListener and setArticleOnclickJump. It
     * is null until the first row view is inflated.
     */
    private Context context;

    /**
     * Child views of one row, stored as the row view's tag so that a recycled row reuses them.
     */
    class Viewholder {
        TextView title_text;
        TextView more_text;
        TextView image_text;

        TextView bottom_text1;
        TextView bottom_text2;
        TextView bottom_text3;
        TextView bottom_line_tv;
        LinearLayout bottom_ll;
        ImageView discover_image;

        RelativeLayout discover_main_rl;
    }

    /*
    	设置所有控件可见
     */
    private void setViewVisibility(Viewholder holder) {
        holder.title_text.setVisibility(View.VISIBLE);
        holder.more_text.setVisibility(View.VISIBLE);
        holder.image_text.setVisibility(View.VISIBLE);
        holder.bottom_text1.setVisibility(View.VISIBLE);
        holder.bottom_text2.setVisibility(View.VISIBLE);
        holder.bottom_text3.setVisibility(View.VISIBLE);
        holder.bottom_line_tv.setVisibility(View.VISIBLE);
        holder.discover_image.setVisibility(View.VISIBLE);
        holder.bottom_ll.setVisibility(View.VISIBLE);
        holder.discover_main_rl.setVisibility(View.VISIBLE);
    }

    //设置所有控件都不可见
    private void setViewGONE(Viewholder holder) {
        holder.title_text.setVisibility(View.GONE);
        holder.more_text.setVisibility(View.GONE);
        holder.image_text.setVisibility(View.GONE);
        holder.bottom_text1.setVisibility(View.GONE);
        holder.bottom_text2.setVisibility(View.GONE);
        holder.bottom_text3.setVisibility(View.GONE);
        holder.bottom_line_tv.setVisibility(View.GONE);
        holder.discover_image.setVisibility(View.GONE);
        holder.bottom_ll.setVisibility(View.GONE);
        // Hiding discover_main_rl is the signal that getView checks to know the row must be shown
        // again through setViewVisibility.
        holder.discover_main_rl.setVisibility(View.GONE);
    }

    /**
     * setCompoundDrawablesRelativeWithIntrinsicBounds needs API 17, as the annotation declares. It
     * places the icon at its own size on the start side, which is left in left-to-right layouts
     * and right in right-to-left ones, and it clears the other three sides.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setDrawble(TextView textView, @DrawableRes int dImg) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(dImg, 0, 0, 0);

    }

    /**
     * Loads the banner-sized picture URL from DownloadUrlForStyleUtil into the row image through
     * FinalBitmap, sets the title over the image, and fills the bottom texts from the whole list.
     * The list must be non-empty, which getView checks before calling.
     */
    private void setArticleData(Viewholder holder, String title, String url, String content, ArrayList<? extends Object> articeInfoList) {
        String imageUrl = DownloadUrlForStyleUtil.getInstance().getBannerImage(url);
        FinalBitmap.getInstance().display(holder.discover_image, imageUrl);
        holder.image_text.setText(title);
        moreArticleInfo(articeInfoList, holder);
    }

    private void moreArticleInfo(ArrayList<? extends Object> articeInfoList, Viewholder holder) {
        // All three bottom texts are made visible first, so a recycled row that was hidden for a
        // shorter list is reset before the length check hides what is not needed.
        holder.bottom_text3.setVisibility(View.VISIBLE);
        holder.bottom_text2.setVisibility(View.VISIBLE);
        holder.bottom_text1.setVisibility(View.VISIBLE);

        // Holds one title per item, chosen by the type of element 0, since getView passes each row
        // a list of a single type. For any other element type every entry stays null.
        String[] title_text = new String[articeInfoList.size()];

        if (articeInfoList.get(0) instanceof DiscoverArticleInfo) {
            for (int i = 0; i < articeInfoList.size(); i++) {
                DiscoverArticleInfo temp = (DiscoverArticleInfo) articeInfoList.get(i);
                title_text[i] = temp.getTitle();
            }
        } else if (articeInfoList.get(0) instanceof DiscoverCourseInfo) {
            for (int i = 0; i < articeInfoList.size(); i++) {
                DiscoverCourseInfo temp = (DiscoverCourseInfo) articeInfoList.get(i);
                title_text[i] = temp.getName();
            }
        } else if (articeInfoList.get(0) instanceof ActivityTimeInfo) {
            for (int i = 0; i < articeInfoList.size(); i++) {
                ActivityTimeInfo temp = (ActivityTimeInfo) articeInfoList.get(i);
                // Activity names come from the wrapped ActivityInfo, the same place getView reads
                // the first item's name.
                title_text[i] = temp.getActivity().getName();
            }
        }

        //第一项显示在图片上，底部文字依次显示其后的三项
        if (title_text.length == 3) {
            // With three items, index 0 is already on the image, so indexes 1 and 2 fill the first
            // two texts.
            holder.bottom_text3.setVisibility(View.GONE);
            holder.bottom_text1.setText(title_text[1]);
            holder.bottom_text2.setText(title_text[2]);
        } else if (title_text.length == 2) {
            // With two items, only index 1 is left for the bottom.
            holder.bottom_text3.setVisibility(View.GONE);
            holder.bottom_text2.setVisibility(View.GONE);
            holder.bottom_text1.setText(title_text[1]);
        } else if (title_text.length == 1) {
            // With one item, it is already on the image, so no bottom text is shown.
            holder.bottom_text3.setVisibility(View.GONE);
            holder.bottom_text2.setVisibility(View.GONE);
            holder.bottom_text1.setVisibility(View.GONE);
        } else {
            // Callers reject empty lists, so this branch means four or more items. Indexes 1 to 3
            // fill the texts and any item after index 3 is not shown: a list of 5 still shows only
            // three bottom titles.
            holder.bottom_text1.setText(title_text[1]);
            holder.bottom_text2.setText(title_text[2]);
            holder.bottom_text3.setText(title_text[3]);
        }
    }

    /**
     * Each of the five clickable views gets its own listener instance. All of them carry the same
     * row and lists and tell the clicks apart by the clicked view's id.
     */
    private void setArticleOnclickListener(Viewholder holder, int position, ArrayList<DiscoverArticleInfo> discoverArticleInfos, ArrayList<DiscoverCourseInfo> discoverCourseInfos) {
        holder.discover_image.setOnClickListener(new ArticleOnclickListener(position, discoverArticleInfos, discoverCourseInfos));
        holder.bottom_text3.setOnClickListener(new ArticleOnclickListener(position, discoverArticleInfos, discoverCourseInfos));
        holder.bottom_text2.setOnClickListener(new ArticleOnclickListener(position, discoverArticleInfos, discoverCourseInfos));
        holder.bottom_text1.setOnClickListener(new ArticleOnclickListener(position, discoverArticleInfos, discoverCourseInfos));
        holder.more_text.setOnClickListener(new ArticleOnclickListener(position, discoverArticleInfos, discoverCourseInfos));
    }

    /**
     * Routes a click to a screen using the row position captured when the listener was attached
     * and the id of the clicked view.
     */
    class ArticleOnclickListener implements View.OnClickListener {
        private int position;
        private ArrayList<DiscoverArticleInfo> articleInfoList;
        private ArrayList<DiscoverCourseInfo> discoverCourseInfos;

        public ArticleOnclickListener(int position, ArrayList<DiscoverArticleInfo> articleInfoList, ArrayList<DiscoverCourseInfo> discoverCourseInfos) {
            this.position = position;
            this.articleInfoList = articleInfoList;
            this.discoverCourseInfos = discoverCourseInfos;
        }

        @Override
        public void onClick(View v) {
            switch (position) {
                case 0:
                    switch (v.getId()) {
                        case R.id.more_text:
                            Intent intent = new Intent();
                            intent.setClass(context, InformationActivity.class);
                            context.startActivity(intent);
                            break;
                        case R.id.discover_image:
                            // The image is only clickable when the row is shown, which requires a
                            // non-empty list, so index 0 exists.
                            setArticleOnclickJump(articleInfoList.get(0));
                            break;
                        // A bottom text is visible only when the list has an item at its index
                        // (see moreArticleInfo), and gone views take no clicks, so these gets stay
                        // in range.
                        case R.id.bottom_text1:
                            setArticleOnclickJump(articleInfoList.get(1));
                            break;
                        case R.id.bottom_text2:
                            setArticleOnclickJump(articleInfoList.get(2));
                            break;
                        case R.id.bottom_text3:
                            setArticleOnclickJump(articleInfoList.get(3));
                            break;
                    }
                    break;
                case 1:
                    // Row 1 starts MatchActivity for every click. The more link sends no extra,
                    // while the image and bottom texts send the clicked item's index, 0 to 3,
                    // under "position".
                    Intent intent3 = new Intent();
                    intent3.setClass(context, MatchActivity.class);
                    switch (v.getId()) {
                        case R.id.more_text:
                            context.startActivity(intent3);
                            break;
                        case R.id.discover_image:
                            intent3.putExtra("position", 0);
                            context.startActivity(intent3);
                            break;
                        case R.id.bottom_text1:
                            intent3.putExtra("position", 1);
                            context.startActivity(intent3);
                            break;
                        case R.id.bottom_text2:
                            intent3.putExtra("position", 2);
                            context.startActivity(intent3);
                            break;
                        case R.id.bottom_text3:
                            intent3.putExtra("position", 3);
                            context.startActivity(intent3);
                            break;
                    }

                    break;
                case 2:
                    // The detail intent and bundle are built up front but are started only for the
                    // image and bottom texts. The more link opens the course list instead.
                    Intent intent2 = new Intent(context, DiscoverCourseDetailActivity.class);
                    Bundle bd_b = new Bundle();
                    DiscoverCourseInfo temp;
                    switch (v.getId()) {
                        case R.id.more_text:
                            Intent intent1 = new Intent();
                            intent1.setClass(context, DiscoverCourseActivity.class);
                            context.startActivity(intent1);
                            break;
                        case R.id.discover_image:
                            // Returns without starting anything when no course list was passed.
                            if (discoverCourseInfos == null || discoverCourseInfos.isEmpty()) {
                                return;
                            }
                            temp = discoverCourseInfos.get(0);
                            // The whole course object goes into the bundle as a Serializable under
                            // "discoverCourseInfos" for the detail page to read.
                            bd_b.putSerializable("discoverCourseInfos", temp);
                            intent2.putExtras(bd_b);
                            context.startActivity(intent2);

                            break;
                        case R.id.bottom_text1:
                            if (discoverCourseInfos == null || discoverCourseInfos.isEmpty()) {
                                return;
                            }
                            temp = discoverCourseInfos.get(1);
                            bd_b.putSerializable("discoverCourseInfos", temp);
                            intent2.putExtras(bd_b);
                            context.startActivity(intent2);
                            break;
                        case R.id.bottom_text2:
                            if (discoverCourseInfos == null || discoverCourseInfos.isEmpty()) {
                                return;
                            }
                            temp = discoverCourseInfos.get(2);
                            bd_b.putSerializable("discoverCourseInfos", temp);
                            intent2.putExtras(bd_b);
                            context.startActivity(intent2);
                            break;
                        case R.id.bottom_text3:
                            if (discoverCourseInfos == null || discoverCourseInfos.isEmpty()) {
                                return;
                            }
                            temp = discoverCourseInfos.get(3);
                            bd_b.putSerializable("discoverCourseInfos", temp);
                            intent2.putExtras(bd_b);
                            context.startActivity(intent2);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * The type is cast from long to int before the switch. Type 1 opens the article page in a
     * WebView, type 2 opens the organization list by organizationId, and type 3 opens the
     * article's URL in a named browser activity, or in any browser where that one is missing. Any
     * other type does nothing.
     */
    private void setArticleOnclickJump(DiscoverArticleInfo articleInfo) {
        long articleType = articleInfo.getType();
        switch ((int) articleType) {
            case ArticleInfo.TYPE_ARTICLE:
                Intent intent = new Intent(context, WebViewActivity.class);

                // The page URL is built from the article id by AppEnvironment and sent together
                // with the article title.
                intent.putExtra("url", AppEnvironment.getInstance().getArticleUrl(articleInfo.getId()));
                intent.putExtra("title", articleInfo.getTitle());
                context.startActivity(intent);
                break;
            case ArticleInfo.TYPE_ORGNIZATION:
                Intent intent1 = new Intent(context, OrganizationListVerticalActivity.class);
                intent1.putExtra("id", articleInfo.getOrganizationId());
                context.startActivity(intent1);
                break;
            case ArticleInfo.TYPE_OTHER:
                Intent intent2 = new Intent();
                intent2.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(articleInfo.getUrl());
                intent2.setData(content_url);
                intent2.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                try {
                    context.startActivity(intent2);
                } catch (ActivityNotFoundException e) {
                    // Without that browser, any browser opens the link.
                    intent2.setComponent(null);
                    context.startActivity(intent2);
                }
                break;
        }
    }

    private void setActivityTimeInfoOnclickJump(DiscoverArticleInfo articleInfo) {
    }

    private void setTextPadding(Viewholder holder) {
        if (holder.bottom_text3.getVisibility() == View.GONE) {
            holder.bottom_text2.setPadding(DensityUtil.dp2px(context, 5), DensityUtil.dp2px(context, 5.5f), 0, 0);
        } else if (holder.bottom_text2.getVisibility() == View.GONE) {
            holder.bottom_text1.setPadding(DensityUtil.dp2px(context, 5), DensityUtil.dp2px(context, 5.5f), 0, 0);
        } else if (holder.bottom_text1.getVisibility() == View.GONE) {

        }
    }
}
