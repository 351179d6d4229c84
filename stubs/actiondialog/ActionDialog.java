/* Stand-in for the dialog library, which cannot be had here: built on AppCompat AlertDialog. */
package actiondialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/** A dialog with a title, content, up to three buttons, and a list, an input or a custom view. */
public class ActionDialog {
    private AlertDialog dialog;
    private View customView;
    private EditText inputView;

    public interface ButtonCallback {
        void onClick(ActionDialog dialog, ButtonAction which);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(ActionDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface InputCallback {
        void onInput(ActionDialog dialog, CharSequence input);
    }

    public View getCustomView() {
        return customView;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private int titleColor;
        private int contentColor;
        private int iconRes;
        private CharSequence[] items;
        private int selectedIndex = -1;
        private ListCallbackSingleChoice singleChoiceCallback;
        private boolean alwaysCallSingleChoice;
        private final CharSequence[] buttonTexts = new CharSequence[3];
        private final ButtonCallback[] buttonCallbacks = new ButtonCallback[3];
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private int customLayout;
        private int inputMaxLength;
        private CharSequence inputHint;
        private CharSequence inputPrefill;
        private InputCallback inputCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        public Builder content(int contentRes) {
            content = context.getText(contentRes);
            return this;
        }

        public Builder titleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder contentColor(int color) {
            contentColor = color;
            return this;
        }

        public Builder icon(int drawableRes) {
            iconRes = drawableRes;
            return this;
        }

        public Builder items(int arrayRes) {
            items = context.getResources().getTextArray(arrayRes);
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            singleChoiceCallback = callback;
            return this;
        }

        /** Calls the single-choice callback at each tap rather than only on the positive button. */
        public Builder alwaysCallSingleChoiceCallback() {
            alwaysCallSingleChoice = true;
            return this;
        }

        public Builder positiveText(int textRes) {
            buttonTexts[0] = context.getText(textRes);
            return this;
        }

        public Builder neutralText(int textRes) {
            buttonTexts[1] = context.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            buttonTexts[2] = context.getText(textRes);
            return this;
        }

        public Builder onPositive(ButtonCallback callback) {
            buttonCallbacks[0] = callback;
            return this;
        }

        public Builder onNeutral(ButtonCallback callback) {
            buttonCallbacks[1] = callback;
            return this;
        }

        public Builder onNegative(ButtonCallback callback) {
            buttonCallbacks[2] = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            customLayout = layoutRes;
            return this;
        }

        /** Limits the input's length; the colour is the library's error colour, not used here. */
        public Builder inputRange(int minLength, int maxLength, int errorColor) {
            // Only maxLength is kept here, and it is enforced by a length filter in show();
            // minLength is ignored, so input shorter than the library's minimum still reaches the
            // callback when the positive button is pressed.
            inputMaxLength = maxLength;
            return this;
        }

        /** Shows a text field; the positive button hands its text to the callback. */
        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            inputHint = hint;
            inputPrefill = prefill;
            inputCallback = callback;
            if (buttonTexts[0] == null) {
                buttonTexts[0] = context.getText(android.R.string.ok);
            }
            return this;
        }

        public ActionDialog show() {
            final ActionDialog result = new ActionDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(colored(title, titleColor))
                    .setIcon(iconRes)
                    .setCancelable(cancelable);
            if (items != null) {
                builder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        selectedIndex = which;
                        if (alwaysCallSingleChoice && singleChoiceCallback != null) {
                            singleChoiceCallback.onSelection(result, null, which, items[which]);
                        }
                    }
                });
            } else {
                builder.setMessage(colored(content, contentColor));
            }
            if (customLayout != 0) {
                result.customView = LayoutInflater.from(context).inflate(customLayout, null);
                builder.setView(result.customView);
            } else if (inputCallback != null) {
                result.inputView = new EditText(context);
                result.inputView.setHint(inputHint);
                result.inputView.setText(inputPrefill);
                if (inputMaxLength > 0) {
                    result.inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputMaxLength)});
                }
                builder.setView(result.inputView);
            }
            ButtonAction[] actions = ButtonAction.values();
            for (int i = 0; i < 3; i++) {
                if (buttonTexts[i] == null) continue;
                final ButtonAction action = actions[i];
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        result.onButton(Builder.this, action);
                    }
                };
                if (i == 0) builder.setPositiveButton(buttonTexts[i], listener);
                else if (i == 1) builder.setNeutralButton(buttonTexts[i], listener);
                else builder.setNegativeButton(buttonTexts[i], listener);
            }
            result.dialog = builder.create();
            result.dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            result.dialog.show();
            return result;
        }

        private CharSequence colored(CharSequence text, int color) {
            if (text == null || color == 0) return text;
            SpannableString spannable = new SpannableString(text);
            spannable.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        }
    }

    private void onButton(Builder builder, ButtonAction action) {
        if (action == ButtonAction.POSITIVE) {
            if (builder.inputCallback != null) {
                builder.inputCallback.onInput(this, inputView.getText());
            }
            if (builder.singleChoiceCallback != null && !builder.alwaysCallSingleChoice && builder.selectedIndex >= 0) {
                builder.singleChoiceCallback.onSelection(this, null, builder.selectedIndex,
                        builder.items[builder.selectedIndex]);
            }
        }
        ButtonCallback callback = builder.buttonCallbacks[action.ordinal()];
        if (callback != null) {
            callback.onClick(this, action);
        }
    }
}
