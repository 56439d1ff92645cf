// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): wraps the listener told of load failures and clicks.
package n5;

import m4.b_2;

public final class ik {

    final b_2 listener;

    public ik(b_2 listener) {
        this.listener = listener;
    }
}
