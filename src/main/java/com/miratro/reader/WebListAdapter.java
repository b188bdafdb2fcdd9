/*
 * Renders WebAddr rows in two layouts. An entry without a URL is a section title drawn with the
 * header layout, and any other entry shows its title, URL and an optional time. The activity fills
 * the adapter through the add methods and clear, which all work on the inherited items list.
 */
package com.miratro.reader;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvano.xiaoyou.dta.WebAddr;

import java.util.List;

public class WebListAdapter extends AbstractListAdapter {
  
    public WebListAdapter(Context context, List list) {
        super(context, list);

    }

    /**
     * The layout is chosen per item: an empty URL gives news_row_date, anything else gives
     * webaddr_row_text.
     */
    public View createView(int i, ViewGroup viewgroup) {
        LayoutInflater layoutinflater = LayoutInflater.from(getContext());
        WebAddr webAddr = (WebAddr) getItem(i);
        String url = webAddr.getUrl();
        View view = null;
        if (TextUtils.isEmpty(url)) {
            view = layoutinflater.inflate(R.layout.news_row_date, viewgroup,
                    false);
        } else {
            view = layoutinflater.inflate(R.layout.webaddr_row_text, viewgroup,
                    false);
        }
        return view;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // This condition holds for any view, so a fresh row is inflated on every call and the
        // passed-in view is never reused. With two layouts and no view-type override, this keeps a
        // recycled row of the other layout from being bound.
        if (view != null || view == null) {
            view = createView(i, viewgroup);
            ViewHolder viewholder = new ViewHolder();
            if (view != null) {
                viewholder.subtitle = (TextView) view
                        .findViewById(R.id.subtitle);
                viewholder.title = (TextView) view.findViewById(R.id.title);
                viewholder.dateText = (TextView) view
                        .findViewById(R.id.dateText);
                view.setTag(viewholder);
            }
        }

        WebAddr webAddr = (WebAddr) getItem(i);
        if (view != null) {
            ViewHolder viewholder = (ViewHolder) view.getTag();

            String title = webAddr.getTitle();
            String url = webAddr.getUrl();

            if (TextUtils.isEmpty(url)) {
                // Header rows carry only a title, which is shown in dateText.
                viewholder.dateText.setText(title);
            } else {
                if (viewholder.subtitle != null) {
                    viewholder.subtitle.setText(url);
                }
                if (viewholder.title != null) {
                    viewholder.title.setText(title);
                }
                // A null or zero time hides dateText. Since every row is newly inflated, a GONE
                // state never carries over to another row.
                if (webAddr.getTime() == null
                        || webAddr.getTime().longValue() == 0l) {
                    viewholder.dateText.setVisibility(View.GONE);
                } else {
                    viewholder.dateText.setText(webAddr.dateText());
                }
            }
        }
        return view;
    }

    public void addWebAddrs(List<WebAddr> records) {
        items.addAll(records);
        notifyDataSetChanged();
    }

    public void addWebAddrsAtFirst(WebAddr records) {
        items.add(0, records);
        notifyDataSetChanged();
    }

    public void addWebAddrsAtFirst(List<WebAddr> records) {
        items.addAll(0, records);
        notifyDataSetChanged();
    }

    /**
     * Unlike the add methods, this does not notify the list view; the change shows once a later
     * add calls notifyDataSetChanged.
     */
    @Override
    public void clear() {
        items.clear();
    }

    class ViewHolder {

        TextView dateText;
        TextView subtitle;
        TextView title;
    }
}
