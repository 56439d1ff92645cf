// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): the native ad a load answers with; its texts, icon and media are made from its unit id.
package n5;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;

import m4.b_2;

public final class xy extends y4.b_2 {

    public final Texts a;
    public final Icon c;
    /** Told of clicks on the call to action (NativeAdView.setNativeAd). */
    public final b_2 adListener;
    private final String unitId;

    xy(String unitId, b_2 adListener) {
        this.unitId = unitId;
        this.adListener = adListener;
        a = new Texts(unitId.substring(unitId.lastIndexOf('/') + 1), unitId);
        c = new Icon(new ColorDrawable(0xFF000000 | unitId.hashCode()));
    }

    @Override
    public Drawable a() {
        return new ColorDrawable(0xFF000000 | ~unitId.hashCode());
    }

    @Override
    public String toString() {
        return "native ad " + unitId;
    }

    public static final class Texts {

        private final String name;
        private final String unitId;

        Texts(String name, String unitId) {
            this.name = name;
            this.unitId = unitId;
        }

        /** Body. */
        public String g() throws RemoteException {
            return "Test ad " + unitId;
        }

        /** Headline. */
        public String b() throws RemoteException {
            return "Ad " + name;
        }

        /** Call to action. */
        public String k() throws RemoteException {
            return "Open " + name;
        }
    }

    public static final class Icon {

        public final Drawable b;

        Icon(Drawable drawable) {
            b = drawable;
        }
    }
}
