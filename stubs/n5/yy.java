// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): wraps the listener told of a loaded native ad.
package n5;

public final class yy {

    final y4.b_2.c_2 listener;

    public yy(y4.b_2.c_2 listener) {
        this.listener = listener;
    }
}
