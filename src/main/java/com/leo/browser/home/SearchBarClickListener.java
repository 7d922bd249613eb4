/*
 * Holds its LeoHomeView and, on a click, first hides the search bar, then calls the view's
 * enter-address callback; the clicked view itself is not used.
 */
package com.leo.browser.home;

import android.view.View;

/**
 * A tap on the home search bar hides it and opens the address bar for input in its place.
 */
final class SearchBarClickListener implements View.OnClickListener {
    final LeoHomeView homeView;

    SearchBarClickListener(LeoHomeView homeView) {
        this.homeView = homeView;
    }

    @Override
    public final void onClick(View v) {
        homeView.setSearchBarVisibility(View.GONE);
        homeView.mEnterAddressCallback.enterAddressBox();
    }
}
