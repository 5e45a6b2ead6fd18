/*
 * An EndIconDelegate whose initialize sets the layout's end icon click listener, drawable and
 * content description to null.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

public class ClearTextEndIconDelegate extends EndIconDelegate {

    public ClearTextEndIconDelegate(@NonNull TextInputLayout layout) {
        super(layout);
    }

    @Override
    public void initialize() {
        this.textInputLayout.setEndIconOnClickListener(null);
        this.textInputLayout.setEndIconDrawable(null);
        this.textInputLayout.setEndIconContentDescription(null);
    }
}
