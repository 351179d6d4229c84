/*
 * Builds a fresh ActionDialog each time show is called, from settings made beforehand: a title, a
 * message chosen by saved, Exit and Cancel buttons, and an optional Save button. Taps are
 * forwarded to the ExitDialogListener. setListener must be called before a button is tapped,
 * because the callbacks use the listener without a null check.
 */
package dialog;

import android.app.Activity;

import com.BelreFen.VideoShow.VideoSlide.R;

import actiondialog.ActionDialog;
import actiondialog.ButtonAction;

/** Asks before leaving a screen: Exit or Cancel, and Save once setSaved has been called. */
public class ExitDialog {
    private final Activity activity;
    private ExitDialogListener listener;
    private boolean closeOnExit;
    /** Null until setSaved: no Save choice. */
    private Boolean saved;

    public ExitDialog(Activity activity) {
        this.activity = activity;
    }

    /** Exit also finishes the activity, after the listener's onExit. */
    public void setCloseOnExit(boolean closeOnExit) {
        this.closeOnExit = closeOnExit;
    }

    /** Offers Save; while not saved, the question says so. */
    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        ActionDialog.Builder builder = new ActionDialog.Builder(activity)
                .title(R.string.exit_dialog_title)
                .content(saved == null || saved ? R.string.exit_dialog_message : R.string.exit_dialog_unsaved)
                .positiveText(R.string.exit_dialog_exit)
                .negativeText(R.string.cancel)
                .onPositive(new ActionDialog.ButtonCallback() {
                    @Override
                    public void onClick(ActionDialog dialog, ButtonAction which) {
                        listener.onExit();
                        if (closeOnExit) {
                            activity.finish();
                        }
                    }
                })
                .onNegative(new ActionDialog.ButtonCallback() {
                    @Override
                    public void onClick(ActionDialog dialog, ButtonAction which) {
                        listener.onCancel();
                    }
                });
        // Save is offered whenever setSaved was called, whether with true or false.
        if (saved != null) {
            builder.neutralText(R.string.exit_dialog_save).onNeutral(new ActionDialog.ButtonCallback() {
                @Override
                public void onClick(ActionDialog dialog, ButtonAction which) {
                    listener.onSave();
                }
            });
        }
        // Settings are read when show runs, so changes made afterwards only affect the next show.
        builder.show();
    }
}
