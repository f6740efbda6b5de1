// Stand-in for rx_activity_result2.RxActivityResult (RxActivityResult 2.x; no registry serves it):
// on(activity).startIntent(intent) returns an Observable that, once subscribed, starts the intent
// for a result from a hidden fragment added to the activity, emits the Result when it comes back
// and completes. The hidden fragment is retained, so a result still arrives after the activity
// was recreated. register(application) must have been called first, as the library demands.
package rx_activity_result2;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public final class RxActivityResult {

    private static Application application;

    private RxActivityResult() {
    }

    public static void register(Application application) {
        RxActivityResult.application = application;
    }

    public static <T extends Activity> Builder<T> on(T activity) {
        if (application == null) {
            throw new IllegalStateException("You must call RxActivityResult.register(application) before attempting to use startIntent");
        }
        return new Builder<>(activity);
    }

    public static class Builder<T extends Activity> {

        private final T activity;

        Builder(T activity) {
            this.activity = activity;
        }

        public Observable<Result<T>> startIntent(final Intent intent) {
            return Observable.create(emitter -> {
                ResultFragment<T> fragment = new ResultFragment<>();
                fragment.intent = intent;
                fragment.emitter = emitter;
                activity.getFragmentManager().beginTransaction()
                        .add(fragment, ResultFragment.TAG + System.identityHashCode(fragment))
                        .commitAllowingStateLoss();
            });
        }
    }

    /** Starts the intent when created, hands the result on, then removes itself. */
    public static class ResultFragment<T extends Activity> extends Fragment {

        static final String TAG = "rx_activity_result2.ResultFragment";
        private static final int REQUEST_CODE = 0x5A2;

        Intent intent;
        ObservableEmitter<Result<T>> emitter;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            if (savedInstanceState == null && intent != null) {
                startActivityForResult(intent, REQUEST_CODE);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            if (emitter != null && !emitter.isDisposed()) {
                emitter.onNext(new Result<T>(resultCode, data));
                emitter.onComplete();
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
