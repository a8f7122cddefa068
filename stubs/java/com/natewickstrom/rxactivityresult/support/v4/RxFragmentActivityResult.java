// Stand-in for RxActivityResult's support-v4 part (com.natewickstrom.rxactivityresult.support.v4),
// which is not served here: startActivityForResult returns an Observable that, once subscribed,
// starts the intent from a headless child fragment of the given fragment and emits the result that
// child receives, then completes and removes the child.
package com.natewickstrom.rxactivityresult.support.v4;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.natewickstrom.rxactivityresult.ActivityResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public final class RxFragmentActivityResult {
    private static final RxFragmentActivityResult INSTANCE = new RxFragmentActivityResult();

    private RxFragmentActivityResult() {
    }

    public static RxFragmentActivityResult getInstance(Context context) {
        return INSTANCE;
    }

    public Starter from(Fragment fragment) {
        return new Starter(fragment);
    }

    public static final class Starter {
        private final Fragment fragment;

        Starter(Fragment fragment) {
            this.fragment = fragment;
        }

        public Observable<ActivityResult> startActivityForResult(final Intent intent, final int requestCode) {
            return Observable.create(emitter -> {
                ResultFragment child = new ResultFragment();
                child.emitter = emitter;
                fragment.getChildFragmentManager().beginTransaction().add(child, null).commitNowAllowingStateLoss();
                child.startActivityForResult(intent, requestCode);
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
