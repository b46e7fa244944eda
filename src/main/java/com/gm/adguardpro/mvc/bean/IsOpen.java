/*
 * Immutable event carrying a message kind and a flag; DialogActivity and DialogOpenActivity send
 * type 200 with open false or true.
 */
package com.gm.adguardpro.mvc.bean;

/**
 * EventBus message: type 200 toggles the VPN in MainActivity, type 100 closes WelcomActivity.
 */
public class IsOpen {
    int type;
    boolean open;

    public IsOpen(int type, boolean open) {
        this.type = type;
        this.open = open;
    }

    public int getType() {
        return type;
    }

    public boolean isOpen() {
        return open;
    }
}
