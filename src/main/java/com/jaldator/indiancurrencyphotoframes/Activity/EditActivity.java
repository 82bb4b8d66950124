/*
 * Runs the photo-frame editor: on creation it asks the user for a camera shot or a gallery image,
 * crops it with UCrop into tempFile, and loads the decoded bitmap into the PhotoSortrView that
 * sits under the chosen frame image. A side column of option buttons drives everything through
 * onClick: it toggles the frames and stickers panels, launches the text editor, or saves the
 * result. Stickers and text come back as StickerView children of mainHoldLayout. Saving renders
 * that whole layout to a PNG, records its path in AppState and moves on to ShareActivity. The
 * static layout fields let the static clearPanels work without an instance, so they are only
 * usable after onCreate has assigned them.
 */
package com.jaldator.indiancurrencyphotoframes.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.jaldator.indiancurrencyphotoframes.Base_Application;
import com.jaldator.indiancurrencyphotoframes.R;
import com.jaldator.indiancurrencyphotoframes.Utility.PhotoSortrView;
import com.jaldator.indiancurrencyphotoframes.Utility.StickerView;
import com.jaldator.indiancurrencyphotoframes.Utility.AppState;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditActivity extends AppCompatActivity implements View.OnClickListener{

    RecyclerView stickersRecyclerView;
    RecyclerView framesRecyclerView;
    StickerAdapter stickerAdapter;
    FrameAdapter frameAdapter;
    RelativeLayout optionsLayout;
    /**
     * Canvas holding the photo view, the frame and every added sticker. Its rendered drawing is
     * exactly what the done button saves. It is static so that clearPanels can reach it.
     */
    public static RelativeLayout mainHoldLayout;
    PhotoSortrView photoSorter;
    public static RelativeLayout stickersLayout;
    public static RelativeLayout framesLayout;
    ImageView frameImage;
    RelativeLayout addPhotoLayout;
    RelativeLayout addFrameLayout;
    RelativeLayout addTextLayout;
    RelativeLayout addStickersLayout;
    RelativeLayout doneLayout;
    AlertDialog chooseDialog ;
    /**
     * Set from the display metrics in onCreate before any layout sizing, and every size in this
     * class derives from it. For example, a width of 1080 gives a 135 px option column, a 945 px
     * canvas, 135 px sticker tiles and 270 px stickers.
     */
    public static int screenWidth;
    public static int screenHeight;
    private ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    Bitmap photoBitmap;
    /**
     * Sticker drawables shown in the three-column grid. An adapter position indexes this array
     * directly.
     */
    int[] stickerIds={
            R.drawable.sticker1,
            R.drawable.sticker2,
            R.drawable.sticker3,
            R.drawable.sticker4,
            R.drawable.sticker5,
            R.drawable.sticker6,
            R.drawable.sticker7,
            R.drawable.sticker8,
            R.drawable.sticker9,
            R.drawable.sticker10,
            R.drawable.sticker11,
            R.drawable.sticker12,
            R.drawable.sticker13,
            R.drawable.sticker14,
            R.drawable.sticker15,
            R.drawable.sticker16,
            R.drawable.sticker17,
            R.drawable.sticker18,
            R.drawable.sticker19,
            R.drawable.sticker20
    };

    /**
     * Source of view ids for added stickers and text. It starts at 0 and is post-incremented on
     * each add, so every added view gets the next id.
     */
    int layoutIdCounter=0;
    /**
     * Frame drawables shown in the two-column grid. AppState.frameIndex indexes this array to pick
     * the frame shown when the editor opens.
     */
    int[] frameIds={
            R.drawable.fram1,
            R.drawable.fram2,
            R.drawable.fram3,
            R.drawable.fram4,
            R.drawable.fram5,
            R.drawable.fram6,
            R.drawable.fram7,
            R.drawable.fram8,
            R.drawable.fram9,
            R.drawable.fram10,
            R.drawable.fram11,
            R.drawable.fram12,
            R.drawable.fram13,
            R.drawable.fram14,
            R.drawable.fram15,
            R.drawable.fram17,
            R.drawable.fram18,
            R.drawable.fram19,
            R.drawable.fram20,
            R.drawable.fram21,
            R.drawable.fram22,
            R.drawable.fram23,
            R.drawable.fram24
    };

    /**
     * These flags mirror whether each panel is visible, so a second tap on the same button closes
     * it. Every branch that shows or hides a panel updates its flag too.
     */
    boolean framesPanelOpen=false;
    boolean stickersPanelOpen=false;

    /**
     * Request codes that onActivityResult matches against. The text editor uses the literal 1
     * instead.
     */
    int cameraRequestCode=121;
    int galleryRequestCode=212;
    Uri cameraUri;
    /**
     * Destination given to UCrop. It is built from tempFile, so after a crop the result is read
     * back through tempFile.
     */
    Uri tempUri;
    public static File tempFile;
    public static File cameraFile;

    /**
     * Builds a fresh dialog on every call. Each button launches its picker for a result and then
     * dismisses the dialog, and the chosen image comes back through onActivityResult.
     */
    private void showChooseDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EditActivity.this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.choosephotodialog, null);
        alertDialogBuilder.setView(dialogLayout);
        chooseDialog = alertDialogBuilder.create();
        RelativeLayout chooseLayout=dialogLayout.findViewById(R.id.chooseLayout);
        // The dialog content is half the screen width tall, for example 540 px on a 1080 px wide
        // screen.
        chooseLayout.getLayoutParams().height=screenWidth/2;
        final FloatingActionButton cameraFab=(FloatingActionButton)dialogLayout.findViewById(R.id.cameraFAB);
        cameraFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final File cameraDir = new File(
                        Environment.getExternalStorageDirectory()
                                + File.separator);
                // The camera writes into frame.jpg at the external storage root, so each capture
                // replaces the previous one.
                cameraFile = new File(
                        cameraDir, "frame.jpg");
                cameraUri = Uri.fromFile(cameraFile);
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT < 24) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            cameraUri);
                } else {
                    File imageFile = new File(cameraUri.getPath());
                    Uri URI = FileProvider.getUriForFile(EditActivity.this,EditActivity.this.getPackageName()+".provider", imageFile);
                    intent.putExtra(
                            MediaStore.EXTRA_OUTPUT, URI);
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // If no app can handle the capture intent, nothing is launched and the dialog
                // simply closes.
                if(intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent,cameraRequestCode);
                }
                chooseDialog.dismiss();
            }
        });

        final FloatingActionButton galleryFab=(FloatingActionButton)dialogLayout.findViewById(R.id.galleryFAB);
        galleryFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(in,galleryRequestCode);
                chooseDialog.dismiss();
            }
        });
        alertDialogBuilder.setCancelable(true);
        chooseDialog.show();
    }

    /**
     * Hides both panels and deselects each StickerView child of the canvas. The open flags are not
     * changed here; callers that need them reset do it themselves.
     */
    public static void clearPanels(){
        framesLayout.setVisibility(View.GONE);
        stickersLayout.setVisibility(View.GONE);
        for(int i=0;i<mainHoldLayout.getChildCount();i++){
            if(mainHoldLayout.getChildAt(i) instanceof StickerView){
                StickerView stickerView=(StickerView)mainHoldLayout.getChildAt(i);
                stickerView.deselect();
            }
        }
    }

    /**
     * Chains three steps by request code: a camera or gallery result starts UCrop, the crop result
     * loads the photo, and request code 1 brings back text. Because the checks are separate ifs, a
     * call acts only on the branch whose request code and result match.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==cameraRequestCode&&resultCode==RESULT_OK){
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(getResources().getColor(R.color.black));
            options.setStatusBarColor(getResources().getColor(R.color.black));
            options.setActiveWidgetColor(getResources().getColor(R.color.colorPrimary));
            // Starts the crop screen, which writes to tempUri and later returns here with
            // UCrop.REQUEST_CROP.
            UCrop.of(cameraUri,tempUri).withOptions(options).start(this);
        }
        else if(requestCode==galleryRequestCode&&resultCode==RESULT_OK){
            Uri chooseUri=data.getData();
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(getResources().getColor(R.color.black));
            options.setStatusBarColor(getResources().getColor(R.color.black));
            options.setActiveWidgetColor(getResources().getColor(R.color.colorPrimary));
            // The gallery result carries the picked image Uri in its data, and UCrop crops that
            // image into the same temp file as a camera shot.
            UCrop.of(chooseUri,tempUri).withOptions(options).start(this);
        }
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            if(tempFile!=null) {
                try {
                    photoBitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                }catch (OutOfMemoryError e){
                    Log.e("out of memory","out of memory");
                    BitmapFactory.Options options=new BitmapFactory.Options();
                    options.inSampleSize=4;
                    photoBitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(),options);
                }
                // Clears any earlier photo before loading the new one into a square box of
                // screenWidth by screenWidth.
                photoSorter.reset();
                photoSorter.loadPhoto(this,photoBitmap,screenWidth,screenWidth);
            }
        }
        else if (resultCode == UCrop.RESULT_ERROR) {
            Log.e("Image  Error", "****");
            UCrop.getError(data);
        }
        // The text editor returns its text in the "TADA" extra, and an empty string adds nothing.
        // The bitmap uses the colour and typeface held in AppState.
        if(requestCode==1&&resultCode==RESULT_OK){
            if(!data.getExtras().getString("TADA").equalsIgnoreCase("")) {
                Bitmap bitmap = createTextBitmap(data.getExtras().getString("TADA"), AppState.textColor, AppState.selectedTypeface);
                clearPanels();
                // Text stickers start at half the screen width square, twice the size of picture
                // stickers. On a 1080 px screen that is 540 against 270.
                RelativeLayout stickerView = new StickerView(getApplicationContext(), bitmap, screenWidth / 2, screenWidth / 2);
                mainHoldLayout.addView(stickerView);
                stickerView.setId(layoutIdCounter++);
                stickerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearPanels();
                    }
                });
            }
        }
    }

    /**
     * Finishes directly, dropping the current edit without saving.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view){
        if(view==addPhotoLayout){
            framesPanelOpen=false;
            stickersPanelOpen=false;
            framesLayout.setVisibility(View.GONE);
            stickersLayout.setVisibility(View.GONE);
            showChooseDialog();
        }
        if(view==addFrameLayout){
            stickersPanelOpen=false;
            stickersLayout.setVisibility(View.GONE);
            // The frames button toggles: a first tap shows the panel and a second tap hides it,
            // driven by framesPanelOpen.
            if(framesPanelOpen){
                framesLayout.setVisibility(View.GONE);
                framesPanelOpen=false;
            }else {
                framesLayout.setVisibility(View.VISIBLE);
                framesPanelOpen=true;
            }
        }
        if(view==addTextLayout){
            stickersPanelOpen=false;
            framesPanelOpen=false;
            framesLayout.setVisibility(View.GONE);
            stickersLayout.setVisibility(View.GONE);
            // Request code 1 is the one the text branch of onActivityResult waits for.
            startActivityForResult(new Intent(this, TextActivity.class),1);
        }
        if(view==addStickersLayout){
            framesPanelOpen=false;
            framesLayout.setVisibility(View.GONE);
            if(stickersPanelOpen){
                stickersLayout.setVisibility(View.GONE);
                stickersPanelOpen=false;
            }else {
                stickersLayout.setVisibility(View.VISIBLE);
                stickersPanelOpen=true;
            }
        }
        if(view==doneLayout){
            // Runs first so no sticker is left selected, and no panel is showing, when the canvas
            // is captured.
            clearPanels();
            stickersPanelOpen=false;
            framesPanelOpen=false;
            framesLayout.setVisibility(View.GONE);
            stickersLayout.setVisibility(View.GONE);
            try {
                // Turns on the drawing cache only long enough to copy it into a mutable ARGB_8888
                // bitmap. The copy still holds the image after the cache is turned off.
                mainHoldLayout.setDrawingCacheEnabled(true);
                Bitmap totalBitmap=mainHoldLayout.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, true);
                mainHoldLayout.setDrawingCacheEnabled(false);
                File root = new File(Environment
                        .getExternalStorageDirectory()
                        .getAbsolutePath());

                final File dir = new File(
                        root, "Indian Currency Photo Frames");

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // The yyyyMMdd_HHmmss pattern gives one name per second, so two saves within the
                // same second map to the same file.
                SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String timestamp = s.format(new Date());

                final File myFile = new File(dir.getAbsolutePath()
                        + File.separator
                        + timestamp + ".png");

                FileOutputStream fos = new FileOutputStream(
                        myFile);
                boolean written = totalBitmap.compress(Bitmap.CompressFormat.PNG,
                        100, fos);
                fos.close();
                // A false return from compress is turned into an exception so it takes the same
                // failure path as an I/O error.
                if (!written) throw new IOException("PNG not written");
                // Records where the picture went, in shared state, before the share screen is
                // opened.
                AppState.savedImagePath=myFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                // The editor stays open with the picture, so the user can try again.
                Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached only after a successful save; the editor finishes so going back does not
            // return to it.
            startActivity(new Intent(EditActivity.this, com.jaldator.indiancurrencyphotoframes.Activity.ShareActivity.class));
            finish();
        }

    }

    /**
     * Order matters here: screen metrics come first because every size below uses them, views and
     * adapters are wired next, the temp file is prepared, and only then is the chooser dialog
     * shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        getSupportActionBar().hide();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth=displaymetrics.widthPixels;
        screenHeight=displaymetrics.heightPixels;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle("Edit Photo");
        getSupportActionBar().setElevation(0.0F);

        imageLoader = ImageLoader.getInstance();
        // Null placeholders mean grid tiles stay empty while a drawable loads. These options are
        // passed explicitly by both adapters.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading((Drawable) null)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(displayOptions)
                .diskCacheSize(50 * 1024 * 1024).memoryCacheSize(50 * 1024 * 1024).threadPoolSize(5)
                .denyCacheImageMultipleSizesInMemory()
                .build();

        imageLoader.init(config);

        optionsLayout=(RelativeLayout) findViewById(R.id.options_lay);
        // The option column takes one eighth of the width and the canvas the other seven eighths,
        // both full height. For example, 1080 px splits into 135 and 945.
        optionsLayout.getLayoutParams().width=screenWidth/8;
        optionsLayout.getLayoutParams().height=screenHeight;

        mainHoldLayout=(RelativeLayout) findViewById(R.id.main_hold_lay);
        mainHoldLayout.getLayoutParams().width=screenWidth-screenWidth/8;
        mainHoldLayout.getLayoutParams().height=screenHeight;

        photoSorter=(PhotoSortrView)findViewById(R.id.photoSortrView);
        frameImage=(ImageView)findViewById(R.id.frame);
        // Shows the frame chosen before this screen opened, through the application-wide loader.
        Base_Application.imageLoader.displayImage("drawable://"+frameIds[AppState.frameIndex],frameImage);

        addPhotoLayout=(RelativeLayout)findViewById(R.id.add_photo_lay);
        addPhotoLayout.setOnClickListener(this);
        addFrameLayout=(RelativeLayout)findViewById(R.id.add_frame_lay);
        addFrameLayout.setOnClickListener(this);
        addTextLayout=(RelativeLayout)findViewById(R.id.add_text_lay);
        addTextLayout.setOnClickListener(this);
        addStickersLayout=(RelativeLayout)findViewById(R.id.add_stickers_lay);
        addStickersLayout.setOnClickListener(this);
        doneLayout=(RelativeLayout)findViewById(R.id.done_lay);
        doneLayout.setOnClickListener(this);

        stickersLayout=(RelativeLayout)findViewById(R.id.stickers_lay);
        stickersLayout.setVisibility(View.GONE);

        stickersRecyclerView=(RecyclerView)findViewById(R.id.stickers_recycler_view);
        // Stickers are shown three per row.
        LinearLayoutManager layoutManagerRecent = new GridLayoutManager(getApplicationContext(),3);
        layoutManagerRecent.setOrientation(LinearLayoutManager.VERTICAL);
        stickersRecyclerView.setLayoutManager(layoutManagerRecent);
        stickersRecyclerView.setItemAnimator(new DefaultItemAnimator());
        stickerAdapter=new StickerAdapter(getApplicationContext(),stickerIds);
        stickersRecyclerView.setAdapter(stickerAdapter);

        framesLayout=(RelativeLayout)findViewById(R.id.frames_lay);
        framesLayout.setVisibility(View.GONE);

        framesRecyclerView=(RecyclerView)findViewById(R.id.frames_recycler_view);
        // Frames are shown two per row.
        LinearLayoutManager layoutManagerRecent2 = new GridLayoutManager(getApplicationContext(),2);
        layoutManagerRecent2.setOrientation(LinearLayoutManager.VERTICAL);
        framesRecyclerView.setLayoutManager(layoutManagerRecent2);
        framesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        frameAdapter=new FrameAdapter(getApplicationContext(),frameIds);
        framesRecyclerView.setAdapter(frameAdapter);

        // Temp folder under external storage, named by a string resource. If it already exists,
        // the code deletes it and creates it again.
        File root = new File(Environment
                .getExternalStorageDirectory()
                + File.separator
                + "/"
                + getString(R.string.temp_name)
                + File.separator);

        if (!root.exists()) {
            root.mkdirs();
        }
        else{
            root.delete();
            root.mkdirs();
        }

        // The temp name is the current time in milliseconds followed by "temp.jpg", giving a new
        // crop target on each creation.
        tempFile = new File(root, new StringBuilder(String
                .valueOf(System.currentTimeMillis())).append("temp.jpg")
                .toString());
        tempUri = Uri.fromFile(tempFile);
        // Editing always begins by choosing a photo.
        showChooseDialog();
    }

    /**
     * Binds sticker tiles of screenWidth/8 square. Tapping a tile adds that sticker to the canvas
     * and closes the panel.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

        int[] stickerIds;

        public StickerAdapter(Context context, int[] stickerIds) {
            this.stickerIds = stickerIds;
        }

        @Override
        public void onBindViewHolder(final StickerViewHolder holder, final int position) {
            holder.cardLayout.getLayoutParams().width=screenWidth/8;
            holder.cardLayout.getLayoutParams().height=screenWidth/8;
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.displayImage("drawable://"+stickerIds[position],holder.image,displayOptions);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decodes the full-size resource for the canvas, independent of the small
                    // thumbnail in the tile.
                    Bitmap bitmap = BitmapFactory.decodeResource(
                            getResources(), stickerIds[position]);
                    clearPanels();
                    // A picture sticker starts at a quarter of the screen width square; tapping it
                    // later hides the panels.
                    RelativeLayout stickerView = new StickerView(getApplicationContext(), bitmap, screenWidth / 4, screenWidth / 4);
                    mainHoldLayout.addView(stickerView);
                    stickerView.setId(layoutIdCounter++);

                    stickerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearPanels();
                        }
                    });
                    stickersPanelOpen=false;
                    stickersLayout.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public StickerAdapter.StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_view_items, parent, false);
            StickerAdapter.StickerViewHolder vh = new StickerAdapter.StickerViewHolder(v);
            return vh;
        }

        @Override
        public int getItemCount() {
            return stickerIds.length;
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout cardLayout;
            public ImageView image;

            public StickerViewHolder(View itemView) {
                super(itemView);
                cardLayout=(RelativeLayout) itemView.findViewById(R.id.cardview1);
                image = (ImageView) itemView.findViewById(R.id.gridImage);
            }
        }
    }

    /**
     * Binds frame tiles of half the screen width by half the screen height. Tapping a tile
     * replaces the frame over the photo and closes the panel.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

        int[] frameIds;

        public FrameAdapter(Context context, int[] frameIds) {
            this.frameIds = frameIds;
        }

        @Override
        public void onBindViewHolder(final FrameViewHolder holder, final int position) {
            holder.cardLayout.getLayoutParams().width=screenWidth/2;
            holder.cardLayout.getLayoutParams().height=screenHeight/2;
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.displayImage("drawable://"+frameIds[position],holder.image,displayOptions);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearPanels();
                    Base_Application.imageLoader.displayImage("drawable://"+frameIds[position],frameImage);
                    framesPanelOpen=false;
                    framesLayout.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public FrameAdapter.FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Reuses the sticker item layout, so the holder looks up the same cardview1 and
            // gridImage ids.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_view_items, parent, false);
            FrameAdapter.FrameViewHolder vh = new FrameAdapter.FrameViewHolder(v);
            return vh;
        }

        @Override
        public int getItemCount() {
            return frameIds.length;
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout cardLayout;
            public ImageView image;

            public FrameViewHolder(View itemView) {
                super(itemView);
                cardLayout=(RelativeLayout) itemView.findViewById(R.id.cardview1);
                image = (ImageView) itemView.findViewById(R.id.gridImage);
            }
        }
    }

    /**
     * Resets the photo view as the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        photoSorter.reset();
    }

    /**
     * The D-pad centre key toggles selection in the photo view and is consumed. All other keys go
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            photoSorter.toggleSelection();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Renders one line of text at 80 px. The bitmap is the text width plus 50 wide and descent
     * plus baseline plus 30 tall, with the text drawn from x 0 at the baseline so its ascent
     * touches the top edge. For example, a measured width of 300 gives a bitmap 350 wide.
     */
    public Bitmap createTextBitmap( String sampleText,int textColor,Typeface selectedTypeface){
        Paint textPaint=new Paint();
        textPaint.setTextSize(80);
        textPaint.setColor(textColor);
        textPaint.setTypeface(selectedTypeface);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setShadowLayer(0f, 1f, 1f, Color.BLACK);
        textPaint.setAntiAlias(true);
        float baseline = -textPaint.ascent(); // ascent() is negative
        int width = (int) (textPaint.measureText(sampleText)+50);
        int height = (int) (textPaint.descent() + baseline + 30);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(sampleText, 0, baseline, textPaint);
        return image;
    }
}
