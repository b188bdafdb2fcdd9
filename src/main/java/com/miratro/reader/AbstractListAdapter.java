package com.miratro.reader;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AbstractListAdapter<T> extends BaseAdapter {

	private Context context;
	protected List<T> items;

	public AbstractListAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		items.clear();
	}
}
