// Stand-in for the chart library, written for this project. The project uses the library under
// its obfuscated names and no registry serves it, so only the members the callers use are here.
package org.achartengine.c;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.Map;
import java.util.TreeMap;

/**
 * Renderer of the line and bar charts: axis ranges, x text labels, the y title, the background
 * colour and two more text sizes on top of those of the base renderer.
 */
public class d extends org.achartengine.c.b {
    private static final long serialVersionUID = 1L;

    private double xAxisMin = Double.NaN;
    private double xAxisMax = Double.NaN;
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    private final TreeMap<Double, String> xTextLabels = new TreeMap<>();
    private String yTitle = "";
    private float axisTitleTextSize = 14;
    private int backgroundColor = Color.TRANSPARENT;
    private Paint.Align yLabelsAlign = Paint.Align.RIGHT;

    public d() {
    }

    public void a(double min) {
        xAxisMin = min;
    }

    public void b(double max) {
        xAxisMax = max;
    }

    /** Probably the bar spacing; the role is not certain, so it does nothing. */
    public void c(double value) {
    }

    public void c(double min, int scale) {
        yAxisMin = min;
    }

    public void d(double max, int scale) {
        yAxisMax = max;
    }

    public void a(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void a(String title) {
        yTitle = title;
    }

    /** Text size of the y title. */
    public void e(float size) {
        axisTitleTextSize = size;
    }

    /** Text size of the chart title. */
    public void a(float size) {
        chartTitleTextSize = size;
    }

    public void l(int color) {
        backgroundColor = color;
    }

    public void a(Paint.Align align) {
        yLabelsAlign = align;
    }

    // Setters whose constant argument was folded away; their role is unknown, so they do nothing.

    public void af() {}
    public void h() {}
    public void f() {}
    public void at() {}
    public void as() {}
    public void j() {}
    public void r() {}
    public void s() {}
    public void aj() {}
    public void P() {}
    public void X() {}
    public void an() {}

    // Read by the stand-in chart view. Unset axis limits are NaN.

    public double getXAxisMin() { return xAxisMin; }
    public double getXAxisMax() { return xAxisMax; }
    public double getYAxisMin() { return yAxisMin; }
    public double getYAxisMax() { return yAxisMax; }
    public Map<Double, String> getXTextLabels() { return xTextLabels; }
    public String getYTitle() { return yTitle; }
    public float getAxisTitleTextSize() { return axisTitleTextSize; }
    public int getBackgroundColor() { return backgroundColor; }
    public Paint.Align getYLabelsAlign() { return yLabelsAlign; }
}
