// Stands in for B4A's runtime library (anywheresoftware.b4a): the keywords that the app calls,
// done with Android's toasts, dialogs, looper and log.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.BA;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    private static android.app.ProgressDialog progressDialog;

    public static void ToastMessageShow(CharSequence text, boolean longDuration) {
        android.widget.Toast.makeText(BA.applicationContext, text, longDuration ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT).show();
    }

    /** One progress dialog at a time, on the activity of the BA. */
    public static void ProgressDialogShow(BA ba, CharSequence text) {
        ProgressDialogHide();
        progressDialog = android.app.ProgressDialog.show(ba.activity, "", text);
    }

    public static void ProgressDialogHide() {
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static void CallSubDelayed2(BA ba, Object target, String sub, Object arg) {
        callSubDelayed(target, sub, arg);
    }

    public static void CallSubDelayed3(BA ba, Object target, String sub, Object arg1, Object arg2) {
        callSubDelayed(target, sub, arg1, arg2);
    }

    /** Posts to the main looper a call of the target's method _sub (in lower case). */
    private static void callSubDelayed(final Object target, String sub, final Object... args) {
        final String name = "_" + sub.toLowerCase();
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            for (java.lang.reflect.Method m : target.getClass().getMethods()) {
                if (m.getName().equals(name)) {
                    try {
                        m.invoke(target, args);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                    return;
                }
            }
        });
    }

    public static class Regex {
        public static String[] Split(String pattern, String text) {
            return text.split(pattern);
        }
    }

    /**
     * A modal list dialog on the activity of the BA: returns the index picked, or -1 when it is cancelled.
     * Looper.loop() can't be nested, so this takes and dispatches the looper's messages itself until the dialog closes.
     */
    public static int InputList(anywheresoftware.b4a.objects.collections.List items, CharSequence title, int checkedItem, BA ba) throws Exception {
        CharSequence[] texts = new CharSequence[items.getSize()];
        for (int i = 0; i < texts.length; i++)
            texts[i] = BA.ObjectToCharSequence(items.Get(i));
        final int[] picked = {-1};
        final boolean[] closed = {false};
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(ba.activity).setTitle(title)
                .setItems(texts, (d, which) -> picked[0] = which).create();
        dialog.setOnDismissListener(d -> closed[0] = true);
        dialog.show();
        java.lang.reflect.Method next = android.os.MessageQueue.class.getDeclaredMethod("next");
        next.setAccessible(true);
        android.os.MessageQueue queue = android.os.Looper.myQueue();
        while (!closed[0]) {
            android.os.Message message = (android.os.Message) next.invoke(queue);
            message.getTarget().dispatchMessage(message);
        }
        return picked[0];
    }

    public static String BytesToString(byte[] data, int offset, int length, String charset) throws java.io.UnsupportedEncodingException {
        return new String(data, offset, length, charset);
    }

    /** Ends the app's process. */
    public static void ExitApplication() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void Log(String text) {
        android.util.Log.i("B4A", text);
    }
}
