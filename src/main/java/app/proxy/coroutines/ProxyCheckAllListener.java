/*
 * Applies the select-all checkbox to every entry in appProxyList by setting each checked flag to
 * the box's new state. It then redraws the whole list through notifyDataSetChanged on the adapter
 * taken from recyclerViewLazy.
 */
package app.proxy.coroutines;

import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;

import vpn.fastdaily.plus.proxy.activiy.AppProxyActivity;

public final class ProxyCheckAllListener implements CompoundButton.OnCheckedChangeListener {

    public final AppProxyActivity activity;
    public ProxyCheckAllListener(AppProxyActivity appProxyActivity) {
        this.activity = appProxyActivity;
    }


    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            Iterator<AppProxyActivity.AppEntry> it = activity.appProxyList.iterator();
            while (it.hasNext()) {
                it.next().checked = true;
            }
        } else {
            Iterator<AppProxyActivity.AppEntry> it2 = activity.appProxyList.iterator();
            while (it2.hasNext()) {
                it2.next().checked = false;
            }
        }
        // A null adapter skips the redraw, but the entries' flags have already been changed.
        RecyclerView.Adapter adapter = activity.recyclerViewLazy.getValue().getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
