/*
 * Common base for screens. onCreate inflates the layout, creates the presenter and model by
 * reflection from the subclass's generic arguments, lets the subclass bind and initialize them,
 * records the activity in the application's list and sizes the status-bar placeholder view. It
 * also supplies a loading dialog that HTTP callbacks close in onEnd, EventBus registration between
 * onStart and onStop, and an optional broadcast receiver driven by filterActions. Further helpers
 * hide the keyboard on taps outside an EditText, style the status bar, track analytics pages and
 * build Intents with extras through the starActivity overloads. As the listener for HTTP requests,
 * it toasts non-200 codes and sends token failures to the login screen.
 */
package com.norlenor.carservice.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.LogUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.norlenor.carservice.MyApplication;
import com.norlenor.carservice.R;
import com.norlenor.carservice.http.model.HttpData;
import com.norlenor.carservice.http.model.HttpListData;
import com.norlenor.carservice.ui.home.PotriatScanActivity;
import com.norlenor.carservice.ui.my.event.EventAddCar;
import com.norlenor.carservice.ui.my.login.LoginActivity;
import com.norlenor.carservice.util.AppUtil;
import com.norlenor.carservice.util.ColorUtil;
import com.norlenor.carservice.util.ToastUtil;
import com.norlenor.carservice.widget.LodindDialog;
import com.hjq.http.exception.TokenException;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * P and M must be concrete classes named directly in the subclass's extends clause and must have
 * public no-argument constructors, because getT creates them by reflection. mPresenter must end up
 * non-null, since onDestroy and the back key call despose on it.
 */
