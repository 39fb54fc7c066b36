/*
 * Discovery tab that inflates seven entry rows and sends taps on them to other screens.
 * onCreateView finds each row by id and registers this fragment as the click listener for all
 * seven. onClick then switches on the tapped view's id. The first four rows each open their own
 * activity. The last three all open ActivityArticles and differ only in the id extra 0, 1 or 2,
 * which that screen uses to pick its category and titles.
 */
package com.alnotro.edu.ui.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alnotro.edu.R;
import com.alnotro.edu.ui.common.BaseHomeFragment;
import com.alnotro.edu.ui.home.BranchSchoolInquiryActivity;
import com.alnotro.edu.ui.home.MasterTeamActivity;

public class FindFragment extends BaseHomeFragment implements View.OnClickListener{

	LinearLayout layout1;
	LinearLayout layout2;
	LinearLayout layout3;
	LinearLayout layout4;
	LinearLayout layout5;
	LinearLayout layout6;
	LinearLayout layout7;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters meant for the container are not
		// applied to the root view.
		View view= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_find,null);
		layout1=(LinearLayout) view.findViewById(R.id.discover_line1);
		layout2=(LinearLayout) view.findViewById(R.id.discover_line2);
		layout3=(LinearLayout) view.findViewById(R.id.discover_line3);
		layout4=(LinearLayout) view.findViewById(R.id.discover_line4);
		layout5=(LinearLayout) view.findViewById(R.id.discover_line5);
        layout6=(LinearLayout) view.findViewById(R.id.discover_line6);
        layout7=(LinearLayout) view.findViewById(R.id.discover_line7);

        layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);
        layout6.setOnClickListener(this);
        layout7.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		Activity activity = getActivity();
		// getActivity() returns null while the fragment is detached; a tap then does nothing.
		if(activity != null){
			switch (v.getId()) {
				case R.id.discover_line1://集团详情
					Intent intent1 = new Intent(activity, GroupDetailActivity.class);
					startActivity(intent1);
					break;
				case R.id.discover_line2:
					Intent intent2 = new Intent(activity, BranchSchoolInquiryActivity.class);
					startActivity(intent2);
					break;
				case R.id.discover_line3:// 名师团队
					Intent intent3=new Intent(activity, MasterTeamActivity.class);
					startActivity(intent3);
					break;
				case R.id.discover_line4:// 学员风采
					Intent intent4=new Intent(activity, StudentMienActivity.class);
					startActivity(intent4);
					break;
				case R.id.discover_line5://教育新闻
					// ActivityArticles reads this extra with a default of 0, and any value other
					// than 0 or 1 falls into its third category.
					Intent intent5=new Intent(activity, ActivityArticles.class);
					intent5.putExtra("id", 0);
					startActivity(intent5);
					break;
                case R.id.discover_line6://最新活动
                    Intent intent6=new Intent(activity, ActivityArticles.class);
                    intent6.putExtra("id", 1);
                    startActivity(intent6);
                    break;
                case R.id.discover_line7://名师来帮你
                    Intent intent7=new Intent(activity, ActivityArticles.class);
                    intent7.putExtra("id", 2);
                    startActivity(intent7);
                    break;
				default:
					break;
			}
		}
	}
}
