/*
 * Keeps a static reference to the running Application, sets up the image viewer at startup, and
 * lazily loads two fonts from assets into static fields shared by all callers.
 */
package com.miratro.reader;

import android.app.Application;
import android.graphics.Typeface;

import com.solvano.xiaoyou.imageviewer.ImageViewerInitializer;

public class XiaoYouApplication extends Application {

    private static XiaoYouApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        ImageViewerInitializer.init(getApplicationContext());
        instance = this;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static XiaoYouApplication getInstance() {
        return instance;
    }

    static Typeface typeFace;
    static Typeface typeFaceRobotLight;

    public Typeface getTypeFace() {
        // The font is loaded only on the first call; later calls return the cached Typeface.
        if (typeFace == null) {
            typeFace = Typeface.createFromAsset(getAssets(),
                    "fonts/segoeui.ttf");
        }
        return typeFace;
    }
    
    public Typeface getTypeFaceRobotLight() {
        if (typeFaceRobotLight == null) {
            typeFaceRobotLight =  Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        }
        return typeFaceRobotLight;
    }
}
