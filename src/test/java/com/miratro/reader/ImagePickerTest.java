package com.miratro.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.solvano.xiaoyou.imageviewer.select.TestPicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    @Before
    public void setUp() {
        AppTestSupport.setUp();
    }

    @Test
    public void thePictureChosenInTheGalleryIsThePickersResult() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ForwardHelper.startImagePicker(caller);
        IntentForResult toPicker = shadowOf(caller).getNextStartedActivityForResult();
        TestPicActivity picker = Robolectric.buildActivity(TestPicActivity.class, toPicker.intent).setup().get();
        IntentForResult toGallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, toGallery.intent.getAction());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(picker).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(photo, shadowOf(picker).getResultIntent().getData());
    }
}
