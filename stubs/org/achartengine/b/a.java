// Stand-in for the chart library, written for this project. The project uses the library under
// its obfuscated names and no registry serves it, so only the members the callers use are here.
package org.achartengine.b;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Pie dataset: categories with one value each, in the order they were added.
 */
public class a implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String title;
    private final ArrayList<String> categories = new ArrayList<>();
    private final ArrayList<Double> values = new ArrayList<>();

    public a(String title) {
        this.title = title;
    }

    public void a(String category, double value) {
        categories.add(category);
        values.add(value);
    }

    // Read by the stand-in chart view.

    public String getTitle() { return title; }
    public int getItemCount() { return values.size(); }
    public String getCategory(int index) { return categories.get(index); }
    public double getValue(int index) { return values.get(index); }
}
