package com.landeza.baoxiao.home;

import android.support.v4.app.Fragment;
import android.view.View;

import com.landeza.baoxiao.R;

/**
 * Hosts a single fragment supplied by getFragment. The other template stages are left empty.
 */
public abstract class FragmentContainerActivity extends BaseActivity {


    protected void setContentView() {
        setContentView(R.layout.activity_fragment_container);
        // The fragment is added on the first create only; a re-creation after a state restore
        // keeps the fragment restored into the container. commitAllowingStateLoss avoids the
        // exception when state is already saved.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, getFragment()).commitAllowingStateLoss();
        }
    }

    protected void findViews() {
    }

    protected void setListener() {
    }

    protected void updateUI() {
    }

    protected void onViewClick(View v) {
    }

    protected abstract Fragment getFragment();
}
