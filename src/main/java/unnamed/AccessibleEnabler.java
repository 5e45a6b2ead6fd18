/*
 * Implements AccessHelper by switching off Java access checks on any given reflected member.
 */
package unnamed;

import java.lang.reflect.AccessibleObject;

public final class AccessibleEnabler extends AccessHelper {

    @Override
    public void makeAccessible(final AccessibleObject accessibleObject) {
        accessibleObject.setAccessible(true);
    }

}
