// Stand-in for the chart library, written for this project. The project uses the library under
// its obfuscated names and no registry serves it, so only the members the callers use are here.
package org.achartengine.a;

/**
 * Bar chart type: a draws the series side by side, b stacks them per x value.
 */
public enum c {
    a,
    b
}
