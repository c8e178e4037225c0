/*
 * Shows activity_root and passes clicks on the agree button to an ActionClickListener built with
 * this activity and 0.
 */
package com.quavelia.activity;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.quavelia.R;

import app.ui.ActionClickListener;

public final class RootActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_root);

        Button agreeButton = (Button) findViewById(R.id.btn_agree);
        agreeButton.setOnClickListener(new ActionClickListener(this, 0));
    }
}
