// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): an ad error with its message.
package m4;

public class a_2 {

    public final String b;

    public a_2(String message) {
        b = message;
    }
}
