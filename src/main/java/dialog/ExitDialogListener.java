package dialog;

/** The choice made in an ExitDialog; only Exit must be handled. */
public abstract class ExitDialogListener {
    public abstract void onExit();

    /**
     * Cancel and Save do nothing unless overridden.
     */
    public void onCancel() {
    }

    public void onSave() {
    }
}
