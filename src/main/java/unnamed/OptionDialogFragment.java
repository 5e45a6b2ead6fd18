package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleRes;

/**
 * Dialog fragment that shows the dialog built from its arguments.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class OptionDialogFragment extends DialogFragment {

    /**
     * Set in onSaveInstanceState. Once true, showIfAllowed never shows the dialog, because a show
     * after saving would hit a state-loss exception.
     */
    public boolean dismissedByState = false;

    public pe.a_2 listener;

    public pe.b secondaryListener;

    public OptionDialogFragment() {
    }

    public static OptionDialogFragment newInstance(
            @NonNull String positiveButton,
            @NonNull String negativeButton,
            @NonNull String rationaleMessage,
            @StyleRes int theme,
            int requestCode,
            @NonNull String[] permissions) {
        OptionDialogFragment fragment = new OptionDialogFragment();
        // The arguments are packed through s20 so onCreateDialog can rebuild the same
        // configuration from getArguments() after recreation.
        Bundle args = new s20(
                positiveButton,
                negativeButton,
                rationaleMessage,
                theme,
                requestCode,
                permissions).c();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the dialog unless the fragment manager has already saved its state
     * or this fragment's state has been saved.
     *
     * @param fm the FragmentManager that handles the overlay
     * @param tag the tag to associate with the fragment; see {@link #show(FragmentManager, String)}
     */
    public void showIfAllowed(FragmentManager fm, String tag) {
        // isStateSaved exists only from API 26. On older releases only dismissedByState prevents
        // the show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && fm.isStateSaved()) {
            return;
        }

        if (dismissedByState) {
            return;
        }
        show(fm, tag);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // getParentFragment requires API 17. The parent is checked first and the context second,
        // so when both implement a listener type, the context wins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getParentFragment() != null) {
                if (getParentFragment() instanceof pe.a_2) {
                    listener = (pe.a_2) getParentFragment();
                }
                if (getParentFragment() instanceof pe.b) {
                    secondaryListener = (pe.b) getParentFragment();
                }
            }
        }

        if (context instanceof pe.a_2) {
            listener = (pe.a_2) context;
        }
        if (context instanceof pe.b) {
            secondaryListener = (pe.b) context;
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Not cancelable, so the back button and outside touches don't dismiss the dialog.
        setCancelable(false);

        s20 config = new s20(getArguments());

        r20 rationaleListener = new r20(
                this,
                config,
                listener,
                secondaryListener);
        return config.a(getActivity(), rationaleListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Once the state is saved, showing the dialog is no longer allowed.
        dismissedByState = true;

        super.onSaveInstanceState(outState);
    }
}
