/*
 * Generic ListView adapter over a list the caller owns: subclasses give an item layout and bind
 * one item into a row, while inflation and row reuse happen here.
 */
package com.talribex.swingers.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected final Context context;
	/**
	 * Kept by reference, so changes made by the owner show only after notifyDataSetChanged.
	 */
	protected final List<T> list;

	public BaseListAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
		// Runs for new and recycled rows alike, so bindView must set every field a row shows.
		bindView(view, getItem(position), position);
		return view;
	}

	public abstract void bindView(View view, T item, int position);

	public abstract int getLayoutId();
}
