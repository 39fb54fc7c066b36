/*
 * Shows a launch screen whose disabled seek bar fills step by step, then opens the main tab screen
 * and closes itself. A background thread posts a message to mHandler every 10 ms while isSeek1 is
 * true. The handler runs on the main thread and advances the bar one step per message. Once the
 * bar reaches fullProcess, the handler clears isSeek1, which stops the thread and makes the switch
 * happen once. Meanwhile one asynchronous school lookup is posted; its result is only logged,
 * except that a bind response opens the number-binding screen. onResume copies the stored member
 * and student numbers into Constant.
 */
package com.alnotro.edu.ui.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.ui.mine.BindNumActivity;
import com.alnotro.edu.utils.AppManager;
import com.alnotro.edu.utils.HttpRequestHelper;
import com.alnotro.edu.utils.LLog;
import com.alnotro.edu.utils.OkHttpHelper;

import okhttp3.Request;

import org.json.JSONObject;

//启动页：进度条走满后跳转到主界面
public class LaunchActivity extends AppCompatPresenterActivity {
    private static final int MsgWhat_CheckNetWork = 0x11;
    private static final int MsgWhat_SeekInit = 0x12;
    private static final int MsgWhat_SeekDone = 0x13;

    /**
     * Progress at which launch ends; starting from 0 at one step per 10 ms tick, it takes about 95
     * ticks, roughly a second plus handler delay.
     */
    private static final int fullProcess = 95;
    private SeekBar seekBar;
    /**
     * Shared by the ticker thread and the main-thread handler; volatile so the thread's loop sees
     * the handler clearing it.
     */
    private volatile boolean isSeek1 = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch);

        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        // Disabled so the user cannot drag the bar; it only moves from code.
        seekBar.setEnabled(false);

        new Thread() {
            public void run() {
                super.run();
                // The thread only posts messages; the SeekBar is changed solely inside mHandler,
                // because views must be changed on the main thread.
                while (isSeek1) {
                    mHandler.sendEmptyMessage(MsgWhat_SeekDone);
                    try {
                        sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

        // The response does not affect navigation; only onBind acts, by opening the binding
        // screen.
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.GetGroupSchoolByLocation, HttpRequestHelper.getGroupSchoolByLocationJson("117", "38"), new OkHttpHelper.ResultCallback() {
            @Override
            public void onSuccess(JSONObject object, Request request) {
                LLog.d("onSuccess", "" + object.toString());
            }

            @Override
            public void onError(Request request, Exception error) {
                LLog.d("onError", "" + request.url());
            }

            @Override
            public void onFailed(Request request, JSONObject object) {
            }

            @Override
            public void onBind(Request request, JSONObject object) {
                Intent intent = new Intent(LaunchActivity.this, BindNumActivity.class);
                startActivity(intent);
            }
        });
    }

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MsgWhat_SeekDone: {
                    int score = seekBar.getProgress();
                    if (score < fullProcess) {
                        seekBar.setProgress(score + 1);
                    } else if (isSeek1) {
                        isSeek1 = false;
                        startActivity(new Intent(LaunchActivity.this, MainBottomTabActivity.class));
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected Class getPresenterClass() {
        return null;
    }

    @Override
    protected void manageActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each value lives in its own preferences file under a key of the same name; a missing
        // entry leaves the Constant field null.
        SharedPreferences sp = getSharedPreferences("memberShipId", MODE_APPEND);
        Constant.memberShipId = sp.getString("memberShipId", null);
        SharedPreferences sharedPreferences = getSharedPreferences("mStuNumber", MODE_APPEND);
        Constant.mStuNumber = sharedPreferences.getString("mStuNumber", null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
