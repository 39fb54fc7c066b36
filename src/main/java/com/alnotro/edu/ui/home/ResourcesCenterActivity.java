/*
 * Menu screen with four tiles, each opening ResourcesListActivity with a different "type" extra.
 * The list screen uses that string to choose its title and which server request to send. The
 * toolbar's back icon finishes the activity, and manageActivity registers it with AppManager.
 */
package com.alnotro.edu.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnotro.edu.R;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.utils.AppManager;

public class ResourcesCenterActivity extends AppCompatPresenterActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView toolbar_title;
    private LinearLayout main_class;
    private LinearLayout main_resource;
    private LinearLayout main_team;
    private LinearLayout main_search;

    /**
     * Returning true makes the inflated menu show in the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_shopcar, menu);

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resources_center);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The Toolbar's own title is blanked so only the custom toolbar_title view shows text.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.classdetail_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("资源中心");
        // Removes any compound drawables the layout sets on the title view.
        toolbar_title.setCompoundDrawables(null, null, null, null);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourcesCenterActivity.this.finish();
            }
        });

        initView();
    }


    @Override
    protected Class getPresenterClass() {
        // No presenter class is supplied for this screen.
        return null;
    }

    public void initView() {
        main_class = (LinearLayout) findViewById(R.id.main_class);
        main_resource = (LinearLayout) findViewById(R.id.main_resource);
        main_team = (LinearLayout) findViewById(R.id.main_team);
        main_search = (LinearLayout) findViewById(R.id.main_search);

        main_class.setOnClickListener(this);
        main_resource.setOnClickListener(this);
        main_team.setOnClickListener(this);
        main_search.setOnClickListener(this);

    }

    @Override
    protected void manageActivity() {
        AppManager.getAppManager().addActivity(this);
    }


    @Override
    public void onClick(View v) {
        if (this != null) {
            // Tile to type: main_class sends "20", main_resource "0", main_team "2" and
            // main_search "1". ResourcesListActivity sends "20" to the examination request and the
            // other three to the resource request.
            switch (v.getId()) {
                case R.id.main_class:
                    Intent intent = new Intent(this, ResourcesListActivity.class);
                    intent.putExtra("type", "20");
                    startActivity(intent);
                    break;
                case R.id.main_resource:
                    Intent intenta = new Intent(this, ResourcesListActivity.class);
                    intenta.putExtra("type", "0");
                    startActivity(intenta);
                    break;
                case R.id.main_team:
                    Intent intenty = new Intent(this, ResourcesListActivity.class);
                    intenty.putExtra("type", "2");
                    startActivity(intenty);
                    break;
                case R.id.main_search:
                    Intent intentb = new Intent(this, ResourcesListActivity.class);
                    intentb.putExtra("type", "1");
                    startActivity(intentb);
                    break;
                default:
                    break;
            }
        }
    }

}
