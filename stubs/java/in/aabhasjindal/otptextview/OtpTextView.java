package in.aabhasjindal.otptextview;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the OtpView library's OTP box (served by no registry): one EditText of 4 digits;
 * showError()/showSuccess() mark it red/green until the code is typed again.
 */
public class OtpTextView extends EditText {

    public OtpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
    }

    public String getOTP() {
        return getText().toString();
    }

    public void showError() {
        setTextColor(Color.RED);
    }

    public void showSuccess() {
        setTextColor(Color.GREEN);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        setTextColor(Color.BLACK);
    }
}
