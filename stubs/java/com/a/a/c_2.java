// Stand-in for the colour picker library, whose obfuscated names no registry serves: the picker's
// view, a row of swatches spread round the hue circle. The selected swatch is opaque, the others
// faded.
package com.a.a;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class c_2 extends LinearLayout {
    public enum a { FLOWER }

    public final Integer[] colors;
    public int selected;

    public c_2(Context context, int density, int initialColor, final d listener) {
        super(context);
        colors = new Integer[density];
        selected = initialColor;
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[] {360f * i / density, 1, 1});
            View swatch = new View(context);
            swatch.setBackgroundColor(colors[i]);
            swatch.setOnClickListener(v -> {
                selected = colors[indexOfChild(v)];
                showSelection();
                if (listener != null) {
                    listener.a(selected);
                }
            });
            addView(swatch, new LayoutParams(0, 120, 1));
        }
        showSelection();
    }

    private void showSelection() {
        for (int i = 0; i < colors.length; i++) {
            getChildAt(i).setAlpha(colors[i] == selected ? 1f : 0.3f);
        }
    }
}
