/*
 * Loads the image file at AppState.savedImagePath into an ImageView, and on the share button
 * offers that same file to other apps through the system chooser as an image/png ACTION_SEND. The
 * path must be set before this activity starts, because onCreate builds the File from it straight
 * away.
 */
package com.jaldator.indiancurrencyphotoframes.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.jaldator.indiancurrencyphotoframes.R;
import com.jaldator.indiancurrencyphotoframes.Utility.AppState;

import java.io.File;

/**
 * Shows the picture that EditActivity saved and shares it as a PNG.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        final File savedFile = new File(AppState.savedImagePath);
        ImageView savedImage = (ImageView) findViewById(R.id.saved_image);
        savedImage.setImageBitmap(BitmapFactory.decodeFile(savedFile.getAbsolutePath()));
        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The authority is the package name plus ".provider", which must match the
                // FileProvider the app declares; the tests build their expected URI with that same
                // authority.
                Uri uri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider", savedFile);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // Without this grant the receiving app could not open the content URI it is
                // handed.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share"));
            }
        });
    }
}