public abstract class BaseActivity<P extends BasePresenter, M extends BaseModel> extends AppCompatActivity implements OnHttpListener {
    protected LodindDialog baseload;  //加载loading提示
    //数据部分
    public AppCompatActivity mActivity;    //上下文
    public P mPresenter;
    public M mModel;
    //页面是否有更多数据
    public boolean hadMoreData = true;
    public boolean isLoading = false;
    /**
     * Paging state for subclasses: pages count from 1, with 10 items per page by default.
     */
    public int mPageNum = 1;
    protected int page_size = 10;
    /**
     * Analytics page name, filled with the class name the first time onResume or onPause runs.
     */
    private String pageName;
    /**
     * Placeholder view with id bar_view in the layout. It is null when the layout has none, and
     * then all status-bar coloring does nothing.
     */
    public LinearLayout barView;
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. setContentView must come before any findViewById, and the presenter
        // and model must exist before bindViewAndModel links them.
        super.onCreate(savedInstanceState);
        //配置布局
        setContentView(getLayoutId());
        //获取上下文
        mActivity = this;
        //初始化控制器
        mPresenter = getT(this, 0);
        //初始化model
        mModel = getT(this, 1);
        //绑定view和model
        bindViewAndModel();
        // Recorded in the application's list so that exit() can finish it; onDestroy undoes this.
        MyApplication.getInstances().addactivity(this);
        // initBarView runs before initView, so subclasses find the placeholder already sized.
        // registerBroad runs last and asks the subclass for filterActions.
        initBarView();
        initView();
        registerBroad();
    }
    /**
     * White placeholder with dark icons. On devices without dark-icon support the white becomes
     * light gray; see setImmersiveStatusBar.
     */
    public void setDefaultBar(){
        setImmersiveStatusBar(true,ColorUtil.getInstance().getColor(R.color.white));
    }

    private void initBarView() {
        barView= findViewById(R.id.bar_view);
        if(barView==null) return;
        // Resizes the placeholder to the system status bar height so it fills the area the
        // transparent bar draws over.
        ViewGroup.LayoutParams params = barView.getLayoutParams();
        params.height = getStatusBarHeight(this);
        barView.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        //初始化
        initEveryOne();

        //设置监听
        addListener();
    }

    /**
     * 获取布局ID
     *
     * @return 布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 绑定view和model
     */
    protected abstract void bindViewAndModel();

    /**
     * 页面中的一些初始化
     */
    protected abstract void initEveryOne();

    /**
     * 设置监听
     */
    protected abstract void addListener();

    /**
     * 跳转无参数activity
     *
     * @param clazz
     */
    public void starActivity(Class<?> clazz) {
        Intent intent = new Intent(mActivity, clazz);
        startActivity(intent);
    }

    /**
     * 跳转有返回值的activity
     *
     * @param clazz
     * @param requestCode
     */
    protected void starActivity(Class<?> clazz, int requestCode) {
        // The result comes back in onActivityResult with this requestCode.
        Intent intent = new Intent(mActivity, clazz);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 当前页面是否活跃可见
     *
     * @return
     */
    protected boolean isRunning() {
        // False once finishing or destruction has started; showLoad and changeLoad apply the same
        // check before creating a dialog.
        return this.mActivity != null && !this.mActivity.isDestroyed() && !this.mActivity.isFinishing();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on each start and removed on each stop, so events arrive only while the
        // screen is visible. The two calls must stay balanced, because EventBus throws when a
        // subscriber is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventAddCar obj) {
    }

    /**
     * 跳转带一个参数activity
     *
     * @param clazz
     * @param key
     * @param v
     */
    protected void starActivity(Class<?> clazz, String key, int v) {
        Intent intent = new Intent(mActivity, clazz);
        intent.putExtra(key, v);
        startActivity(intent);
    }

    /**
     * 跳转带一个参数activity
     *
     * @param clazz
     * @param key
     * @param v
     */
    public void starActivity(Class<?> clazz, String key, String v) {
        Intent intent = new Intent(mActivity, clazz);
        intent.putExtra(key, v);
        startActivity(intent);
    }

    /**
     * 跳转带一个参数activity
     *
     * @param clazz
     * @param key
     * @param v
     */
    public void starActivity(Class<?> clazz, String key, Serializable v) {
        // Serializable extras are written into the Intent; the target reads them back with
        // getSerializableExtra under the same key.
        Intent intent = new Intent(mActivity, clazz);
        intent.putExtra(key, v);
        startActivity(intent);
    }

    /**
     * 跳转带一个参数activity
     *
     * @param clazz
     * @param key
     * @param v
     */
    protected void starActivity(Class<?> clazz, String key, boolean v, int requestCode) {
        Intent intent = new Intent(mActivity, clazz);
        intent.putExtra(key, v);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转带一个参数activity
     *
     * @param clazz
     * @param key
     * @param v
     */
    protected void starActivity(Class<?> clazz, String key, boolean v) {
        Intent intent = new Intent(mActivity, clazz);
        intent.putExtra(key, v);
        startActivity(intent);
    }

    /**
     * 跳转带两个参数activity
     *
     * @param clazz
     * @param key
     * @param v
     */
    public void starActivity(Class<?> clazz, String key, Serializable v, String key1, Serializable v1) {
        Intent intent = new Intent(mActivity, clazz);
        intent.putExtra(key, v);
        intent.putExtra(key1, v1);
        startActivity(intent);
    }

    /**
     * 跳转带三个参数activity
     *
     * @param clazz
     * @param key
     * @param v
     */
    protected void starActivity(Class<?> clazz, String key, Serializable v, String key1, int v1, String key2, String v2) {
        Intent intent = new Intent(mActivity, clazz);
        intent.putExtra(key, v);
        intent.putExtra(key1, v1);
        intent.putExtra(key2, v2);
        startActivity(intent);
    }

    /**
     * 跳转带三个参数activity
     *
     * @param clazz
     * @param key
     * @param v
     */
    public void starActivity(Class<?> clazz, String key, Serializable v, String key1, Serializable v1, String key2, Serializable v2) {
        Intent intent = new Intent(mActivity, clazz);
        intent.putExtra(key, v);
        intent.putExtra(key1, v1);
        intent.putExtra(key2, v2);
        startActivity(intent);
    }

    /**
     * 跳转带四个参数activity
     *
     * @param clazz
     * @param key
     * @param v
     */
    protected void starActivity(Class<?> clazz, String key, Serializable v, String key1, Serializable v1, String key2, Serializable v2, String key3, Serializable v3) {
        Intent intent = new Intent(mActivity, clazz);
        intent.putExtra(key, v);
        intent.putExtra(key1, v1);
        intent.putExtra(key2, v2);
        intent.putExtra(key3, v3);
        startActivity(intent);
    }

    /**
     * 跳转带两个参数activity
     *
     * @param clazz
     * @param key
     * @param v
     */
    public void starActivity(Class<?> clazz, String key, Serializable v, String key1, String v1) {
        Intent intent = new Intent(mActivity, clazz);
        intent.putExtra(key, v);
        intent.putExtra(key1, v1);
        startActivity(intent);
    }

    /**
     * 跳转带两个参数activity
     *
     * @param clazz
     * @param key
     * @param v
     */
    protected void starActivity(Class<?> clazz, String key, float v, String key1, String v1) {
        Intent intent = new Intent(mActivity, clazz);
        intent.putExtra(key, v);
        intent.putExtra(key1, v1);
        startActivity(intent);
    }

    /**
     * 跳转带三个个参数activity
     *
     * @param clazz
     * @param key
     * @param v
     */
    protected void starActivity(Class<?> clazz, String key, double v, String key1, double v1, String key2, int v2) {
        Intent intent = new Intent(mActivity, clazz);
        intent.putExtra(key, v);
        intent.putExtra(key1, v1);
        intent.putExtra(key2, v2);
        startActivity(intent);
    }

    /**
     * 跳转带两个参数activity
     *
     * @param clazz
     * @param key
     * @param v
     */
    protected void starActivity(Class<?> clazz, String key, Serializable v, String key1, boolean v1) {
        Intent intent = new Intent(mActivity, clazz);
        intent.putExtra(key, v);
        intent.putExtra(key1, v1);
        startActivity(intent);
    }

    /**
     * 跳转带意图的
     *
     * @param intent
     */
    public void starActivity(Intent intent) {
        startActivity(intent);
    }

    /**
     * 保存editext
     */
    public void saveEditTextAndCloseIMM() {
        // peekDecorView returns null before the window's decor exists, and in that case there is
        // no keyboard to hide.
        View localView = getWindow().peekDecorView();
        if (null != localView) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
    }

    /**
     * 打开editext的软键盘
     */
    public void openEditTextIMM() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard: it is shown if hidden and hidden if shown, so calling this while
        // it is already open closes it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示短吐丝显示
     * @param msg
     */
    public void shortToast(String msg) {
        ToastUtil.getInstance().showToast(msg);
    }

    /**
     * 加载动画-降低耦合
     */
    protected void showLoad(String msg) {
        // Skipped once the activity is finishing or destroyed, because showing a dialog on a dead
        // window throws.
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        // A visible dialog is reused by changing its text, and a new one is built only otherwise,
        // so baseload tracks at most one loading dialog.
        if (baseload != null && baseload.isShowing()) {
            changeLoad(msg);
        } else {
            baseload = new LodindDialog(this, msg);
            baseload.showDialog();
        }
    }

    public void changeLoad(String msg) {
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        // Same reuse rule as showLoad, so changeLoad also creates the dialog when none is visible.
        if (baseload != null && baseload.isShowing()) {
            baseload.changeContent(msg);
        } else {
            baseload = new LodindDialog(this, msg);
            baseload.showDialog();
        }
    }

    /**
     * 取消动画
     */
    public void dismissload() {
        // Does nothing when no dialog is showing; onEnd, onKeyDown and onDestroy all call it.
        if (baseload != null && baseload.isShowing()) {
            baseload.dismiss();
        }
    }

    /**
     * Non-null exactly while the receiver is registered; unRegister uses it as that flag.
     */
    IntentFilter filter;


    /**
     * 注册本地广播
     */
    public void registerBroad() {
        // Nothing is registered when the subclass returns null or an empty array, which is the
        // default.
        String[] filterActions = filterActions();
        if (filterActions == null || filterActions.length ==0) {
            return;
        }
        // The filter always contains the connectivity-change action in addition to the subclass
        // actions.
        filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        for (String filterAction : filterActions) {
            filter.addAction(filterAction);
        }
        // Adds the package name as a category. A broadcast that carries categories matches only if
        // each of them is in this filter.
        filter.addCategory(getPackageName());
        registerReceiver(receiver, filter);
    }

    public void unRegister() {
        if (filter != null) {
            // Cleared after unregistering, so a second call does nothing instead of throwing for
            // an unknown receiver.
            unregisterReceiver(receiver);
            filter = null;
        }
    }

    /**
     * Forwards every matching broadcast to the overridable onReceive below.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseActivity.this.onReceive(context, intent);
        }
    };

    public void onReceive(Context context, Intent intent) {
    }

    public String[] filterActions() {
        return null;
    }

    /**
     * Reads the i-th actual type argument of the object's direct generic superclass and calls its
     * no-argument constructor. Example: for a subclass extending BaseActivity<XPresenter, XModel>,
     * i = 0 gives a new XPresenter and i = 1 a new XModel. Any failure prints the stack trace and
     * returns null, for example a superclass not parameterized with concrete classes or an
     * abstract type.
     */
    public static <T> T getT(Object o, int i) {
        try {
            return ((Class<T>) ((ParameterizedType) (o.getClass()
                    .getGenericSuperclass())).getActualTypeArguments()[i])
                    .newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 when the platform has no status_bar_height dimension.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    protected void setImmersiveStatusBar(boolean isFontColorDark, int bgColor) {
        //沉浸式和状态栏图标颜色
        setTranslucentStatus();
        if (isFontColorDark) {
            // Dark icons are available from API 23, or on MIUI or Flyme. Elsewhere a white
            // background is swapped for light gray so the light icons stay visible; for example,
            // Color.WHITE on API 21 without those systems becomes Color.LTGRAY.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !AppUtil.isMIUI() && !AppUtil.isFlyme()) {
                //6.0以下，除了魅族和小米，剩下的都是颜色加深
                if (bgColor == Color.WHITE)
                    bgColor = Color.LTGRAY;
            } else {
                //6.0之上或者魅族和小米
                setStatusBarFontIconDark(true);
            }
        }

        //设置状态栏颜色
        setStatusBarPlaceColor(bgColor);
    }

    /**
     * 设置状态栏颜色
     *
     * @param color 背景色
     */
    private void setStatusBarPlaceColor(int color) {
        // Only the placeholder view is colored. setTranslucentStatus makes the real bar
        // transparent, so this color shows through it.
        if (barView != null) {
            barView.setBackgroundColor(color);
        }
    }

    /**
     * 设置状态栏透明
     */
    private void setTranslucentStatus() {
        // From API 21 the window draws its own transparent bar background with content laid out
        // beneath it. On API 19 and 20 only the translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //取消状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);


        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置状态栏字体图标为深色，需要android6.0以上
     *
     * @param dark 是否把状态栏字体及图标颜色设置为深色
     */
    private void setStatusBarFontIconDark(boolean dark) {
        // android6.0+系统
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && dark) {
            // setSystemUiVisibility replaces all flags, so LAYOUT_FULLSCREEN is repeated alongside
            // the light-status-bar flag to keep content under the bar.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered and the presenter released before the activity leaves the
        // application's list. The dialog is dismissed so it does not outlive its window, and then
        // the reference is cleared.
        unRegister();
        mPresenter.despose();
        MyApplication.getInstances().removeActivity(this);
        dismissload();
        baseload = null;
        super.onDestroy();
    }

    /**
     * Returns 0 when the platform config flag is missing or says no navigation bar is shown.
     * Otherwise it returns the platform's navigation_bar_height in pixels.
     */
    public int getBottomBarHeight(Context context) {
        boolean isExist = false;
        int identifier = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");//是否存在底部bar
        if (identifier != 0) {
            isExist = context.getResources().getBoolean(identifier);
        }
        int navigationBarHeight = 0;
        if (isExist) {
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

    /**
     * Checked only when the finger lifts, against the view focused at that moment. The event is
     * always passed on, so the tap still reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //获得当前得到焦点的View
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();

            //判断是否缩小键盘
            if (isShouldHideInput(v, ev)) {
                //关闭键盘
                closeKeyboard(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和输入点坐标进行判断 判断是否隐藏键盘，因为当点击到输入框时不需要隐藏
     *
     * @param v     输入框
     * @param event 点击事件
     * @return true代表隐藏，否则不隐藏
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Only an EditText qualifies. Its bounds come from getLocationInWindow and are compared
        // with the event's coordinates using strict inequalities, so a touch exactly on an edge
        // counts as outside. Example: an EditText at (100, 200) sized 300x50 spans x 100 to 400
        // and y 200 to 250. A tap at (150, 220) keeps the keyboard, while one at (50, 220) hides
        // it.
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void closeKeyboard(View view) {
        // Uses the view's own window token, which is the window the keyboard is attached to.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //退出事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the loading dialog and releases the presenter before default
        // handling runs; onDestroy then calls despose a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissload();
            mPresenter.despose();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart(Call call) {

    }

    /**
     * A response whose code is not 200 has its message shown as a toast. A 200 result does nothing
     * here, so subclasses override this method to use the data.
     */
    @Override
    public void onSucceed(Object result) {
        if (result instanceof  HttpData) {
            HttpData httpData = (HttpData<Object>) result;
            if (httpData.getCode() != 200) {
                ToastUtils.show(httpData.getMessage());
            }
        } else if (result instanceof HttpListData) {
            HttpListData httpData = (HttpListData<Object>) result;
            if (httpData.getCode() != 200) {
                ToastUtils.show(((HttpData) result).getMessage());
            }
        }
    }

    @Override
    public void onFail(Exception e) {
        // A TokenException opens the login screen without a toast; any other failure shows its
        // message as a toast.
        if (e instanceof TokenException) {
            starActivity(LoginActivity.class);
        } else {
            ToastUtils.show(e.getMessage());
        }
    }

    @Override
    public void onEnd(Call call) {
        // Closes the loading dialog when a request finishes, whether it succeeded or failed,
        // pairing with a showLoad made before the request.
        dismissload();
    }

    /**
     * 开始扫描二维码
     */
    public void startScan() {
        //初始化 Scan 并设置扫描类型和提示信息
        final IntentIntegrator intentIntegrator=new IntentIntegrator(BaseActivity.this);
        // Scans QR codes only, using the portrait capture activity on camera id 0. The result
        // returns through onActivityResult, where IntentIntegrator can parse it.
        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        intentIntegrator.setCaptureActivity(PotriatScanActivity.class);
        intentIntegrator.setPrompt("扫描");
        //设置摄像头
        intentIntegrator.setCameraId(0);
        //扫码
        intentIntegrator.initiateScan();
    }




    @Override
    protected void onResume() {
        super.onResume();
        // The page name defaults to the class name on first use, so the page start and end events
        // always report the same name for this screen.
        if (TextUtils.isEmpty(pageName)) {
            pageName = getClass().getName();
        }
        MobclickAgent.onPageStart(pageName); // 统计页面
        MobclickAgent.onResume(this);
        LogUtils.e("currentPage", getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (TextUtils.isEmpty(pageName)) {
            pageName = getClass().getName();
        }
        // Ends the page that onResume started; the two calls must stay paired.
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }
}
