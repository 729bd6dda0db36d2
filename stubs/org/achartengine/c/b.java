// Stand-in for the chart library, written for this project. The project uses the library under
// its obfuscated names and no registry serves it, so only the members the callers use are here.
package org.achartengine.c;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Renderer of the pie chart and base of the XY renderer: text sizes, margins and the series
 * renderers, which pair with the series (or pie categories) by position.
 */
public class b implements Serializable {
    private static final long serialVersionUID = 1L;

    float labelsTextSize = 14;
    float legendTextSize = 14;
    float chartTitleTextSize = 16;
    private int[] margins = {20, 30, 10, 20};
    private final ArrayList<org.achartengine.c.c> seriesRenderers = new ArrayList<>();

    public b() {
    }

    /** Text size of the axis labels. */
    public void b(float size) {
        labelsTextSize = size;
    }

    /** Text size of the legend. */
    public void c(float size) {
        legendTextSize = size;
    }

    /** Margins in pixels, in the order top, left, bottom, right. */
    public void a(int[] margins) {
        this.margins = margins.clone();
    }

    public void a(org.achartengine.c.c renderer) {
        seriesRenderers.add(renderer);
    }

    public org.achartengine.c.c[] d() {
        return seriesRenderers.toArray(new org.achartengine.c.c[0]);
    }

    // Setters whose constant argument was folded away; their role is unknown, so they do nothing.

    public void l() {}
    public void G() {}
    public void B() {}
    public void S() {}

    // Read by the stand-in chart view.

    public float getLabelsTextSize() { return labelsTextSize; }
    public float getLegendTextSize() { return legendTextSize; }
    public float getChartTitleTextSize() { return chartTitleTextSize; }
    public int[] getMargins() { return margins.clone(); }
}
