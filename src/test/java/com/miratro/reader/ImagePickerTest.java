/*
 * Checks two image flows under Robolectric, which records started activities instead of launching
 * them, so each step is driven by hand from the recorded intents. In the first, ForwardHelper
 * starts TestPicActivity for a result; that activity asks a gallery via ACTION_PICK, and the Uri
 * picked there becomes its own result. In the second, ImagePicker's crop request must carry the
 * output width and height that were set.
 */
package com.miratro.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.solvano.xiaoyou.imageviewer.select.TestPicActivity;
import com.solvano.xiaoyou.utils.ImagePicker;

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
        // Builds the picker from the exact intent the caller sent, as the system would.
        TestPicActivity picker = Robolectric.buildActivity(TestPicActivity.class, toPicker.intent).setup().get();
        IntentForResult toGallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, toGallery.intent.getAction());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Returns a gallery result for the recorded request; any content Uri will do, since only
        // its passing through to the picker's result is checked.
        shadowOf(picker).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(photo, shadowOf(picker).getResultIntent().getData());
    }

    @Test
    public void cropAsksForTheOutputWidthAndHeightThatWereSet() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The width and height set below, not the numbers given to the constructor, are what the
        // crop intent must carry as outputX and outputY.
        ImagePicker picker = new ImagePicker(caller, 3, 2);
        picker.setOutputWidth(300);
        picker.setOutputHeight(200);
        picker.startCrop(Uri.parse("content://media/external/images/media/7"), caller);
        Intent crop = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(300, crop.getIntExtra("outputX", 0));
        assertEquals(200, crop.getIntExtra("outputY", 0));
    }
}
