/*
 * Tracks a load status as an int code: 1 after construction or reset, 2 once loaded, 4 once
 * failed.
 */
package unnamed;

public final class LoadState
{
    public int lastState;
    public int state;
    
    public LoadState() {
        this.lastState = 0;
        this.state = 1;
    }
    
    public boolean isLoaded() {
        return this.state == 2;
    }
    
    public boolean isFailed() {
        return this.state == 4;
    }
    
    public void markLoaded() {
        this.state = 2;
    }
    
    public void markFailed() {
        this.state = 4;
    }
    
    /**
     * In state 1 neither isLoaded nor isFailed is true.
     */
    public void reset() {
        this.state = 1;
    }
}
