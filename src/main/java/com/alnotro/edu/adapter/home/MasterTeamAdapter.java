/*
 * Renders team entries as rows with an image, title and summary, and reports taps on each row's
 * detail button to an optional listener. setDataList replaces the list and refreshes every row,
 * and a null list counts as zero rows. Images are handed to EduApplication.displayImage together
 * with the row's icon view.
 */
package com.alnotro.edu.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnotro.edu.R;
import com.alnotro.edu.entity.home.MasterTeam;
import com.alnotro.edu.listener.AdapterViewClickListener;
import com.alnotro.edu.ui.EduApplication;

import java.util.ArrayList;

public class MasterTeamAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private ArrayList<MasterTeam> dataList;
    private AdapterViewClickListener listener;
    public void setListener(AdapterViewClickListener listener) {
        this.listener = listener;
    }
    public MasterTeamAdapter(Context context) {
        inflater=LayoutInflater.from(context);
    }
    public void setDataList(ArrayList<MasterTeam> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Rows are inflated without attaching them to the parent, because RecyclerView attaches
        // them itself.
        return new ViewHoder(inflater.inflate(R.layout.adpter_item_master_team,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHoder viewHoder = (ViewHoder) holder;
        MasterTeam masterTeam = dataList.get(position);
        // Only the detail button reports clicks through this adapter. The listener receives the
        // button itself and the position captured at this bind, and with no listener set, taps do
        // nothing.
        viewHoder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onAdapterViewClick(viewHoder.detailButton,position);
                }
            }
        });
        // Concatenating with "" shows a null summary or title as the text "null".
        viewHoder.description.setText(""+masterTeam.gettSummary());
        viewHoder.title.setText(""+masterTeam.gettTitle());
        // Each bind passes the current entry's image with the recycled icon view, so the view is
        // refilled for its new entry.
        EduApplication.displayImage(masterTeam.gettImage(), viewHoder.icon,null);
    }

    @Override
    public int getItemCount() {
        return dataList!=null?dataList.size():0;
    }

    /**
     * Finds the four views once per inflated row, so binds do not search the view tree again.
     */
    private class ViewHoder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView description;
        public Button detailButton;
        public ViewHoder(View itemView) {
            super(itemView);
            icon=(ImageView)itemView.findViewById(R.id.icon);
            title=(TextView)itemView.findViewById(R.id.title);
            description=(TextView)itemView.findViewById(R.id.description);
            detailButton=(Button)itemView.findViewById(R.id.detail_btn);
        }
    }
}
