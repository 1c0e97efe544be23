/*
 * Stand-in for the ad network's SDK (not the real one, which no registry serves): an ad that its
 * listeners are told about. It loads and shows nothing and makes no network calls.
 */
package com.startapp.android.publish;

public abstract class Ad {
}
