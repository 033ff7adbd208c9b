/*
 * An adapter base that keeps items in a mutable list. Creation and binding are forwarded unchanged
 * to the abstract content methods, and the item count is the list size. clear and appendList
 * change the list without notifying, so callers must call notifyDataSetChanged or a range notify
 * afterward, or the RecyclerView shows stale rows.
 */
package com.vellatec.platform.widget.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据放在 mList，子类实现 onCreateContentViewHolder / onBindContentViewHolder。
 */
public abstract class RecyclerViewAdapterBase<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected List<T> mList = new ArrayList<>();

    public RecyclerViewAdapterBase(Context context) {
        mContext = context;
    }

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindContentViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public LayoutInflater getLayoutInflater() {
        // Looks up an inflater from the stored context on each call.
        return LayoutInflater.from(mContext);
    }

    public T getItem(int position) {
        // Throws IndexOutOfBoundsException for positions outside the list.
        return mList.get(position);
    }

    public List<T> getList() {
        // Returns the live list, so edits made through it also need a notify call.
        return mList;
    }

    public void clear() {
        mList.clear();
    }

    public void appendList(List<T> list) {
        // A null list is ignored, leaving the count unchanged.
        if (list != null) {
            mList.addAll(list);
        }
    }

    /**
     * 刷新模式（目前只有 DISABLED：不分页加载）。
     */
    public void setMode(PtrRecyclerView.Mode mode) {
    }
}
