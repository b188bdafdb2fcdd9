/*
 * Adapter over its own list of ListenActicle rows with two row layouts: items without a menu id
 * use the header-text layout and the rest use the file layout. getItemViewType reports the same
 * split, so recycled views always match the item. getView binds title, duration, date, download
 * count and image. It also records each bound row that is not yet downloaded in a weak map from
 * row view to item. refreshProgress, called from the activity's timer, walks that map and shows
 * each row's download percentage.
 */
package com.miratro.reader;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvano.xiaoyou.download.DownloadProgressCache;
import com.solvano.xiaoyou.download.FileDownloader;
import com.solvano.xiaoyou.dta.ListenActicle;
import com.solvano.xiaoyou.utils.DateFormatUtil;
import com.solvano.xiaoyou.utils.ImageUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class ListenFileListAdapter extends ArrayAdapter {

	/**
	 * The caller's list itself, not a copy; the ArrayAdapter base gets no list, so counts and
	 * items come only from here through the overrides.
	 */
	private List items;
	/**
	 * Keys are held weakly, so row views the list no longer references can drop out. A recycled
	 * row put again with its new item replaces its old entry.
	 */
	private WeakHashMap pendingDownloadRows = new WeakHashMap();

	public ListenFileListAdapter(Context context, List items) {
		super(context, 0);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ListenActicle getItem(final int position) {
		return position >= 0 && position < getCount() ? (ListenActicle) items
				.get(position) : null;
	}

	/**
	 * Replaces rather than appends: five cached rows followed by seven fetched rows leave seven.
	 */
	public void addAll(List news) {

		items.clear();
		items.addAll(news);
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView title;
		TextView dateText;
		TextView downloadProgress;
		TextView subtitle;
		TextView numText;
		View topSeparator;
		ImageView mainimage;
		ImageView downloadBtn;
		ImageView readedIcon;

	}

	public View createView(final int position, final ViewGroup parent) {
		ListenActicle item = (ListenActicle) this.items.get(position);
		// A missing menu id marks a header-text entry; this test must match getItemViewType, or
		// recycled views get the wrong layout.
		if (item.getMenuId() == null) {

			return LayoutInflater.from(getContext()).inflate(
					R.layout.listen_head_text_row, parent, false);
		} else {
			return LayoutInflater.from(getContext()).inflate(
					R.layout.listen_file_row, parent, false);
		}

	}

	@Override
	public int getItemViewType(int position) {
		if (position < 0 || position >= getCount()) {
			// Out-of-range positions get IGNORE_ITEM_VIEW_TYPE, so the list does not recycle a
			// view for them.
			return IGNORE_ITEM_VIEW_TYPE;
		}

		ListenActicle item = (ListenActicle) this.items.get(position);
		if (item.getMenuId() == null) {

			return 0;
		} else {
			return 1;
		}

	}

	@Override
	public int getViewTypeCount() {
		// Must match the values getItemViewType returns: 0 for the header-text row and 1 for the
		// file row.
		return 2;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		ListenActicle item = getItem(position);

		View vv = convertView;

		if (vv == null) {
			vv = createView(position, parent);
			ViewHolder holder = new ViewHolder();
			if (vv != null) {
				holder.subtitle = (TextView) vv.findViewById(R.id.subtitle);
				holder.title = (TextView) vv.findViewById(R.id.title);
				Typeface tf = XiaoYouApplication.getInstance().getTypeFace();
				if (tf != null) {
					if (holder.subtitle != null) {
						holder.subtitle.setTypeface(tf, Typeface.NORMAL);
					}

					holder.title.setTypeface(tf, Typeface.NORMAL);
				}

				holder.numText = (TextView) vv.findViewById(R.id.numText);

				holder.mainimage = (ImageView) vv.findViewById(R.id.mainimage);
				holder.downloadBtn = (ImageView) vv
						.findViewById(R.id.downloadBtn);
				holder.dateText = (TextView) vv.findViewById(R.id.dateText);
				holder.numText = (TextView) vv.findViewById(R.id.numText);

				holder.downloadProgress = (TextView) vv
						.findViewById(R.id.downloadProgress);
				vv.setTag(holder);

			}
		}

		if (vv != null) {
			ViewHolder holder = (ViewHolder) vv.getTag();
			if (holder.subtitle != null) {
				holder.subtitle.setText(DateFormatUtil
						.formatDuration(item.getMp3TimeComsume()));
			}

			if (holder.title != null) {
				holder.title.setText(item.getTitle());
			}

			if (holder.dateText != null) {

				holder.dateText.setText(DateFormatUtil.formatDate(item
						.getCreateTime().longValue()));
			}

			if (holder.numText != null) {
				holder.numText.setText(item.getDownloadCount() + "");
			}

			if (holder.mainimage != null) {
				holder.mainimage.setBackgroundResource(R.drawable.wait_img);
				if (!TextUtils.isEmpty(item.getImgUrl())) {
					ImageUtils.displayImage(holder.mainimage,
							item.getImgUrl());
				}
			}

			// Download state is keyed by the mp3 path. A finished row hides its controls and
			// leaves the progress map; any other row shows the button and is tracked for
			// refreshProgress.
			String url = item.getMp3path();
			if (FileDownloader.isDownloaded(url)) {
				holder.downloadBtn.setVisibility(View.GONE);
				holder.downloadProgress.setVisibility(View.GONE);
				this.pendingDownloadRows.remove(vv);
			} else {

				holder.downloadBtn.setVisibility(View.VISIBLE);
				this.pendingDownloadRows.put(vv, item);

			}
		}

		return vv;
	}

	/**
	 *更新下载进度条
	 */
	public void refreshProgress() {

		// Entries are cast back to the View and ListenActicle pairs that getView put in.
		for (Map.Entry<View, ListenActicle> entry : (Set<Map.Entry<View, ListenActicle>>) this.pendingDownloadRows.entrySet()) {
			View v = entry.getKey();
			ListenActicle item = entry.getValue();
			
			int progress = DownloadProgressCache.getInstance().getProgress(
					item.getMp3path());

			ViewHolder holder = (ViewHolder) v.getTag();
			// Progress from 1 to 99 shows text such as "已下载：42%" in place of the button; 100 or
			// more hides both; 0 or less hides only the text and leaves the button as getView set
			// it.
			if (progress > 0 && progress < 100) {

				holder.downloadProgress.setText("已下载：" + progress + "%");
				holder.downloadProgress.setVisibility(View.VISIBLE);
				holder.downloadBtn.setVisibility(View.GONE);
			} else if (progress >= 100) {
				holder.downloadProgress.setVisibility(View.GONE);
				holder.downloadBtn.setVisibility(View.GONE);
			} else {
				holder.downloadProgress.setVisibility(View.GONE);
			}
		}

	}

}
