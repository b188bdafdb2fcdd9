package com.solvano.xiaoyou.imageviewer.select;

import android.os.Bundle;
import android.widget.ImageView;

import com.miratro.reader.R;
import com.miratro.reader.XiaoYouActivity;
import com.solvano.xiaoyou.imageviewer.ImageViewerHelper;
import com.solvano.xiaoyou.utils.ImageUtils;

/**
 * 显示ImageViewerHelper所存图片列表中的第"ID"张
 */
public class PhotoActivity extends XiaoYouActivity {

	private String url;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.photo);
		ImageView photoImage = (ImageView) findViewById(R.id.photoImage);
		int index = getIntent().getIntExtra("ID", 0);
		// 进程被回收后重建时静态列表已空，用保存下的地址
		url = bundle != null ? bundle.getString("url") : ImageViewerHelper.getImages().get(index);
		ImageUtils.displayImage(photoImage, url);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("url", url);
	}
}
