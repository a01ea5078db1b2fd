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
        // The fragment is added on every create, including re-creation after a state restore.
        // commitAllowingStateLoss avoids the exception when state is already saved.
        getSupportFragmentManager().beginTransaction().add(R.id.container, getFragment()).commitAllowingStateLoss();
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
