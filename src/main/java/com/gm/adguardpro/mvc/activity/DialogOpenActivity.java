/*
 * The same dialog with the open text; its confirm sends IsOpen type 200 with open true.
 */
package com.gm.adguardpro.mvc.activity;

import com.gm.adguardpro.R;

/**
 * Asks to turn the ad blocker on before a video app opens.
 */
public class DialogOpenActivity extends DialogActivity {

    @Override
    int getMessage() {
        return R.string.dialog_open;
    }

    @Override
    boolean isOpen() {
        return true;
    }
}
