/*
 * Shows the user's collected classes, held as Shopcar entries, in the same card layout that the
 * class list uses. Each card shows a title, prices marked with ¥, a course count, a time string
 * and an address, plus one favourite button whose label comes from IsCollect. The caller supplies
 * the list through setDataList, and taps on the button reach the AdapterViewClickListener with the
 * button view and the row position.
 */
package com.alnotro.edu.adapter.classcenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alnotro.edu.R;
import com.alnotro.edu.entity.shoppingcar.Shopcar;
import com.alnotro.edu.listener.AdapterViewClickListener;

import java.util.ArrayList;

/**
 * 收藏班级
 */
public class CollectClassAdapter extends RecyclerView.Adapter{

    private LayoutInflater inflater;
    private AdapterViewClickListener listener;
    /**
     * Null until setDataList is called; getItemCount treats null as an empty list.
     */
    private ArrayList<Shopcar> dataList;

    public CollectClassAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setDataList(ArrayList<Shopcar> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setListener(AdapterViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This uses the same layout as ClassCenterAdapter, but the holder here finds the button by
        // the id collectBtn.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adpter_item_class_center, parent, false);
        ViewHoder viewHoder = new ViewHoder(view);
        return viewHoder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHoder viewHoder = (ViewHoder) holder;
        viewHoder.collectBtn.setVisibility(View.VISIBLE);
        Shopcar shopcar=dataList.get(position);
        // Only the exact string "1" shows the "remove from favourites" label; any other value,
        // null included, shows "add to favourites". ClassCenterAdapter uses the opposite test,
        // where only "0" shows "add".
        if("1".equals(shopcar.getIsCollect())){
            viewHoder.collectBtn.setText("取消收藏");
        }else{
            viewHoder.collectBtn.setText("加入收藏");
        }
        viewHoder.title.setText(shopcar.getcTitle());//标题
        // The price is appended to "¥" by string concatenation, so it is shown exactly as the
        // getter returns it.
        viewHoder.class_fee.setText("¥"+shopcar.getCourseCosts());//课程费
        viewHoder.meterial_fee.setText("¥"+shopcar.getBookChargeCosts());//教材费
        viewHoder.last_minge.setText(shopcar.getCourseCount());//总节次
        // The four parts are joined with no separators: dates A and B with times T1 and T2 become
        // "ABT1T2".
        String time=shopcar.getcBeginDate()+shopcar.getcEndDate()+shopcar.getcBeginTime()+shopcar.getcEndTime();
        viewHoder.class_time.setText("开课时间："+time);//开课时间
        viewHoder.class_location.setText("开课地点："+shopcar.getCourseAddress());//开课地点
        // Only the favourite button gets a click handler here, and it passes the position the row
        // had when it was bound.
        viewHoder.collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdapterViewClick(viewHoder.collectBtn, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Caches the button and text views by id once for each inflated row.
     */
    private class ViewHoder extends RecyclerView.ViewHolder{

        private Button collectBtn;//取消收藏
        private TextView title;
        private TextView class_fee;
        private TextView last_minge;
        private TextView meterial_fee;
        private TextView class_time;
        private TextView class_location;

        public ViewHoder(View itemView) {
            super(itemView);
            collectBtn = (Button)itemView.findViewById(R.id.collectBtn);
            title = (TextView) itemView.findViewById(R.id.title);
            class_fee = (TextView) itemView.findViewById(R.id.class_fee);
            last_minge = (TextView) itemView.findViewById(R.id.last_minge);
            meterial_fee = (TextView) itemView.findViewById(R.id.meterial_fee);
            class_time = (TextView) itemView.findViewById(R.id.class_time);
            class_location = (TextView) itemView.findViewById(R.id.class_location);
        }
    }
}
