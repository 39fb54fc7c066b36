/*
 * Checkbox callback that adds a position-aware variant to CompoundButton's own checked-change
 * callback; implementers must supply both methods.
 */
package com.alnotro.edu.listener;

import android.widget.CompoundButton;

public interface OnShoppingCheckBoxListener extends CompoundButton.OnCheckedChangeListener {
    void onAdapterCheckedChanged(int position, boolean isChecked); //CheckBox的监听

    @Override
    void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
}
