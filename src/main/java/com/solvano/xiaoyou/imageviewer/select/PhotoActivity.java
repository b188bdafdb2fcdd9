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

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.photo);
		ImageView photoImage = (ImageView) findViewById(R.id.photoImage);
		int index = getIntent().getIntExtra("ID", 0);
		ImageUtils.displayImage2(photoImage, ImageViewerHelper.getImages().get(index));
	}
}
