/*
 * Input-dialog callbacks: confirm hands over the entered password string, or cancel.
 */
package com.alnotro.edu.listener;

public interface HintInputDialogListener {

    void submitListener(String pwd);

    void cancelListener();
}
