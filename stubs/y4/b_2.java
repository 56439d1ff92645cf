// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): a loaded native ad and the listener it is handed to.
package y4;

import android.graphics.drawable.Drawable;

public abstract class b_2 {

    /** The media content, shown by MediaView.setMediaContent. */
    public abstract Drawable a();

    /** Told of a loaded native ad. */
    public interface c_2 {
        void a(b_2 ad);
    }
}
