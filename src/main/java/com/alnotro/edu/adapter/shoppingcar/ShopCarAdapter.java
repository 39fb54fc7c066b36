/*
 * Shows shopping-cart entries, each with a checkbox. The checked state is kept as a list of cart
 * IDs (classCheckList) that outlives view recycling. setData rebuilds that list from each entry's
 * isClassChecked flag and then refreshes. Each bind reads the checkbox state from the list, and
 * checkbox changes write back to the list before notifying the OnShoppingCheckBoxListener. Row
 * taps go separately to the AdapterViewClickListener set through setListener. Entries of type "0"
 * show the title image and the state block; other types show the annex image instead.
 */
package com.alnotro.edu.adapter.shoppingcar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnotro.edu.R;
import com.alnotro.edu.entity.shoppingcar.Shopcar;
import com.alnotro.edu.listener.AdapterViewClickListener;
import com.alnotro.edu.listener.OnShoppingCheckBoxListener;

import java.util.ArrayList;

public class ShopCarAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<Shopcar> shopcars;
    private LayoutInflater inflater;
    /**
     * Receives taps on a whole row; it is set only through setListener.
     */
    private AdapterViewClickListener itemlistener;
    /**
     * Holds the cart IDs of checked entries. It is created in init, so it is non-null after either
     * constructor.
     */
    private ArrayList<String> classCheckList;
    /**
     * Receives checkbox changes; it is set only by the two-argument constructor.
     */
    private OnShoppingCheckBoxListener listener;

    public ShopCarAdapter(Context context) {
        init(context);
    }

    public void setListener(AdapterViewClickListener listener) {
        this.itemlistener = listener;
    }

    public ShopCarAdapter(Context context, OnShoppingCheckBoxListener listener) {
        this.listener = listener;
        init(context);

    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        classCheckList = new ArrayList<>();
    }

    public void setData(ArrayList<Shopcar> data) {
        // The list is cleared first so IDs from a previous list do not carry over. For example,
        // entries A (checked), B (unchecked) and C (checked) leave [A, C]. data must be non-null,
        // because the loop reads its size.
        classCheckList.clear();
        this.shopcars = data;

        for (int i=0;i<data.size();i++){
            Shopcar shopcar = data.get(i);
            if (shopcar.isClassChecked()) {
                classCheckList.add(data.get(i).getShoppingCartID());
            }
        }


        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.adapter_item_shopcar, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        if (shopcars != null) {
            // The tag holds this entry's cart ID, and the change listener checks it against the ID
            // list.
            viewHolder.shopcar_checkbox.setTag(shopcars.get(position).getShoppingCartID());
            Shopcar shopcar = shopcars.get(position);
            // The old listener is removed before the state is restored. Otherwise setChecked on a
            // recycled box would fire the previous row's listener, changing the ID list and
            // notifying with the wrong position.
            viewHolder.shopcar_checkbox.setOnCheckedChangeListener(null);
            if (classCheckList!=null){
                // Sets the checked state from the set on every bind.
                viewHolder.shopcar_checkbox.setChecked(classCheckList.contains(shopcars.get(position).getShoppingCartID()));
            }else{
                viewHolder.shopcar_checkbox.setChecked(false);
            }

            // The type must be non-null, because equals is called on it. Only "0" shows title_img
            // and state; any other value shows annex_title_img. class_mm_layout is shown in both
            // cases.
            if (shopcar.getType().equals("0")) {
                viewHolder.title_img.setVisibility(View.VISIBLE);
                viewHolder.annex_title_img.setVisibility(View.GONE);
                viewHolder.class_mm_layout.setVisibility(View.VISIBLE);
                viewHolder.state.setVisibility(View.VISIBLE);
            } else {
                viewHolder.annex_title_img.setVisibility(View.VISIBLE);
                viewHolder.class_mm_layout.setVisibility(View.VISIBLE);
                viewHolder.title_img.setVisibility(View.GONE);
                viewHolder.state.setVisibility(View.GONE);
            }
            viewHolder.title.setText(shopcar.getCourse());
            // Concatenating with "" turns the price into text, and shows a null price as "null".
            viewHolder.class_fee.setText(""+shopcar.getPrice());
            viewHolder.class_mark.setText(shopcar.getCourseGroupSchoolName());

            viewHolder.root_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemlistener!=null){
                        // Reports the root view and the position captured at this bind.
                        itemlistener.onAdapterViewClick(viewHolder.root_view,position);
                    }
                }
            });
            viewHolder.shopcar_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Adds or removes the cart ID of this position, then reports the position and
                    // new state.
                    if (isChecked) {
                        // The contains checks keep the list free of duplicates. Checking an entry
                        // whose ID is already listed leaves the list unchanged, and unchecking an
                        // absent ID does nothing.
                        if (!classCheckList.contains(viewHolder.shopcar_checkbox.getTag())) {
                            classCheckList.add(shopcars.get(position).getShoppingCartID());
                        }
                    } else {
                        if (classCheckList.contains(viewHolder.shopcar_checkbox.getTag())) {
                            classCheckList.remove(shopcars.get(position).getShoppingCartID());
                        }
                    }
                    // Fires for both checking and unchecking, after the ID list has been updated.
                    if (listener!=null){
                        listener.onAdapterCheckedChanged(position,isChecked);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return shopcars == null ? 0 : shopcars.size();
    }

    /**
     * Caches the row's views once per inflated row, so binds do not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        private Button title_img;
        public TextView class_fee;
        public TextView last_minge;
        public TextView class_mark;
        public LinearLayout state;
        private Button annex_title_img;
        private LinearLayout class_mm_layout;
        private LinearLayout class_fee_layout;
        private CheckBox shopcar_checkbox;
        private LinearLayout classTitleLayou;
        private RelativeLayout root_view;
        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            title_img = (Button) itemView.findViewById(R.id.title_img);
            class_fee = (TextView) itemView.findViewById(R.id.class_fee);

            last_minge = (TextView) itemView.findViewById(R.id.last_minge);
            class_mark = (TextView) itemView.findViewById(R.id.class_mark);
            state = (LinearLayout) itemView.findViewById(R.id.state);
            class_fee_layout=(LinearLayout)itemView.findViewById(R.id.class_fee_layout);
            title_img = (Button) itemView.findViewById(R.id.title_img);
            annex_title_img = (Button) itemView.findViewById(R.id.annex_title_img);
            classTitleLayou = (LinearLayout)itemView.findViewById(R.id.class_title_layout);
            root_view = (RelativeLayout)itemView.findViewById(R.id.root_view);
            class_mm_layout = (LinearLayout)itemView.findViewById(R.id.class_mm_layout);

            shopcar_checkbox = (CheckBox)itemView.findViewById(R.id.shopcar_checkbox);
        }
    }
}
