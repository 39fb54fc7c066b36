/*
 * Callbacks for a hint dialog's confirm and cancel actions; neither passes any data.
 */
package com.alnotro.edu.listener;

public interface HintDialogListener {

    void submitListener();
    void cancelListener();

}
