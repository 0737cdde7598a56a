package app.web;

import androidx.activity.BackPressChangeListener;
import androidx.fragment.app.FragmentManager;

import com.tradex369.app.MainActivity;

import java.util.concurrent.CopyOnWriteArrayList;

public final class BackPressOwner {
    // 0 when owned by the activity, 1 when owned by a FragmentManager.
    public int kind;
    public Object owner;
    /**
     * CopyOnWriteArrayList lets callbacks be added or removed while the list is iterated.
     */
    public final CopyOnWriteArrayList callbacks;
    public boolean enabled;
    public BackPressChangeListener changeListener;

    /**
     * Activity owners start enabled and FragmentManager owners start disabled.
     */
    public BackPressOwner(boolean enabled) {
        this.enabled = enabled;
        this.callbacks = new CopyOnWriteArrayList();
    }

    public BackPressOwner(MainActivity mainActivity) {
        this(true);
        this.kind = 0;
        this.owner = mainActivity;
    }

    public BackPressOwner(FragmentManager host) {
        this(false);
        this.kind = 1;
        this.owner = host;
    }
}
