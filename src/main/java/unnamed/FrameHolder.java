/*
 * Pairs an AddWordFrame with the FrameBounds rectangle that belongs to it; both stay null until
 * they are set.
 */
package unnamed;

import com.fendarix.wyapps.coach.martix.funny.addworddemo.view.AddWordFrame;

/**
 * One frame of a poster together with its hit area.
 */
public class FrameHolder {

    private AddWordFrame frame;
    /**
     * Held by reference, so later edits to the FrameBounds object show through here.
     */
    private FrameBounds bounds;

    public AddWordFrame getFrame() {
        return frame;
    }

    public void setFrame(AddWordFrame frame) {
        this.frame = frame;
    }

    public FrameBounds getBounds() {
        return bounds;
    }

    public void setBounds(FrameBounds bounds) {
        this.bounds = bounds;
    }
}
