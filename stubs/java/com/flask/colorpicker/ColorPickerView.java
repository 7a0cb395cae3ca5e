// Stand-in for the colour picker library, which no registry serves: the picker's view, a row of
// swatches spread round the hue circle. The selected swatch is opaque, the others faded.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerView extends LinearLayout {
    public enum WHEEL_TYPE { FLOWER }

    public final Integer[] colors;
    public int selected;

    public ColorPickerView(Context context, int density, int initialColor, OnColorSelectedListener listener) {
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
                    listener.onColorSelected(selected);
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
