/*
 * Shows the branch schools in a two-column grid and opens a web page for the school that is
 * tapped. onCreate sets up the toolbar and the RecyclerView, then posts a request. The success
 * callback parses the "data" array with Gson, keeps the result in infoModels and hands that same
 * list to the adapter. Taps come back through onAdapterViewClick, which looks up infoModels by
 * position, so this field and the adapter's rows must stay in step.
 */
package com.alnotro.edu.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnotro.edu.R;
import com.alnotro.edu.adapter.home.BranchSchoolInquiryAdapter;
import com.alnotro.edu.entity.common.ShareModel;
import com.alnotro.edu.entity.home.BranchSchoolInquiryModel;
import com.alnotro.edu.listener.AdapterViewClickListener;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.ui.common.WebViewActivity;
import com.alnotro.edu.ui.mine.BindNumActivity;
import com.alnotro.edu.utils.AppManager;
import com.alnotro.edu.utils.LLog;
import com.alnotro.edu.utils.OkHttpHelper;
import com.alnotro.edu.utils.Utils;
import com.alnotro.edu.view.BranchItemDecoration;
import com.alnotro.edu.utils.HttpRequestHelper;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class BranchSchoolInquiryActivity extends AppCompatPresenterActivity implements AdapterViewClickListener {
    private Toolbar         toolbar;
    private TextView        toolbar_title;
    private RecyclerView    recyclerView;

    private BranchSchoolInquiryAdapter  adapter;

    /**
     * Null until the first successful response with a non-empty array, and replaced as a whole by
     * each later one.
     */
    private List<BranchSchoolInquiryModel> infoModels;

    @Override
    protected Class getPresenterClass() {
        return null;
    }

    @Override
    protected void manageActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_school_inquiry);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.classdetail_back);

        toolbar_title = (TextView)findViewById(R.id.toolbar_title);
        toolbar_title.setText("分校查询");

        // The back arrow only closes this screen; nothing is saved or returned.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        // With two spans, items fill the grid row by row, so positions 0 and 1 share the first
        // row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new BranchItemDecoration(this));
        adapter = new BranchSchoolInquiryAdapter(this);
        // The adapter reports taps to this activity through setListener, which is why the class
        // implements AdapterViewClickListener.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        // Requested once per creation; nothing in this class sends the request again after an
        // error.
        requestGetAllSchool();
    }

    @Override
    public void onAdapterViewClick(View view, int position) {
        // Covers both the not-yet-loaded case and out-of-range positions: with three models,
        // position 3 fails size() > position and the tap is ignored.
        if (infoModels != null && infoModels.size() > position) {
            BranchSchoolInquiryModel model = infoModels.get(position);

            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", "分校查询详情");
            intent.putExtra("url", model.getDataUrl());
            // The same data URL is both the page to load and the link to share; the fourth
            // ShareModel argument is passed as null.
            intent.putExtra("shareModel",
                    new ShareModel(model.getTitle(), model.getContent(), model.getDataUrl(), null));
            startActivity(intent);
        }
    }

    private void requestGetAllSchool() {
        String url = HttpRequestHelper.GetAllSchool;

        // Posted with a null body; exactly one of the callbacks below handles each outcome.
        OkHttpHelper.postJsonAsyn(url, null, new OkHttpHelper.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(BranchSchoolInquiryActivity.this, R.string.networkError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject response, Request request) {
                // optJSONArray returns null when "data" is missing or is not an array, so such a
                // response, like an empty array, leaves the current list and grid unchanged.
                JSONArray data = response.optJSONArray("data");
                LLog.d("", "" + response.toString());
                if (data != null && data.length() > 0) {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic
                    // List<BranchSchoolInquiryModel> type, so Gson builds model objects rather
                    // than plain maps.
                    Type type = new TypeToken<List<BranchSchoolInquiryModel>>(){}.getType();

                    infoModels = gson.fromJson(data.toString(), type);
                    adapter.setData(infoModels);
                }
            }

            @Override
            public void onFailed(Request request, JSONObject response) {
                // Shows the server's "info" text; optString gives an empty string when that key is
                // absent.
                Utils.toastError(BranchSchoolInquiryActivity.this, "" + response.optString("info"));
            }

            @Override
            public void onBind(Request request, JSONObject response) {
                // Opens BindNumActivity on top, and this screen stays beneath it on the back
                // stack.
                Intent intent = new Intent(BranchSchoolInquiryActivity.this, BindNumActivity.class);
                startActivity(intent);
            }
        });
    }
}
