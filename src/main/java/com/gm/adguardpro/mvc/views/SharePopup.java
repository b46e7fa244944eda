package com.gm.adguardpro.mvc.views;

/**
 * Share popup of the main screen; MainActivity only declares a field of this type.
 */
public class SharePopup {
}
