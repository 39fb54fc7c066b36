/*
 * Base for home tab fragments: while attached, mListener points at the host activity if it
 * implements OnFragmentInteractionListener, giving tabs the pager, toolbar control and tab
 * switching; it is cleared on detach.
 */
package com.alnotro.edu.ui.common;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

/**
 * 主页各Tab的Fragment父类
 */
public class BaseHomeFragment extends Fragment {
    protected OnFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves mListener null, so subclasses must
        // check it before calling.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        ViewPager onObtainViewPager();

        void onToolBarTextDrawbleShow(boolean isShow);

        //page: 0..4, -1为当前页
        void onSwitchPagerFragment(int page);
    }
}
