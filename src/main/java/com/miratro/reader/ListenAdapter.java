package com.miratro.reader;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvano.xiaoyou.dta.ListenMenu;
import com.solvano.xiaoyou.utils.ImageUtils;

import java.util.List;

public class ListenAdapter extends AbstractListAdapter<ListenMenu> {

	public ListenAdapter(Context context, List<ListenMenu> items) {
		super(context, items);
	}

	public void addAll(List<ListenMenu> menus) {

		items.clear();
		items.addAll(menus);
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView title;
		ImageView mainimage;
	}

	public View createView(final int position, final ViewGroup parent) {
		ListenMenu item = getItem(position);
		// 没有分类的是插入的分类标题
		if (item.getCategory() == null) {

			return LayoutInflater.from(getContext()).inflate(
					R.layout.listen_head_text_row, parent, false);
		} else {
			return LayoutInflater.from(getContext()).inflate(
					R.layout.listen_row, parent, false);
		}

	}

	@Override
	public int getItemViewType(int position) {
		if (position < 0 || position >= getCount()) {
			return IGNORE_ITEM_VIEW_TYPE;
		}

		ListenMenu item = getItem(position);
		if (item.getCategory() == null) {

			return 0;
		} else {
			return 1;
		}

	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		ListenMenu item = getItem(position);

		View vv = convertView;

		if (vv == null) {
			vv = createView(position, parent);
			ViewHolder holder = new ViewHolder();
			holder.title = (TextView) vv.findViewById(R.id.title);
			Typeface tf = XiaoYouApplication.getInstance().getTypeFace();
			if (tf != null) {
				holder.title.setTypeface(tf, Typeface.NORMAL);
			}
			holder.mainimage = (ImageView) vv.findViewById(R.id.mainimage);
			vv.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) vv.getTag();
		holder.title.setText(item.getMenuName());

		// 标题行没有图片
		if (holder.mainimage != null) {
			holder.mainimage.setBackgroundResource(R.drawable.wait_img);
			if (!TextUtils.isEmpty(item.getImgUrl())) {
				ImageUtils.displayImage(holder.mainimage, item.getImgUrl());
			}
		}

		return vv;
	}

}
