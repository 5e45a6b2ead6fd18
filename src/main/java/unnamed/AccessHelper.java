package unnamed;

import java.lang.reflect.AccessibleObject;

/**
 * The subclass is chosen once, at class initialization: x00 when wq.c() is below 9, otherwise gd0.
 */
public abstract class AccessHelper {

    // Implementation chosen by the major version reported by wq.c()
    public static final AccessHelper instance = wq.c() < 9
            ? new x00()
            : new gd0();

    public static AccessHelper getInstance() {
        return instance;
    }

    public abstract void makeAccessible(AccessibleObject object);
}
