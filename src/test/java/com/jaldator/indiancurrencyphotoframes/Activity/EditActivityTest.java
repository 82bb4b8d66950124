package com.jaldator.indiancurrencyphotoframes.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.jaldator.indiancurrencyphotoframes.R;
import com.jaldator.indiancurrencyphotoframes.Utility.AppState;
import com.jaldator.indiancurrencyphotoframes.Utility.StickerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    @After
    public void resetSingletons() throws Exception {
        // Each test has new storage folders; FileProvider caches its roots and the loader is a singleton.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ImageLoader.getInstance().destroy();
    }

    /** Starts the app as a launcher does, from the package manager's launch intent. */
    static EditActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> start = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (EditActivity) Robolectric.buildActivity(start, intent).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static Bitmap shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    static boolean showsFrame(ImageView view, int frameId) {
        Bitmap bitmap = shown(view);
        int band = BitmapFactory.decodeResource(view.getResources(), frameId).getPixel(0, 0);
        return bitmap != null && bitmap.getPixel(0, 0) == band;
    }

    @Test
    public void launchShowsEditorWithFrameGridsAndPhotoDialog() throws Exception {
        final EditActivity activity = launch();
        assertTrue(ImageLoader.getInstance().isInited());
        waitUntil(() -> showsFrame(activity.frameImage, R.drawable.fram1));
        assertEquals(20, activity.stickersRecyclerView.getAdapter().getItemCount());
        assertEquals(23, activity.framesRecyclerView.getAdapter().getItemCount());
        assertTrue(activity.chooseDialog.isShowing());
        assertTrue(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.temp_name)).isDirectory());
    }
}
