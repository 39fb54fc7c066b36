/*
 * Shows a list of title and content entries in a RecyclerView, one inflated row per entry, and
 * forwards row taps to an optional listener. setData swaps in the list and refreshes every row,
 * and getItemCount counts a null list as empty, so nothing binds until data is set. Each bind
 * fills both text views, then hides any view whose value is null or empty.
 */
package com.alnotro.edu.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnotro.edu.R;
import com.alnotro.edu.entity.home.BranchSchoolInquiryModel;
import com.alnotro.edu.listener.AdapterViewClickListener;

import java.util.List;

public class BranchSchoolInquiryAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference from setData; later changes to the same list appear only after another
     * refresh.
     */
    private List<BranchSchoolInquiryModel> dataList;
    private AdapterViewClickListener listener;

    public void setListener(AdapterViewClickListener listener) {
        this.listener = listener;
    }

    public BranchSchoolInquiryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setData(List<BranchSchoolInquiryModel> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adpter_item_branch_school_inquiry, parent, false);
        BranchViewHolder viewholder = new BranchViewHolder(view);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final BranchViewHolder viewHolder = (BranchViewHolder) holder;
        viewHolder.itemView.setClickable(true);
        // A new click listener replaces the old one on every bind, so a recycled row reports the
        // position captured when it was last bound. A null listener makes taps do nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdapterViewClick(v, position);
                }
            }
        });
        BranchSchoolInquiryModel model = dataList.get(position);
        // Prefixing "" turns a null value into the text "null", but the checks below then hide
        // that view, so "null" is never visible.
        viewHolder.titleTv.setText("" + model.getTitle());
        viewHolder.contentTv.setText("" + model.getContent());

        // For example, a title of "" or null gives GONE, and any non-empty title gives VISIBLE;
        // the content view follows the same rule.
        if (model.getTitle() != null && !model.getTitle().equals("")) {
            viewHolder.titleTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.titleTv.setVisibility(View.GONE);
        }
        if (model.getContent() != null && !model.getContent().equals("")) {
            viewHolder.contentTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.contentTv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public class BranchViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTv;
        public TextView contentTv;

        public BranchViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.title);
            contentTv = (TextView) itemView.findViewById(R.id.context);
        }
    }
}
