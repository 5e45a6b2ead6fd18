/*
 * Callback that receives a slider's new value and whether the user made the change.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ValueCallback<S> {

    void onValueChanged(@NonNull S slider, float value, boolean fromUser);
}
