// Stand-in for rx_activity_result2.Result (RxActivityResult 2.x; no registry serves it): the
// result code and data of an activity started for a result.
package rx_activity_result2;

import android.content.Intent;

public class Result<T> {

    private final int resultCode;
    private final Intent data;

    public Result(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int resultCode() {
        return resultCode;
    }

    public Intent data() {
        return data;
    }
}
