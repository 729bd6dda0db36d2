// Stand-in for the chart library, written for this project. The project uses the library under
// its obfuscated names and no registry serves it, so only the members the callers use are here.
package org.achartengine.a;

/**
 * Marker shape drawn at each point of a line series.
 */
public enum j {
    DIAMOND,
    SQUARE,
    CIRCLE,
    TRIANGLE
}
