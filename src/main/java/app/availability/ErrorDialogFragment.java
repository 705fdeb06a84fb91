package app.availability;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.core.util.Preconditions;

/**
 * Provides a dialog to display an error.
 *
 * If no dialog was supplied, onCreateDialog() returns a simple fallback Dialog containing only an
 * empty view.
 */
public class ErrorDialogFragment extends androidx.fragment.app.DialogFragment {

    /**
     * Null when the fragment was not built through newInstance, for example when the system
     * recreates it with the no-arg constructor.
     */
    private Dialog dialog = null;
    private DialogInterface.OnCancelListener cancelListener = null;

    /**
     * A null cancel listener is allowed and leaves cancel events unforwarded.
     */
    public static ErrorDialogFragment newInstance(Dialog dialog,
        DialogInterface.OnCancelListener cancelListener) {
        ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();

        // Set a dialog for us to use.
        dialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
        // Cancel and dismiss listeners already on the supplied dialog are removed, so earlier
        // owners are no longer called.
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        errorDialogFragment.dialog = dialog;

        // Set a listener to be triggered when the dialog is canceled.
        if (cancelListener != null) {
            errorDialogFragment.cancelListener = cancelListener;
        }

        return errorDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            // No dialog was supplied: return an empty fallback dialog, created once,
            // since a dialog must always be returned here.
            setShowsDialog(false);
            // Built only on the first call, then reused on later calls.
            if (fallbackDialog == null) {
                fallbackDialog = new AlertDialog.Builder(Preconditions.checkNotNull(getContext())).create();
            }
            return fallbackDialog;
        }

        return dialog;
    }

    @Override
    public void show(androidx.fragment.app.FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Forward the cancel event to the listener, if any.
        if (cancelListener != null) {
            cancelListener.onCancel(dialogInterface);
        }
    }

    /**
     * Filled lazily by onCreateDialog, only when no dialog was supplied.
     */
    private Dialog fallbackDialog = null;
}
