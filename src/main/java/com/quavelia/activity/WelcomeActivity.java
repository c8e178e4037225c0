/*
 * Shows the welcome layout and connects the next button to WelcomeClickListener with argument 0;
 * the activity keeps no other state.
 */
package com.quavelia.activity;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.quavelia.R;

import app.ui.WelcomeClickListener;

public final class WelcomeActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_welcome);
        ((Button) findViewById(R.id.btn_next)).setOnClickListener(new WelcomeClickListener(this, 0));
    }
}
