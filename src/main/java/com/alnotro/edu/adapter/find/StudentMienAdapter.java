/*
 * Shows student profile cards built from StudentMine entries, each with a title, a summary, an
 * image and a detail button. The caller supplies the list through setDataList, which redraws the
 * list; on each bind the image is loaded through EduApplication.displayImage. A tap on the detail
 * button reaches the AdapterViewClickListener with that button and the row position.
 */
package com.alnotro.edu.adapter.find;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnotro.edu.R;
import com.alnotro.edu.entity.find.StudentMine;
import com.alnotro.edu.listener.AdapterViewClickListener;
import com.alnotro.edu.ui.EduApplication;

import java.util.ArrayList;

/**
 * 学员风采
 */
public class StudentMienAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private AdapterViewClickListener listener;
    private ArrayList<StudentMine> dataList;

    public void setListener(AdapterViewClickListener listener) {
        this.listener = listener;
    }

    public StudentMienAdapter(Context context) {
        inflater = LayoutInflater.from(context);

    }

    /**
     * Replaces the list reference and redraws every row; a null list shows no rows.
     */
    public void setDataList(ArrayList<StudentMine> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the adpter_item_master_team layout, whose views the holder finds by the ids
        // title, description, icon and detail_btn.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adpter_item_master_team, parent, false);
        ViewHoder viewHoder = new ViewHoder(view);

        return viewHoder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHoder viewHoder = (ViewHoder) holder;
        // The row's root view is tagged with the entry's title, so code that holds only the item
        // view can read which entry it shows.
        viewHoder.itemView.setTag(dataList.get(position).getsTitle());
        StudentMine studentMine = dataList.get(position);
        viewHoder.name.setText(studentMine.getsTitle());
        viewHoder.detail.setText(studentMine.getsSummary());
        // The image path or URL from the entry is handed to the application's loader together with
        // the target ImageView; the third argument is passed as null.
        EduApplication.displayImage(studentMine.getsImage(), viewHoder.icon, null);
        // Only the detail button forwards taps, and it passes the position the row had when it was
        // bound.
        viewHoder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdapterViewClick(viewHoder.detailButton,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so no row is bound before setDataList is called.
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Finds the four child views by id once for each inflated row, so that a recycled row can be
     * refilled without searching again.
     */
    private class ViewHoder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView detail;
        private ImageView icon;
        public Button detailButton;

        public ViewHoder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.title);
            detail = (TextView) itemView.findViewById(R.id.description);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            detailButton=(Button)itemView.findViewById(R.id.detail_btn);
        }
    }
}
