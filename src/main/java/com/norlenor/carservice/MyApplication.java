/*
 * Sets up process-wide state. The static block installs default pull-to-refresh header and footer
 * factories before any layout uses them. onCreate then initializes utilities, push, image loading,
 * the HTTP client and its default headers in a fixed order. The instance is published through the
 * static instances field, so screens can reach the user info, the IWXAPI handle and the list of
 * open activities that exit() closes. It also registers itself for activity lifecycle callbacks
 * and rescales each new activity's display metrics so that 375 density-independent units span the
 * shorter screen edge.
 */
package com.norlenor.carservice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.norlenor.carservice.http.NetworkManager;
import com.norlenor.carservice.http.model.RequestHandler;
import com.norlenor.carservice.http.server.ReleaseServer;
import com.norlenor.carservice.ui.my.login.LoginActivity;
import com.norlenor.carservice.ui.my.model.UserInfoBean;
import com.norlenor.carservice.util.AppUtil;
import com.norlenor.carservice.util.ColorUtil;
import com.norlenor.carservice.util.FileUtil;
import com.norlenor.carservice.util.FunUtils;
import com.norlenor.carservice.util.ImagePipelineConfigUtils;
import com.norlenor.carservice.util.PreferenceUtil;
import com.norlenor.carservice.util.PushHelper;
import com.norlenor.carservice.util.ToastUtil;
import com.norlenor.carservice.util.WXPayResultUti;
import com.norlenor.carservice.widget.toast.BToast;
import com.hjq.http.EasyConfig;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    public UserInfoBean userInfoBean;
    public String curCity = "永康";
    static {
        //全局设置下拉刷新头和上拉加载尾
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new MaterialHeader(context);
            }
        });
        // The footer factory also sets white and black as the primary colors of each layout it is
        // asked for, so every list using the default footer gets those colors.
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.white, android.R.color.black);
                return new ClassicsFooter(context);
            }
        });
    }


    /**
     * Starts the login screen as the root of a fresh task, wiping the back stack through
     * CLEAR_TASK, which needs NEW_TASK. It is skipped when the login screen is already on top, so
     * several calls in a row open it only once.
     */
    public void toLogin() {
        if (!AppUtil.isTopActivity("LoginActivity", getApplicationContext())) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }


    /**
     * Assigned at the start of onCreate; until then getInstances returns null.
     */
    public static MyApplication instances;

    /**
     * BaseActivity adds each screen here in onCreate and removes it in onDestroy; exit() drains
     * the list.
     */
    public List<Activity> mActivities = new ArrayList<>();

    /**
     * Screen width in pixels, read once in onCreate; it stays 0 until then.
     */
    public int windowWidth = 0;


    public IWXAPI iwxapi;//微信SDK

    /**
     * Returns null unless initPushSDK got past its consent check, because that is the only place
     * iwxapi is assigned.
     */
    public IWXAPI getIwxapi() {
        return iwxapi;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published first so that code run by the initializers below can already call
        // getInstances.
        instances = this;
        //工具类初始化
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetworkManager.getInstance().init(packageInfo.versionName);
        ToastUtil.getInstance().init(getApplicationContext());
        ColorUtil.getInstance().init(getApplicationContext());
        PreferenceUtil.init(getApplicationContext());
        FileUtil.init(getApplicationContext());
        FileUtil.cretFile();
        initPushSDK();
        BToast.Config.getInstance().apply(this);
        windowWidth = getResources().getDisplayMetrics().widthPixels;
        Fresco.initialize(this, ImagePipelineConfigUtils.getDefaultImagePipelineConfig(this));
        WXPayResultUti.getInstance().init(getApplicationContext());
        // Global sink for RxJava errors that have no subscriber left to receive them. Without a
        // handler RxJava rethrows these errors and the process crashes; here they are only printed
        // and logged.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                Log.e("wt", throwable.getMessage() + "\n" + throwable.getCause());

            }
        });
        ToastUtils.init(this);
        // Base server for every EasyHttp request, handed to EasyConfig below.
        ReleaseServer server = new ReleaseServer();
        initLogUtils();
        X509TrustManager xtm;
        SSLContext sslContext = null;
        try {
            //使用系统默认的证书校验
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            // The first trust manager is taken as the X509 one. The same instance is given to
            // OkHttp together with the socket factory, so both check against the same store.
            xtm = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new X509TrustManager[]{xtm},
                    null);
            // Stored in the field declared further down and read when the client is built.
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // Startup fails at once if TLS cannot be set up, instead of going on without an HTTP
            // client.
            throw new RuntimeException(e);
        }
        //初始化网络请求框架
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .sslSocketFactory(sslSocketFactory, xtm)
                .build();

        // Installs the client as the global EasyHttp configuration. Logging is off, RequestHandler
        // built with this application handles responses, and a failed request is retried once
        // after 1000 ms.
        EasyConfig.with(client)
                .setLogEnabled(false)
                .setServer(server)
                .setHandler(new RequestHandler(this))
                .setRetryCount(1)
                .setRetryTime(1000)
                .into();
        // The token is read once at this point and sent as X-Token on every request. The version
        // header joins the pieces as "android-" + versionName + "-" + device model, e.g.
        // android-1.1.0- followed by the model.
        String token = FunUtils.INSTANCE.getToken();
        EasyConfig.getInstance().addHeader("X-Token", token)
                .addHeader("hik-version", "android-" + packageInfo.versionName + "-" + android.os.Build.MODEL);
        // Registered last, so the density rewrite in onActivityCreated applies to the activities
        // created after startup.
        this.registerActivityLifecycleCallbacks(this);

    }


    /**
     * Turns off all LogUtils output, both console and file, as well as the bordered format.
     */
    private void initLogUtils() {
        LogUtils.getConfig()
                .setLogSwitch(false)// 设置 log 总开关，包括输出到控制台和文件，默认开
                .setBorderSwitch(false); // 输出日志是否带边框开关，默认开

    }

    /**
     * Returns at once, leaving iwxapi null, until FunUtils reports that the user has accepted the
     * privacy policy.
     */
    private void initPushSDK() {
        //判断用户是否同意《隐私政策》
        boolean isAgree = FunUtils.INSTANCE.getIsAgree();
        if (!isAgree) return;
        //关闭友盟日志
        UMConfigure.setLogEnabled(false);
        // preInit runs on the calling thread in every process. Full init goes to a background
        // thread in the main process so onCreate is not blocked, and runs inline in other
        // processes.
        PushHelper.preInit(this);
        if (AppUtil.isMainProcess(this)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    PushHelper.init(getApplicationContext());
                }
            }).start();
        } else {
            PushHelper.init(getApplicationContext());
        }
        // Creates the IWXAPI handle and registers the app id with it; the false argument turns off
        // the SDK's signature check.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
    }


    /**
     * Assigned only inside the TLS block of onCreate.
     */
    private SSLSocketFactory sslSocketFactory;


    public static MyApplication getInstances() {
        return instances;
    }

    //退出程序
    public void exit() {
        // Removes the last entry and finishes that activity until the list is empty. Because each
        // entry is already gone, the later removeActivity call from its onDestroy finds nothing to
        // remove.
        while (mActivities.size() > 0) {
            mActivities.remove(mActivities.size() - 1).finish();
        }
    }

    public void addactivity(Activity a) {
        mActivities.add(a);
    }

    public void removeActivity(Activity a) {
        mActivities.remove(a);
    }

    /**
     * Overwrites the activity's display metrics so that 375 units span the shorter edge. Example:
     * a portrait screen 1080 px wide gives 1080 / 375 * 160 = 460.8, which rounds to densityDpi
     * 461 and density 461 / 160 ≈ 2.88. In landscape the height is used instead. scaledDensity is
     * set equal to density, so the user's font size setting no longer changes sp sizes.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        //按照设计图宽度设置
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float targetDensity = 0;
        //此处是根据当前手机横竖屏状态判断哪边是宽边哪边是高边 如果是竖屏 宽边就是宽度 如果是横屏
        //那么宽边就是高度
        if (dm.widthPixels > dm.heightPixels) {
            targetDensity = dm.heightPixels / 375f * 160f;
        } else {
            targetDensity = dm.widthPixels / 375f * 160f;
        }
        // Adding 0.5 before the int cast rounds to the nearest value instead of truncating.
        dm.densityDpi = (int) (targetDensity + 0.5f);
        // density is derived from the rounded dpi rather than from targetDensity, so the two
        // fields stay consistent.
        dm.density = dm.scaledDensity = dm.densityDpi / 160f;
    }


    /**
     * The remaining lifecycle callbacks are empty; only creation is handled.
     */
    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
