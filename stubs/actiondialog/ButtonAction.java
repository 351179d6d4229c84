/* Stand-in for the dialog library, which cannot be had here: built on AppCompat AlertDialog. */
package actiondialog;

/** Which button of an ActionDialog was pressed. */
public enum ButtonAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
