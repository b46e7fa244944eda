// Stand-in for the Umeng share SDK (not rebuilt): the Weibo share callback screen, a plain Activity.
package com.umeng.socialize.media;

import android.app.Activity;

/**
 * An Activity subclass with an empty body.
 */
public class WBShareCallBackActivity extends Activity {
}
