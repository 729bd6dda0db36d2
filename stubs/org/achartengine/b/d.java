// Stand-in for the chart library, written for this project. The project uses the library under
// its obfuscated names and no registry serves it, so only the members the callers use are here.
package org.achartengine.b;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * XY series: a title and points kept in ascending x order, whatever order they are added in.
 */
public class d implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String title;
    private final ArrayList<double[]> points = new ArrayList<>();

    public d(String title) {
        this.title = title;
    }

    public void a(double x, double y) {
        int index = points.size();
        while (index > 0 && points.get(index - 1)[0] > x) {
            index--;
        }
        points.add(index, new double[]{x, y});
    }

    // Read by the stand-in chart view.

    public String getTitle() { return title; }
    public int getItemCount() { return points.size(); }
    public double getX(int index) { return points.get(index)[0]; }
    public double getY(int index) { return points.get(index)[1]; }
}
