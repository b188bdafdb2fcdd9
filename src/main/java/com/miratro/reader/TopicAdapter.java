/*
 * Lists topics as rows with a title and a checkbox, where the checkbox adds or removes the topic's
 * `name` from the favorite topics in `SystemDataMan`. The adapter keeps its own list reference and
 * overrides count, item lookup and row creation, so ArrayAdapter's internal storage stays empty.
 * After each toggle the stored state is read back into the topic's `isFavorite`, which the next
 * bind uses to set the checkbox.
 */
package com.miratro.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solvano.xiaoyou.dta.SystemDataMan;

import java.util.List;

public class TopicAdapter extends ArrayAdapter {

	/**
	 * Held by reference, so changes to the caller's list show on the next refresh.
	 */
	private List items;

	public TopicAdapter(Context context, List items) {
		super(context, 0);
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Returns null for an out-of-range position instead of throwing.
	 */
	public Topic getItem(int position) {
		if (position >= 0 && position < getCount()) {
			return (Topic) items.get(position);
		}

		return null;
	}

	public View createView(int position, ViewGroup parent) {
		return LayoutInflater.from(getContext()).inflate(R.layout.topic_item,parent, false);
	}

	/**
	 * A new row gets a ViewHolder in its tag; a recycled row reuses its holder and is rebound to
	 * the current item.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = createView(position, parent);
			ViewHolder holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.rb = (CheckBox) convertView.findViewById(R.id.rb);
			convertView.setTag(holder);
		}

		final Topic item = getItem(position);
		final View view = convertView;

		if (view != null) {
			ViewHolder holder = (ViewHolder) view.getTag();

			if (holder.title != null) {
				holder.title.setText(item.label);
			}

			if (item.isFavorite) {
				holder.rb.setChecked(true);
			} else {
				holder.rb.setChecked(false);
			}
			
			// Replaced on every bind so a recycled checkbox acts on the topic now shown, not the
			// one it was first built for.
			holder.rb.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if( SystemDataMan.getSystemDataMan().isFavoriteTopic(item.name) ){
						SystemDataMan.getSystemDataMan().removeTopic(item.name);
					}else{
						SystemDataMan.getSystemDataMan().addTopic(item.name);
					}
					// Re-read from the store rather than flipped, so the flag matches the saved
					// state even if toggling failed.
					item.isFavorite = SystemDataMan.getSystemDataMan().isFavoriteTopic(item.name);
				}
				
			});
			
		}

		return convertView;
	}

	public static class Topic {

		public String label;
		public String name;
		public boolean isFavorite;

		public Topic(String name, String label) {
			super();
			this.name = name;
			this.label = label;
		}

	}

	class ViewHolder {

		TextView title;
		CheckBox rb;
	}

}
