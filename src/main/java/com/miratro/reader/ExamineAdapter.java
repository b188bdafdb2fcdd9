/*
 * List adapter for the item screen. Every row uses one layout, showing a title, a subtitle and an
 * optional image. getView creates a row and its ViewHolder only when no recycled view is passed,
 * and reuses the holder from the view's tag otherwise. refreshAll swaps the whole data set at
 * once.
 */
package com.miratro.reader;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvano.xiaoyou.dta.News;
import com.solvano.xiaoyou.utils.ImageUtils;

import java.util.List;

public class ExamineAdapter extends AbstractListAdapter{
	
	public ExamineAdapter(Context context, List<?> objs) {
		super(context, objs);
	}

	
	class ViewHolder{
		TextView title, subtitle, srcText, numText, dateText;
		ImageView mainimage;
	}
	
	public View createView(int i, ViewGroup v) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		return inflater.inflate(R.layout.examine_row, v, false);
	}

	/**
	 * A new row gets a holder with the title, subtitle and image views cached in its tag. A
	 * recycled row reads the holder back, so findViewById runs only once per row.
	 */
	public View getView(int i, View v, ViewGroup vp) {
		News news = (News) getItem(i);
		ViewHolder holder;
		if (v == null) {
			v = createView(i, vp);
			holder = new ViewHolder();
			if(v != null){
				holder.subtitle = (TextView) v.findViewById(R.id.subtitle);
				holder.title = (TextView) v.findViewById(R.id.title);
				holder.mainimage = (ImageView) v.findViewById(R.id.mainimage);
				v.setTag(holder);
			}
		}
		if(v != null){
			holder = (ViewHolder)v.getTag();
			holder.title.setText(news.getTitle());
			holder.subtitle.setText(news.getSubtitle());
			// The image loads only when the item has a non-empty URL.
			if (!TextUtils.isEmpty(news.getImageUrls())){
				ImageUtils.showImageView(holder.mainimage, news.getImageUrls());
			}
		}
		return v;
	}

	/**
	 * Clears the inherited items and adds the new list in a single notify, so the list never draws
	 * a half-updated state.
	 */
	public void refreshAll(List<News> list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}
	


}
