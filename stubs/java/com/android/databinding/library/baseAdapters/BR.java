// Stand-in for the Android data binding adapters (com.android.databinding:adapters 3.x), which are
// not served here. A build regenerates this class with the app's ids, so it carries the numbers of
// com.jaltero.newcore.BR.
package com.android.databinding.library.baseAdapters;

public class BR {
    public static final int callback = com.jaltero.newcore.BR.callback;

    public static final int data = com.jaltero.newcore.BR.data;
}
