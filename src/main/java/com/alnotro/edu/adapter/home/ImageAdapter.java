/*
 * Supplies banner images for an endlessly scrolling list. Once data is set, getCount reports
 * Integer.MAX_VALUE and getItem wraps any position back onto the real list, so the view can keep
 * advancing without reaching an end; every image view takes the width and height passed with the
 * data.
 */
package com.alnotro.edu.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alnotro.edu.entity.home.Banner;
import com.alnotro.edu.ui.EduApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Banner, 无限循环
 */
public class ImageAdapter extends BaseAdapter {

    private Context context;
    private List<Banner> dataList = new ArrayList<>();
    private int width;
    private int height;

    public ImageAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Banner> dataList, int width, int height) {
        this.dataList = dataList;
        this.width = width;
        this.height = height;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list reports zero, so nothing is shown and getItem is never reached.
        return dataList.size() > 0 ? Integer.MAX_VALUE : 0;
    }

    @Override
    public Banner getItem(int position) {
        // Example: with 3 banners, position 7 maps to 7 % 3 = 1, the second banner.
        return dataList.get(position % dataList.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // Set on every call, not only on creation, so a later setData with new dimensions also
        // resizes recycled views.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        EduApplication.displayImage(getItem(position).getbImage(), imageView, null);
        return imageView;
    }
}
