// Stand-in for the Tencent ad SDK (not rebuilt): the multi-process switch, which changes nothing here.
package com.qq.e.ads.cfg;

public class MultiProcessFlag {
    public static void setMultiProcess(boolean multiProcess) {
    }
}
