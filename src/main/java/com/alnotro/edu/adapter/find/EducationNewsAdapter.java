/*
 * Binds a list of News items to RecyclerView rows showing title and summary, and reports row taps
 * with the row position to an optional listener. setDataList replaces the list and refreshes the
 * whole view. onCreateViewHolder inflates a row and caches its two text views in the holder, and
 * onBindViewHolder fills them and installs a click handler on each bind.
 */
package com.alnotro.edu.adapter.find;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnotro.edu.R;
import com.alnotro.edu.entity.find.News;
import com.alnotro.edu.listener.AdapterViewClickListener;

import java.util.ArrayList;

/**
 * 教育新闻/最新活动/名师来帮你
 */
public class EducationNewsAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    /**
     * Optional; while unset, taps on rows do nothing.
     */
    private AdapterViewClickListener listener;
    private ArrayList<News> dataList;

    public void setListener(AdapterViewClickListener listener) {
        this.listener = listener;
    }

    public EducationNewsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setDataList(ArrayList<News> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoder(inflater.inflate(R.layout.adapter_item_education_news, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHoder viewHoder = (ViewHoder) holder;
        // No null check is needed here because getItemCount returns zero while dataList is null,
        // so rows are only bound after setDataList supplied a list.
        News news = dataList.get(position);
        viewHoder.title.setText(news.getTitle());
        viewHoder.description.setText(news.getSummary());
        // The handler is replaced on every bind, so a recycled row reports the position it was
        // last bound to.
        viewHoder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdapterViewClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Looks up both text views once per inflated row, so binding does not repeat findViewById.
     */
    private class ViewHoder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView description;

        public ViewHoder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            description = (TextView) itemView.findViewById(R.id.description);
        }
    }
}
