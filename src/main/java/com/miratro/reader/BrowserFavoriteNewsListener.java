/*
 * Adds the activity's current news item to the database favorites, or removes it if it is already
 * saved. A toast says which happened, and the popup is then closed.
 */
package com.miratro.reader;

import android.view.View;

import com.solvano.xiaoyou.utils.ToastUtils;
import com.solvano.xiaoyou.dta.db.HSQLDataMan;

class BrowserFavoriteNewsListener implements View.OnClickListener {
    final BrowserActivity activity;

    BrowserFavoriteNewsListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public void onClick(View view) {
        // The lookup is by id, so favorite status follows the news id rather than the object.
        if (!HSQLDataMan.getDbDataManager().isFavoriteNews(activity.news.getId())) {
            HSQLDataMan.getDbDataManager().setFavoriteNews(activity.news);
            ToastUtils.show("saved");
        } else {
            HSQLDataMan.getDbDataManager().deleteFavorite(activity.news);
            ToastUtils.show("canceled");
        }
        // Runs in both branches, so the popup always closes after a click.
        activity.popupWindow.dismiss();
    }
}
