// Stand-in for MPAndroidChart's com.github.mikephil.charting.buffer.BarBuffer (library not served
// by any registry): the rectangles (left, top, right, bottom in values) of one bar data set.
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public abstract class BarBuffer {
    public float[] buffer;
    protected int index;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected float barWidth = 1f;
    protected boolean containsStacks;
    protected boolean inverted;
    protected int dataSetCount;

    public BarBuffer(int size, int dataSetCount, boolean containsStacks) {
        buffer = new float[size];
        this.dataSetCount = dataSetCount;
        this.containsStacks = containsStacks;
    }

    public int size() {
        return buffer.length;
    }

    /** Stores one rectangle, given as bottom, right, top, left. */
    protected void addBar(float bottom, float right, float top, float left) {
        // Arguments come in the reverse of MPAndroidChart's addBar(left, top, right, bottom),
        // though they are stored in that order, and the array grows here, where MPAndroidChart's
        // keeps its fixed size.
        if (index + 4 > buffer.length) {
            float[] grown = new float[Math.max(buffer.length * 2, index + 4)];
            System.arraycopy(buffer, 0, grown, 0, index);
            buffer = grown;
        }
        buffer[index++] = left;
        buffer[index++] = top;
        buffer[index++] = right;
        buffer[index++] = bottom;
    }

    /** Starts the next fill at the beginning of the buffer. */
    public void reset() {
        index = 0;
    }

    public abstract void drawData(IBarDataSet data);
}
