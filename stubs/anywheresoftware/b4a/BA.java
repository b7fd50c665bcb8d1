// Stands in for B4A's runtime library (anywheresoftware.b4a), which no registry serves: only the members
// that the app calls, written from its callers, the real work handed to Android and the JDK.
package anywheresoftware.b4a;

public class BA {
    /** The app's context, for the keywords that take no BA (toasts). */
    public static android.content.Context applicationContext;
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();
    public final android.app.Activity activity;
    /** The BA of the activity that this BA was created under. */
    public final BA activityBA;
    public final Object eventsTarget;
    public java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    public final String className;

    /** The activity's own BA. */
    public BA(android.app.Activity activity) {
        applicationContext = activity.getApplicationContext();
        this.activity = activity;
        this.activityBA = this;
        this.eventsTarget = activity;
        this.className = activity.getClass().getName();
    }

    public BA(BA parent, Object eventsTarget, java.util.HashMap<String, java.lang.reflect.Method> htSubs, String className) {
        this.activity = parent.activity;
        this.activityBA = parent.activityBA;
        this.eventsTarget = eventsTarget;
        this.htSubs = htSubs;
        this.className = className;
    }

    /** Maps each method _name of the class to the key name in lower case. */
    public void loadHtSubs(Class<?> c) {
        htSubs = new java.util.HashMap<String, java.lang.reflect.Method>();
        for (java.lang.reflect.Method m : c.getMethods()) {
            if (m.getName().startsWith("_"))
                htSubs.put(m.getName().substring(1).toLowerCase(), m);
        }
    }

    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing, Object... params) {
        senderHolder.set(sender);
        try {
            if (eventsTarget instanceof SubDelegator) {
                Object r = ((SubDelegator) eventsTarget).callSub(event, sender, params);
                if (r != SubDelegator.SubNotFound)
                    return r;
            }
            java.lang.reflect.Method m = htSubs == null ? null : htSubs.get(event.toLowerCase());
            if (m == null) {
                if (throwErrorIfMissing)
                    throw new RuntimeException("Sub not found: " + event);
                return null;
            }
            return m.invoke(eventsTarget, params);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public void setLastException(Exception e) {
        android.util.Log.w("B4A", className, e);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static String NumberToString(long n) {
        return Long.toString(n);
    }

    /** Lists the public fields of a custom type: [name=value, ...]. */
    public static String TypeToString(Object o, boolean unused) {
        StringBuilder sb = new StringBuilder("[");
        for (java.lang.reflect.Field f : o.getClass().getFields()) {
            try {
                sb.append(sb.length() > 1 ? ", " : "").append(f.getName()).append('=').append(f.get(o));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return sb.append(']').toString();
    }

    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }
}
