/*
 * Debug logging helpers over android.util.Log; the one-argument form uses a fixed tag, and
 * String.valueOf turns a null message into the text "null".
 */
package mobi.brisatia.mobile.logging;

public class Log {
    private static final String TAG = "mobile";

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        android.util.Log.d(tag, String.valueOf(msg), tr);
    }
}
