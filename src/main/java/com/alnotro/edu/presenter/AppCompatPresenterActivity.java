/*
 * Base activity that builds its presenter by reflection and shares paging state and a progress
 * dialog with subclasses. onCreate first calls manageActivity, then creates the class from
 * getPresenterClass through its no-argument constructor, leaving presenter null when that returns
 * null; the dialog is created lazily on first show.
 */
package com.alnotro.edu.presenter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alnotro.edu.ui.dialog.EduProgressDialog;

/**
 * Activity父类: 创建presenter, 进度框, 分页字段
 */
public abstract class AppCompatPresenterActivity<P extends IPresenter> extends AppCompatActivity {
    protected P presenter;
    /**
     * Paging starts at page 1; subclasses reset currentPage and canLoadMore on refresh and advance
     * the page when loading more.
     */
    protected int currentPage = 1;
    protected boolean canLoadMore = true;
    protected boolean isRefresh = true;
    private EduProgressDialog progressDialog;

    protected abstract Class<? extends P> getPresenterClass();

    protected abstract void manageActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manageActivity();
        Class<? extends P> presenterClass = getPresenterClass();
        if (presenterClass != null) {
            try {
                presenter = presenterClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                // A presenter class without an accessible no-argument constructor stops the
                // activity here at creation.
                throw new RuntimeException(e);
            }
        }
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new EduProgressDialog(this);
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // The isShowing check skips dismiss when nothing is on screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
