// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): told when MobileAds.initialize is done.
package q4;

public interface c_2 {
    void a(b_2 initializationStatus);
}
