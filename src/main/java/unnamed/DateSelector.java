/*
 * Contract for a parcelable date-selection model of type S. It builds its own picker view, reports
 * selection changes through a listener, and exposes the chosen days, ranges and display text.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleRes;
import androidx.core.util.Pair;

import java.util.Collection;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface DateSelector<S> extends Parcelable {
    @NonNull
    String getDisplayText(Context paramContext);
    @NonNull
    Collection<Pair<Long, Long>> getSelectedRanges();
    @NonNull
    View createView(@NonNull LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, @Nullable Bundle paramBundle, @NonNull com.google.android.material.datepicker.a_2 paramCalendarConstraints, @NonNull OnSelectionChangedListener<S> paramOnSelectionChangedListener);

    boolean isSelectionComplete();

    @StyleRes
    int getThemeResId(Context paramContext);

    @NonNull
    Collection<Long> getSelectedDays();

    @Nullable
    S getSelection();

    /**
     * Takes a single day as a long value; how the selection changes, and whether it becomes
     * complete, depends on each implementation.
     */
    void select(long paramLong);
}
