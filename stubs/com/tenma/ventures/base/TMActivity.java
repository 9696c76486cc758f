package com.tenma.ventures.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for the host SDK's base activity (the host app can't be had here).
 */
public class TMActivity extends AppCompatActivity {
}
