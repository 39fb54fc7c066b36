/*
 * Shows the payment-complete screen: the toolbar's back arrow only closes it, and the button goes
 * on to the order center. manageActivity registers the screen with AppManager, so a later AppExit
 * finishes it along with the other registered screens.
 */
package com.alnotro.edu.ui.shoppingcar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alnotro.edu.R;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.ui.mine.OrderCenterActivity;
import com.alnotro.edu.utils.AppManager;

/**
 * 支付完成
 */
public class CompleteActivity extends AppCompatPresenterActivity {
    private Toolbar toolbar;
    private TextView toolbar_title;
    private Button lookOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Clearing the built-in title before setSupportActionBar keeps the action bar from showing
        // a label beside toolbar_title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.classdetail_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("支付完成");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lookOrder = (Button) findViewById(R.id.look_order);
        lookOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompleteActivity.this, OrderCenterActivity.class);
                // OrderCenterActivity receives the extra "complete" with the value "ok". Finishing
                // right after starting it drops this screen from the back stack, so Back from the
                // order center does not return here.
                intent.putExtra("complete", "ok");
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected Class getPresenterClass() {
        return null;
    }

    @Override
    protected void manageActivity() {
        AppManager.getAppManager().addActivity(this);
    }
}
