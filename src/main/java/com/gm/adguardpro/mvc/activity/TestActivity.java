/*
 * A test screen that loads and shows one native ad. The load button calls loadAD, which builds the
 * NativeAD once and requests an ad. onADLoaded keeps the first ad in adItem and enables the show
 * button, so showAD relies on a successful load having set adItem first. showAD fills the title
 * and description views inside nativeADContainer, reports the exposure, and wires the download
 * button to report clicks, and onADStatusChanged later refreshes that button's label. getImage is
 * a separate helper that loads a URL into an ImageView through Volley.
 */
package com.gm.adguardpro.mvc.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.gm.adguardpro.R;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class TestActivity extends Activity implements NativeAD.NativeAdListener, View.OnClickListener {
    private static final String TAG = "TestActivity";
    private NativeAD nativeAD;
    private NativeADDataRef adItem;
    private Button loadNative;
    private Button showNative;
    private Button btn_download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        loadNative = findViewById(R.id.loadNative);
        showNative = findViewById(R.id.showNative);
        loadNative.setOnClickListener(this);
        showNative.setOnClickListener(this);
    }

    public void loadAD() {
        // Multi-process mode is switched on before the NativeAD is built. The NativeAD is created
        // only on the first tap and reused afterwards, so later taps only request again.
        MultiProcessFlag.setMultiProcess(true);
        if (nativeAD == null) {
            nativeAD = new NativeAD(this, "YOUR_GDT_APP_ID", "YOUR_NATIVE_POS_ID", this);
        }
        // Results arrive asynchronously in onADLoaded on success or in onNoAD when nothing is
        // returned.
        nativeAD.loadAD(1);
        Toast.makeText(this, "加载初始化", Toast.LENGTH_LONG).show();
    }

    public void showAD() {
        // Every view is looked up inside nativeADContainer. btn_download is kept in a field
        // because onADStatusChanged rewrites its label later.
        ImageView logoImage = findViewById(R.id.nativeADContainer).findViewById(R.id.img_logo);
        ImageView posterImage = findViewById(R.id.nativeADContainer).findViewById(R.id.img_poster);
        TextView text_name = findViewById(R.id.nativeADContainer).findViewById(R.id.text_name);
        TextView text_desc = findViewById(R.id.nativeADContainer).findViewById(R.id.text_desc);
        btn_download = findViewById(R.id.nativeADContainer).findViewById(R.id.btn_download);
        text_name.setText(adItem.getTitle());
        text_desc.setText(adItem.getDesc());
        // onExposured tells the SDK the container was shown, and the click listener below passes
        // the tapped view to onClicked.
        adItem.onExposured(findViewById(R.id.nativeADContainer));
        btn_download.setText(getADButtonText());
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adItem.onClicked(v);
            }
        });

    }

    /**
     * Picks the button label. It uses a placeholder when no ad is loaded and a details label for a
     * non-app ad; otherwise the label follows getAPPStatus. Status 4 appends the progress, so a
     * progress of 35 ends the label with 35%, and any unlisted status falls back to the details
     * label.
     */
    private String getADButtonText() {
        String buttonText = "……";
        if (adItem == null) {
            return buttonText;
        }
        if (!adItem.isAPP()) {
            return "查看详情";
        } else {
            switch (adItem.getAPPStatus()) {
                case 0:
                    buttonText = "点击下载";
                    break;
                case 1:
                    buttonText = "点击启动";
                    break;
                case 2:
                    buttonText = "点击更新";
                    break;
                case 4:
                    buttonText = "下载中" + adItem.getProgress() + "%";
                    break;
                case 8:
                    buttonText = "点击安装";
                    break;
                case 16:
                    buttonText = "下载失败,点击重试";
                    break;
                default:
                    buttonText = "查看详情";
            }
        }
        return buttonText;
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> ads) {
        // Only the first ad in the list is kept. An empty list leaves the show button unchanged
        // and only writes a log line.
        Toast.makeText(this, ":：：：：：：：：" + ads.size(), Toast.LENGTH_LONG).show();
        if (ads.size() > 0) {
            adItem = ads.get(0);
            showNative.setEnabled(true);
            Toast.makeText(this, "原生广告加载成功", Toast.LENGTH_LONG).show();
        } else {
            Log.i("AD_DEMO", "NOADReturn");
        }
    }

    @Override
    public void onADStatusChanged(NativeADDataRef ad) {
        // The label is recomputed from adItem each time the SDK reports a status change for the
        // ad.
        btn_download.setText(getADButtonText());
        Toast.makeText(this, ":onADStatusChanged", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
        Toast.makeText(this, ":onADError", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNoAD(AdError adError) {
        // The log line carries both the SDK's error message and its numeric code.
        Log.e(TAG, adError.getErrorMsg() + "onNoAD: " + adError.getErrorCode());
        Toast.makeText(this, ":onNoAD：：：：：：", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view, so only the two buttons registered in onCreate
        // do anything.
        switch (v.getId()) {
            case R.id.loadNative:
                loadAD();
                break;
            case R.id.showNative:
                showAD();
                break;
            default:
                break;
        }
    }

    /**
     * Each call builds a new request queue and a 20-entry LruCache, since the default entry size
     * is 1. The view shows ic_menu_rotate while the image loads and ic_delete if the request
     * fails.
     */
    public void getImage(ImageView iv, String url) {
        Toast.makeText(this, "url:" + url, Toast.LENGTH_LONG).show();
        RequestQueue mRequestQueue;
        mRequestQueue = Volley.newRequestQueue(this);
        LruCache<String, Bitmap> mImageCache = new LruCache<String, Bitmap>(20);
        ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
            @Override
            public void putBitmap(String key, Bitmap value) {
                mImageCache.put(key, value);
            }

            @Override
            public Bitmap getBitmap(String key) {
                return mImageCache.get(key);
            }
        };
        ImageLoader mImageLoader = new ImageLoader(mRequestQueue, imageCache);
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv,
                android.R.drawable.ic_menu_rotate, android.R.drawable.ic_delete);
        mImageLoader.get(url, listener);
    }
}
