package com.quabeno.xschool.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.utils.DownloadUrlForStyleUtil;

import net.tsz.afinal.FinalBitmap;

/**
 * Album grid. Every item is an image path as the server returns it (getItem gives that String);
 * the cell shows its thumbnail.
 */
public class OrganizationPhotoAdapter extends MyBaseAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_org_photo, parent, false);
        }
        ImageView imageView = (ImageView) convertView;
        String url = DownloadUrlForStyleUtil.setUrl4W160H120((String) getItem(position));
        FinalBitmap.getInstance().display(imageView, url, null, R.drawable.org_img_default,
                imageView.getWidth(), imageView.getHeight());
        return convertView;
    }
}
