/*
 * Moves grid cells by touch. A drag starts either in onInterceptTouchEvent, when the mode is
 * DRAG_ON_TOUCH, or in the long-click listener, when the mode is DRAG_ON_LONG_PRESS. Both paths
 * call startDrag, which sets dragPosition and enlarges the cell under the finger. While
 * dragPosition is valid, every touch is intercepted and onTouchEvent shifts that cell along with
 * the finger. On lift or cancel, endDrag restores the cell's look and asks the adapter to move the
 * item if it was dropped on a different cell.
 */
package com.fendarix.wyapps.coach.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.GridView;

import unnamed.DragSortBaseAdapter;

/**
 * GridView whose cells can be dragged to another place. Drag model 0 picks a cell up as soon as
 * it is touched; drag model 1 picks it up on a long press, so short taps stay clicks. The cell
 * follows the finger and, when it is dropped on another cell, the DragSortBaseAdapter is told
 * to move the item from the old position to the new one.
 */
public class DragSortGridView extends GridView {

    public static final int DRAG_ON_TOUCH = 0;
    public static final int DRAG_ON_LONG_PRESS = 1;

    /**
     * Default mode: a cell is picked up by a long press.
     */
    private int dragModel = DRAG_ON_LONG_PRESS;
    /**
     * INVALID_POSITION means no drag is in progress. Any other value is the adapter position of
     * the cell being dragged.
     */
    private int dragPosition = INVALID_POSITION;
    /**
     * The child view that moves with the finger. It is null when the dragged position has no child
     * on screen.
     */
    private View dragView;
    /**
     * Finger position at the last down event. Move events shift the cell by the distance from this
     * point.
     */
    private float downX;
    private float downY;

    public DragSortGridView(Context context) {
        this(context, null);
    }

    public DragSortGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (dragModel != DRAG_ON_LONG_PRESS) {
                    // Returning false in touch mode leaves the long press unhandled, because that
                    // mode has already started its drag on down.
                    return false;
                }
                startDrag(position);
                return true;
            }
        });
    }

    public void setDragModel(int dragModel) {
        this.dragModel = dragModel;
    }

    private void startDrag(int position) {
        dragPosition = position;
        // Child views are indexed from the first visible position, so an adapter position must be
        // converted. Position 12 with the first visible position at 8 is child 4.
        dragView = getChildAt(position - getFirstVisiblePosition());
        if (dragView != null) {
            dragView.setAlpha(0.6f);
            dragView.setScaleX(1.1f);
            dragView.setScaleY(1.1f);
        }
    }

    private void endDrag(float x, float y) {
        // The source position is saved before the drag state is reset below.
        int from = dragPosition;
        if (dragView != null) {
            dragView.setAlpha(1f);
            dragView.setScaleX(1f);
            dragView.setScaleY(1f);
            dragView.setTranslationX(0);
            dragView.setTranslationY(0);
        }
        dragView = null;
        dragPosition = INVALID_POSITION;
        // A drop outside every cell gives INVALID_POSITION, and nothing moves.
        int to = pointToPosition((int) x, (int) y);
        // Items are reordered only through a DragSortBaseAdapter. With any other adapter the drop
        // only restores the look of the cell.
        if (to != INVALID_POSITION && to != from && getAdapter() instanceof DragSortBaseAdapter) {
            ((DragSortBaseAdapter) getAdapter()).moveItem(from, to);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            if (dragModel == DRAG_ON_TOUCH) {
                int position = pointToPosition((int) downX, (int) downY);
                if (position != INVALID_POSITION) {
                    startDrag(position);
                    // Intercepting here means the children never see this gesture; all later
                    // events go to onTouchEvent.
                    return true;
                }
            }
        }
        // Once a drag is active, for example after a long press, every later event is intercepted
        // so that this view moves the cell.
        return dragPosition != INVALID_POSITION || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        // With no drag in progress the grid behaves as an ordinary GridView, with scrolling,
        // clicks and long presses.
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (dragView != null) {
                    // The translation is measured from the down point, so the cell stays under the
                    // finger wherever it was grabbed.
                    dragView.setTranslationX(ev.getX() - downX);
                    dragView.setTranslationY(ev.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
                // In touch mode every press starts a drag, so a lift within touch slop on both
                // axes is treated as a tap.
                if (dragModel == DRAG_ON_TOUCH
                        && Math.abs(ev.getX() - downX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && Math.abs(ev.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // A tap without movement stays a click on the cell.
                    int position = dragPosition;
                    // A tap lifts within its own cell, so from equals to and endDrag only restores
                    // the look of the cell before the click is delivered.
                    endDrag(ev.getX(), ev.getY());
                    performItemClick(getChildAt(position - getFirstVisiblePosition()), position, getItemIdAtPosition(position));
                } else {
                    endDrag(ev.getX(), ev.getY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // The point (-1, -1) lies outside the cells, so pointToPosition finds none and a
                // cancelled drag only restores the cell without moving any item.
                endDrag(-1, -1);
                break;
            default:
                break;
        }
        return true;
    }
}
