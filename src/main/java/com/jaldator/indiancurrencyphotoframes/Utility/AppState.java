package com.jaldator.indiancurrencyphotoframes.Utility;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Values shared between the screens: the frame shown first, the text overlay's colour and
 * typeface, and the path of the last saved picture.
 */
public class AppState {

    public static int frameIndex = 0;
    public static int textColor = Color.BLACK;
    public static Typeface selectedTypeface = Typeface.DEFAULT;
    public static String savedImagePath;
}
