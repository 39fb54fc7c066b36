/*
 * Feeds a filter popup list: setData swaps in a list of ClassInfoModel and notifies the list view,
 * which then asks getCount for the row total and getView for each row, showing only the item's
 * popup name.
 */
package com.alnotro.edu.adapter.classcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnotro.edu.R;
import com.alnotro.edu.entity.classcenter.ClassInfoModel;

import java.util.ArrayList;

/**
 * 筛选弹窗列表
 */
public class PopupWindowAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference, so later changes to the caller's list appear on the next redraw; null
     * until setData is called.
     */
    private ArrayList<ClassInfoModel> dataList;

    public PopupWindowAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<ClassInfoModel> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view can be attached before any data arrives.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public ClassInfoModel getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled convertView is reused and only its text is reset; attachToRoot is false
            // because the list adds the row itself.
            convertView = inflater.inflate(R.layout.adapter_item_popup_window, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.pop_name);
        name.setText(getItem(position).getPopName());
        return convertView;
    }
}
