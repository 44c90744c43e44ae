/*
 * Keeps a reference to the caller's list rather than a copy. The caller's later edits therefore
 * appear only once notifyAdapter or setItems triggers a redraw.
 */
package com.telnetor.photographer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter over a list the caller owns: after changing the list, call notifyAdapter.
 */
public abstract class ListAdapter<T> extends BaseAdapter {
    protected LayoutInflater inflater;
    private List<T> items;

    public ListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void notifyAdapter() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as before the first setItems, reports zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across list changes.
        return position;
    }
}
