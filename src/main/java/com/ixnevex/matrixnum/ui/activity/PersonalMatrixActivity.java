/*
 * Shows a centred text naming the account id taken from the matrix_id extra; the text is built in
 * code, with no layout.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 矩阵号主页: shows the account it was opened for (extra matrix_id).
 */
public class PersonalMatrixActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        // A missing extra shows 0.
        text.setText("矩阵号 " + getIntent().getIntExtra("matrix_id", 0));
        setContentView(text);
    }
}
