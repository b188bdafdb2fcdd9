/*
 * Adapter for news rows that picks one of three layouts per item: big image, middle image-text
 * with an image, or text only. It exposes that choice as view types 1 to 3, so recycled rows come
 * back with a matching layout. newsMap, keyed by id, keeps duplicates out while updateHeadNews
 * prepends items and updateTailNews appends them. getView fills title, subtitle, channel and
 * thumbnail through a ViewHolder cached on each row view.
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
import com.solvano.xiaoyou.dta.News;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 新闻列表适配器
 */
public class ChineseNewsAdapter extends AbstractListAdapter {
    /**
     * Maps each id to its News for every item in the list, so repeated ids are skipped. It must be
     * emptied together with items, as clear does.
     */
    Map newsMap = new HashMap();
    private WeakHashMap tempNewsMap = new WeakHashMap();

    public ChineseNewsAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public News getItem(int position) {
        // Positions out of range give null instead of throwing.
        if (position >= 0 && position < this.getCount()) {
            return (News) items.get(position);
        }
        return null;
    }

    /**
     * The layout picked here must match getItemViewType: type 1 uses news_row_img, type 2 uses
     * chinesenews_row, and type 3 uses chinesenews_row_text.
     */
    public View createView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        News news = getItem(position);
        if (news.isBigImageType()) {
            return inflater.inflate(R.layout.news_row_img, parent, false);
        } else if (news.isMiddleImageTextType()) {
            // A middle image-text item with no image URL falls back to the text layout, so it
            // shares view type 3 with plain text rows.
            if (!TextUtils.isEmpty(news.getImageUrls())) {
                return inflater.inflate(R.layout.chinesenews_row, parent, false);
            } else {
                return inflater.inflate(R.layout.chinesenews_row_text, parent, false);
            }
        } else {
            return inflater.inflate(R.layout.chinesenews_row_text, parent, false);
        }

    }


    @Override
    public int getItemViewType(int position) {
        if (position >= 0 && position < this.getCount()) {
            News news = getItem(position);
            if (news.isBigImageType()) {
                return 1;
            } else if (news.isMiddleImageTextType()) {
                if (!TextUtils.isEmpty(news.getImageUrls())) {
                    return 2;
                } else {
                    return 3;
                }
            } else {
                return 3;
            }

        }
        // -1 is returned only for positions outside the list.
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        // The types returned are 1 to 3, and a count of 4 keeps each of them inside the 0 to
        // count-1 range that the list view requires; type 0 is never used.
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup view) {
        News news = getItem(position);
        ViewHolder holder = null;
        // A holder is built only for a new view. Recycled rows reuse the one in their tag, which
        // matches because rows are recycled only within the same view type.
        if (convertView == null) {
            convertView = createView(position, view);
            holder = new ViewHolder();
            if (convertView != null) {
                holder.subtitle = (TextView) convertView
                        .findViewById(R.id.subtitle);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                // The typeface is applied only when a view is created, and recycled rows keep it.
                // Subtitle is null-checked but title is not, so every layout used here needs a
                // title view.
                Typeface df = XiaoYouApplication.getInstance().getTypeFaceRobotLight();
                if (df != null) {
                    if (holder.subtitle != null) {
                        holder.subtitle.setTypeface(df, Typeface.NORMAL);
                    }
                    holder.title.setTypeface(df, Typeface.NORMAL);
                }
                holder.channel = (TextView) convertView
                        .findViewById(R.id.channel);
                holder.mainimage = (ImageView) convertView
                        .findViewById(R.id.mainimage);
                convertView.setTag(holder);
            }

        }
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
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
                // Clearing the image first stops a recycled row from showing the previous item's
                // picture. A new image loads only when a URL exists, using its size-200 variant.
                holder.mainimage.setImageBitmap(null);
                if (!TextUtils.isEmpty(news.getImageUrls()))
                    ImageUtils.displayImage(holder.mainimage, ImageUtils.appendSize200(news.getImageUrls()));
            }
        }
        return convertView;
    }

    @Override
    public void clear() {
        this.newsMap.clear();
        this.items.clear();
    }

    /**
     * Prepends each item whose id is not yet present and returns the largest id seen in the input,
     * duplicates included. With items [5] and data [6, 7], each is inserted at index 0, giving [7,
     * 6, 5], and 7 is returned. A null list returns 0.
     */
    public long updateHeadNews(List data) {
        if (data != null) {
            // Starting at 0 means empty data, or data with no positive id, returns 0.
            long latestStartId = 0;
            for (Iterator iter = data.iterator(); iter.hasNext(); ) {
                News ele = (News) iter.next();
                News tmp = (News) this.newsMap.get(ele.getId());
                if (tmp == null) {
                    this.newsMap.put(ele.getId(), ele);
                    this.items.add(0, ele);
                }
                if (ele.getId() > latestStartId) {
                    latestStartId = ele.getId();
                }
            }
            this.notifyDataSetChanged();
            return latestStartId;
        } else {
            return 0;
        }
    }

    /**
     * Appends new ids in input order and skips ids already present: [7, 6, 5] plus [5, 4] gives
     * [7, 6, 5, 4].
     */
    public void updateTailNews(List data) {
        if (data != null) {
            for (Iterator iter = data.iterator(); iter.hasNext(); ) {
                News ele = (News) iter.next();
                News tmp = (News) this.newsMap.get(ele.getId());
                if (tmp == null) {
                    this.newsMap.put(ele.getId(), ele);
                    this.items.add(ele);
                }
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Cached in each row's tag; this adapter only fills subtitle, title, channel and mainimage.
     */
    class ViewHolder {
        TextView headText;
        TextView dateText;
        TextView subtitle;
        TextView title;
        TextView channel;
        ImageView iconImage;
        ImageView mainimage;

        ImageView readoutBtn;
        ImageView readedIcon;
        TextView translateBtn;
        TextView numText;
        NumberProgressBar progressBar;

    }

}
