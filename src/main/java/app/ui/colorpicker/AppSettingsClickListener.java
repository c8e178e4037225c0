/*
 * A dialog button callback that closes the dialog and opens the system's application details
 * screen for this app. It does this with an ACTION_APPLICATION_DETAILS_SETTINGS intent whose data
 * is a package URI built from the host fragment's activity. Both switch branches take the same
 * steps, so kind does not change the outcome.
 */
package app.ui.colorpicker;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import kotlin.jvm.internal.Intrinsics;

public final class AppSettingsClickListener implements android.content.DialogInterface.OnClickListener {
    public final int kind;
    public final MusicModeFragment host;

    /** Callback for the dialog's settings button.
     *  Dismisses the dialog and opens this app’s details screen in the system settings.
     */

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                dialog.dismiss(); // Close the AlertDialog

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                // fromParts with the scheme "package" and the package name yields a URI of the
                // form package:name, which the settings action uses to choose the app;
                // requireActivity throws if the fragment is not attached.
                Uri uri = Uri.fromParts(
                        "package",
                        host.requireActivity().getPackageName(),
                        null
                );
                Intrinsics.checkNotNullExpressionValue(
                        uri, "fromParts(\"package\", req\u2026vity().packageName, null)"
                );
                intent.setData(uri);

                host.startActivity(intent);
                break;
            // Any kind other than 0 lands here and repeats the steps of case 0.
            default:
                dialog.dismiss(); // Close the AlertDialog

                Intent intent2 = new Intent();
                intent2.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                Uri uri2 = Uri.fromParts(
                        "package",
                        host.requireActivity().getPackageName(),
                        null
                );
                Intrinsics.checkNotNullExpressionValue(
                        uri2, "fromParts(\"package\", req\u2026vity().packageName, null)"
                );
                intent2.setData(uri2);

                host.startActivity(intent2);
                break;
        }
    }

    public AppSettingsClickListener(MusicModeFragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }
}
