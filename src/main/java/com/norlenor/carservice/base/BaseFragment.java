/*
 * Work is spread over the fragment lifecycle. onAttach keeps the host, and onCreateView inflates
 * getLayoutId(). onViewCreated fills mPresenter and mModel, calls bindViewAndModel, registers with
 * EventBus and calls initEveryOne; if filterActions() names any action, it then registers the
 * receiver on the host. onDestroyView reverses the receiver and EventBus steps and clears the
 * presenter's requests, and the helpers below forward to the host or start activities with it as
 * context.
 */
package com.norlenor.carservice.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;
import com.norlenor.carservice.ui.home.PotriatScanActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.Serializable;

/**
 * Base tab page, the fragment twin of BaseActivity: P and M are created by reflection, the host
 * BaseActivity answers http calls, loading and toasts, and filterActions() names the broadcasts
 * that reach onReceive.
 */
public abstract class BaseFragment<P extends BasePresenter, M extends BaseModel> extends Fragment {
    public BaseActivity mActivity;
    public P mPresenter;
    public M mModel;
    private IntentFilter filter;

    protected abstract int getLayoutId();

    protected abstract void bindViewAndModel();

    protected void initEveryOne() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException for a host that is not a BaseActivity, so each
        // host must extend it.
        mActivity = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter = BaseActivity.getT(this, 0);
        mModel = BaseActivity.getT(this, 1);
        // Runs after both fields are set, so a subclass can bind them to each other here.
        bindViewAndModel();
        // Registered with each new view and unregistered in onDestroyView, so a view rebuilt from
        // the back stack registers once again.
        EventBus.getDefault().register(this);
        initEveryOne();
        String[] actions = filterActions();
        // A null or empty array leaves filter null, which onDestroyView reads as no receiver to
        // remove.
        if (actions != null && actions.length > 0) {
            filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            mActivity.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroyView() {
        // filter is non-null only while the receiver is registered; clearing it keeps a later call
        // from unregistering twice, which throws IllegalArgumentException.
        if (filter != null) {
            mActivity.unregisterReceiver(receiver);
            filter = null;
        }
        EventBus.getDefault().unregister(this);
        // Clears the presenter's CompositeDisposable; mPresenter is set in onViewCreated, so this
        // relies on that having run.
        mPresenter.despose();
        super.onDestroyView();
    }

    /** EventBus refuses a subscriber without any @Subscribe method. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEvent(BaseFragment<?, ?> never) {
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseFragment.this.onReceive(context, intent);
        }
    };

    public String[] filterActions() {
        return null;
    }

    /**
     * Runs on the main thread for each matching broadcast while the view exists; the default
     * ignores it.
     */
    public void onReceive(Context context, Intent intent) {
    }

    public void changeLoad(String msg) {
        mActivity.changeLoad(msg);
    }

    public void dismissload() {
        mActivity.dismissload();
    }

    public void shortToast(String msg) {
        mActivity.shortToast(msg);
    }

    public void starNexActivty(Class<?> clazz) {
        startActivity(new Intent(mActivity, clazz));
    }

    /**
     * Extras go under the keys given; for example, key "id" and v 5 put the int 5 under id.
     */
    public void starNexActivty(Class<?> clazz, String key, int v) {
        startActivity(new Intent(mActivity, clazz).putExtra(key, v));
    }

    public void starNexActivty(Class<?> clazz, String key, Serializable v) {
        startActivity(new Intent(mActivity, clazz).putExtra(key, v));
    }

    public void starNexActivty(Class<?> clazz, String key, String v, String key1, String v1) {
        startActivity(new Intent(mActivity, clazz).putExtra(key, v).putExtra(key1, v1));
    }

    public void starNexActivty(Class<?> clazz, String key, String v, String key1, String v1, String key2, boolean v2) {
        startActivity(new Intent(mActivity, clazz).putExtra(key, v).putExtra(key1, v1).putExtra(key2, v2));
    }

    public void starNexActivty(Class<?> clazz, String key, double v, String key1, double v1) {
        startActivity(new Intent(mActivity, clazz).putExtra(key, v).putExtra(key1, v1));
    }

    /** Colours the host's status bar; light or dark icons as asked. */
    public void setImmersiveStatusBar(boolean isFontColorDark, int bgColor) {
        Window window = mActivity.getWindow();
        // setStatusBarColor only takes effect with translucent status cleared and system bar
        // backgrounds drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(bgColor);
        setStatusBarFontIconDark(isFontColorDark);
    }

    public void setStatusBarFontIconDark(boolean dark) {
        Window window = mActivity.getWindow();
        if (dark) {
            window.setStatusBarColor(Color.WHITE);
        }
        // With dark true the bar turns white, even after setImmersiveStatusBar has set bgColor;
        // false clears every system UI flag, not only the light one.
        window.getDecorView().setSystemUiVisibility(dark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
    }

    /** As BaseActivity.startScan, with the result coming back to this fragment. */
    public void startScan() {
        IntentIntegrator intentIntegrator = new IntentIntegrator(mActivity);
        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        intentIntegrator.setCaptureActivity(PotriatScanActivity.class);
        intentIntegrator.setPrompt("扫描");
        intentIntegrator.setCameraId(0);
        // The request code is IntentIntegrator.REQUEST_CODE, and onActivityResult can pass the
        // result to IntentIntegrator.parseActivityResult.
        startActivityForResult(intentIntegrator.createScanIntent(), IntentIntegrator.REQUEST_CODE);
    }
}
