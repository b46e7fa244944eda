/*
 * Declares three named commands, START, STOP and PAUSE, with no behavior attached.
 */
package com.gm.adguardpro.capture.vpn;

public enum Command {
    START,
    STOP,
    PAUSE
}
