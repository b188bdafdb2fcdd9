/*
 * Lists WordQuery entries, each either a word row (word, spelling, meaning and a read button) or a
 * date row, chosen by whether the entry has a date. getItemViewType and createView use the same
 * test, so a recycled row always has the matching layout. refreshAll swaps in a whole new data
 * set, and tapping the read button plays the entry's sound through SoundPlayer.
 */
package com.miratro.reader;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvano.xiaoyou.store.SoundPlayer;
import com.solvano.xiaoyou.dta.WordQuery;
import com.solvano.xiaoyou.utils.ToastUtils;

import java.util.List;

public class WordsAdapter extends AbstractListAdapter {

    public WordsAdapter(Context context, List list) {
        super(context, list);
    }

    /**
     * An empty date means a word row, so date separator rows are the entries that carry a date.
     */
    public View createView(int i, ViewGroup viewgroup) {
        LayoutInflater layoutinflater = LayoutInflater.from(getContext());
        WordQuery wordQuery = (WordQuery) getItem(i);

        View rtn = null;
        if (TextUtils.isEmpty(wordQuery.getDate())) {
            rtn = layoutinflater.inflate(R.layout.word_row, viewgroup, false);
        } else {
            rtn = layoutinflater.inflate(R.layout.word_row_date, viewgroup,
                    false);
        }
        return rtn;
    }

    @Override
    public int getItemViewType(int position) {
        WordQuery wordQuery = (WordQuery) getItem(position);
        if (TextUtils.isEmpty(wordQuery.getDate())) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {

        final WordQuery item = (WordQuery) getItem(i);
       
        // Only a new row needs inflating and a holder built. A recycled row already has the right
        // layout thanks to getItemViewType, and it keeps the typeface set below.
        if (view == null) {
            view = createView(i, viewgroup);
            ViewHolder viewholder = new ViewHolder();
            if (view != null) {
                viewholder.word = (TextView) view.findViewById(R.id.word);
                viewholder.wordSpell = (TextView) view
                        .findViewById(R.id.wordSpell);
                viewholder.wordMean = (TextView) view
                        .findViewById(R.id.wordMeans);
                viewholder.readBtn = (ImageView) view
                        .findViewById(R.id.readBtn);
                viewholder.dateText = (TextView) view
                        .findViewById(R.id.dateText);

                // The shared typeface is applied once per new row. Fields missing from a layout
                // come back null from findViewById, hence the checks.
                Typeface typeFace = XiaoYouApplication.getInstance()
                        .getTypeFace();
                if (typeFace != null) {
                    if (viewholder.wordMean != null) {
                        viewholder.wordMean.setTypeface(typeFace, Typeface.NORMAL);
                    }
                    if (viewholder.word != null) {
                        viewholder.word.setTypeface(typeFace, Typeface.NORMAL);
                    }
                    if (viewholder.wordSpell != null) {
                        viewholder.wordSpell.setTypeface(typeFace, Typeface.NORMAL);
                    }

                }

                view.setTag(viewholder);
            }
        }

        if (view != null) {
            ViewHolder viewholder = (ViewHolder) view.getTag();
            if (viewholder.word != null) {
                viewholder.word.setText(item.getWord());
            }
            if (viewholder.wordSpell != null) {
                viewholder.wordSpell.setText(item.getSpell());
            }
            if (viewholder.wordMean != null) {
                viewholder.wordMean.setText(item.getMean());
            }
            if (viewholder.dateText != null) {
                viewholder.dateText.setText(item.getDate());
            }
            if (viewholder.readBtn != null) {
                // The listener is set again on every bind, so a recycled row plays the entry it
                // now shows rather than the one captured earlier.
                viewholder.readBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Entries with no speak URL, or whose URL does not start with "http", do
                        // nothing when tapped.
                        if (TextUtils.isEmpty(item.getSpeakResourceUrl())
                                || !item.getSpeakResourceUrl().startsWith(
                                        "http")) {
                           
                        } else {
                            ToastUtils.show("start reading...");
                            // The Handler is bound to the thread running onClick, the UI thread.
                            // Play is therefore called there 100 ms later, after the toast has
                            // been posted.
                            Handler handler  = new Handler();   
                            handler.postDelayed(new Runnable() {   
                                @Override  
                                public void run() {  
                                    SoundPlayer.getInstance().play(item.getSpeakResourceUrl());
                                }  
                            }, 100); 
                          
                        }

                    }
                });
            }
        }

        return view;
    }


  
    /**
     * Replaces all items and redraws the list.
     */
    public void refreshAll(List list) {
        items.clear();
        items.addAll(list);

        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView word;
        TextView wordSpell;
        TextView wordMean;
        ImageView readBtn;
        TextView dateText;
    }
}
