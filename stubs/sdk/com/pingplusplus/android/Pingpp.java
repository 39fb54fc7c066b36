// Stand-in for Ping++'s Pingpp (com.pingplusplus.android, the Ping++ payment SDK, which nobody
// serves). There is no payment channel behind it: createPayment opens the stand-in PaymentActivity,
// which answers the request REQUEST_CODE_PAYMENT with RESULT_OK and the extra "pay_result" = the
// stand-in's answer: "fail", unless a test has set another with setAnswerForTest.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 1;

    private static volatile String answer = "fail";
    private static volatile String lastCharge;

    public static void createPayment(Activity activity, String charge) {
        lastCharge = charge;
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra("charge", charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    /** For tests only: the "pay_result" the next payments answer ("success", "fail", "cancel"...). */
    public static void setAnswerForTest(String payResult) {
        answer = payResult;
    }

    /** The charge JSON of the last createPayment. */
    public static String getLastCharge() {
        return lastCharge;
    }

    static String getAnswer() {
        return answer;
    }
}
