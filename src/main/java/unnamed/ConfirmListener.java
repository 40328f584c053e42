/*
 * Single callback ConfirmDialog runs after its confirm button closes the dialog.
 */
package unnamed;

/**
 * Called when the confirm button of a ConfirmDialog is pressed.
 */
public interface ConfirmListener {

    void onConfirm();
}
