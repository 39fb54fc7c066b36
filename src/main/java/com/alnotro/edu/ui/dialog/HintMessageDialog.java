/*
 * Two-button confirmation dialog in the CommonDialog style: one call sets the layout, fills title,
 * message and button labels, wires both buttons to the listener and shows the dialog.
 */
package com.alnotro.edu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alnotro.edu.R;
import com.alnotro.edu.listener.HintDialogListener;

public class HintMessageDialog extends Dialog {

    public HintMessageDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    /**
     * btnText[0] is the cancel button, btnText[1] the submit button
     */
    public void showDefaultDialogVariableButtons(String title, String content, final HintDialogListener listener, String... btnText) {
        // The layout is set again on each call, so the same dialog can be shown with new text.
        setContentView(R.layout.dialog_hint_message);
        ((TextView) findViewById(R.id.hint_title)).setText(title);
        ((TextView) findViewById(R.id.hint_content)).setText(content);
        Button cancel = (Button) findViewById(R.id.hint_cancel);
        Button submit = (Button) findViewById(R.id.hint_submit);
        // btnText needs at least two entries: the first labels cancel, the second submit.
        cancel.setText(btnText[0]);
        submit.setText(btnText[1]);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button dismisses the dialog here; closing it is left to the listener.
                listener.cancelListener();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.submitListener();
            }
        });
        show();
    }
}
