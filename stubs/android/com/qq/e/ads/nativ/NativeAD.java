// Stand-in for the Tencent ad SDK (not rebuilt): a native ad request is answered with no ad.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeAD {
    private final NativeAdListener listener;

    /**
     * Context, app id and position id are ignored here, unlike in the SDK.
     */
    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAD(int count) {
        AdError.postNoAD(listener);
    }

    public interface NativeAdListener extends AdError.NoADListener {
        void onADLoaded(List<NativeADDataRef> ads);

        void onADStatusChanged(NativeADDataRef ad);

        void onADError(NativeADDataRef ad, AdError adError);
    }
}
