/*
 * Declares no methods; an empty public interface in this package.
 */
package com.leo.browser.framework.ui;

public interface AddressBarCallback {
}
