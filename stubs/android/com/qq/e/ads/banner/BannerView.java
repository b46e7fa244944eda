// Stand-in for the Tencent ad SDK (not rebuilt): the banner view, used only as a field type.
package com.qq.e.ads.banner;

public class BannerView {
}
