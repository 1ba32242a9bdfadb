package com.landalia.plugincommonbase;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * 所有界面的基类
 * Sets nothing up itself: each screen sets its own content view and title.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Subclasses register views with setOnClickListener(this) and dispatch on the id in their own
     * onClick.
     */
    private static final String TAG = "BaseActivity";

    /**
     * Base click handler; screens call super.onClick(v) first. It does nothing of its own.
     */
    @Override
    public void onClick(View v) {
    }
}
