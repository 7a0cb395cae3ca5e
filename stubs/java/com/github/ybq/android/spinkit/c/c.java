// Stand-in for the spinner library's drawable, which no registry serves: a plain solid circle.
package com.github.ybq.android.spinkit.c;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class c extends ShapeDrawable {
    public c() {
        super(new OvalShape());
        getPaint().setColor(0xFF1E88E5);
    }
}
