// Stand-in for MPAndroidChart's com.github.mikephil.charting.highlight.IHighlighter (library not
// served by any registry).
package com.github.mikephil.charting.highlight;

public interface IHighlighter {

    /** The highlight for a touch at x, y in pixels, or null. */
    Highlight getHighlight(float x, float y);
}
