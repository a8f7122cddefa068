// Stand-in for the Android data binding adapters (com.android.databinding:adapters 3.x), which are
// not served here.
package android.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class ViewBindingAdapter {
    public static void setBackground(View view, Drawable drawable) {
        ViewCompat.setBackground(view, drawable);
    }
}
