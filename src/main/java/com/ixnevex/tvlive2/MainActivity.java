package com.ixnevex.tvlive2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.ixnevex.tvlive2.ui.TVRadioMainFragment;

/**
 * 启动页, doing the host app's part: shows TVRadioMainFragment, or the fragment named by the extra
 * "fragment" (a class of com.ixnevex.tvlive2.ui, or a full class name), with the intent's extras
 * as its arguments.
 */
public class MainActivity extends AppCompatActivity {
    public static final String EXTRA_FRAGMENT = "fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
            if (name == null) {
                name = TVRadioMainFragment.class.getName();
            } else if (!name.contains(".")) {
                name = TVRadioMainFragment.class.getPackage().getName() + "." + name;
            }
            Fragment fragment = Fragment.instantiate(this, name, getIntent().getExtras());
            // Shown alone, the fragment is visible, as a pager tells its current page.
            fragment.setUserVisibleHint(true);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
