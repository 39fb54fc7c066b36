// Stand-in for Ping++'s PaymentActivity (com.pingplusplus.android, the Ping++ payment SDK, which
// nobody serves): answers at once with RESULT_OK and "pay_result" = Pingpp's stand-in answer.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        // Only "pay_result" is set here, unlike Ping++, which also puts "error_msg" and
        // "extra_msg" in the result.
        data.putExtra("pay_result", Pingpp.getAnswer());
        setResult(RESULT_OK, data);
        finish();
    }
}
