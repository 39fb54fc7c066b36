/*
 * Click callback passing the clicked view together with both a position and a subPosition index.
 */
package com.alnotro.edu.listener;

import android.view.View;

public interface OrdercenterAdapterViewClickListener {
    void onAdapterViewClick(View v, int position, int subPosition);
}
