/*
 * Holds an activity result's code and intent together as one value.
 */
package result;

import android.content.Intent;

public final class PickResult {
    public final int resultCode;
    public final Intent data;

    public PickResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
