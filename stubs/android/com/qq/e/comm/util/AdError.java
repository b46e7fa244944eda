// Stand-in for the Tencent ad SDK (not rebuilt): the error its listeners get.
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Every request of the stand-in ends here: no ad, told on the main thread.
     */
    public static void postNoAD(final NoADListener listener) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Each request gets this one fixed error, whereas the SDK reports the actual
                // failure.
                listener.onNoAD(new AdError(5004, "no ad: the ad service is a stand-in"));
            }
        });
    }

    public interface NoADListener {
        void onNoAD(AdError adError);
    }
}
