/*
 * Hosts a HomeFragment inside the FragmentContainerActivity shell, under a red status bar and a
 * Topbar built in code. The Topbar's left button closes the screen. Its right button posts a
 * BXEvent on the default EventBus, so whatever subscribes decides what to do. The launching
 * Intent's extras are passed on as the fragment's arguments. Umeng analytics is told of each
 * resume and pause.
 */
package com.landeza.baoxiao.discovery;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.landeza.baoxiao.R;
import com.landeza.baoxiao.home.FragmentContainerActivity;
import com.landeza.baoxiao.home.HomeFragment;
import com.landeza.baoxiao.model.event.BXEvent;
import com.landeza.baoxiao.widget.Topbar;
import com.umeng.analytics.MobclickAgent;
import com.zr.library.StatusBarManager;

import de.greenrobot.event.EventBus;

public class CrossActivity extends FragmentContainerActivity {

    LinearLayout top;
    Topbar topbar;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarManager.getsInstance().setColor(this, Color.RED);

        // findViewById only finds views once the content view exists, so this lookup has to stay
        // after super.onCreate; the Topbar is added to this container at the end of the method.
        top = (LinearLayout) findViewById(R.id.container_top);
        topbar = new Topbar(this);
        topbar.getLeftView().setText(R.string.go_back);
        topbar.getTitle().setText("穿越");
        topbar.getLeftView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.back, 0, 0, 0);
        topbar.getLeftView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        topbar.getRightView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.chuanyue, 0, 0, 0);
        topbar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity does not call the fragment directly; the event values are
                // interpreted by the BXEvent subscribers.
                EventBus.getDefault().post(new BXEvent(-1, 2));
            }
        });


        top.addView(topbar);
    }

    @Override
    protected HomeFragment getFragment() {
        HomeFragment fragment = new HomeFragment();

        // getExtras returns null when the intent carries no extras, and in that case the fragment
        // gets no arguments bundle at all.
        if (getIntent().getExtras() != null) {
            fragment.setArguments(getIntent().getExtras());
        }

        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause below so that analytics sees each foreground period
        // start and end.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so the home case reports the item as handled; every other item takes the
        // superclass result.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }
}
