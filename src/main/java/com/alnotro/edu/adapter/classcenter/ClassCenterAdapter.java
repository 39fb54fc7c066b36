/*
 * Shows a list of ClassInfoModel entries as class cards, each with a title, fees, the last_minge
 * value, a date and time range, a location and two buttons. The caller hands over a list through
 * setDataList, which redraws every row; onBindViewHolder then fills one card and sets the
 * favourite button's label and colours from the entry's IsCollect flag. Taps on either button go
 * to the AdapterViewClickListener with the button view and the row position, and the buttons' tags
 * tell the two apart. Until a list is set, getItemCount returns zero, so no row is bound.
 */
package com.alnotro.edu.adapter.classcenter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alnotro.edu.R;
import com.alnotro.edu.entity.classcenter.ClassInfoModel;
import com.alnotro.edu.listener.AdapterViewClickListener;

import java.util.ArrayList;

/**
 * 班级
 */
public class ClassCenterAdapter extends RecyclerView.Adapter {

    /**
     * Kept so that onBindViewHolder can look up drawables and colours for the favourite button.
     */
    private Context context;
    private LayoutInflater inflater;
    private AdapterViewClickListener listener;
    private ArrayList<ClassInfoModel> dataList;
    /**
     * Reassigned on every bind, so after binding it holds whichever entry was bound last, not any
     * particular visible row.
     */
    private ClassInfoModel classInfoModel;


    public ClassCenterAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setListener(AdapterViewClickListener listener) {
        this.listener = listener;
    }
    /**
     * Replaces the list reference and redraws all rows; a null list shows no rows because
     * getItemCount returns zero for it.
     */
    public void setDataList(ArrayList<ClassInfoModel> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // gives the view its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adpter_item_class_center, parent, false);
        ViewHoder viewHoder = new ViewHoder(view);
        return viewHoder;
    }

    /**
     * View.setBackground(Drawable), used below, exists from API level 16, which this annotation
     * marks.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHoder viewHoder = (ViewHoder) holder;
        // Both buttons are made visible each time a row is bound, whatever visibility the layout
        // gives them.
        viewHoder.cancel_collection_btn.setVisibility(View.VISIBLE);
        viewHoder.detail_btn.setVisibility(View.VISIBLE);
        classInfoModel = dataList.get(position);
        String IsCollect=classInfoModel.getIsCollect();
        // Only the exact string "0" counts as not yet collected and gets the "add to favourites"
        // label, the button_f37c1d background and white text. Any other value, including null or
        // "1", gets the "remove from favourites" label with the button_d2d2d2 background.
        if("0".equals(IsCollect)){
            viewHoder.cancel_collection_btn.setText("加入收藏");
            viewHoder.cancel_collection_btn.setBackground(context.getResources().getDrawable(R.drawable.button_f37c1d));
            viewHoder.cancel_collection_btn.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            viewHoder.cancel_collection_btn.setText("取消收藏");
            viewHoder.cancel_collection_btn.setBackground(context.getResources().getDrawable(R.drawable.button_d2d2d2));
            viewHoder.cancel_collection_btn.setTextColor(context.getResources().getColor(R.color.color_3b3b3b));
        }
        viewHoder.title.setText(classInfoModel.getTitle());//标题
        viewHoder.class_fee.setText(String.valueOf(classInfoModel.getClassFee()));//课程费
        viewHoder.meterial_fee.setText(String.valueOf(classInfoModel.getMeterialFee()));//教材费
        viewHoder.last_minge.setText(String.valueOf(classInfoModel.getLastMinge()));
        // The parts are joined as begin date, "至", end date, then begin time, "-", end time, with
        // nothing between the end date and the begin time; for example, dates A and B with times
        // T1 and T2 give "A至BT1-T2".
        String time=classInfoModel.getcBeginDate()+"至"+classInfoModel.getcEndDate()+classInfoModel.getcBeginTime()+"-"+classInfoModel.getcEndTime();
        viewHoder.class_time.setText("开课时间 :"+time);//开课时间
        viewHoder.class_location.setText("开课地点 :"+classInfoModel.getcAddress());//开课地点
        // The tags let one shared listener tell which button was tapped from the view it is
        // passed.
        viewHoder.detail_btn.setTag("detail");//详情
        viewHoder.cancel_collection_btn.setTag("collection");//收藏
        // The position passed is the one this row had when it was bound; the null check makes taps
        // do nothing before setListener is called.
        viewHoder.detail_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdapterViewClick(viewHoder.detail_btn, position);
                }
            }
        });
        viewHoder.cancel_collection_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdapterViewClick(viewHoder.cancel_collection_btn, position);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Looks up each child view by id once per inflated row, so that a recycled row is refilled
     * without searching again.
     */
    private class ViewHoder extends RecyclerView.ViewHolder{

        private TextView title;
        private TextView class_fee;
        private TextView last_minge;
        private TextView meterial_fee;
        private TextView class_time;
        private TextView class_location;
        private Button cancel_collection_btn;//取消收藏／加入收藏
        private Button detail_btn;//查看详情

        public ViewHoder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            class_fee = (TextView) itemView.findViewById(R.id.class_fee);
            last_minge = (TextView) itemView.findViewById(R.id.last_minge);
            meterial_fee = (TextView) itemView.findViewById(R.id.meterial_fee);
            class_time = (TextView) itemView.findViewById(R.id.class_time);
            class_location = (TextView) itemView.findViewById(R.id.class_location);
            cancel_collection_btn=(Button)itemView.findViewById(R.id.cancel_collection_btn);
            detail_btn=(Button)itemView.findViewById(R.id.detail_btn);

        }
    }
}
