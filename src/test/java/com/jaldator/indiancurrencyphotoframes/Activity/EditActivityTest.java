/*
 * Robolectric tests that start the app from its launch intent and drive EditActivity's buttons,
 * dialogs, grids and activity results directly. They check results by rendering views into bitmaps
 * and reading pixels. The helpers idle the main looper, and waitUntil also waits for frames that
 * load in the background. cropReturns plays the part of the crop screen by writing a picture to
 * EditActivity.tempFile and delivering REQUEST_CROP. addSticker opens the sticker panel and picks
 * one grid cell. EditActivity keeps layouts, sizes and tempFile in static fields, and AppState is
 * static too, so the tests read those fields directly. The @After hook clears singleton caches
 * that would otherwise survive into the next test.
 */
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    /**
     * Must equal the package name plus ".provider", the authority ShareActivity passes to
     * FileProvider.
     */
    static final String AUTHORITY = "com.jaldator.indiancurrencyphotoframes.provider";

    @After
    public void resetSingletons() throws Exception {
        // Each test has new storage folders; FileProvider caches its roots and the loader is a singleton.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private, so it has to be made accessible before it can be read.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // After destroy, the loader counts as not initialised, so the isInited check in the launch
        // test passes only if that launch sets it up again.
        ImageLoader.getInstance().destroy();
    }

    /** Starts the app as a launcher does, from the package manager's launch intent. */
    static EditActivity launch() throws Exception {
        // Resolving the launch intent also checks the manifest: if the launcher activity were not
        // an EditActivity, the cast below would throw.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> start = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and becoming visible.
        return (EditActivity) Robolectric.buildActivity(start, intent).setup().get();
    }

    /**
     * Runs every task queued on the paused main looper, such as posted layout passes and dialog
     * changes.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times at 20 ms, about 10 seconds, idling the main looper each time so that
     * results posted back from background threads are applied. The final assert fails the test if
     * the condition never holds.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The view must already be laid out, because createBitmap rejects a zero width or height.
     * Pixels the view leaves undrawn read as 0.
     */
    static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Returns null when the ImageView has no drawable or when its drawable is not a
     * BitmapDrawable.
     */
    static Bitmap shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /**
     * Compares only the top-left pixel with the decoded frame resource, so frames are told apart
     * by that one pixel alone.
     */
    static boolean showsFrame(ImageView view, int frameId) {
        Bitmap bitmap = shown(view);
        int band = BitmapFactory.decodeResource(view.getResources(), frameId).getPixel(0, 0);
        return bitmap != null && bitmap.getPixel(0, 0) == band;
    }

    static void touch(View view, int action, float x, float y) {
        // The event has one pointer and is sent straight to the view without passing through a
        // parent, so its raw coordinates equal x and y. StickerView reads those raw values.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Writes a 100 x 200 picture of one colour as the crop's output and returns it as uCrop does. */
    static void cropReturns(EditActivity activity, int color) throws Exception {
        // Writes to tempFile, the output URI that the crop request names, so this stands in for a
        // successful crop.
        Bitmap picture = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(EditActivity.tempFile)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result intent is null, so the picture reaches the activity only through tempFile.
        activity.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, null);
        idle();
    }

    static StickerView addSticker(EditActivity activity, int position) {
        // The RecyclerView creates its view holders only during layout, so the looper is idled
        // before findViewHolderForAdapterPosition is called.
        activity.addStickersLayout.performClick();
        idle();
        activity.stickersRecyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        // Assumes the new sticker is appended as the last child of the canvas layout.
        return (StickerView) EditActivity.mainHoldLayout.getChildAt(EditActivity.mainHoldLayout.getChildCount() - 1);
    }

    @Test
    public void launchShowsEditorWithFrameGridsAndPhotoDialog() throws Exception {
        final EditActivity activity = launch();
        assertTrue(ImageLoader.getInstance().isInited());
        // The frame loads in the background, so the test waits until the ImageView shows frame 1's
        // top-left pixel.
        waitUntil(() -> showsFrame(activity.frameImage, R.drawable.fram1));
        assertEquals(20, activity.stickersRecyclerView.getAdapter().getItemCount());
        assertEquals(23, activity.framesRecyclerView.getAdapter().getItemCount());
        assertTrue(activity.chooseDialog.isShowing());
        // The launch also creates a folder in external storage named by the temp_name string.
        assertTrue(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.temp_name)).isDirectory());
    }

    @Test
    public void galleryPhotoIsCroppedAndFittedAndACropErrorKeepsIt() throws Exception {
        EditActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        // Choosing the gallery has to dismiss the dialog and start an ACTION_PICK on the external
        // images URI.
        activity.chooseDialog.findViewById(R.id.galleryFAB).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertFalse(activity.chooseDialog.isShowing());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked URI must go into the crop request as its input, with tempFile as its output.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(picked, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        assertEquals(Uri.fromFile(EditActivity.tempFile), crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI));

        cropReturns(activity, Color.RED);
        // 100 x 200 fitted into screenWidth square: screenWidth / 2 wide, centred.
        Bitmap photo = drawn(activity.photoSorter);
        // Here half is half of the fitted width. With screenWidth 480, the 100 x 200 picture is
        // 240 wide, so it spans 120 pixels on either side of the centre. The pixel 2 inside the
        // left edge is red, and the pixels 2 outside either edge are transparent.
        int centreX = photo.getWidth() / 2, centreY = photo.getHeight() / 2, half = EditActivity.screenWidth / 4;
        assertEquals(Color.RED, photo.getPixel(centreX - half + 2, centreY));
        assertEquals(0, photo.getPixel(centreX - half - 2, centreY));
        assertEquals(0, photo.getPixel(centreX + half + 2, centreY));

        ShadowLog.clear();
        // A crop error must be logged under this exact tag and must leave the current photo
        // exactly as it was drawn.
        activity.onActivityResult(UCrop.REQUEST_CROP, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new Throwable("crop failed")));
        assertEquals("Image  Error", ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).tag);
        assertTrue(photo.sameAs(drawn(activity.photoSorter)));
    }

    @Test
    public void cameraStartsOnlyWhenAnAppTakesPicturesAndItsPhotoIsCropped() throws Exception {
        EditActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        activity.chooseDialog.findViewById(R.id.cameraFAB).performClick();
        // No app is registered for ACTION_IMAGE_CAPTURE yet, so the click starts nothing but still
        // closes the dialog.
        assertNull(shadow.getNextStartedActivityForResult());
        assertFalse(activity.chooseDialog.isShowing());

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // Registering a ResolveInfo makes the shadow package manager report an app that can take
        // pictures.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        activity.addPhotoLayout.performClick();
        activity.chooseDialog.findViewById(R.id.cameraFAB).performClick();
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        File cameraFile = new File(Environment.getExternalStorageDirectory(), "frame.jpg");
        // The camera is told to write frame.jpg in external storage through a content URI under
        // AUTHORITY.
        assertEquals(FileProvider.getUriForFile(activity, AUTHORITY, cameraFile), capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertFalse(activity.chooseDialog.isShowing());

        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The crop then reads the same file through its file URI, even though the camera returned
        // no data intent.
        assertEquals(Uri.fromFile(cameraFile), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
    }

    @Test
    public void photoDragsTogglesItsOutlineAndResets() throws Exception {
        EditActivity activity = launch();
        cropReturns(activity, Color.RED);
        Bitmap before = drawn(activity.photoSorter);
        // left is the x of the fitted photo's left edge before any drag.
        int left = before.getWidth() / 2 - EditActivity.screenWidth / 4, y = before.getHeight() / 2;

        touch(activity.photoSorter, MotionEvent.ACTION_DOWN, 100, 100);
        // The drag moves the photo 30 right and 10 down. The left edge moves to left + 30, so left
        // + 28 is empty and left + 32 is red.
        touch(activity.photoSorter, MotionEvent.ACTION_MOVE, 130, 110);
        touch(activity.photoSorter, MotionEvent.ACTION_UP, 130, 110);
        Bitmap moved = drawn(activity.photoSorter);
        assertEquals(0, moved.getPixel(left + 28, y));
        assertEquals(Color.RED, moved.getPixel(left + 32, y));

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
        // The key press shows the outline, and its 6-pixel stroke, centred on the moved edge at
        // left + 30, turns that pixel yellow.
        assertEquals(Color.YELLOW, drawn(activity.photoSorter).getPixel(left + 30, y));
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // A second press removes the outline, so the pixel at left + 31 just inside the edge shows
        // the photo again.
        assertEquals(Color.RED, drawn(activity.photoSorter).getPixel(left + 31, y));

        activity.photoSorter.reset();
        // A new ARGB_8888 bitmap is all zeros, so after reset the view must draw nothing at all.
        assertTrue(drawn(activity.photoSorter).sameAs(Bitmap.createBitmap(moved.getWidth(), moved.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void framePanelTogglesAndItsGridChangesTheFrame() throws Exception {
        final EditActivity activity = launch();
        activity.addFrameLayout.performClick();
        assertEquals(View.VISIBLE, EditActivity.framesLayout.getVisibility());
        // Opening the frames panel hides the stickers panel.
        assertEquals(View.GONE, EditActivity.stickersLayout.getVisibility());
        activity.addFrameLayout.performClick();
        assertEquals(View.GONE, EditActivity.framesLayout.getVisibility());

        activity.addFrameLayout.performClick();
        idle();
        // Picking grid position 1 must load fram2 in the background and close the panel.
        activity.framesRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitUntil(() -> showsFrame(activity.frameImage, R.drawable.fram2));
        assertEquals(View.GONE, EditActivity.framesLayout.getVisibility());
    }

    @Test
    public void stickerPanelTogglesAndItsGridAddsStickers() throws Exception {
        EditActivity activity = launch();
        activity.addStickersLayout.performClick();
        assertEquals(View.VISIBLE, EditActivity.stickersLayout.getVisibility());
        activity.addStickersLayout.performClick();
        assertEquals(View.GONE, EditActivity.stickersLayout.getVisibility());

        int canvasChildren = EditActivity.mainHoldLayout.getChildCount();
        // Grid position 4 shows sticker5, as the pixel comparison below checks.
        StickerView first = addSticker(activity, 4);
        assertEquals(View.GONE, EditActivity.stickersLayout.getVisibility());
        assertEquals(canvasChildren + 1, EditActivity.mainHoldLayout.getChildCount());
        assertEquals(0, first.getId());
        // Stickers are added as squares a quarter of the screen width on a side.
        assertEquals(EditActivity.screenWidth / 4, first.getLayoutParams().width);
        assertEquals(EditActivity.screenWidth / 4, first.getLayoutParams().height);
        Bitmap sticker5 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sticker5);
        assertTrue(sticker5.sameAs(shown((ImageView) first.getChildAt(0))));
        // Ids follow the order in which stickers are added: 0 for the first, then 1.
        assertEquals(1, addSticker(activity, 0).getId());
    }

    @Test
    public void stickerDragsSelectedAndItsClickClearsPanels() throws Exception {
        EditActivity activity = launch();
        StickerView sticker = addSticker(activity, 0);
        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        // A move from (10, 10) to (35, 25) shifts the sticker from (0, 0) to (25, 15), and the
        // touch leaves it outlined.
        touch(sticker, MotionEvent.ACTION_MOVE, 35, 25);
        touch(sticker, MotionEvent.ACTION_UP, 35, 25);
        assertEquals(25f, sticker.getX(), 0f);
        assertEquals(15f, sticker.getY(), 0f);
        assertEquals(Color.YELLOW, drawn(sticker).getPixel(1, 1));

        activity.addFrameLayout.performClick();
        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        // A touch down and up at the same point is a click: it must close the open frame panel and
        // remove the outline without moving the sticker.
        touch(sticker, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(View.GONE, EditActivity.framesLayout.getVisibility());
        assertNotEquals(Color.YELLOW, drawn(sticker).getPixel(1, 1));
        assertEquals(25f, sticker.getX(), 0f);
    }

    @Test
    public void textResultBecomesATextOverlayAndEmptyTextAddsNothing() throws Exception {
        EditActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        activity.addTextLayout.performClick();
        ShadowActivity.IntentForResult text = shadow.getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), text.intent.getComponent().getClassName());
        // The text screen is started with request code 1.
        assertEquals(1, text.requestCode);

        int canvasChildren = EditActivity.mainHoldLayout.getChildCount();
        shadow.receiveResult(text.intent, Activity.RESULT_OK, new Intent().putExtra("TADA", "Hello"));
        assertEquals(canvasChildren + 1, EditActivity.mainHoldLayout.getChildCount());
        // The overlay is the single child added after the existing ones, and it is half the screen
        // width wide.
        StickerView overlay = (StickerView) EditActivity.mainHoldLayout.getChildAt(canvasChildren);
        assertEquals(EditActivity.screenWidth / 2, overlay.getLayoutParams().width);
        Bitmap picture = shown((ImageView) overlay.getChildAt(0));
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        boolean textColoured = false;
        // The scan passes if any single pixel exactly matches the text colour.
        for (int pixel : pixels) {
            textColoured |= pixel == AppState.textColor;
        }
        assertTrue(textColoured);

        // An empty text result adds no child.
        shadow.receiveResult(text.intent, Activity.RESULT_OK, new Intent().putExtra("TADA", ""));
        assertEquals(canvasChildren + 1, EditActivity.mainHoldLayout.getChildCount());
    }

    @Test
    public void doneSavesTheCanvasAsPngAndShareSendsIt() throws Exception {
        EditActivity activity = launch();
        cropReturns(activity, Color.BLUE);
        addSticker(activity, 0);
        File folder = new File(Environment.getExternalStorageDirectory(), "Indian Currency Photo Frames");
        // createNewFile returns true only if nothing with that name existed. A plain file now
        // stands where the save folder should go, so the first Done fails.
        assertTrue(folder.createNewFile());
        activity.doneLayout.performClick();
        assertEquals("Could not save the picture", ShadowToast.getTextOfLatestToast());
        // A failed save shows the toast, starts nothing and keeps the editor open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertTrue(folder.delete());
        activity.doneLayout.performClick();

        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertEquals(saved[0].getAbsolutePath(), AppState.savedImagePath);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        // The saved PNG has the canvas layout's size, and its centre pixel is the blue photo.
        assertEquals(EditActivity.mainHoldLayout.getWidth(), picture.getWidth());
        assertEquals(EditActivity.mainHoldLayout.getHeight(), picture.getHeight());
        assertEquals(Color.BLUE, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        assertTrue(activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        // ShareActivity reads AppState.savedImagePath, which the successful save has just set.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        assertTrue(picture.sameAs(shown((ImageView) share.findViewById(R.id.saved_image))));
        share.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The shared URI must come from the same authority, and the send intent must carry the
        // read grant.
        assertEquals(FileProvider.getUriForFile(share, AUTHORITY, saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
