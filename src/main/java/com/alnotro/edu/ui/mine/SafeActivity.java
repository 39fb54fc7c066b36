/*
 * Account security screen with two rows: one opens the change-password screen, the other the
 * new-account screen. The activity is its own click listener and routes taps by the clicked view's
 * id; the toolbar back icon finishes it, and manageActivity adds it to AppManager during creation.
 */
package com.alnotro.edu.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnotro.edu.R;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.utils.AppManager;

/**
 * 账户安全
 */
public class SafeActivity extends AppCompatPresenterActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView toolbar_title;
    private LinearLayout change_psw_line;
    private LinearLayout new_account_line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_safe);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.classdetail_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("账户安全");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        change_psw_line = (LinearLayout) findViewById(R.id.change_psw_line);
        new_account_line = (LinearLayout) findViewById(R.id.new_account_line);
        // Both rows share this activity as listener, so onClick tells them apart by view id.
        change_psw_line.setOnClickListener(this);
        new_account_line.setOnClickListener(this);
    }

    @Override
    protected Class getPresenterClass() {
        // No presenter is needed, so the base class skips reflection and presenter stays null.
        return null;
    }

    @Override
    protected void manageActivity() {
        // Called by the base onCreate before the presenter step, so the activity is added to
        // AppManager as soon as it is created.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through and do nothing.
        switch (v.getId()) {
            case R.id.change_psw_line:
                Intent intent = new Intent(SafeActivity.this, ChangePswActivity.class);
                startActivity(intent);
                break;
            case R.id.new_account_line:
                Intent intent1 = new Intent(SafeActivity.this, NewAccountActivity.class);
                startActivity(intent1);
                break;
        }
    }
}
