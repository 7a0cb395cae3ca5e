// Stand-in for the colour picker library, whose obfuscated names no registry serves: the positive
// button's listener.
package com.a.a.a;

import android.content.DialogInterface;

public interface a {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
