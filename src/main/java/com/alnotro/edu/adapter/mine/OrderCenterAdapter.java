/*
 * Lists orders, each row showing the order number, a state label, price, payment type, time and a
 * nested column of the order's cart items built as OrderCenterView children. setData replaces the
 * list and refreshes every row, and a null list gives zero rows. Clicks on the order-number area
 * and on the two bottom buttons go to the listener with the row position and the fixed code 106.
 * Each nested item view receives the same listener together with its row and item indices. The
 * bottom buttons appear only for state "0".
 */
package com.alnotro.edu.adapter.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnotro.edu.R;
import com.alnotro.edu.entity.shoppingcar.OrderCenter;
import com.alnotro.edu.entity.shoppingcar.Shopcar;
import com.alnotro.edu.listener.OrdercenterAdapterViewClickListener;
import com.alnotro.edu.view.OrderCenterView;

import java.util.ArrayList;

public class OrderCenterAdapter extends RecyclerView.Adapter  {

    private Context context;
    private ArrayList<OrderCenter> orderCenterArrayList;
    private LayoutInflater inflater;
    private OrdercenterAdapterViewClickListener listener;

    public OrderCenterAdapter(Context context) {
        // Builds the inflater here, so it is ready before RecyclerView calls onCreateViewHolder.
        init(context);
    }

    public void setListener(OrdercenterAdapterViewClickListener listener) {
        this.listener= listener;
    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setData(ArrayList<OrderCenter> data) {
        orderCenterArrayList = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.adapter_item_order_center,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final  ViewHolder viewHolder = (ViewHolder) holder;
        if (orderCenterArrayList!=null){
            final  OrderCenter orderCenter = orderCenterArrayList.get(position);
            Log.d("","此时的------>"+position);
               ArrayList<Shopcar> shopcars = orderCenter.getDatalist();
               // A recycled row still holds the item views of its previous order, so it is cleared
               // first. Because the clear runs first, the child count checked below is always zero
               // and the loop runs whenever the order has items.
               viewHolder.line_Rl.removeAllViews();
               if (shopcars!=null&&shopcars.size()>0){
                   int i = viewHolder.line_Rl.getChildCount();
                   Log.d("","长度"+i);
                   if (viewHolder.line_Rl.getChildCount()<=0){
                       // Adds one OrderCenterView per Shopcar, in list order. For example, an
                       // order at position 2 with three items adds views given the index pairs
                       // (2,0), (2,1) and (2,2).
                       for (int j = 0; shopcars.size()>j; j++) {
                           final   Shopcar shopcar = shopcars.get(j);
                           OrderCenterView orderCenterView = new OrderCenterView(context);
                           orderCenterView.setData(shopcar);

                           orderCenterView.setListener(listener,position,j);
                           viewHolder.line_Rl.addView(orderCenterView);
                       }
                   }
            }

            viewHolder.orderNum.setText(orderCenter.getOrderNum());
            // Maps state codes "0" to "4" to their labels. Any other code, including null, keeps
            // the default label assigned just above. Calling equals on the literal means a null
            // state does not throw.
            String orderStatue = orderCenter.getOrderState();
            String ordstatel="成功";
            if ("0".equals(orderStatue)){
                ordstatel="待付款";
            }else if ("1".equals(orderStatue)){
                ordstatel="已删除";
            }else if ("2".equals(orderStatue)){
                ordstatel="待评论";
            }else if ("3".equals(orderStatue)){
                ordstatel="已成功";
            }else if ("4".equals(orderStatue)){
                ordstatel="已退款";
            }

            viewHolder.orderState.setText(ordstatel);
            // The price is shown after a currency sign, and concatenation prints a null price as
            // "null".
            viewHolder.orderPrice.setText("¥"+orderCenter.getOrderPrice());

            String orderState =  orderCenter.getOrderState();
            // Only state "0" shows both bottom buttons. Every other state hides them, so a
            // recycled row never keeps buttons from an earlier order.
            if ("0".equals(orderState)){
                viewHolder.bottomBtn1.setVisibility(View.VISIBLE);
                viewHolder.bottomBtn2.setVisibility(View.VISIBLE);
            }else{
                viewHolder.bottomBtn1.setVisibility(View.GONE);
                viewHolder.bottomBtn2.setVisibility(View.GONE);
            }
            viewHolder.payType.setText("支付方式:"+orderCenter.getPayType());
            viewHolder.orderTime.setText(orderCenter.getOrderTime());


            // All three click listeners pass the same code 106 and the bind-time position. They
            // differ only in the view they pass, which carries the tag set in the holder.
            viewHolder.ordernum_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        listener.onAdapterViewClick(viewHolder.ordernum_line,position,106);
                    }
                }
            });

            viewHolder.bottomBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        listener.onAdapterViewClick(viewHolder.bottomBtn1,position,106);
                    }
                }
            });

            viewHolder.bottomBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        listener.onAdapterViewClick(viewHolder.bottomBtn2,position,106);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return orderCenterArrayList==null?0:orderCenterArrayList.size();
    }



     public class ViewHolder extends RecyclerView.ViewHolder {

         private Button rightBtn1;
         private Button bottomBtn1;
         private Button bottomBtn2;
         private TextView orderNum;
         private TextView orderState;
         private TextView orderPrice;
         private TextView payType;
         private TextView orderTime;
         private LinearLayout line_Rl;
         private RelativeLayout ordernum_line;

        public ViewHolder(View itemView) {
            super(itemView);
            bottomBtn1 = (Button) itemView.findViewById(R.id.bottom_Btn1);
            bottomBtn2 = (Button) itemView.findViewById(R.id.bottom_Btn2);
            orderNum = (TextView) itemView.findViewById(R.id.orderNum);
            orderState= (TextView) itemView.findViewById(R.id.orderState);
            orderPrice= (TextView) itemView.findViewById(R.id.orderPrice);
            payType= (TextView) itemView.findViewById(R.id.payType);
            orderTime = (TextView) itemView.findViewById(R.id.orderTime);
            ordernum_line= (RelativeLayout) itemView.findViewById(R.id.ordernum_line);
            line_Rl= (LinearLayout) itemView.findViewById(R.id.line_Rl);
            // String tags let a receiver tell the three clickable views apart, since they all
            // report the same code.
            ordernum_line.setTag("orderNumLine");
            bottomBtn1.setTag("bottomBtn1");
            bottomBtn2.setTag("bottomBtn2");
        }
    }
}
