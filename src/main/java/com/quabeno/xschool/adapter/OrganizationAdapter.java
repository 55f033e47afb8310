/*
 * Builds organization rows showing the name, course names, a thumbnail, the distance, the address,
 * the age range, a tag label and a view count. getView reuses the views cached in the row's tag,
 * then fills each field from an OrganizationInfo item. getDistanceLong formats a distance in
 * metres. setShareText raises an item's count in place, so later getView calls show the new value.
 */
package com.quabeno.xschool.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.manager.LocationManager;
import com.quabeno.xschool.model.OrganizationInfo;
import com.quabeno.xschool.utils.DownloadUrlForStyleUtil;
import com.quabeno.xschool.widget.MyRoundImageView;

import net.tsz.afinal.FinalBitmap;

/**
 * 机构列表adapter
 */
public class OrganizationAdapter extends MyBaseAdapter {

    /**
     * mShareNum is public so code outside the adapter can pass it to setShareText.
     */
    public class ViewHolder {
        MyRoundImageView mOrgImage;
        TextView mOrgName, mCourseName, mDistance;
        TextView organization_address,organizaition_chinese,organizaition_age;
        public TextView mShareNum;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_organizaiton, null);
            viewHolder = new ViewHolder();
            viewHolder.mOrgImage = (MyRoundImageView) convertView.findViewById(R.id.org_img);
            viewHolder.mOrgName = (TextView) convertView.findViewById(R.id.org_name);
            viewHolder.mCourseName = (TextView) convertView.findViewById(R.id.course_name);
            viewHolder.mDistance = (TextView) convertView.findViewById(R.id.distance);
            viewHolder.mShareNum = (TextView) convertView.findViewById(R.id.share_count);
            viewHolder.organization_address = (TextView) convertView.findViewById(R.id.organization_address);
            viewHolder.organizaition_age = (TextView) convertView.findViewById(R.id.organizaition_age);
            viewHolder.organizaition_chinese = (TextView) convertView.findViewById(R.id.organizaition_chinese);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OrganizationInfo organizationInfo = (OrganizationInfo) getItem(position);

        viewHolder.mOrgName.setText(organizationInfo.name);

        String COURSES = organizationInfo.courseNames.toString();
        // Drops the first and last characters of courseNames' text form; for example "[Art,
        // Music]" becomes "Art, Music". A text form shorter than two characters makes substring
        // throw.
        viewHolder.mCourseName.setText(COURSES.substring(1, COURSES.length() - 1));

        //背景图片
        String img = organizationInfo.organizationMainPicUrl;
        String imgUrl = DownloadUrlForStyleUtil.setUrl4W96H96(img);
        // The view's current width and height are passed as the target size; a freshly inflated
        // row that has not been laid out yet reports zero for both. org_img_default is passed as
        // the fallback drawable.
        FinalBitmap.getInstance().display(viewHolder.mOrgImage, imgUrl, null, R.drawable.org_img_default, viewHolder.mOrgImage.getWidth(), viewHolder.mOrgImage.getHeight());

        // latitude and longitude are strings, so a null or non-numeric value makes parseDouble
        // throw. They are read only when the item's own distance is not positive.
        if(organizationInfo.distance > 0){
            viewHolder.mDistance.setText(getDistanceLong(organizationInfo.distance));
        }else {
            String dis = LocationManager.getInstance().getDistanceStr(Double.parseDouble(organizationInfo.latitude), Double.parseDouble(organizationInfo.longitude));
            viewHolder.mDistance.setText(dis);
        }

        // The literal text "null" is treated like an empty address, so only the "地址: " prefix is
        // shown.
        if ("null".equals(organizationInfo.addressDetail) || TextUtils.isEmpty(organizationInfo.addressDetail)) {
            viewHolder.organization_address.setText("地址: ");
        } else {
            viewHolder.organization_address.setText("地址: " + organizationInfo.addressDetail);
        }
        // Ages are joined with a hyphen, for example minAge 3 and maxAge 12 give "3-12".
        viewHolder.organizaition_age.setText(organizationInfo.minAge+"-"+organizationInfo.maxAge);

        // Visibility is reset to VISIBLE first because a recycled row may have had the label
        // hidden by the empty-tags branch.
        viewHolder.organizaition_chinese.setVisibility(View.VISIBLE);
        String sl = organizationInfo.tags;
        if (!TextUtils.isEmpty(sl)) {
            String[] sz = sl.split(",");
            // Tags are comma-separated. More than two tags show the organization_synthesize
            // string. One or two tags show the last "_" segment of the final tag, for example
            // "a_Math,b_Art" shows "Art".
            if(sz.length>2){
                viewHolder.organizaition_chinese.setText(parent.getResources().getString(R.string.organization_synthesize));
            }else if(sz.length>1){
                sz = sz[1].split("_");
                viewHolder.organizaition_chinese.setText(sz[sz.length-1]);
            }else if(sz.length==1){
                sz = sz[0].split("_");
                viewHolder.organizaition_chinese.setText(sz[sz.length-1]);
            }
        } else {
            viewHolder.organizaition_chinese.setVisibility(View.GONE);
        }

        viewHolder.mShareNum.setText("浏览 " + organizationInfo.shareNum);

        return convertView;
    }

    /**
     * Increments the item's shareNum and updates the given view right away; the change is kept on
     * the item, so a later getView shows the same number.
     */
    public void setShareText(TextView mShareNum, OrganizationInfo organizationInfo) {
        organizationInfo.shareNum = (organizationInfo.shareNum + 1);
        mShareNum.setText("浏览 " + organizationInfo.shareNum);
    }

    /**
     * Takes metres and truncates rather than rounds: 850 gives "850m", 12345 gives "12km", exactly
     * 100000 gives "100km", and 150000 gives ">100km".
     */
    public  String getDistanceLong(double distance){
        String result = "";
        distance = distance / 1000;
        if(distance < 1){
            long m = (long) (distance * 1000);
            result = ( m + "m");
        }else if(distance > 100){
            result = (">100km");
        }else {
            long km = (long) distance;
            result = (km + "km");
        }

        return result;
    }
}
