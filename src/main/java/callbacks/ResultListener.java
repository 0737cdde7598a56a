package callbacks;

public interface ResultListener {
    boolean isPageLoadingRecently();
}
