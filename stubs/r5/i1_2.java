// Stand-in for the measurement client's task that begins an ad-unit exposure (not served; the
// client's internals are not rebuilt).
package r5;

public final class i1_2 implements Runnable {
    public final s1_2 service;
    public final String adUnitId;

    public i1_2(s1_2 service, String adUnitId) {
        this.service = service;
        this.adUnitId = adUnitId;
    }

    @Override
    public void run() {
        service.beginAdUnitExposure(adUnitId);
    }
}
