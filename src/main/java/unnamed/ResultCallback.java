package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * Callback with two outcomes for a value of type {@code S}.
 *
 * @param <S> The type of value passed to the callback.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ResultCallback<S> {
  /**
   * Both outcomes receive a non-null value of the same type S.
   */
  void onFailure(@NonNull S value);

  void onSuccess(@NonNull S value);
}
