/*
 * Edit view of the shopping cart. It shows the list passed as "shopcarArrayList" through
 * ShopCarAdapter, wrapped in a header/footer adapter, and keeps a select-all button in step with
 * each item's checked flag. Per-item changes arrive through onAdapterCheckedChanged, while the
 * select-all button or its row flips every item at once. The collect and delete buttons join the
 * checked items' ids into comma-terminated strings and post them. After a delete succeeds, the
 * checked items are also removed from the local list. Both the back arrow and the complete menu
 * item simply finish.
 */
package com.alnotro.edu.ui.shoppingcar;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.alnotro.edu.R;
import com.alnotro.edu.adapter.shoppingcar.ShopCarAdapter;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.entity.shoppingcar.Shopcar;
import com.alnotro.edu.listener.OnShoppingCheckBoxListener;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.ui.mine.BindNumActivity;
import com.alnotro.edu.utils.AppManager;
import com.alnotro.edu.utils.HttpRequestHelper;
import com.alnotro.edu.utils.LLog;
import com.alnotro.edu.utils.OkHttpHelper;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONObject;

public class ShopCarEditActivity extends AppCompatPresenterActivity implements Toolbar.OnMenuItemClickListener, OnShoppingCheckBoxListener, View.OnClickListener {

    private Toolbar toolbar;
    private TextView toolbar_title;
    private RecyclerView recyclerView;
    private ArrayList<Shopcar> shopcarlists;
    private ShopCarAdapter shopCarAdapter;
    private HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter;
    private Bundle bundle;
    /**
     * True means at least one item is unchecked, so the next select-all press checks everything.
     * False means all items are checked, so the next press clears them. The button background
     * shows checked exactly when this is false.
     */
    private boolean isCheckAll = true;
    private Button all_checkBtn;
    private Button delete;
    private Button collection;
    private LinearLayout check;
    /**
     * Comma-terminated id list built in onClick; it is null when no item is checked.
     */
    private String collectids;
    private String deleteids;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_shopcar, menu);
        //设置菜单显示样式
        toolbar.getMenu().getItem(2).setVisible(true);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_car_edit);
        initView();
    }

    @Override
    protected Class getPresenterClass() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    protected void manageActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // 显示返回图标
        toolbar.setNavigationIcon(R.drawable.classdetail_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        all_checkBtn = (Button)findViewById(R.id.shopcar_checkbox_all);
        delete = (Button)findViewById(R.id.delete);
        collection = (Button)findViewById(R.id.collection);
        check = (LinearLayout)findViewById(R.id.check);
        toolbar_title.setText("购物车");
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        shopcarlists = new ArrayList<>();
        shopCarAdapter = new ShopCarAdapter(this,this);
        bundle = getIntent().getExtras();
        // Replaces the empty list created above with the list from the intent; every handler below
        // reads and changes this list.
        shopcarlists = (ArrayList<Shopcar>) bundle.getSerializable("shopcarArrayList");
        // The wrapper is what the RecyclerView displays; ShopCarAdapter is only reached through
        // it.
        headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(shopCarAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(headerAndFooterRecyclerViewAdapter);
        initListener();
        setData();
    }


    private void initListener() {
        all_checkBtn.setOnClickListener(this);
        check.setOnClickListener(this);
        collection.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    private void setData() {
        shopCarAdapter.setData(shopcarlists);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch(item.getItemId()){
            case R.id.menu_complete:
              finish();
                break;
        }
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
    /********************************************************全选全不选选功能***************************************************************/
    //判断是否全选
    @Override
    public void onAdapterCheckedChanged(int position, boolean isClassChecked) {
        // Stores the new flag on the item if it changed, then scans the whole list. Any unchecked
        // item shows the button unchecked, sets isCheckAll true and returns without a refresh.
        // Only when every item is checked does the button turn checked and a refresh get posted.
        // Example: with three items, 0 and 1 checked, checking item 2 finds no unchecked item, so
        // isCheckAll becomes false.
        LLog.d("","position="+position+",isClassChecked"+isClassChecked);
        Shopcar shopcar = shopcarlists.get(position);
        if (shopcar.isClassChecked()!= isClassChecked ) {
            if(isClassChecked == false){
                all_checkBtn.setBackgroundResource(R.drawable.weixuanzhong);
            }
            shopcar.setIsClassChecked(isClassChecked);
        }

        for(int i=0;i<shopcarlists.size();i++){
            if(shopcarlists.get(i).isClassChecked() == false){
                all_checkBtn.setBackgroundResource(R.drawable.weixuanzhong);
                isCheckAll = true;
                return;
            }
        }
        all_checkBtn.setBackgroundResource(R.drawable.xuanzhong);
        isCheckAll = false;
        // The refresh runs as a later main-thread message, outside the adapter callback that
        // triggered it.
        mHandler.post(refreshRunnable);
    }
    /**
     * Handler处理更新UI
     */
    Handler mHandler = new Handler();
    /**
     * 要更新的任务
     */
    final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Refreshes through the wrapper so header and footer positions are rebuilt as well.
            headerAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        }
    };


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the row around the button acts the same as tapping the button.
            case R.id.check:
            case R.id.shopcar_checkbox_all: {
                // The current isCheckAll value is written into every item before it flips. When
                // true, all items become checked and the flag turns false. The next press writes
                // false to all items and turns it back to true.
                if (isCheckAll) {
                    all_checkBtn.setBackgroundResource(R.drawable.xuanzhong);
                    for (int i = 0; i < shopcarlists.size(); i++) {
                        shopcarlists.get(i).setIsClassChecked(isCheckAll);
                    }
                    isCheckAll = false;
                } else {
                    all_checkBtn.setBackgroundResource(R.drawable.weixuanzhong);
                    for (int i = 0; i < shopcarlists.size(); i++) {
                        shopcarlists.get(i).setIsClassChecked(isCheckAll);
                    }
                    isCheckAll = true;
                }
                // Hands the updated list back to the adapter so the new flags are drawn.
                shopCarAdapter.setData(shopcarlists);
                break;
            }
            /*********************************************************加入收藏*********************************************/
            case R.id.collection:{
                // Collects course ids (getShoppingCartCourseId), not cart ids. With items a, b and
                // c where a and c are checked, the result is "a,c,", ending in a comma. With
                // nothing checked, collectids stays null and null is passed on.
                boolean  iscllect = false;
                collectids = null;
                for(int i=0;i<shopcarlists.size();i++){
                    if(shopcarlists.get(i).isClassChecked()){
                        String shoppingCartID = shopcarlists.get(i).getShoppingCartCourseId();
                        if(iscllect){
                            collectids = collectids+shoppingCartID+",";
                        }else {
                            iscllect =true;
                            collectids = shoppingCartID +",";
                        }
                    }
                }
                collects(collectids);
                break;
            }
            /*********************************************************删除********************************************/
            case R.id.delete:{
                boolean isdelecte = false;
                deleteids = null;
                for(int i=0;i<shopcarlists.size();i++){
                    if(shopcarlists.get(i).isClassChecked()){
                        // Delete uses cart entry ids, unlike collect's course ids; the string is
                        // built the same comma-terminated way.
                        String shoppingCartID = shopcarlists.get(i).getShoppingCartID();
                        if(isdelecte){
                            deleteids = deleteids+shoppingCartID+",";
                        }else {
                            isdelecte = true;
                            deleteids = shoppingCartID +",";
                        }
                    }
                }
                delete(deleteids);
            }
        }
    }

    /****************************************加入收藏**********************************************/
    private void collects(String collectids) {
        // Shows the progress dialog for the request; error, success, failure and bind each dismiss
        // it. On success, the server's "info" text is shown as a toast, and a bind response opens
        // BindNumActivity.
        showProgressDialog();
        // 从网络获取数据
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.PostCourseList, HttpRequestHelper.postCourseList(collectids, Constant.memberShipId), new OkHttpHelper.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // 取消加载进度显示
                        dismissProgressDialog();
                        Toast.makeText(ShopCarEditActivity.this, R.string.networkError, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(JSONObject object, Request request) {
                        // 取消加载进度显示
                        dismissProgressDialog();
                        String info = object.optString("info");
                        String status = object.optString("status");
                            Toast.makeText(ShopCarEditActivity.this, info, Toast.LENGTH_SHORT).show();
                            LLog.d("ShopCarEditActivity", "购物车编辑批量加入收藏------->" + info);
                    }

                    @Override
                    public void onFailed(Request request, JSONObject jsonObject) {
                     // 取消加载进度显示
                        dismissProgressDialog();
                    }

                    @Override
                    public void onBind(Request request, JSONObject jsonObject) {
                        dismissProgressDialog();
                        // 跳转到绑定页面
                        Intent intent = new Intent(ShopCarEditActivity.this, BindNumActivity.class);
                        startActivity(intent);
                    }
                });
    }
    /*****************************************删除******************************************/
    private void delete(String deleteids) {
        // Posts the joined cart ids. On success, it removes the items still marked checked from
        // the local list when the response arrives. Each callback dismisses the progress dialog
        // shown here.
        showProgressDialog();
        // 从网络获取数据
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.DeleteAll, HttpRequestHelper.deleteAll(deleteids, Constant.memberShipId), new OkHttpHelper.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // 取消加载进度显示
                dismissProgressDialog();
                Toast.makeText(ShopCarEditActivity.this, R.string.networkError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject object, Request request) {
                // 取消加载进度显示
                dismissProgressDialog();
                ArrayList<Shopcar> deletelist = new ArrayList<>();
                // Size taken once before the loop; nothing is removed from the list until after
                // the scan.
                int j = shopcarlists.size();
                String status = object.optString("status");
                String info = object.optString("info");
                Toast.makeText(ShopCarEditActivity.this, info, Toast.LENGTH_SHORT).show();
                for(int i=0;j>i;i++){
                    if(shopcarlists.get(i).isClassChecked()){
                        // Matches are gathered into a separate list so that removing them by index
                        // does not shift the items still being scanned.
                        deletelist.add(shopcarlists.get(i));
                    }
                }
                shopcarlists.removeAll(deletelist);
                // Notifies the inner ShopCarAdapter directly, not the header/footer wrapper that
                // refreshRunnable uses.
                shopCarAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                // 取消加载进度显示
                dismissProgressDialog();
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                // 跳转到绑定页面
                Intent intent = new Intent(ShopCarEditActivity.this, BindNumActivity.class);
                startActivity(intent);
            }
        });
    }

}
