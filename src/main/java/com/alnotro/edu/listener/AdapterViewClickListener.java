/*
 * Callback for a click on a view inside an adapter row, with the row position.
 */
package com.alnotro.edu.listener;

import android.view.View;

public interface AdapterViewClickListener {

    void onAdapterViewClick(View v, int position);
}
