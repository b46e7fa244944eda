/*
 * A full-screen welcome screen that shows either a server-supplied splash image or an SDK splash
 * ad, then moves on. It opens SplashActivity when the FIRST_START preference is true, which is its
 * default, and MainActivity otherwise. The isClickJump flag is shared by the skip tap, onStop, the
 * SDK callbacks and the 5 s timer started in onResume; once it is set, the timer no longer
 * navigates. isADClicked stops the timer in the same way when the server image opens its web page.
 * An IsOpen event of type 100 also closes the screen.
 */
package com.gm.adguardpro.mvc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gm.adguardpro.MainActivity;
import com.gm.adguardpro.R;
import com.gm.adguardpro.mvc.bean.IsOpen;
import com.gm.adguardpro.mvc.utils.SharedPreferencesHelper;
import com.gm.adguardpro.net.DownloadRecommdAppService;
import com.gm.adguardpro.net.SplashAdFromServer;
import com.gm.adguardpro.net.ToastUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WelcomActivity extends Activity implements View.OnClickListener, SplashADListener {
    private static final String TAG = "WelcomActivity";
    @BindView(R.id.adServer)
    ImageView adServer;
    boolean onJump;
    boolean isFirst;
    @BindView(R.id.splashAd)
    FrameLayout splashAd;
    private ViewGroup container;
    private SplashAD splashAD;
    /**
     * The %d placeholder receives the rounded seconds computed in onADTick.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";
    //用于获取开屏位置容器
    @BindView(R.id.splash_container)
    FrameLayout splash_container;
    @BindView(R.id.skip_view)
    TextView skip_view;

    boolean isSucess;
    /**
     * Set to true in onCreate when the server image is shown instead of an SDK ad.
     */
    boolean adFromServer = false;
    boolean isClickJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws. The window
        // is made full screen with no title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcom);
        // The @BindView fields are null until this bind, so the ad checks below must follow it.
        ButterKnife.bind(this);
        // This registration pairs with the unregister in onDestroy, and onEvent then receives
        // IsOpen events on the main thread.
        EventBus.getDefault().register(this);
        Log.e(TAG, "onCreate: ");
        onJump = true;
        isSucess = false;
        // The static SplashAdFromServer fields are read right after getAds returns. A non-null,
        // non-empty image URL shows splashbitmap in adServer, and the SDK is not asked for an ad.
        SplashAdFromServer.getAds("4");
        if (SplashAdFromServer.splashimageurl != null && !"".equals(SplashAdFromServer.splashimageurl)) {
            adServer.setImageBitmap(SplashAdFromServer.splashbitmap);
            adServer.setVisibility(View.VISIBLE);
            adFromServer = true;
        } else {
            // Otherwise the SDK splash ad fills splash_container, uses skip_view as its skip area
            // with a fetch delay of 0, and reports back to this activity.
            fetchSplashAD(this, splash_container, skip_view, "YOUR_GDT_APP_ID", "YOUR_SPLASH_POS_ID", this, 0);
        }
    }

    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // The SplashAD is given both containers and the listener, and its outcome arrives through
        // this activity's SplashADListener callbacks.
        splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
    }

    public static boolean isSdCardExist() {
        Log.e(TAG, "SD isSdCardExistO");
        // Returns true only when the external storage state equals MEDIA_MOUNTED, and logs on
        // every call.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After 5 s the screen moves on unless it was skipped, left or the web ad opened. The flags
        // are checked again on the UI thread after the wait, because they may change during the
        // sleep.
        if (!isClickJump) {
            // The sleep runs on a plain thread so the UI thread is not blocked. Each resume while
            // isClickJump is false starts another such thread, and an interrupt only prints the
            // trace before the same check runs.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isADClicked && !isClickJump) {
                                // Because FIRST_START defaults to true, a missing stored value
                                // opens SplashActivity.
                                boolean isFirstStart = (boolean) SharedPreferencesHelper.get("FIRST_START", true);

                                if (isFirstStart) {
                                    startActivity(new Intent(WelcomActivity.this, SplashActivity.class));
                                    finish();
                                } else {
                                    startActivity(new Intent(WelcomActivity.this, MainActivity.class));
                                    finish();
                                }
                            }
                        }
                    });

                }
            }.start();
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        // The screen finishes as soon as it is no longer visible, so navigating back never shows
        // it again, and its 5 s timer no longer moves on.
        isClickJump = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register in onCreate, so the bus stops delivering to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        Log.e(TAG, "onDestroy: ");
    }

    @Override
    public void onClick(View v) {
        // Only the default branch exists, so any click passed here does nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }

    @OnClick(R.id.skip_view)
    public void onViewClicked() {
        // Setting the flag first keeps a later timer callback from navigating again after this tap
        // has already navigated.
        isClickJump = true;
        boolean isFirstStart = (boolean) SharedPreferencesHelper.get("FIRST_START", true);

        if (isFirstStart) {
            startActivity(new Intent(WelcomActivity.this, SplashActivity.class));
            finish();
        } else {
            startActivity(new Intent(WelcomActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * Set only when the server image opens its web page, and the 5 s timer checks it so that it
     * does not navigate afterwards.
     */
    boolean isADClicked;

    @OnClick(R.id.adServer)
    public void onAdServer(ImageView v) {
        // A link ending in .html opens AdWebViewActivity with the link as its url extra and
        // leaves. Any other link is passed to DownloadRecommdAppService as download_url while the
        // screen stays, so the 5 s timer still moves on.
        if (SplashAdFromServer.splashimagelinkurl.endsWith(".html")) {
            isADClicked = true;
            Intent in = new Intent(WelcomActivity.this, AdWebViewActivity.class);
            in.putExtra("url", SplashAdFromServer.splashimagelinkurl);
            startActivity(in);
            finish();
        } else {
            Intent in = new Intent(this, DownloadRecommdAppService.class);
            in.putExtra("download_url", SplashAdFromServer.splashimagelinkurl);
            startService(in);
            ToastUtils.showToast(this, "正在下载" + SplashAdFromServer.splashTitle);
        }
    }

    /**
     * Back presses do nothing here, because the super call is omitted and the default finish never
     * runs.
     */
    @Override
    public void onBackPressed() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IsOpen isOpen) {
        // Only type 100 closes the screen, and every other IsOpen type is ignored.
        if (isOpen.getType() == 100) {
            finish();
        }
    }

    /**
     * 广告展示完毕被移除的回调
     */
    @Override
    public void onADDismissed() {
        // Dismissal goes through next() rather than navigating directly, so it shares the
        // isClickJump check with the timer and skip paths.
        next();
    }

    /**
     * The first call only sets isClickJump, which also stops the 5 s timer from navigating. A
     * later call, or any call after a skip tap or a failed fetch, leaves the screen.
     */
    private void next() {
        if (isClickJump) {
            boolean isFirstStart = (boolean) SharedPreferencesHelper.get("FIRST_START", true);

            if (isFirstStart) {
                startActivity(new Intent(WelcomActivity.this, SplashActivity.class));
                finish();
            } else {
                startActivity(new Intent(WelcomActivity.this, MainActivity.class));
                finish();
            }
        } else {
            isClickJump = true;
        }
    }

    /**
     * 拉取广告失败的回调,参考错误码
     */
    @Override
    public void onNoAD(AdError adError) {
        // A failed SDK fetch leaves at once, by the first-start check, and stops the 5 s timer.
        isClickJump = true;
        next();
    }

    /**
     * 广告成功展示的回调
     */
    @Override
    public void onADPresent() {

    }

    /**
     * 广告被点击的回调
     */
    @Override
    public void onADClicked() {

    }

    /**
     * 倒计时回调，更新跳过按钮上的剩余秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        // The remaining time is rounded to the nearest second, so 3400 ms shows 3 and 3600 ms
        // shows 4.
        skip_view.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
    }
}
