/*
 * Fills the listen_row layout for a list of News items using the view-holder pattern. A new row is
 * inflated once, and its child views are looked up and cached in a ViewHolder stored as the view's
 * tag. A recycled convertView reuses that holder. For each row the adapter shows a placeholder
 * before loading the item's image URL, and it shows or hides a read marker based on SystemDataMan.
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

import com.solvano.xiaoyou.dta.News;
import com.solvano.xiaoyou.dta.SystemDataMan;
import com.solvano.xiaoyou.utils.ImageUtils;

import java.util.List;

public class ListenCategoryAdapter extends AbstractListAdapter {

    public ListenCategoryAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public News getItem(final int position) {
        // Returns null instead of throwing for a position outside 0 to getCount()-1, such as -1 or
        // getCount().
        return position >= 0 && position < getCount() ? (News) items.get(position) : null;
    }

    /**
     * Cached child views of one row, kept in the row's tag so findViewById runs only when the row
     * is first inflated.
     */
    class ViewHolder {
        TextView  title;
        TextView  subtitle;
        View      topSeparator;
        ImageView mainimage;
        TextView  numText;
        ImageView readedIcon;

    }

    public View createView(final int position, final ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.listen_row, parent, false);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final News item = getItem(position);

        View vv = convertView;

        if (vv == null) {
            vv = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (vv != null) {
                holder.subtitle = (TextView) vv.findViewById(R.id.subtitle);
                holder.title = (TextView) vv.findViewById(R.id.title);
                // The app-wide typeface, when one is loaded, is applied once at inflation, and
                // recycled rows keep it.
                Typeface tf = XiaoYouApplication.getInstance().getTypeFace();
                if (tf != null) {
                    if (holder.subtitle != null) {
                        holder.subtitle.setTypeface(tf, Typeface.NORMAL);
                    }

                    holder.title.setTypeface(tf, Typeface.NORMAL);
                }

                holder.numText = (TextView) vv.findViewById(R.id.numText);

                holder.mainimage = (ImageView) vv.findViewById(R.id.mainimage);
                holder.readedIcon = (ImageView) vv.findViewById(R.id.readedIcon);


                // Storing the holder lets the bind step below read it back from a recycled
                // convertView.
                vv.setTag(holder);

            }
        }

        if (vv != null) {
            ViewHolder holder = (ViewHolder) vv.getTag();
            if (holder.subtitle != null) {
                holder.subtitle.setText("共50篇");
            }

            if (holder.title != null) {
                holder.title.setText("老人与海");
            }

            if (holder.mainimage != null) {
                // The placeholder is set first, so a recycled row never shows the previous item's
                // picture while the new one loads. It stays in place when the item has no image
                // URL.
                holder.mainimage.setBackgroundResource(R.drawable.wait_img);
                if (!TextUtils.isEmpty(item.getImageUrls())) {
                    ImageUtils.displayImage(holder.mainimage, item.getImageUrls());
                }
            }

            if (holder.readedIcon != null) {
                // Visibility is set in both branches because a recycled row may still carry the
                // previous item's state.
                boolean readed = SystemDataMan.getSystemDataMan().isReaded(item.getId());
                if (readed) {
                    holder.readedIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.readedIcon.setVisibility(View.GONE);
                }
            }
        }

        return vv;
    }

    @Override
    public void clear() {
        // Empties the backing list without notifying observers; the list view redraws only after
        // notifyDataSetChanged is called.
        this.items.clear();
    }

}
