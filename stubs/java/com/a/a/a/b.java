// Stand-in for the colour picker library, whose obfuscated names no registry serves: the dialog
// builder, an AlertDialog around the swatch view c_2.
package com.a.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.a.a.c_2;
import com.a.a.d;

public class b {
    private final AlertDialog.Builder builder;
    private int initialColor;
    private int density = 8;
    private d listener;
    private c_2 picker;

    private b(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static b a(Context context) {
        return new b(context);
    }

    public b a(String title) {
        builder.setTitle(title);
        return this;
    }

    public b a(int color) {
        initialColor = color;
        return this;
    }

    /** Wheel type: the stand-in lays every type out as one row. */
    public b a(c_2.a wheelType) {
        return this;
    }

    public b b(int density) {
        this.density = density;
        return this;
    }

    public b a(d listener) {
        this.listener = listener;
        return this;
    }

    public b a(String text, final a listener) {
        builder.setPositiveButton(text, (dialog, which) -> listener.a(dialog, picker.selected, picker.colors));
        return this;
    }

    public b a(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog a() {
        picker = new c_2(builder.getContext(), density, initialColor, listener);
        builder.setView(picker);
        return builder.create();
    }
}
