/*
 * List-backed adapter base for items of one type; subclasses supply getView and use mInflater.
 * Every mutating method notifies observers, so the list refreshes after each call.
 */
package com.albeto.jinnang.view.listview;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
	protected LayoutInflater mInflater;
	private List<T> mItems = new ArrayList<T>();

	public BaseAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public T getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when items are removed.
		return position;
	}

	public int size() {
		return mItems.size();
	}

	public void addAll(List<T> items) {
		mItems.addAll(items);
		notifyDataSetChanged();
	}

	public void remove(T item) {
		// Removes the first element equal to item; if none matches, the list stays the same but
		// observers are still notified.
		mItems.remove(item);
		notifyDataSetChanged();
	}

	public void clear() {
		mItems.clear();
		notifyDataSetChanged();
	}
}
