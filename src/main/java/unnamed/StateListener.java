/*
 * Callback that receives an online flag and an integer state whenever the state changes.
 */
package unnamed;

public interface StateListener {

  void onStateChanged(boolean isOnline,int state);
}
