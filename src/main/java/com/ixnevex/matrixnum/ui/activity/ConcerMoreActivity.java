package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 更多关注: the list it was opened for (extra view_type, 0 the followed accounts).
 */
public class ConcerMoreActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(getIntent().getIntExtra("view_type", 0) == 0 ? "我的关注" : "矩阵号列表");
        setContentView(text);
    }
}
