/*
 * Contract for a presenter that offers sharing of a ShareModel, anchored to a view.
 */
package com.alnotro.edu.presenter;

import android.app.Activity;
import android.view.View;

import com.alnotro.edu.entity.common.ShareModel;

public interface ISocialShare extends IPresenter{
	public void share(Activity context,ShareModel shareModel,View locationView);

}
