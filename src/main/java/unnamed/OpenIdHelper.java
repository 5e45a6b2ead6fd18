/*
 * Asks OaidManager whether an identifier is supported and reads it. isSupported first gets the
 * application context by reflection, caching the looked-up method in a static field.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class OpenIdHelper {
    public static Method currentApplicationMethod;
    public static final boolean isSupported() {
        Context cxt = null;
        try {
            if (currentApplicationMethod == null) {
                Class<?> atClass = Class.forName("android.app.ActivityThread");
                currentApplicationMethod = atClass.getMethod("currentApplication");
                currentApplicationMethod.setAccessible(true);
            }
            cxt = (Context) currentApplicationMethod.invoke(null);
        } catch (Exception e) {
            Log.e("OpenIdHelper", "ActivityThread:currentApplication --> " + e.toString());
        }
        // Any reflection failure or null result leaves the context null, and the method reports
        // unsupported instead of throwing.
        if (cxt == null) {
            return false;
        }
        return OaidManager.getInstance().isSupported(cxt, false);
    }

    public static String getOaid(Context cxt) {
        OaidManager manager = OaidManager.getInstance();
        // The application context of the given context is passed, together with the manager's
        // idKey.
        return manager.getIdentifier(cxt.getApplicationContext(), manager.idKey);
    }
}
