// Stand-in for the chart library, written for this project. The project uses the library under
// its obfuscated names and no registry serves it, so only the members the callers use are here.
package org.achartengine.c;

import android.graphics.Color;

import java.io.Serializable;

/**
 * Renderer of one series or pie slice: its colour and its value text size.
 */
public class c implements Serializable {
    private static final long serialVersionUID = 1L;

    private int color = Color.BLUE;
    private float valuesTextSize = 10;

    public c() {
    }

    public void a(int color) {
        this.color = color;
    }

    /** Text size of the values; the stand-in view does not print values, so it only keeps it. */
    public void a(float size) {
        valuesTextSize = size;
    }

    // Read by the stand-in chart view.

    public int getColor() { return color; }
    public float getValuesTextSize() { return valuesTextSize; }
}
