/*
 * Serializable base class. isValidate returns true only for a non-null array with no null or empty
 * entries, so ("a","") gives false and a call with no arguments gives true.
 */
package com.gm.adguardpro.mvc.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean isValidate(String... params) {
        boolean valid = false;
        if (params != null) {
            for (String param : params) {
                if (TextUtils.isEmpty(param))
                    return valid;
            }
            valid = true;
        }
        return valid;
    }

}
