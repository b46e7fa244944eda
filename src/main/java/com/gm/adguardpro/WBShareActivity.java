package com.gm.adguardpro;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博　回调
 */
public class WBShareActivity extends WBShareCallBackActivity {

}
