// Stands in for B4A's runtime library (anywheresoftware.b4a): its Timer, on the main looper.
package anywheresoftware.b4a.objects;

public class Timer implements Runnable {
    private anywheresoftware.b4a.BA ba;
    private String event;
    private long interval;
    private android.os.Handler handler;

    public void Initialize(anywheresoftware.b4a.BA ba, String eventName, long interval) {
        this.ba = ba;
        this.event = eventName + "_tick";
        this.interval = interval;
        this.handler = new android.os.Handler(android.os.Looper.getMainLooper());
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** Disabling drops the pending tick; enabling starts a full interval anew. */
    public void setEnabled(boolean enabled) {
        handler.removeCallbacks(this);
        if (enabled)
            handler.postDelayed(this, interval);
    }

    @Override
    public void run() {
        handler.postDelayed(this, interval);
        ba.raiseEvent2(this, false, event, false);
    }
}
