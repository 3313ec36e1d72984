/*
 * Single-line text field that masks its characters by default and can switch between masked and
 * plain display while keeping the user's current selection in place.
 */
package sk.elneren.multimediaii.easytv.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

public class PasswordEditText extends AppCompatEditText {

    public PasswordEditText(Context context) {
        super(context);
        init(context, null, 0);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Pins the field to exactly one line and applies masking. The context, attrs and style
     * arguments are not read here, so all three constructors end in the same state.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setMaxLines(1);
        setLines(1);
        setMinLines(1);
        setTransformationMethod(new PasswordTransformationMethod());
    }

    /**
     * Swapping the transformation method can move the cursor. Both branches therefore read the
     * selection first and put it back afterwards. True removes the masking and false restores it.
     */
    public void setPasswordVisible(boolean willShow) {
        if (willShow) {
            int selectionStart = getSelectionStart();
            int selectionEnd = getSelectionEnd();

            setTransformationMethod(null);

            // restore the cursor position
            setSelection(selectionStart, selectionEnd);

        } else {
            int selectionStart = getSelectionStart();
            int selectionEnd = getSelectionEnd();

            setTransformationMethod(new PasswordTransformationMethod());

            setSelection(selectionStart, selectionEnd);
        }
    }
}
