/*
 * Keeps the activity's select-all checkbox in step with individual app rows. Each row toggle
 * stores its new state on its own entry, then scans appProxyList and sets the master checkbox to
 * checked only if every entry is checked. The master checkbox's listener is removed around that
 * setChecked call and then restored from activity.checkedChangeListener.
 */
package app.proxy.coroutines;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.Iterator;

import vpn.fastdaily.plus.proxy.activiy.AppProxyActivity;

public final class AppItemCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final AppProxyActivity.AppEntry info;
    public final AppProxyActivity activity;

    public AppItemCheckListener(AppProxyActivity.AppEntry appEntry, AppProxyActivity appProxyActivity) {
        this.info = appEntry;
        this.activity = appProxyActivity;
    }


    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppProxyActivity appProxyActivity = this.activity;
        info.checked = isChecked;
        // Without detaching, the setChecked call below would notify the master checkbox's listener
        // as if the user had toggled it.
        appProxyActivity.getCheckBox().setOnCheckedChangeListener(null);
        CheckBox checkBox = appProxyActivity.getCheckBox();
        ArrayList<AppProxyActivity.AppEntry> list = appProxyActivity.appProxyList;
        // An empty list leaves allChecked true, so the master box ends up checked when there are
        // no entries. The loop stops at the first unchecked entry: entries [true, false, true]
        // give false after two steps.
        boolean allChecked = true;
        if (!list.isEmpty()) {
            Iterator<AppProxyActivity.AppEntry> it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                if (!it.next().checked) {
                    allChecked = false;
                    break;
                }
            }
        }
        checkBox.setChecked(allChecked);
        appProxyActivity.getCheckBox().setOnCheckedChangeListener(appProxyActivity.checkedChangeListener);
    }
}
