/*
 * Inflates one coupon row and fills its price, name, validity range and remark from a Coupons
 * object.
 */
package com.alnotro.edu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnotro.edu.R;
import com.alnotro.edu.entity.shoppingcar.Coupons;

public class SubmintOrderFavView extends LinearLayout {


	private Coupons coupons;
	private Context context;
	private TextView price;
	private TextView num;

	private TextView type;
	private TextView date;

	private LayoutInflater mInflater;
	private View contentView;
	public View view;

	public SubmintOrderFavView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * This constructor does not call init, so the text views are not looked up here.
	 */
	public SubmintOrderFavView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private void init() {
		mInflater = LayoutInflater.from(context);
		contentView = mInflater.inflate(R.layout.adapter_item_youhq, this, true);
		price = (TextView) contentView.findViewById(R.id.price);
		num = (TextView) contentView.findViewById(R.id.num);
		date = (TextView) contentView.findViewById(R.id.date);
		type = (TextView) contentView.findViewById(R.id.type);

	}
	
	public void setData(Coupons coupons) {
		this.coupons = coupons;
		if (coupons != null) {
			// Begin and end dates are joined with a dash. A null coupons leaves the previous text
			// in place, and a null field shows as the text null, since string concatenation
			// converts it.
			String time = coupons.getBeginDate() + "-" + coupons.getEndDate();
			price.setText("¥" + coupons.getPrice());
			num.setText("" + coupons.getName());
			date.setText("" + time);
			type.setText("" + coupons.getRemark());

		}
	}
}
