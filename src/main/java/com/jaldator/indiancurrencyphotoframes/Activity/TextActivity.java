/*
 * Shows a text field and, when Done is pressed, finishes with RESULT_OK and the field's text as
 * the "TADA" string extra. The text may be empty. Leaving by Back sets no result, so the caller
 * gets RESULT_CANCELED.
 */
package com.jaldator.indiancurrencyphotoframes.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldator.indiancurrencyphotoframes.R;

/**
 * Asks for the text of an overlay; Done returns it to EditActivity under "TADA".
 */
public class TextActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        final EditText textInput = (EditText) findViewById(R.id.text_input);
        findViewById(R.id.text_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toString copies the text out of the field's Editable before the activity goes
                // away.
                setResult(RESULT_OK, new Intent().putExtra("TADA", textInput.getText().toString()));
                finish();
            }
        });
    }
}
