package com.solvano.xiaoyou.imageviewer.select;

import android.content.Intent;
import android.os.Bundle;

import com.miratro.reader.XiaoYouActivity;
import com.solvano.xiaoyou.utils.ImagePicker;

/**
 * 从相册选一张图片，作为结果返回
 */
public class TestPicActivity extends XiaoYouActivity {

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		new ImagePicker(this).startGallery(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
