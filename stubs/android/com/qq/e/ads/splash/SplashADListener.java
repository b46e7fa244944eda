// Stand-in for the Tencent ad SDK (not rebuilt): splash ad callbacks.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener extends AdError.NoADListener {
    void onADDismissed();

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);
}
