/*
 * Backs a news list that has three row layouts, chosen from each News item's image flags. New
 * items are added at the head or tail only if their id is not already known, tracked in newsMap.
 * getView inflates or reuses a row, fills a ViewHolder once, then binds text, images, the read
 * marker, the like ("好笑") toggle and a views/likes label. It asks VideoMgr whether the row's
 * position is the one playing and hides the player otherwise. Each bound row is recorded against
 * its news id so getCacheViewByNewsId can find it later.
 */
package com.miratro.reader;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.solvano.xiaoyou.utils.ImageUtils;
import com.solvano.xiaoyou.utils.ToastUtils;
import com.solvano.xiaoyou.dta.HttpModuleHandleListener;
import com.solvano.xiaoyou.dta.News;
import com.solvano.xiaoyou.dta.StaticsDataMan;
import com.solvano.xiaoyou.dta.SystemDataMan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class VideoNewsAdapter extends AbstractListAdapter {
		/**
		 * Keyed by news id; a non-null lookup means the id is already in items, whatever the
		 * stored value.
		 */
		Map newsMap = new HashMap();// 帮助确任是否有相同的新闻在新闻数据集---like Set
		/**
		 * Weak keys let a row view's entry disappear once the view is no longer referenced; a
		 * reused row overwrites its entry with its new id.
		 */
		private WeakHashMap viewCacheMap = new WeakHashMap();// 行视图 -> 它正显示的新闻id

		/**
		 * @param context
		 */
		public VideoNewsAdapter(Context context, List items) {
			super(context, items);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public News getItem(int position) {
			// Out-of-range positions yield null rather than throwing.
			if (position < 0 || position >= getCount()) {
				return null;
			}
			return (News) items.get(position);
		}

		/**
		 * The type choice mirrors getItemViewType, so a recycled convertView always has the layout
		 * its type expects. A big image wins; a middle item gets type 2 only with image URLs;
		 * everything else gets type 3.
		 */
		public View createView(int position, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getContext()); 
			News news = getItem(position);
			int type = 3;
			if (news.isBigImageType()) {
				type = 1; // 大图
			} else if (news.isMiddleImageTextType()) {
				if (!TextUtils.isEmpty(news.getImageUrls())) {
					type = 2; // 中图
				} else {
					type = 3;
				}
			}
			View view = null;
			
			switch (type) {
			case 1: {
				// 大图 
				view = inflater.inflate(R.layout.news_row_img, parent, false);
				break;
			}
			case 2: {
				// 视频
				view = inflater.inflate(R.layout.news_video_row, parent, false); 
				break;
			}
			case 3: {
				// 文字 无图
				view = inflater.inflate(R.layout.chinesenews_row_text, parent, false);
				break;
			}
			}
			return view;
		}

		@Override
		public int getItemViewType(int position) {
			if (position < 0 || position >= getCount()) {
				// Rows of this type are left out of view recycling.
				return IGNORE_ITEM_VIEW_TYPE;
			}
			News news = getItem(position);
			if (news.isBigImageType()) {
				return 1; // 大图
			} else if (news.isMiddleImageTextType()) {
				if (!TextUtils.isEmpty(news.getImageUrls())) {
					return 2; // 中图
				} else {
					return 3;
				}
			}
			return 3;
		}

		@Override
		public int getViewTypeCount() {
			// Android requires every value from getItemViewType to be below this count, so 4 makes
			// room for the values 1 to 3.
			return 4; // 类型值为 1、2、3
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final News news = getItem(position);
			View row = convertView;
			if (row == null) {
				/*
				 * 画图
				 */
				row = createView(position, parent);
				ViewHolder holder = new ViewHolder();
				// findViewById gives null for ids the inflated layout lacks, which is why most
				// holder fields are null-checked before use below.
				if (row != null) {
					holder.subtitle = (TextView) row.findViewById(R.id.subtitle);
					holder.title = (TextView) row.findViewById(R.id.title);
					Typeface typeFace = XiaoYouApplication.getInstance().getTypeFace();
					if (typeFace != null) {
						if (holder.subtitle != null) {
							holder.subtitle.setTypeface(typeFace, Typeface.NORMAL);
						}
						holder.title.setTypeface(typeFace, Typeface.NORMAL);
					}
					holder.channel = (TextView) row.findViewById(R.id.channel);
					holder.mainimage = (ImageView) row.findViewById(R.id.mainimage);
					holder.iconImage = (ImageView) row.findViewById(R.id.iconimage);
					holder.headText = (TextView) row.findViewById(R.id.headText);
					holder.readedIcon = (ImageView) row.findViewById(R.id.readedIcon);
					holder.translateBtn = (TextView) row.findViewById(R.id.translateBtn);
					holder.labels = (TextView) row.findViewById(R.id.labels);

					holder.videoPlayView = (VideoPlayView) row.findViewById(R.id.course_custom_videoplay);
					holder.playIcon = row.findViewById(R.id.play);
					row.setTag(holder);
				}
			}// 采用标签方式
			if (row != null) {
				final ViewHolder holder = (ViewHolder) row.getTag();
				String title = news.getTitle();
				String subtitle = news.getSubtitle();
				if (holder.subtitle != null) {
					holder.subtitle.setText(subtitle);
				}
				if (holder.title != null) {
					holder.title.setText(title);
				}
				if (holder.channel != null) {
					holder.channel.setText(news.getChannel());
				}
				if (holder.mainimage != null) {
					// Clearing first stops a recycled row from keeping its previous item's picture
					// when this item has no image URL.
					holder.mainimage.setImageBitmap(null);

					if (!TextUtils.isEmpty(news.getImageUrls())) {
						{
							String url = news.getImageUrls();
							ImageUtils.displayImage(holder.mainimage, ImageUtils.appendSize700x400(url));
						}
					}
				}
				if (holder.iconImage != null) {
					holder.iconImage.setBackgroundResource(R.drawable.wait_img);
					// The avatar address is built from the source name.
					String url = "http://img.newsfeed.example/is/image.s?imageId=" + news.getSource() + ".png";
					ImageUtils.displayImage(holder.iconImage, ImageUtils.appendSize60(url));
				}
				if (holder.headText != null) {
					holder.headText.setText(news.getSource());
				}
				if (holder.readedIcon != null) {
					// 显示已读标签
					if (SystemDataMan.getSystemDataMan().isReaded(news.getId())) {
						holder.readedIcon.setVisibility(View.VISIBLE);
					} else {
						holder.readedIcon.setVisibility(View.GONE);
					}
				}
				if (holder.translateBtn != null) {
					// A new listener is set on every bind, capturing this bind's news and holder,
					// so a tap on a recycled row acts on the item it now shows.
					holder.translateBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The like state is flipped locally first and the button image
							// swapped; the server call's callbacks are empty, so its outcome does
							// not change the local state.
							if (SystemDataMan.getSystemDataMan().isUpsNews(news.getId())) {
								SystemDataMan.getSystemDataMan().setUpsNews(news.getId(), false);
								holder.translateBtn.setBackgroundResource(R.drawable.haoxiao);
								StaticsDataMan.getStaticsDataMan().addPageViewRemoveUp(news.getId(),
										new HttpModuleHandleListener() {

											@Override
											public void onComplete(Object sender, Map resultMap) {
											}

											@Override
											public void onFail(Object sender, String msg) {
											}
										});
								ToastUtils.show("已取消赞");
							} else {
								ToastUtils.show("已赞");
								SystemDataMan.getSystemDataMan().setUpsNews(news.getId(), true);
								holder.translateBtn.setBackgroundResource(R.drawable.haoxiaoed);
								SystemDataMan.getSystemDataMan().setUpsNews(news.getId(), true);
								StaticsDataMan.getStaticsDataMan().addPageViewAddUp(news.getId(),
										new HttpModuleHandleListener() {
											@Override
											public void onComplete(Object sender, Map resultMap) {
											}

											@Override
											public void onFail(Object sender, String msg) {
											}
										});
							}
						}
					});
				}
				// The button image is reset from the stored state on every bind, so a recycled row
				// never shows another item's like.
				if (SystemDataMan.getSystemDataMan().isUpsNews(news.getId())) {
					holder.translateBtn.setBackgroundResource(R.drawable.haoxiaoed);
				} else {
					holder.translateBtn.setBackgroundResource(R.drawable.haoxiao);
				}
				// For example, 12 ups and 340 views give "好笑  12   ·   浏览  340".
				String format = "好笑  " + news.getUps() + "   ·   浏览  " + news.getViewtimes();
				holder.labels.setText(format);
				this.viewCacheMap.put(row, news.getId());
				// The player is hidden in every row whose position is not VideoMgr's current item,
				// including recycled rows that last showed the playing video.
				if (!VideoMgr.isVideo(position)) {
					// 隐藏视频
					holder.videoPlayView.setVisibility(View.GONE);
					holder.mainimage.setVisibility(View.VISIBLE);
					holder.playIcon.setVisibility(View.VISIBLE);
					if (holder.videoPlayView.isPlaying()) {
						holder.videoPlayView.stopPlayback();
						holder.videoPlayView.setBackgroundResource(R.drawable.ic_launcher);
					}
				}
			}
			return row;
		}

		/**
		 * Scans the weak map linearly and returns the first row whose stored id unboxes equal to
		 * newsId, or null if none does.
		 */
		public View getCacheViewByNewsId(long newsId) {
			for (Map.Entry<View, Long> entry : (Set<Map.Entry<View, Long>>) viewCacheMap.entrySet()) {
				if (entry.getValue() == newsId) {
					return entry.getKey();
				}
			}
			return null;
		}

		/**
		 * Fields stay null for views the row's layout does not have.
		 */
		class ViewHolder {
			/**
			 * 专栏
			 */
			 TextView channel;
			TextView subtitle;
			/**
			 * 标题
			 **/
			 TextView title;
			 TextView dateText;
			 TextView numText;
			 /**
			 * 已读图标
			 */
			 ImageView readedIcon;
			 /**
			 * 内容图片
			 */
			 ImageView mainimage;
			/**
			 * 来源头像
			 **/
			 ImageView iconImage;
			/**
			 * 标签
			 */
			 TextView labels;
			/**
			 * 赞按钮
			 **/
			 TextView translateBtn;
			 /**
			 * 来源名
			 **/
			 TextView headText;

			 /**
				 * 视频
				 */
			 VideoPlayView videoPlayView;
			 View playIcon;
			 NumberProgressBar progressBar;
		}

		@Override
		public void clear() {
			// Both are cleared together so that ids removed from the list can be added again.
			newsMap.clear();
			this.items.clear();
		}
		/**
		 * 加入最新的数据到头结点里
		 * 
		 * @param list
		 *            新闻列表
		 * @return 返回 新的news数组里最大的ID
		 */
		public long updateHeadNews(List list) {
			// Each new item is inserted at index 0, so the batch order is reversed: with items [C]
			// and list [A, B], the result is [B, A, C]. largestId covers every item in list,
			// duplicates included, and is 0 for an empty list.
			if (list != null) {
				long largestId = 0;
				for (Object obj : list) {
					News n = (News) obj;
					// 下面将会是新的新闻
					if (newsMap.get(n.getId()) == null) {
						newsMap.put(n.getId(), n);
						
						items.add(0, n);
					}
					largestId = (n.getId() > largestId ? n.getId() : largestId);
				}
				notifyDataSetChanged();
				return largestId;
			}
			return 0;
		}
		/**
		 * 在原始的数据结尾接上新的数据
		 * 
		 * @param list
		 *            新闻列表
		 */
		public void updateTailNews(List list) {
			// The order of the batch is kept at the tail, and ids already present are skipped.
			if (list != null) {
				for (Object obj : list) {
					News n = (News) obj;
					if (newsMap.get(n.getId()) == null) {
						newsMap.put(n.getId(), n);
						this.items.add(n);
					}
				}
				notifyDataSetChanged();
			}
		}

	}
