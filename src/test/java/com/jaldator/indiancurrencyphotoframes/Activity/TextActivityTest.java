/*
 * Runs TextActivity through its lifecycle, types a text and presses Done. It then checks that the
 * activity finishes with RESULT_OK and returns the exact typed text as the "TADA" extra.
 */
package com.jaldator.indiancurrencyphotoframes.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.jaldator.indiancurrencyphotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    @Test
    public void doneReturnsTheTypedTextUnderTada() {
        // setup takes the activity through create, start and resume so that its views exist.
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.text_input)).setText("Happy Diwali");
        activity.findViewById(R.id.text_done).performClick();
        // The shadow keeps the code and intent passed to setResult, so the test can read them
        // after finish.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Happy Diwali", shadowOf(activity).getResultIntent().getStringExtra("TADA"));
        assertTrue(activity.isFinishing());
    }
}
