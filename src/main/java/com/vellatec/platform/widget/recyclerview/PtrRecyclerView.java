/*
 * A FrameLayout that creates one RecyclerView filling it and exposes it directly; setAdapter
 * forwards to that list, and other setup such as the layout manager goes through
 * getRefreshableView.
 */
package com.vellatec.platform.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 包含一个 RecyclerView 的容器（不带下拉刷新，Mode 只有 DISABLED）。
 */
public class PtrRecyclerView extends FrameLayout {

    public enum Mode {
        DISABLED
    }

    private final RecyclerView recyclerView;

    public PtrRecyclerView(Context context) {
        this(context, null);
    }

    public PtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built in code, so XML attributes given to this view do not reach the inner RecyclerView.
        recyclerView = new RecyclerView(context);
        // MATCH_PARENT in both directions, so the list takes up the whole container.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRefreshableView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }
}
