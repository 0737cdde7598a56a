package views;

import java.util.WeakHashMap;

public final class ViewStateStore {
    public static final WeakHashMap viewMap = new WeakHashMap();

    private ViewStateStore() {
    }
}
