/*
 * A ViewPager subclass that adds no behavior, offering the constructors used for creation in code
 * and XML inflation.
 */
package com.jaltero.procedure.module.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context) {
        super(context);
    }
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
