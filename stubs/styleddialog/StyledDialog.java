/* Stand-in for the dialog library, which cannot be had here: built on AppCompat AlertDialog. */
package styleddialog;

import android.content.Context;

import androidx.core.content.ContextCompat;

import actiondialog.ActionDialog;

/** A dialog with a coloured header picture, a title, a description and up to three buttons. */
public class StyledDialog {

    public static class Builder {
        private final Context context;
        private final ActionDialog.Builder dialog;

        public Builder(Context context) {
            this.context = context;
            dialog = new ActionDialog.Builder(context);
        }

        public Builder setTitle(int titleRes) {
            dialog.title(titleRes);
            return this;
        }

        public Builder setDescription(int descriptionRes) {
            dialog.content(descriptionRes);
            return this;
        }

        /** The header colour; here it colours the title. */
        public Builder setHeaderColor(int colorRes) {
            dialog.titleColor(ContextCompat.getColor(context, colorRes));
            return this;
        }

        /** The library animates its header; this stand-in shows it still. */
        public Builder withAnimation(Boolean animate) {
            return this;
        }

        /** The library darkens the header picture; this stand-in shows it as it is. */
        public Builder withOverlay(Boolean overlay) {
            return this;
        }

        public Builder setHeaderDrawable(int drawableRes) {
            dialog.icon(drawableRes);
            return this;
        }

        public Builder setPositiveText(int textRes) {
            dialog.positiveText(textRes);
            return this;
        }

        public Builder setNegativeText(int textRes) {
            dialog.negativeText(textRes);
            return this;
        }

        public Builder setNeutralText(int textRes) {
            dialog.neutralText(textRes);
            return this;
        }

        public Builder onPositive(ActionDialog.ButtonCallback callback) {
            dialog.onPositive(callback);
            return this;
        }

        public Builder onNegative(ActionDialog.ButtonCallback callback) {
            dialog.onNegative(callback);
            return this;
        }

        public Builder onNeutral(ActionDialog.ButtonCallback callback) {
            dialog.onNeutral(callback);
            return this;
        }

        public ActionDialog show() {
            return dialog.show();
        }
    }
}
