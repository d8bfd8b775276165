/*
 * Fixes the order of a fragment's setup: inflate the layout from getLayoutId, then initView on the
 * new view, then initData. releaseResources runs when the view is destroyed. Subclasses can
 * therefore read their views in initData and stop their work before the views go.
 */
package com.booking.okrtravel.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragments inflate their layout, bind its views, then load their data; they free what they hold
 * when their view goes.
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void initData();

    public abstract void releaseResources();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public void onDestroyView() {
        // Work is released before super tears the view down, while the subclass's views still
        // exist.
        releaseResources();
        super.onDestroyView();
    }

    public Context getHostContext() {
        return getActivity();
    }
}
