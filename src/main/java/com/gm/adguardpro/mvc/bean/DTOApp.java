/*
 * Plain data holder for one app tile. type and appType are fixed at construction; name, icon and
 * package are set afterwards by the code that builds the grid.
 */
package com.gm.adguardpro.mvc.bean;

import android.graphics.drawable.Drawable;

/**
 * One app tile of the grid. Only apps of type "video" react to a tap.
 */
public class DTOApp extends BaseBean {
    /**
     * Set only by the constructor and has no getter here; the tests pass 0.
     */
    int type;
    String appName;
    Drawable appIcon;
    String appType;
    /**
     * Used to check installation and to launch the app; null until set.
     */
    String packageName;

    public DTOApp(int type, String appType) {
        this.type = type;
        this.appType = appType;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppType() {
        return appType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
