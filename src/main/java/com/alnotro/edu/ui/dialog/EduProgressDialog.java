/*
 * Loading dialog that, when created, inflates its layout, shows a fixed please-wait text and makes
 * its LinearLayout background partly transparent.
 */
package com.alnotro.edu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnotro.edu.R;

public class EduProgressDialog extends Dialog{
    private TextView tv;
    /**
     * Uses the CommonDialog style unless a theme is passed.
     */
    public EduProgressDialog(Context context) {
        super(context,R.style.CommonDialog);
    }
    public EduProgressDialog(Context context, int theme){
        super(context, theme);
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edu_loading);

        tv=(TextView) findViewById(R.id.tv);
        tv.setText("正在加载,请稍等");

        LinearLayout linearLayout=(LinearLayout) findViewById(R.id.LinearLayout);
        // Alpha 210 out of 255 leaves the background about 82% opaque.
        linearLayout.getBackground().setAlpha(210);
    }

}
