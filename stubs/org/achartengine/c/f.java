// Stand-in for the chart library, written for this project. The project uses the library under
// its obfuscated names and no registry serves it, so only the members the callers use are here.
package org.achartengine.c;

/**
 * Renderer of one line series: adds the marker shape drawn at each point.
 */
public class f extends org.achartengine.c.c {
    private static final long serialVersionUID = 1L;

    private org.achartengine.a.j pointStyle;

    public f() {
    }

    public void a(org.achartengine.a.j style) {
        pointStyle = style;
    }

    /** Role unknown (filled markers or printed values); does nothing. */
    public void a(boolean flag) {
    }

    /** Setter whose constant argument was folded away; role unknown, does nothing. */
    public void v() {
    }

    // Read by the stand-in chart view.

    public org.achartengine.a.j getPointStyle() { return pointStyle; }
}
