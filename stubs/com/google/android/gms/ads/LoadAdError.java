// Stand-in for the Google Mobile Ads SDK: the error of a failed ad load.
package com.google.android.gms.ads;

public final class LoadAdError {
}
