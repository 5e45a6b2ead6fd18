/*
 * A menu builder subclass created with a null context and marked for use only within its library
 * group.
 */
package unnamed;

import androidx.annotation.RestrictTo;
import androidx.appcompat.view.menu.MenuBuilder;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class RestrictedMenuBuilder extends MenuBuilder {
    protected RestrictedMenuBuilder() {
        super(null);
    }
}
