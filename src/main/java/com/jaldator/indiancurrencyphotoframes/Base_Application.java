/*
 * Sets up process-wide services when the application starts. It first loads the AsyncTask class,
 * then initialises Google Mobile Ads with the app id from resources, and finally configures the
 * Universal Image Loader singleton and exposes it as a static field. That loader uses the launcher
 * icon as its loading, empty and failure image and caps both caches at 50 MB.
 */
package com.jaldator.indiancurrencyphotoframes;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.google.android.gms.ads.MobileAds;

public class Base_Application extends Application {

    /**
     * Assigned in onCreate. EditActivity uses it to display frame images.
     */
    public static ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Loads the AsyncTask class on the thread running onCreate; any failure is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }
        MobileAds.initialize(this,getResources().getString(R.string.admob_app_id));
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(displayOptions)
                .diskCacheSize(52428800).memoryCacheSize(52428800).threadPoolSize(5)
                .denyCacheImageMultipleSizesInMemory()
                .build();

        imageLoader.init(config);
    }
}
