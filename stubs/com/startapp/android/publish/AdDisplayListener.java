/*
 * Stand-in for the ad network's SDK: told when a shown ad is displayed, clicked and hidden.
 */
package com.startapp.android.publish;

public interface AdDisplayListener {

	void adHidden(Ad ad);

	void adDisplayed(Ad ad);

	void adClicked(Ad ad);
}
