/*
 * A base activity with a shared header bar. onCreate registers the activity with AppManager, calls
 * initApplicationData, then addViewIntoContent, where subclasses usually call addView to set the
 * layout and inject views. initHeaderView must come after that so the header setters have views to
 * act on. onDestroy removes the activity from AppManager again.
 */
package com.vellatec.platform.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vellatec.platform.R;
import com.vellatec.platform.utils.AppManager;
import com.vellatec.platform.view.ViewUtils;

/**
 * 带公共标题栏的基础Activity：注册到AppManager，先 initApplicationData() 再 addViewIntoContent()。
 */
public abstract class BaseTitleActivity extends FragmentActivity {

    protected Activity mActivity;
    protected Resources resources;

    protected ImageView ivLeft;
    protected ImageView ivRight;
    protected TextView tvTitle;
    protected TextView tvRight;
    protected RelativeLayout rlHeadLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        resources = getResources();
        // Registered before any subclass hook runs; the matching removal is in onDestroy.
        AppManager.getAppManager().addActivity(this);
        // The order matters: initApplicationData runs before any layout exists, so it must not
        // look up views.
        initApplicationData();
        addViewIntoContent();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the AppManager stack stops referring to this activity
        // as it is torn down.
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 在布局加载之前调用，子类可做初始化。
     */
    public void initApplicationData() {
    }

    /**
     * 子类在此加载布局（一般调用 addView）。
     */
    public abstract void addViewIntoContent();

    /**
     * 设置布局并注入 @ViewInject / @OnClick。
     */
    public void addView(int layout) {
        setContentView(layout);
        // With no root given, injection searches the window decor view, so it must follow
        // setContentView or every annotated field is set to null.
        ViewUtils.inject(this);
    }

    /**
     * 布局中包含公共标题栏时调用；缺少的控件保持为null，下面的设置方法什么都不做。
     */
    public void initHeaderView() {
        // Must be called after addView; before the content view is set, every lookup here returns
        // null.
        rlHeadLayout = findViewById(R.id.rl_head_layout);
        ivLeft = findViewById(R.id.ivLeft);
        ivRight = findViewById(R.id.ivRight);
        tvTitle = findViewById(R.id.tvTitle);
        tvRight = findViewById(R.id.tvRight);
    }

    /**
     * 显示返回按钮，点击关闭当前页面。
     */
    public void enableBack() {
        if (ivLeft != null) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void setTitleBg(int color) {
        if (rlHeadLayout != null) {
            rlHeadLayout.setBackgroundColor(color);
        }
    }

    @Override
    public void setTitle(CharSequence text) {
        // super.setTitle still updates the activity's own title, even when the layout has no
        // tvTitle.
        super.setTitle(text);
        if (tvTitle != null) {
            tvTitle.setText(text);
        }
    }

    /**
     * 右侧文字设置后才显示。
     */
    public void setRightTitle(CharSequence text) {
        if (tvRight != null) {
            // Visibility is set on every call, so the right text appears even if the layout hides
            // it at first.
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(text);
        }
    }

    protected void goActivity(Class<?> clazz) {
        // The activity itself is the context, so no new-task flag is needed.
        startActivity(new Intent(mActivity, clazz));
    }
}
