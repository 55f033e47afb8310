/*
 * Renders list rows for booked activity sessions. getView inflates item_my_predetermine only when
 * no recycled row is supplied, and caches its views in a Viewholder stored as the row's tag. It
 * then switches between the empty message and the item body, and hands the item to bindData.
 * bindData fills the text fields from the ActivityTimeInfo and the ActivityInfo it holds.
 */
package com.quabeno.xschool.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.model.ActivityInfo;
import com.quabeno.xschool.model.ActivityTimeInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyPredetermineAdapter extends MyBaseAdapter {



    /**
     * Holds the row's looked-up views so that a recycled row skips the findViewById calls; it is
     * created once per inflated row and read back through getTag.
     */
    class Viewholder
    {
        RelativeLayout item_rl;
        TextView title_tv;
        TextView time_tv_content;
        TextView age_tv_content;
        TextView person_tv_content;
        TextView address_tv_content;
        TextView introduce_tv_content;
        TextView no_predetermine_tv;
        ImageView line_bottom;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Viewholder viewholder;

        if(convertView == null) {
            // The layout is inflated without a parent, so the root layout parameters in the XML
            // are not applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_predetermine,null);

            viewholder = new Viewholder();
            viewholder.title_tv = (TextView)convertView.findViewById(R.id.title_tv);
            viewholder.time_tv_content = (TextView)convertView.findViewById(R.id.time_tv_content);
            viewholder.age_tv_content = (TextView)convertView.findViewById(R.id.age_tv_content);
            viewholder.person_tv_content = (TextView)convertView.findViewById(R.id.person_tv_content);
            viewholder.address_tv_content = (TextView)convertView.findViewById(R.id.address_tv_content);
            viewholder.introduce_tv_content = (TextView)convertView.findViewById(R.id.introduce_tv_content);
            viewholder.no_predetermine_tv = (TextView)convertView.findViewById(R.id.no_predetermine_tv);
            viewholder.line_bottom = (ImageView)convertView.findViewById(R.id.line_bottom);
            viewholder.item_rl = (RelativeLayout)convertView.findViewById(R.id.item_rl);
            convertView.setTag(viewholder);
        }else{
            viewholder = (Viewholder) convertView.getTag();
        }

        // Both views are set in each branch because a recycled row may arrive in either state, and
        // setting only one would leave the other visible from an earlier use.
        if(getCount()==0){
            viewholder.no_predetermine_tv.setVisibility(View.VISIBLE);
            viewholder.item_rl.setVisibility(View.GONE);
        }else{
            viewholder.no_predetermine_tv.setVisibility(View.GONE);
            viewholder.item_rl.setVisibility(View.VISIBLE);
        }

        // Each item must be an ActivityTimeInfo, or the cast throws ClassCastException.
        ActivityTimeInfo activityTimeInfo = (ActivityTimeInfo)getItem(position);
        bindData(viewholder,activityTimeInfo);

        return convertView;
    }

    /**
     * The activity returned by getActivity must be non-null, since every field after the title is
     * read from it.
     */
    private void bindData(Viewholder viewholder, ActivityTimeInfo actTimInfo) {
        ActivityInfo activityInfo = actTimInfo.getActivity();
        viewholder.title_tv.setText(activityInfo.getName());

        // Start and stop are treated as epoch milliseconds and formatted in the device's default
        // time zone, so the shown day can shift with the zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startStr = sdf.format(new Date(actTimInfo.getStartTime()));
        String endStr = sdf.format(new Date(actTimInfo.getStopTime()));
        viewholder.time_tv_content.setText(startStr + "-" + endStr);

        int minAge = activityInfo.getMinAge();
        int maxAge = activityInfo.getMaxAge();
        // The age range is shown with a unit suffix, for example minAge 3 and maxAge 6 give
        // "3-6岁".
        viewholder.age_tv_content.setText(minAge+"-"+maxAge+"岁");

        int peopleCount = actTimInfo.getPeopleCount();
        int quotaPeopleCount = actTimInfo.getQuotaPeopleCount();
        // Enrolment is shown as booked over quota, for example 5 of 20 gives "5/20人".
        viewholder.person_tv_content.setText(peopleCount+"/"+quotaPeopleCount+"人");

        viewholder.address_tv_content.setText(activityInfo.getAddressDetail());
        viewholder.introduce_tv_content.setText(activityInfo.getDescription());
    }

}
