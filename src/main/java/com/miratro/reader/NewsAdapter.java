/*
 * Binds News items to one of three row layouts, chosen by the item's image type, and fills each
 * row with its title text, images, source icon, date, channel label and read marker. Which title
 * and subtitle appear depends on settings. An annotated version shows when auto tip is on, and the
 * full translation overrides it when the item is marked translated and the index translate tip is
 * on. updateHeadNews and updateTailNews add batches, with newsMap skipping ids already seen.
 * refreshProgress updates the progress bars of rows that loaded an image.
 */
package com.miratro.reader;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.solvano.xiaoyou.store.SoundPlayer;
import com.solvano.xiaoyou.dta.News;
import com.solvano.xiaoyou.dta.SystemDataMan;
import com.solvano.xiaoyou.dta.TranslateDataMan;
import com.solvano.xiaoyou.utils.DateFormatUtil;
import com.solvano.xiaoyou.utils.ImageUtils;
import com.solvano.xiaoyou.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class NewsAdapter extends AbstractListAdapter<News> {

	/**
	 * Maps id to news for everything added through updateHeadNews or updateTailNews; it only
	 * serves to skip duplicate ids.
	 */
	Map<Long, News> newsMap = new HashMap<Long, News>();

	/**
	 * Maps each row view to the news last bound to it with an image; weak keys let discarded views
	 * drop out.
	 */
	private WeakHashMap<View, News> tempNewsMap = new WeakHashMap<View, News>();

	public NewsAdapter(Context context, List<News> items) {
		super(context, items);
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public News getItem(int pos) {
		// Out-of-range positions return null instead of throwing.
		if (pos < 0 || pos >= getCount()) {
			return null;
		}

		return items.get(pos);
	}

	/**
	 * Must pick layouts with the same tests, in the same order, as getItemViewType, or a recycled
	 * view could have the wrong layout.
	 */
	public View createView(int position, ViewGroup container) {
		LayoutInflater inflater = LayoutInflater
				.from(getContext());
		News item =getItem(position);
		View view=null;
		if(item.isBigImageType()){
			view = inflater.inflate(R.layout.news_row_img, container, false);
		}else if(item.isMiddleImageTextType() && !TextUtils.isEmpty(item.getImageUrls())){
			view = inflater.inflate(R.layout.news_row, container, false);
		}else{
			view = inflater.inflate(R.layout.news_row_text, container, false);
		}
		return view;
	}
	
	public int getItemViewType(int position){
		// Returns -1 for positions outside the list, the adapter value for views that are not
		// recycled. Otherwise it returns 1 for a big image, 2 for a middle image with text when
		// image urls exist, and 3 for text.
		int type=-1;
		if(position>=0 && position<getCount()){
			News item=getItem(position);
			if(item.isBigImageType()){
				type=1;
			}else if(item.isMiddleImageTextType() && !TextUtils.isEmpty(item.getImageUrls())){
				type=2;
			}else{
				type=3;
			}
		}
		return type;
	}
	
	public int getViewTypeCount(){
		// Types run up to 3 and must be below this count, so 4 is needed even though 0 is unused.
		return 4;
	}

	public View getView(int position, View view, ViewGroup container) {
		final News item = getItem(position);
		// Lookups and the custom typeface are done once per new view; recycled views reuse the
		// holder in their tag.
		if (view == null) {
			view = createView(position, container);
			final ViewHolder tag = new ViewHolder();

			if (view != null) {
				tag.subtitle = ((TextView) view.findViewById(R.id.subtitle));
				tag.title = ((TextView) view.findViewById(R.id.title));
				Typeface f=XiaoYouApplication.getInstance().getTypeFace();
				if(f!=null){
					if(tag.subtitle!=null){
						tag.subtitle.setTypeface(f, Typeface.NORMAL);
					}
					tag.title.setTypeface(f,Typeface.NORMAL);
				}
				tag.numText = ((TextView) view.findViewById(R.id.numText));
				tag.mainimage = (ImageView) view.findViewById(R.id.mainimage);
				tag.iconImage = (ImageView) view.findViewById(R.id.iconimage);
				tag.headText = ((TextView) view.findViewById(R.id.headText));
				tag.readedIcon = (ImageView) view.findViewById(R.id.readedIcon);
				tag.readoutBtn = (ImageView) view.findViewById(R.id.readBtn);
				tag.translateBtn = (TextView) view
						.findViewById(R.id.translateBtn);
				tag.dateText = (TextView) view.findViewById(R.id.dateText);
				tag.progressBar = (NumberProgressBar) view
						.findViewById(R.id.progressBar);
				tag.labels = (TextView) view.findViewById(R.id.labels);
				view.setTag(tag);
			}
		}
		if (view != null) {
			final ViewHolder tag = (ViewHolder) view.getTag();

			boolean isTip = SystemDataMan.getSystemDataMan().isAutoTip();

			String text = item.getTitle();
			String text2 = item.getSubtitle();
			// Later checks override earlier ones. With auto tip on and an annotation title A, a
			// fully translated item with full title F and the index tip on shows F.
			if (isTip) {
				if (!TextUtils.isEmpty(item.getAnotationSubTitle()))
					text2 = item.getAnotationSubTitle();
				if (!TextUtils.isEmpty(item.getAnotationTitle()))
					text = item.getAnotationTitle();
				TranslateDataMan.getTranslateDataMan().translateAnotation(items, position,
						this);
			}
			if (item.isFullTranslate()
					&& SystemDataMan.getSystemDataMan()
							.isAutoIndexTranslateTip()) {
				if (!TextUtils.isEmpty(item.getFullSubtitle()))
					text2 = item.getFullSubtitle();
				if (!TextUtils.isEmpty(item.getFullTitle()))
					text = item.getFullTitle();
			}
			if(tag.subtitle!=null)tag.subtitle.setText(text2);
			if(tag.title!=null)tag.title.setText(text);
			if(tag.mainimage!=null){
			// A recycled view may still show the previous row's picture, so it is cleared before
			// loading.
			tag.mainimage.setImageBitmap(null);
			if (!TextUtils.isEmpty(item.getImageUrls())) {
				// Remembers the row so refreshProgress can update its bar.
				tempNewsMap.put(view, item);
				new ImageLoaderProgress(item, tag.mainimage).load();
			}
			}
			if (tag.iconImage != null) {
				tag.iconImage.setBackgroundResource(R.drawable.wait_img);
				String iconUrl = "http://imgs.newsimages.example/is/image.s?imageId="
						+ item.getSource() + ".png";
				ImageUtils.displayImage(tag.iconImage,
						ImageUtils.appendSize60(iconUrl));
			}
			if (tag.headText != null)
				tag.headText.setText(item.getDomain());
			if (tag.readedIcon != null) {
				if (SystemDataMan.getSystemDataMan().isReaded(item.getId()))
					tag.readedIcon.setVisibility(View.VISIBLE);
				else
					tag.readedIcon.setVisibility(View.GONE);
			}
			if (tag.readoutBtn != null) {
				// Set on every bind so the listener speaks the row's current item. It sends the
				// original title, not the translated one, after a 100 ms delay.
				tag.readoutBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ToastUtils.show("reading...");
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								String paramText = item.getTitle();
								String url = "http://dict.youdao.com/dictvoice?audio="
										+ Uri.encode(paramText) + "&le=eng";
								SoundPlayer.getInstance().play(url);
							}
						}, 100);
					}
				});
			}

			if (tag.dateText != null) {
				tag.dateText.setText(DateFormatUtil.formatTime(item
						.getCreateTime()));
			}

			// labels
			if (tag.labels != null) {
				tag.labels.setText(SystemDataMan.getLabel(item.getChannel()));
			}

			if (tag.translateBtn != null) {
				tag.translateBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The flag is kept on the item, so later binds show the same state when
						// the index translate tip is on. Empty full texts leave the current text
						// in place.
						boolean isTranslate = !item.isFullTranslate();
						item.setFullTranslate(isTranslate);
						if (isTranslate) {
							if (!TextUtils.isEmpty(item.getFullTitle()))
								tag.title.setText(item.getFullTitle());
							if (!TextUtils.isEmpty(item.getFullSubtitle()))
								tag.subtitle.setText(item.getFullSubtitle());
						} else {
							tag.title.setText(item.getTitle());
							tag.subtitle.setText(item.getSubtitle());
						}
					}
				});
			}
		}
		return view;
	}

	public void refreshProgress() {
		for (Map.Entry<View, News> e : tempNewsMap
				.entrySet()) {
			News temp = e.getValue();
			View key = e.getKey();
			ViewHolder tag = (ViewHolder) key.getTag();
			int p = temp.getProgress();
			// Progress below 100 shows the bar with that value; 100 or more hides it. Every
			// tracked view's layout needs a progressBar.
			if (p < 100) {
				tag.progressBar.setProgress(temp.getProgress());
				tag.progressBar.setVisibility(View.VISIBLE);
			} else {
				tag.progressBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void clear() {
		// Both are emptied so ids seen before can be added again.
		newsMap.clear();
		items.clear();
	}

	public void remove(int position) {
		if (position >= 0 && position < items.size()) {
			items.remove(position);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Each new item goes to index 0, so a batch is reversed at the top: ids 5, 6, 7 give 7, 6, 5
	 * before older items. The returned id is the largest in the batch, duplicates included. It is
	 * 0 for null or when no id is above 0.
	 */
	public long updateHeadNews(List<News> results) {
		if (results != null) {
			long retId = 0;
			for (News item : results) {
				News temp = newsMap.get(item.getId());
				if (temp == null) {
					newsMap.put(item.getId(), item);
					items.add(0, item);
				}
				if (item.getId() > retId) {
					retId = item.getId();
				}
			}
			this.notifyDataSetChanged();

			return retId;
		}
		return 0;
	}

	/**
	 * Appends new ids in batch order after the existing items.
	 */
	public void updateTailNews(List<News> results) {
		if (results != null) {
			for (News item : results) {
				News temp = newsMap.get(item.getId());
				if (temp == null) {
					newsMap.put(item.getId(), item);
					items.add(item);
				}
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Fields stay null when the chosen layout lacks that view, hence the null checks in getView.
	 */
	class ViewHolder {
		TextView subtitle;
		TextView title;
		TextView numText;
		ImageView mainimage;
		ImageView iconImage;
		TextView headText;
		ImageView readedIcon;
		ImageView readoutBtn;
		TextView translateBtn;
		NumberProgressBar progressBar;
		TextView dateText;
		TextView labels;
	}

}
