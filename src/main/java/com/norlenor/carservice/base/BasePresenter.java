package com.norlenor.carservice.base;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Base presenter. BaseActivity creates it by reflection (public no-argument constructor) and the
 * screen binds the model and its view adapter. Requests add their Disposable to mDisposable, which
 * despose() clears when the screen goes away.
 */
public class BasePresenter<V> {

    public V view;
    public BaseModel model;
    public SchedulerProvider schedulerProvider = new SchedulerProvider();
    public CompositeDisposable mDisposable = new CompositeDisposable();

    public BasePresenter() {
    }

    /**
     * Takes the view as a BaseViewAdapter, so a screen may pass its adapter under the base type.
     */
    @SuppressWarnings("unchecked")
    public void bindModeAndView(BaseModel model, BaseViewAdapter view) {
        this.model = model;
        this.view = (V) view;
    }

    public void despose() {
        mDisposable.clear();
    }

    public static class SchedulerProvider {

        /**
         * Requests run on the io scheduler and answer on the main thread.
         */
        public <T> ObservableTransformer<T, T> applySchedulers() {
            return new ObservableTransformer<T, T>() {
                @Override
                public ObservableSource<T> apply(Observable<T> upstream) {
                    return upstream.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                }
            };
        }
    }
}
