/*
 * Favourites screen: a red status bar, a top bar with a back button, and a HomeFragment that gets
 * this screen's own launch extras as its arguments.
 */
package com.landeza.baoxiao.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.landeza.baoxiao.R;
import com.landeza.baoxiao.home.FragmentContainerActivity;
import com.landeza.baoxiao.home.HomeFragment;
import com.landeza.baoxiao.widget.Topbar;
import com.zr.library.StatusBarManager;

/**
 * 我的收藏：像 CrossActivity 一样托管 HomeFragment，启动方传入 int "position"=8（收藏列表）。
 */
public class FavouriteActivity extends FragmentContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, once the window and content are in place.
        StatusBarManager.getsInstance().setColor(this, Color.RED);
        Topbar topbar = new Topbar(this);
        topbar.getTitle().setText("收藏");
        topbar.getLeftView().setText(R.string.go_back);
        topbar.getLeftView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.back, 0, 0, 0);
        topbar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((LinearLayout) findViewById(R.id.container_top)).addView(topbar);
    }

    @Override
    protected HomeFragment getFragment() {
        HomeFragment fragment = new HomeFragment();
        // The launch extras are passed straight through, so the fragment sees the "position" the
        // caller set; with no extras the arguments are null.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
