/*
 * Base fragment that gives subclasses shared paging state: current page, load-more flag and
 * refresh flag.
 */
package com.alnotro.edu.ui.common;

import android.support.v4.app.Fragment;

/**
 * 分页加载Fragment父类
 *
 */
public class BasePagingFragment extends Fragment {
    protected int currentPage = 1;
    protected boolean canLoadMore = true;
    protected boolean isRefresh = true;
}
