// Stand-in for the Android data binding adapters (com.android.databinding:adapters 3.x), which are
// not served here.
package android.databinding.adapters;

import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    /**
     * Leaves the view alone when it already shows this plain text (null counts as empty), so an
     * unchanged value neither moves a cursor nor fires text watchers.
     */
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        boolean unchanged = text == null ? old.length() == 0 : !(text instanceof Spanned) && TextUtils.equals(text, old);
        if (!unchanged) {
            view.setText(text);
        }
    }
}
