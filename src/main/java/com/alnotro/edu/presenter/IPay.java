/*
 * Contract for a payment presenter used by the order payment screen: it starts a payment for an
 * order and takes back the activity result.
 */
package com.alnotro.edu.presenter;

import android.content.Intent;

import com.alnotro.edu.entity.common.Payment;
import com.alnotro.edu.ui.shoppingcar.OrderPayActivity;

public interface IPay extends IPresenter {
	public void pay(OrderPayActivity activity, Payment payment, int amount,
			String order_no, String memberShip);

	public void guangDaPay(OrderPayActivity activity, Payment payment,
			int amount, String order_no, String memberShip);

	public void onPresentActivityResult(int requestCode, int resultCode,
			Intent data);
}
