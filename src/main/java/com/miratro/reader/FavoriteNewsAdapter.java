/*
 * Adapter for the favorites list, with four row kinds: date, big image, middle image with text,
 * and text only. getItemViewType and createView apply the same checks in the same order, so
 * recycled views always match the layout they are reused for. getView binds only the views the
 * inflated layout contains. The append methods notify the list, while clear leaves notifying to
 * the caller.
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
import com.solvano.xiaoyou.utils.DateFormatUtil;
import com.solvano.xiaoyou.utils.ImageUtils;

import java.util.List;

public class FavoriteNewsAdapter extends AbstractListAdapter{
	
	public FavoriteNewsAdapter(Context context, List<?> objs) {
		super(context, objs);
	}

	@Override
	public int getItemViewType(int position) {
		News news = (News) getItem(position);
		if(!TextUtils.isEmpty(news.getDate())){
		return 0;
		}else if(news.isBigImageType()){
			return 1;
		}else if(news.isMiddleImageTextType() && !TextUtils.isEmpty(news.getImageUrls())){
			return 2;
		}
		return 3;
	}

	@Override
	public int getViewTypeCount() {
		// Must be one more than the highest value getItemViewType returns, which is 3.
		return 4;
	}
	
	class ViewHolder{
		TextView title, subtitle, srcText, numText, dateText;
		ImageView mainimage;
		ImageView iconImage;
		TextView headText;
		ImageView readoutBtn;
		TextView  translateBtn;
	}
	
	/**
	 * Mirrors getItemViewType branch for branch. If the two drift apart, a view could be recycled
	 * into a row of the wrong kind.
	 */
	public View createView(int position, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		News news = (News) getItem(position);
		if(!TextUtils.isEmpty(news.getDate())){
			return inflater.inflate(R.layout.news_row_date, parent, false);
		}if(news.isBigImageType()){
			return inflater.inflate(R.layout.news_row_img, parent, false);
		}else if(news.isMiddleImageTextType() && !TextUtils.isEmpty(news.getImageUrls())){
			return inflater.inflate(R.layout.news_row, parent, false);	
		}else{
			return inflater.inflate(R.layout.news_row_text, parent, false);	
		}
	}

	/**
	 * findViewById returns null for ids missing from the inflated layout, so the holder can hold
	 * nulls and every field is checked before it is used.
	 */
	public View getView(int i, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			v = createView(i, parent);
			holder = new ViewHolder();
			if(v != null){
				holder.subtitle = (TextView) v.findViewById(R.id.subtitle);
				holder.title = (TextView) v.findViewById(R.id.title);
				holder.srcText = (TextView) v.findViewById(R.id.srcText);
				holder.numText = (TextView) v.findViewById(R.id.numText);
				holder.dateText = (TextView) v.findViewById(R.id.dateText);
				holder.mainimage = (ImageView) v.findViewById(R.id.mainimage);
				holder.iconImage = (ImageView) v.findViewById(R.id.iconimage);
				holder.headText = (TextView) v.findViewById(R.id.headText);
				holder.readoutBtn = (ImageView) v.findViewById(R.id.readBtn);
				holder.translateBtn = (TextView) v.findViewById(R.id.translateBtn);
				v.setTag(holder);
			}
		}
		News news = (News) getItem(i);
		if(v != null){
			holder = (ViewHolder)v.getTag();
			String title = news.getTitle();
			String subtitle = news.getSubtitle();
			if(holder.subtitle != null){
				holder.subtitle.setText(subtitle);
			}
			if(holder.title != null){
			holder.title.setText(title);
			}
			if(holder.mainimage != null){
			 	// The placeholder background is set first and then covered by the 700x400 image
			 	// once it loads.
			 	holder.mainimage.setBackgroundResource(R.drawable.wait_bgimg);
				if (!TextUtils.isEmpty(news.getImageUrls())) {
					ImageUtils.showImageView(holder.mainimage, ImageUtils.appendSize700x400(news.getImageUrls()));
				}
			}
			// A row with no creation time gets an empty date text, so a recycled row does not keep
			// an earlier item's date.
			if(holder.dateText != null && news.getCreateTime() != null){
				String date = DateFormatUtil.formatTime(news.getCreateTime());
	 			holder.dateText.setText(date);
			} else if (holder.dateText != null) {
				holder.dateText.setText("");
			}
			if(holder.iconImage != null){
			 	holder.iconImage.setBackgroundResource(R.drawable.wait_img);
			 	// The icon URL is built from the item's source value and requested at size 60.
			 	String api = "http://imgs.newsreader.example/is/image.s?imageId="+news.getSource()+".png";
			 	ImageUtils.showImageView(holder.iconImage, ImageUtils.appendSize60(api));
			}
			
			if(holder.headText != null){
				holder.headText.setText(news.getDomain());
			}
		}
		return v;
	}
	
	/**
	 * Does not call notifyDataSetChanged. The caller has to notify, or append through a method
	 * that does.
	 */
	public void clear(){
		items.clear();
	}
	
	/**
	 * Appends every item in order and notifies once. A null list changes nothing and returns the
	 * initial lastid.
	 */
	public long updateHeadNews(List<News> list) {
		long lastid = 0l;
		if(list != null){
			for(News news : list){
				items.add(news);
			}
			notifyDataSetChanged();
		}
		return lastid;
	}

	/**
	 * Appends to the end and notifies once. Null input is ignored.
	 */
	public void updateTailNews(List<News> list) {
		if(list != null){
			for(News news : list){
				items.add(news);
			}
			notifyDataSetChanged();
		}
	}
	


}
