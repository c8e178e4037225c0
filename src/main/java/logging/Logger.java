/*
 * Forwards messages through a static Tree instance to android.util.Log at the level each method
 * names; log and info both write at info level. There is no per-call tag, so every line is found
 * by TAG alone.
 */
package logging;

import android.util.Log;

/**
 * The app's log, written through android.util.Log under one tag.
 */
public final class Logger {
    public static final String TAG = "Quavelia";
    public static final Tree tree = new Tree();

    public static final class Tree {
        public void debug(String message) {
            Log.d(TAG, message);
        }

        public void info(String message) {
            Log.i(TAG, message);
        }

        public void log(String message) {
            Log.i(TAG, message);
        }

        public void warn(String message) {
            Log.w(TAG, message);
        }

        public void error(String message) {
            Log.e(TAG, message);
        }
    }
}
