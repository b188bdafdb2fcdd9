package com.miratro.reader;

import android.os.Bundle;
import android.widget.ListView;

import com.solvano.xiaoyou.dta.SystemDataMan;

import java.util.ArrayList;
import java.util.List;

public class LevelSettingActivity extends XiaoYouActivity {

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		ListView listView = new ListView(this);
		setContentView(listView);

		List<TopicAdapter.Topic> topics = new ArrayList<TopicAdapter.Topic>();
		for (int i = 0; i < SystemDataMan.Topics.length; i++) {
			TopicAdapter.Topic topic = new TopicAdapter.Topic(SystemDataMan.Topics[i], SystemDataMan.Labels[i]);
			topic.isFavorite = SystemDataMan.getSystemDataMan().isFavoriteTopic(topic.name);
			topics.add(topic);
		}
		listView.setAdapter(new TopicAdapter(this, topics));
		initSystemBar(this);
	}
}
