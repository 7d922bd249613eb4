/*
 * Single-method callback that puts the address bar into input mode.
 */
package com.leo.browser.home;

/**
 * Opens the address bar for input. The home view's search bar calls it; the address bar
 * implements it.
 */
public interface AddressBoxListener {

    public void enterAddressBox();
}
