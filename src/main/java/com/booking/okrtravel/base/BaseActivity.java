package com.booking.okrtravel.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screens set their layout, then bind their views, then load their data; they free what they hold
 * when they are destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutResId();

    public abstract void bindViews();

    public abstract void initData();

    public abstract void releaseResources();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        bindViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }
}
