package callbacks;

/**
 * Tells whether the first frame is still held back while the start page loads.
 */
public interface LaunchHoldCondition {
    boolean isPageLoadingRecently();
}
