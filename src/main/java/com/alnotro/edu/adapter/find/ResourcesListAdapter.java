/*
 * Lists resource titles taken from ClassInfoModel entries, one text row per entry. setDataList
 * stores the list together with a type string, and the type decides whether each title keeps the
 * compound drawables from its layout. A tap on a title reaches the AdapterViewClickListener with
 * the title view and the row position.
 */
package com.alnotro.edu.adapter.find;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnotro.edu.R;
import com.alnotro.edu.entity.classcenter.ClassInfoModel;
import com.alnotro.edu.listener.AdapterViewClickListener;

import java.util.ArrayList;

/**
 * 资料列表
 */
public class ResourcesListAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private LayoutInflater inflater;
    private AdapterViewClickListener listener;
    private ArrayList<ClassInfoModel> dataList;
    /**
     * Set together with the list; onBindViewHolder calls equals on it, so it must not be null
     * whenever a row is bound.
     */
    private String type;
    public ResourcesListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setListener(AdapterViewClickListener listener) {
        this.listener = listener;
    }
    /**
     * The list and the type are replaced together before every row is redrawn, so that both are in
     * step when the rows are bound.
     */
    public void setDataList(ArrayList<ClassInfoModel> dataList,String type) {
        this.dataList = dataList;
        this.type=type;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated without being attached, and the RecyclerView adds it; the item view
        // is also registered with this adapter's own onClick.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_resources_list, parent, false);
        ViewHoder viewHoder = new ViewHoder(view);
        view.setOnClickListener(this);
        return viewHoder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHoder viewHoder = (ViewHoder) holder;
        ClassInfoModel classInfoModel=dataList.get(position);
        viewHoder.name.setText(classInfoModel.getResourceTitle());
        // When the type is exactly "20", every compound drawable is removed from the title. For
        // other types, the drawables set in the layout are left as they are.
        if(type.equals("20")){
            viewHoder.name.setCompoundDrawables(null,null,null,null);
        }
        // The click goes on the title view, not the row, and passes the position the row had when
        // it was bound.
        viewHoder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!= null) {
                    listener.onAdapterViewClick(viewHoder.name,position);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public void onClick(View v) {

    }
    private class ViewHoder extends RecyclerView.ViewHolder{

        private TextView name;

        public ViewHoder(View itemView) {
            super(itemView);

            name=(TextView)itemView.findViewById(R.id.name);
        }
    }
}
