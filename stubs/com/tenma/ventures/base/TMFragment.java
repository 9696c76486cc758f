package com.tenma.ventures.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Stand-in for the host SDK's base fragment (the host app can't be had here): a support Fragment
 * that is a click listener, as its subclasses pass {@code this} to setOnClickListener.
 */
public class TMFragment extends Fragment implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
