/*
 * Click listener that does nothing, shared through its single static instance.
 */
package app.proxy.coroutines;

import android.view.View;


public final class NoOpClickListener implements View.OnClickListener {

    public static final NoOpClickListener instance = new NoOpClickListener();

    @Override
    public final void onClick(View view) {
    }
}
