// Stand-in for the chart library, written for this project. The project uses the library under
// its obfuscated names and no registry serves it, so only the members the callers use are here.
package org.achartengine.b;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * XY dataset: series in the order they were added; the renderer pairs with them by position.
 */
public class c implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ArrayList<org.achartengine.b.d> series = new ArrayList<>();

    public c() {
    }

    public void a(org.achartengine.b.d s) {
        series.add(s);
    }

    // Read by the stand-in chart view.

    public int getSeriesCount() { return series.size(); }
    public org.achartengine.b.d getSeriesAt(int index) { return series.get(index); }
}
