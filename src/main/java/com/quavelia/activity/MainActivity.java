/*
 * Shows activity_main and, 2.5 seconds later on the main thread, runs an OpenScreenRunnable built
 * with this activity and 4. It also reports the outcome of permission request 44 as one toast per
 * permission.
 */
package com.quavelia.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quavelia.R;

import kotlin.jvm.internal.Intrinsics;

public final class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);

        // The delay counts from onCreate, and the posted runnable keeps a reference to this
        // activity until it runs.
        new Handler(Looper.getMainLooper()).postDelayed(
                new OpenScreenRunnable(this, 4), 2500L);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A null array fails here, before any result is read.
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results 0 to 4 are read, so request 44 must carry five permissions. An interrupted
        // request delivers no results and shows nothing.
        if (requestCode == 44 && grantResults.length > 0) {
            // Each toast carries its result index, so the five results appear as five short toasts
            // queued one after another.
            Toast.makeText(this, grantResults[0] == PackageManager.PERMISSION_GRANTED ? "PERMISSION GRANTED -> [0]": "PERMISSION DENIED -> [-0]", Toast.LENGTH_SHORT).show();
            Toast.makeText(this, grantResults[1] == PackageManager.PERMISSION_GRANTED ? "PERMISSION GRANTED -> [1]": "PERMISSION DENIED -> [-1]", Toast.LENGTH_SHORT).show();
            Toast.makeText(this, grantResults[2] == PackageManager.PERMISSION_GRANTED ? "PERMISSION GRANTED -> [2]": "PERMISSION DENIED -> [-2]", Toast.LENGTH_SHORT).show();
            Toast.makeText(this, grantResults[3] == PackageManager.PERMISSION_GRANTED ? "PERMISSION GRANTED -> [3]": "PERMISSION DENIED -> [-3]", Toast.LENGTH_SHORT).show();
            Toast.makeText(this, grantResults[4] == PackageManager.PERMISSION_GRANTED ? "PERMISSION GRANTED -> [4]": "PERMISSION DENIED -> [-4]", Toast.LENGTH_SHORT).show();
        }
    }
}
