/*
 * Inflates an order-center row and fills it from one Shopcar. The item type picks which icon and
 * price block show, the order state picks the action button's text and visibility, and the text
 * fields show price, discount and the difference. The host calls setListener to record the row and
 * class positions, then setData. A tap on the action button is forwarded with those positions to
 * the listener.
 */
package com.alnotro.edu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnotro.edu.R;
import com.alnotro.edu.entity.shoppingcar.Shopcar;
import com.alnotro.edu.listener.OrdercenterAdapterViewClickListener;

public class OrderCenterView extends LinearLayout implements View.OnClickListener {

    public TextView title;
    public TextView class_fee;
    public TextView last_minge;
    public TextView class_mark;
    private Shopcar shopcar;
    private Context context;

    private LayoutInflater mInflater;
    private View itemView;

    private Button rightBtn1;
    public TextView line_view1;
    public TextView class_state;
    private LinearLayout bottombtn_line;
    private int position;
    private int classposition;
    private Button title_img;
    private Button annex_title_img;

    private LinearLayout class_mm_layout;

    private OrdercenterAdapterViewClickListener listener;
    public OrderCenterView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * This constructor does not call init, so the child views are not looked up here.
     */
    public OrderCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void init() {
        mInflater = LayoutInflater.from(context);
        itemView = mInflater.inflate(R.layout.order_center_data_item, this, true);

        title = (TextView) itemView.findViewById(R.id.title);
        title_img = (Button) itemView.findViewById(R.id.title_img);
        class_fee = (TextView) itemView.findViewById(R.id.class_fee);
        last_minge = (TextView) itemView.findViewById(R.id.last_minge);
        class_mark = (TextView) itemView.findViewById(R.id.class_mark);
        class_state = (TextView) itemView.findViewById(R.id.class_state);
        title_img = (Button) itemView.findViewById(R.id.title_img);
        annex_title_img = (Button) itemView.findViewById(R.id.annex_title_img);

        class_mm_layout = (LinearLayout) itemView.findViewById(R.id.class_mm_layout);

        bottombtn_line = (LinearLayout) itemView.findViewById(R.id.bottombtn_line);
        rightBtn1 = (Button) itemView.findViewById(R.id.right_Btn1);
        line_view1 = (TextView) itemView.findViewById(R.id.line_view1);
        // The listener receives this button itself, so it can read this tag.
        rightBtn1.setTag("rightBtn1");
        rightBtn1.setOnClickListener(this);

    }


    /**
     * The positions are only stored; onClick hands them back, so they must match the row this view
     * currently shows.
     */
    public void setListener(OrdercenterAdapterViewClickListener listener, int position,int classposition) {
        this.listener = listener;
        this.position = position;
        this.classposition = classposition;
    }

    public void setData(Shopcar shopcars) {

        this.shopcar = shopcars;
        if (shopcars != null) {

            // getType and getOrderState are compared by calling equals on the returned value, so
            // both must be non-null whenever shopcars is.
            if (shopcars.getType().equals("0")) {
                // The matching icon is shown and the other hidden.
                title_img.setVisibility(VISIBLE);
                annex_title_img.setVisibility(GONE);
                class_mm_layout.setVisibility(VISIBLE);
                line_view1.setVisibility(View.GONE);
            } else {
                annex_title_img.setVisibility(VISIBLE);
                title_img.setVisibility(GONE);
                class_mm_layout.setVisibility(GONE);
                line_view1.setVisibility(VISIBLE);
            }

            String orderState = shopcars.getOrderState();

            // States 0 and any unknown value hide the button; 2, 3 and 4 each show it with a fixed
            // label.
            if (orderState.equals("0")) {
                rightBtn1.setVisibility(GONE);
            } else if (orderState.equals("1")) {
                // State 1 shows the button with empty text.
                rightBtn1.setText("");
                rightBtn1.setVisibility(VISIBLE);
            } else if (orderState.equals("2")) {
                rightBtn1.setText("发表评价");
                rightBtn1.setVisibility(VISIBLE);
            } else if (orderState.equals("3")) {
                rightBtn1.setText("查看评价");
                rightBtn1.setVisibility(VISIBLE);
            } else if (orderState.equals("4")) {
                rightBtn1.setText("继续购物");
                rightBtn1.setVisibility(VISIBLE);
            } else {
                rightBtn1.setVisibility(GONE);
            }

            Double class_hfee = shopcars.getPrice();
            Double classYouHui = shopcars.getCourseYouHui() == null ? 0.0 : shopcars.getCourseYouHui();

            // A missing discount counts as 0.0, as in SubmintOrderView; a null price still throws.
            Double class_mmark = class_hfee - classYouHui;

            title.setText(shopcars.getCourse());
            class_fee.setText(shopcars.getPrice() + "");
            last_minge.setText(classYouHui + "");
            class_mark.setText(class_mmark + "");
            // The state label is fixed and does not follow orderState.
            class_state.setText("出售中");
        }

    }

    @Override
    public void onClick(View v) {
        // right_Btn1 is the only view this class registers with the listener; with no listener the
        // tap is ignored.
        switch (v.getId()) {
            case R.id.right_Btn1:
                if (listener != null) {
                    listener.onAdapterViewClick(rightBtn1, position,classposition);
                }
                break;
        }
    }
}
