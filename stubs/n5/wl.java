// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): the native loader builder.
package n5;

import android.os.RemoteException;

public final class wl {

    private final xn target = new xn();

    wl(String unitId) {
        target.unitId = unitId;
    }

    public void g1(yy listener) throws RemoteException {
        target.nativeListener = listener;
    }

    public void j4(ik listener) throws RemoteException {
        target.adListener = listener;
    }

    public wn b() throws RemoteException {
        return new wn(target);
    }
}
