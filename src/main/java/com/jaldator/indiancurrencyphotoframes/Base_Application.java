package com.jaldator.indiancurrencyphotoframes;

import android.app.Application;

import c.b.a.b.c_2;
import c.b.a.b.d_2;
import c.b.a.b.e_2;

import com.google.android.gms.ads.MobileAds;

public class Base_Application extends Application {

    /**
     * Assigned once in onCreate; EditActivity reads it to draw the chosen frame.
     */
    public static d_2 imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Loads AsyncTask on the main thread first, so its static handler binds to the main
            // looper; any failure here is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }
        MobileAds.initialize(this,getResources().getString(R.string.admob_app_id));
        imageLoader = d_2.b();
        c_2 displayOptions = new c_2.b_2()
                .a(R.mipmap.ic_launcher)
                .b(R.mipmap.ic_launcher)
                .c(R.mipmap.ic_launcher)
                .a(true)
                .c(true)
                .b(false)
                .a();

        // 52428800 is 50 * 1024 * 1024, the figure EditActivity writes out.
        e_2 config = new e_2.b_2(getApplicationContext())
                .a(displayOptions)
                .b(52428800).a(52428800).c(5)
                .b()
                .a();

        imageLoader.a(config);
    }
}
