// Stand-in for RxActivityResult (com.natewickstrom.rxactivityresult), which is not served here:
// startActivityForResult returns an Observable that, once subscribed, starts the intent from a
// headless fragment added to the activity and emits the result that fragment receives, then
// completes and removes the fragment.
package com.natewickstrom.rxactivityresult;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public final class RxActivityResult {
    private static final RxActivityResult INSTANCE = new RxActivityResult();

    private RxActivityResult() {
    }

    public static RxActivityResult getInstance(Context context) {
        return INSTANCE;
    }

    public Starter from(Activity activity) {
        return new Starter(activity);
    }

    public static final class Starter {
        private final Activity activity;

        Starter(Activity activity) {
            this.activity = activity;
        }

        public Observable<ActivityResult> startActivityForResult(final Intent intent, final int requestCode) {
            return Observable.create(emitter -> {
                ResultFragment fragment = new ResultFragment();
                fragment.emitter = emitter;
                activity.getFragmentManager().beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
                fragment.startActivityForResult(intent, requestCode);
            });
        }
    }

    public static class ResultFragment extends Fragment {
        ObservableEmitter<ActivityResult> emitter;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (emitter != null) {
                emitter.onNext(new ActivityResult(requestCode, resultCode, data));
                emitter.onComplete();
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
