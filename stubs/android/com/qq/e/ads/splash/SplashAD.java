// Stand-in for the Tencent ad SDK (not rebuilt): a splash request is answered with no ad.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    /**
     * Every argument except the listener is ignored here.
     */
    public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId,
                    String posId, SplashADListener adListener, int fetchDelay) {
        AdError.postNoAD(adListener);
    }
}
