/*
 * Dialog callbacks: request a code for a phone, submit password, phone and code, or cancel.
 */
package com.alnotro.edu.listener;

public interface Hint3rdPhonePaypwdDialogListener {

    void sendRancode(String editPhone);

    void submit(String payPwd, String phone, String code);

    void cancel();
}
