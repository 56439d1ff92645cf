/*
 * Shared listener whose callback ignores the initialization status it receives.
 */
package ads;

public final class SdkInitListener implements q4.c_2 {

    public static final SdkInitListener INSTANCE = new SdkInitListener();

    @Override
    public final void a(q4.b_2 initializationStatus) {
    }
}
