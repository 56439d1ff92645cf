// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): the initialization status MobileAds.initialize answers with.
package q4;

public final class b_2 {
}
