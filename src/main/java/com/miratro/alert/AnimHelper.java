package com.miratro.alert;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimHelper {

	public static Animation load(Context context, int id) {
		return AnimationUtils.loadAnimation(context, id);
	}
}
