/*
 * Inflates one row of the order-submission list and fills it from a Shopcar. setData chooses the
 * icon and whether the discount fields show from the item type. It then clamps the discount,
 * writing it back into the Shopcar, and shows the price, discount and their difference.
 */
package com.alnotro.edu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnotro.edu.R;
import com.alnotro.edu.entity.shoppingcar.Shopcar;

public class SubmintOrderView   extends LinearLayout {

    public TextView title;
    public TextView submit_item;
    public TextView class_fee;
    public TextView last_minge;
    public TextView class_mark;
    private Shopcar shopcar;
    private Context context;
    private CheckBox shopcar_checkbox;

    private LayoutInflater mInflater;
    private View contentView;
    private Button title_img;
    private Button annex_title_img;
    public TextView class_state;

    private LinearLayout classTitleLayou;
    private LinearLayout class_mm_layout;
    private LinearLayout zlstatus;
    public View view;


    public SubmintOrderView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SubmintOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    private void init() {
        mInflater = LayoutInflater.from(context);
        contentView = mInflater.inflate(R.layout.submint_order_data_item, this, true);
        title = (TextView) contentView.findViewById(R.id.title);
        submit_item = (TextView) contentView.findViewById(R.id.submit_item);
        title_img = (Button) contentView.findViewById(R.id.title_img);
        class_fee = (TextView) contentView.findViewById(R.id.class_fee);
        last_minge = (TextView) contentView.findViewById(R.id.last_minge);
        class_mark = (TextView) contentView.findViewById(R.id.class_mark);
        class_state = (TextView) contentView.findViewById(R.id.class_state);
        title_img = (Button) contentView.findViewById(R.id.title_img);
        annex_title_img = (Button) contentView.findViewById(R.id.annex_title_img);

        classTitleLayou = (LinearLayout) contentView.findViewById(R.id.class_title_layout);
        class_mm_layout = (LinearLayout) contentView.findViewById(R.id.class_mm_layout);
        zlstatus = (LinearLayout) contentView.findViewById(R.id.zlstatus);
        shopcar_checkbox = (CheckBox) contentView.findViewById(R.id.shopcar_checkbox);


    }

    public void setData(Shopcar shopcars) {
        this.shopcar = shopcars;
        // These labels are set before the null check, so even a null Shopcar updates them.
        submit_item.setText("优惠价 :");
        class_state.setText("销售中");
        if (shopcars != null) {
            if (shopcar != null) {
                if (shopcars.getType().equals("0")) {
                    title_img.setVisibility(VISIBLE);
                    annex_title_img.setVisibility(GONE);
                    class_mm_layout.setVisibility(VISIBLE);
                    submit_item.setVisibility(VISIBLE);
                    last_minge.setVisibility(VISIBLE);
                } else {
                    // Non-course items hide the discount fields; type "0" shows them again.
                    annex_title_img.setVisibility(VISIBLE);
                    title_img.setVisibility(GONE);
                    class_mm_layout.setVisibility(GONE);
                    submit_item.setVisibility(GONE);
                    last_minge.setVisibility(GONE);
                }
                Double class_hfee = shopcars.getPrice();
                Double classYouHui;
                // A null or non-positive discount becomes 0.0 and is written back with
                // setCourseYouHui, so the caller's Shopcar is changed; for example, a discount of
                // -5.0 is stored as 0.0.
                if (shopcars.getCourseYouHui() == null) {
                    classYouHui = 0.0;
                    shopcars.setCourseYouHui(classYouHui);
                } else {
                    if (shopcars.getCourseYouHui() > 0.0) {
                        classYouHui = shopcars.getCourseYouHui();
                    } else {
                        classYouHui = 0.0;
                        shopcars.setCourseYouHui(classYouHui);
                    }
                }

                // Price 100.0 with a clamped discount of 0.0 gives 100.0; a null price throws on
                // unboxing.
                Double class_mmark = class_hfee - classYouHui;

                title.setText(shopcars.getCourse());
                class_fee.setText(shopcars.getPrice() + "");
                // Reads the value just written back, so it shows the clamped discount.
                last_minge.setText(shopcars.getCourseYouHui() + "");
                class_mark.setText(class_mmark + "");
                // Overwrites the label set before the null check with a different fixed label.
                class_state.setText("出售中");
            }
        }
    }
}
