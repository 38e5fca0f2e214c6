/*
 * Collects a dialog's settings through chained setters that each return the builder, and turns
 * them into a Material AlertDialog in build(Context), which show(Context) also calls. The alias
 * methods only forward to the core setters, so all behaviour lives in those setters, build and
 * onPositiveClick. build puts the optional EditText in a padded container and attaches the
 * positive click in a show listener, which routes every positive tap through onPositiveClick: trim
 * the input, check it when email validation is on, post it, call the positive listener, then
 * dismiss. Some fields are read only later, at show or click time: the negative colour,
 * validateEmail, the error text and the listeners. Changing the builder after build therefore
 * still changes how an already built dialog behaves for those.
 */
package com.drarerex.frame.provider.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.drarerex.frame.R;
import com.drarerex.frame.provider.utils.EmailChecker;
import com.drarerex.frame.provider.widget.dialog.ActionItem;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Describes an alert dialog of the frame: title, message, an optional text input and up to three
 * buttons. The positive button (OK unless set) posts the input first; an email input that does not
 * validate shows its error and keeps the dialog open. Negative and neutral buttons show when their
 * text or listener is set (Cancel unless set).
 */
public class AlertDialogBuilder {

    /**
     * A string title wins over titleResId; with neither set (null and 0) the dialog has no title
     * at all.
     */
    private CharSequence title;
    @StringRes
    private int titleResId;
    /**
     * Same precedence as the title: the message text first, then messageResId only when it is
     * non-zero.
     */
    private CharSequence message;
    @StringRes
    private int messageResId;
    /**
     * Defaults to true, so the dialog can be cancelled unless this is turned off.
     */
    private boolean cancelable = true;
    /**
     * Only when true does build create the EditText; hint, text, input type, the keyboard request
     * and the email check all depend on it.
     */
    private boolean hasEditText;
    /**
     * Has an effect only together with hasEditText, since build requests the keyboard only when an
     * input exists.
     */
    private boolean showKeyboard;
    private String editTextHint;
    private String editTextText;
    private String editTextError;
    private int inputType = -1;
    private boolean validateEmail;
    @StringRes
    private int positiveButtonTextResId = R.string.ok;
    private DialogInterface.OnClickListener onPositiveClickListener;
    @StringRes
    private int neutralButtonTextResId;
    private DialogInterface.OnClickListener onNeutralClickListener;
    @StringRes
    private int negativeButtonTextResId;
    private DialogInterface.OnClickListener onNegativeClickListener;
    @ColorRes
    private int negativeButtonTextColorResId;
    /**
     * Receives the trimmed input on an accepted positive click, before onPositiveClickListener
     * runs.
     */
    private ActionItem.OnEditTextInputPostListener onEditTextInputPostListener;

    //region Setters (the logic; the other names below delegate)

