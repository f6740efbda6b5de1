// Stand-in for rx_activity_result2.Result (RxActivityResult 2.x; no registry serves it): the
// outcome of an activity started for a result, with the activity it was delivered to.
package rx_activity_result2;

import android.content.Intent;

public class Result<T> {

    private final T targetUI;
    private final int resultCode;
    private final Intent data;

    public Result(T targetUI, int resultCode, Intent data) {
        this.targetUI = targetUI;
        this.resultCode = resultCode;
        this.data = data;
    }

    /** The activity that received the result (a new instance if the first was recreated). */
    public T targetUI() {
        return targetUI;
    }

    public int resultCode() {
        return resultCode;
    }

    public Intent data() {
        return data;
    }
}
