/*
 * A fragment base that inflates the subclass layout, fills annotated fields and click handlers
 * through ViewUtils, then passes the root to initContentView; lazyLoadData runs on every resume,
 * not only the first.
 */
package com.vellatec.platform.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellatec.platform.view.ViewUtils;

/**
 * 加载 getContentView() 布局并注入控件的Fragment；页面显示时（onResume）调用 lazyLoadData()。
 */
public abstract class BaseInjectFragment extends BaseFragment {

    public abstract int getContentView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        View root = inflater.inflate(getContentView(), container, false);
        // Injection runs before initContentView, so subclasses find their annotated fields already
        // set there.
        ViewUtils.inject(this, root);
        initContentView(root);
        return root;
    }

    /**
     * 布局注入完成后调用。
     */
    public void initContentView(View root) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume each time the page returns, so loads repeat; a subclass must
        // guard it if data should load only once.
        lazyLoadData();
    }

    /**
     * 每次页面显示时加载数据。
     */
    public void lazyLoadData() {
    }
}
