// Stand-in for the Android data binding runtime (com.android.databinding:library 3.x), which is not
// served here. A build generates this interface per app.
package android.databinding;

/**
 * Would hand out the instances of non-static binding adapters. Every adapter the bindings here call
 * (BindAdapters, TextViewBindingAdapter, ViewBindingAdapter) is static, so it declares nothing.
 */
public interface DataBindingComponent {
}
