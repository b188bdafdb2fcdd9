package com.miratro.reader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class IndexTabFragment extends XiaoYouFragment {

	private TranslateFragment translateFragment;
	private NewsListFragment newsListFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootview = inflater.inflate(R.layout.index_tab, container, false);

		rootview.findViewById(R.id.woBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ForwardHelper.toSettingListActivity(getActivity());
			}
		});
		rootview.findViewById(R.id.selectBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ForwardHelper.toSelectActivity(getActivity());
			}
		});
		rootview.findViewById(R.id.examBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ForwardHelper.toExamineActivity(getActivity());
			}
		});
		rootview.findViewById(R.id.webBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ForwardHelper.toWebListActivity(getActivity());
			}
		});
		rootview.findViewById(R.id.topicBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ForwardHelper.toLevelActivity(getActivity());
			}
		});
		rootview.findViewById(R.id.wordBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (translateFragment.isHidden()) {
					getChildFragmentManager().beginTransaction().show(translateFragment).commit();
				} else {
					getChildFragmentManager().beginTransaction().hide(translateFragment).commit();
				}
			}
		});

		translateFragment = (TranslateFragment) getChildFragmentManager().findFragmentByTag("translate");
		newsListFragment = (NewsListFragment) getChildFragmentManager().findFragmentByTag("news");
		if (translateFragment == null) {
			translateFragment = new TranslateFragment();
			newsListFragment = new NewsListFragment("news", "all");
			getChildFragmentManager().beginTransaction()
					.add(R.id.fragmentContainer, translateFragment, "translate")
					.add(R.id.fragmentContainer, newsListFragment, "news")
					.hide(translateFragment)
					.commit();
		}
		return rootview;
	}

	public TranslateFragment getTranslateFragment() {
		return translateFragment;
	}

	public void clearDatas() {
		newsListFragment.clearData();
	}
}
