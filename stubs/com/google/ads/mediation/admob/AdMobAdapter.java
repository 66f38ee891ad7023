/*
 * Stand-in for the Google Mobile Ads SDK class of the same name (not available here): only what
 * AndroidLauncher uses, the class that keys the network extras of an AdRequest.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
