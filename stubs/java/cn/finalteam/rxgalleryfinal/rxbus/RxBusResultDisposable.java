// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal), which is not served here: receives the
// gallery's result event in onEvent; a failure while picking or in onEvent is logged.
package cn.finalteam.rxgalleryfinal.rxbus;

import android.util.Log;

import io.reactivex.observers.DisposableObserver;

public abstract class RxBusResultDisposable<T> extends DisposableObserver<T> {

    protected abstract void onEvent(T t) throws Exception;

    @Override
    public void onNext(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.e("RxGalleryFinal", "gallery result failed", e);
    }

    @Override
    public void onComplete() {
    }
}