    public AlertDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setTitleResId(@StringRes int titleResId) {
        this.titleResId = titleResId;
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setMessageResId(@StringRes int messageResId) {
        this.messageResId = messageResId;
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AlertDialogBuilder setHasEditText(boolean hasEditText) {
        this.hasEditText = hasEditText;
        return this;
    }

    public AlertDialogBuilder setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
        return this;
    }

    public AlertDialogBuilder setEditTextHint(String editTextHint) {
        this.editTextHint = editTextHint;
        return this;
    }

    public AlertDialogBuilder setEditTextText(String editTextText) {
        this.editTextText = editTextText;
        return this;
    }

    /** Shown on the input when it does not validate. */
    public AlertDialogBuilder setEditTextError(String editTextError) {
        this.editTextError = editTextError;
        return this;
    }

    /** -1 keeps plain text. */
    public AlertDialogBuilder setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    /** True accepts the input only as an email address. */
    public AlertDialogBuilder setValidateEmail(boolean validateEmail) {
        this.validateEmail = validateEmail;
        return this;
    }

    public AlertDialogBuilder setPositiveButtonTextResId(@StringRes int positiveButtonTextResId) {
        this.positiveButtonTextResId = positiveButtonTextResId;
        return this;
    }

    /**
     * The listener runs after the input has been posted and before the dialog is dismissed, and
     * only when the input passed the email check.
     */
    public AlertDialogBuilder setOnPositiveClickListener(DialogInterface.OnClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
        return this;
    }

    public AlertDialogBuilder setNeutralButtonTextResId(@StringRes int neutralButtonTextResId) {
        this.neutralButtonTextResId = neutralButtonTextResId;
        return this;
    }

    public AlertDialogBuilder setOnNeutralClickListener(DialogInterface.OnClickListener onNeutralClickListener) {
        this.onNeutralClickListener = onNeutralClickListener;
        return this;
    }

    public AlertDialogBuilder setNegativeButtonTextResId(@StringRes int negativeButtonTextResId) {
        this.negativeButtonTextResId = negativeButtonTextResId;
        return this;
    }

    public AlertDialogBuilder setOnNegativeClickListener(DialogInterface.OnClickListener onNegativeClickListener) {
        this.onNegativeClickListener = onNegativeClickListener;
        return this;
    }

    public AlertDialogBuilder setNegativeButtonTextColorResId(@ColorRes int negativeButtonTextColorResId) {
        this.negativeButtonTextColorResId = negativeButtonTextColorResId;
        return this;
    }

    public AlertDialogBuilder setOnEditTextInputPostListener(ActionItem.OnEditTextInputPostListener listener) {
        this.onEditTextInputPostListener = listener;
        return this;
    }

    //endregion

    //region Other names of the same setters

    public AlertDialogBuilder title(String title) {
        return setTitle(title);
    }

    public AlertDialogBuilder message(String message) {
        return setMessage(message);
    }

    public AlertDialogBuilder cancelable(boolean cancelable) {
        return setCancelable(cancelable);
    }

    public AlertDialogBuilder hasEditText(boolean hasEditText) {
        return setHasEditText(hasEditText);
    }

    public AlertDialogBuilder setShowEditText(boolean showEditText) {
        return setHasEditText(showEditText);
    }

    public AlertDialogBuilder inputEnabled(boolean inputEnabled) {
        return setHasEditText(inputEnabled);
    }

    public AlertDialogBuilder editTextHint(String hint) {
        return setEditTextHint(hint);
    }

    public AlertDialogBuilder inputHint(String hint) {
        return setEditTextHint(hint);
    }

    public AlertDialogBuilder setEditTextInputType(int inputType) {
        return setInputType(inputType);
    }

    public AlertDialogBuilder positiveButtonText(@StringRes int textResId) {
        return setPositiveButtonTextResId(textResId);
    }

    public AlertDialogBuilder positiveButton(@StringRes int textResId) {
        return setPositiveButtonTextResId(textResId);
    }

    public AlertDialogBuilder positiveClickListener(DialogInterface.OnClickListener listener) {
        return setOnPositiveClickListener(listener);
    }

    public AlertDialogBuilder negativeClickListener(DialogInterface.OnClickListener listener) {
        return setOnNegativeClickListener(listener);
    }

    public AlertDialogBuilder setNegativeClickListener(DialogInterface.OnClickListener listener) {
        return setOnNegativeClickListener(listener);
    }

    /**
     * Like setNegativeClickListener and G, this sets the negative button's listener.
     */
    public AlertDialogBuilder onClickListener(DialogInterface.OnClickListener listener) {
        return setOnNegativeClickListener(listener);
    }

    public AlertDialogBuilder editTextInputPostListener(ActionItem.OnEditTextInputPostListener listener) {
        return setOnEditTextInputPostListener(listener);
    }

    public AlertDialogBuilder onEditTextInputPostListener(ActionItem.OnEditTextInputPostListener listener) {
        return setOnEditTextInputPostListener(listener);
    }

    /**
     * j and r both forward to setCancelable.
     */
    public AlertDialogBuilder j(boolean cancelable) {
        return setCancelable(cancelable);
    }

    public AlertDialogBuilder k(String editTextError) {
        return setEditTextError(editTextError);
    }

    public AlertDialogBuilder l(String hint) {
        return setEditTextHint(hint);
    }

    public AlertDialogBuilder m(String text) {
        return setEditTextText(text);
    }

    public AlertDialogBuilder n(boolean hasEditText) {
        return setHasEditText(hasEditText);
    }

    public AlertDialogBuilder o(boolean validateEmail) {
        return setValidateEmail(validateEmail);
    }

    public AlertDialogBuilder p(int inputType) {
        return setInputType(inputType);
    }

    public AlertDialogBuilder r(boolean cancelable) {
        return setCancelable(cancelable);
    }

    public AlertDialogBuilder y(@StringRes int messageResId) {
        return setMessageResId(messageResId);
    }

    public AlertDialogBuilder B(@ColorRes int colorResId) {
        return setNegativeButtonTextColorResId(colorResId);
    }

    public AlertDialogBuilder D(ActionItem.OnEditTextInputPostListener listener) {
        return setOnEditTextInputPostListener(listener);
    }

    public AlertDialogBuilder E(DialogInterface.OnClickListener listener) {
        return setOnNeutralClickListener(listener);
    }

    public AlertDialogBuilder F(@StringRes int textResId) {
        return setNeutralButtonTextResId(textResId);
    }

    public AlertDialogBuilder G(DialogInterface.OnClickListener listener) {
        return setOnNegativeClickListener(listener);
    }

    public AlertDialogBuilder H(@StringRes int textResId) {
        return setNegativeButtonTextResId(textResId);
    }

    public AlertDialogBuilder I(DialogInterface.OnClickListener listener) {
        return setOnPositiveClickListener(listener);
    }

    public AlertDialogBuilder J(@StringRes int textResId) {
        return setPositiveButtonTextResId(textResId);
    }

    public AlertDialogBuilder M(@StringRes int titleResId) {
        return setTitleResId(titleResId);
    }

    public AlertDialogBuilder N(String title) {
        return setTitle(title);
    }

    //endregion

    /** Creates the dialog; show() it, or call show(Context). */
    public AlertDialog build(Context context) {
        // A new MaterialAlertDialogBuilder on each call, so every build returns a separate dialog
        // made from the same settings.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context).setCancelable(cancelable);
        if (title != null) {
            builder.setTitle(title);
        } else if (titleResId != 0) {
            builder.setTitle(titleResId);
        }
        if (message != null) {
            builder.setMessage(message);
        } else if (messageResId != 0) {
            builder.setMessage(messageResId);
        }
        EditText editText = null;
        if (hasEditText) {
            // The EditText is made in code with the stored hint and text; a null hint or text
            // leaves that part empty.
            editText = new EditText(context);
            editText.setHint(editTextHint);
            editText.setText(editTextText);
            // A type with no class bits gets TYPE_CLASS_TEXT added:
            // TYPE_TEXT_VARIATION_EMAIL_ADDRESS (0x20) becomes 0x21, while TYPE_CLASS_NUMBER (2)
            // already has a class and is kept as given.
            if (inputType != -1) {
                editText.setInputType((inputType & InputType.TYPE_MASK_CLASS) == 0
                        ? InputType.TYPE_CLASS_TEXT | inputType : inputType);
            }
            // The container carries the side padding, so the input is inset from the dialog edges
            // without padding the rest of the dialog.
            FrameLayout container = new FrameLayout(context);
            // 20dp converted to pixels: at density 2.625 that is Math.round(52.5) = 53 px on the
            // left and on the right.
            int padding = Math.round(20 * context.getResources().getDisplayMetrics().density);
            container.setPadding(padding, 0, padding, 0);
            container.addView(editText);
            builder.setView(container);
        }
        // The positive click is set on show, so that an invalid input can keep the dialog open.
        builder.setPositiveButton(positiveButtonTextResId, null);
        // The negative button is present when either its text or its listener is set; with only a
        // listener it falls back to R.string.cancel.
        if (negativeButtonTextResId != 0 || onNegativeClickListener != null) {
            builder.setNegativeButton(negativeButtonTextResId != 0 ? negativeButtonTextResId : R.string.cancel, onNegativeClickListener);
        }
        // The neutral button follows the same rule and the same R.string.cancel fallback.
        if (neutralButtonTextResId != 0 || onNeutralClickListener != null) {
            builder.setNeutralButton(neutralButtonTextResId != 0 ? neutralButtonTextResId : R.string.cancel, onNeutralClickListener);
        }
        // create() builds without showing; the buttons are looked up in the show listener because
        // getButton returns null before the dialog is shown.
        AlertDialog dialog = builder.create();
        // A final copy for the lambdas, since editText is assigned twice and so cannot be captured
        // directly.
        EditText input = editText;
        // Runs on every show, so a dialog that is shown again gets its colour and its click
        // handler set again.
        dialog.setOnShowListener(d -> {
            if (negativeButtonTextColorResId != 0) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(context, negativeButtonTextColorResId));
            }
            // Replacing the Button's own OnClickListener bypasses AlertDialog's automatic dismiss,
            // so onPositiveClick alone decides when the dialog closes.
            Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positive.setOnClickListener(v -> onPositiveClick(dialog, input));
        });
        // The keyboard is requested only when all three hold: an input exists, the flag is set and
        // there is a window. It is set before show, so the window opens with the keyboard up.
        if (input != null && showKeyboard && dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return dialog;
    }

    private void onPositiveClick(AlertDialog dialog, EditText input) {
        if (input != null) {
            String text = input.getText().toString().trim();
            // When validateEmail is on and EmailChecker.a returns false, the error text goes on
            // the input. The method then returns before any listener runs or the dialog is
            // dismissed, so the dialog stays open for another try.
            if (validateEmail && !EmailChecker.a(text)) {
                input.setError(editTextError);
                return;
            }
            // The input is posted before onPositiveClickListener runs, so both listeners see the
            // same click in a fixed order.
            if (onEditTextInputPostListener != null) {
                onEditTextInputPostListener.OnEditTextInputPost(text);
            }
        }
        // Without an input the click comes straight here: the positive listener, if set, and then
        // dismiss.
        if (onPositiveClickListener != null) {
            onPositiveClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
        // Dismiss comes last, after both listeners have run.
        dialog.dismiss();
    }

    /**
     * Builds and shows in one step; the dialog it returns is already visible.
     */
    public AlertDialog show(Context context) {
        AlertDialog dialog = build(context);
        dialog.show();
        return dialog;
    }
}
