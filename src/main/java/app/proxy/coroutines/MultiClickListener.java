/*
 * Routes a click to one of seven targets, fixed by the constructor that built the listener. Each
 * overload pairs its argument with a variant code, and onClick casts target back by that code. The
 * paths close an activity, toggle a row checkbox, open the app's store listing, or clear the
 * selected proxy and return it as the activity result. The two dialog paths cancel the dialog and
 * then either run its follow-up callback or open the store listing.
 */
package app.proxy.coroutines;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.dialog.DisconnectDialogFragment;
import app.dialog.RatingDialogFragment;
import app.proxy.select.ProxyListFragment;
import callback.ActionCallback;
import state.DialogState;

import vpn.fastdaily.plus.proxy.activiy.AppProxyActivity;
import vpn.fastdaily.plus.proxy.activiy.ConnectResultActivity;
import vpn.fastdaily.plus.proxy.activiy.SelectProxyListActivity;

public final class MultiClickListener implements View.OnClickListener {
    /**
     * The constructors set these codes: 0 AppProxyActivity, 1 AppViewHolder, 2
     * ConnectResultActivity, 3 SelectProxyListActivity, 4 ProxyListFragment, 5
     * DisconnectDialogFragment, 6 RatingDialogFragment. The default branch in onClick handles 6.
     */
    public final int variant;
    public final Object target;

    public MultiClickListener(ProxyListFragment proxyListFragment) {
        this.variant = 4;
        this.target = proxyListFragment;
    }

    public MultiClickListener(DisconnectDialogFragment disconnectDialogFragment) {
        this.variant = 5;
        this.target = disconnectDialogFragment;
    }

    public MultiClickListener(RatingDialogFragment ratingDialogFragment) {
        this.variant = 6;
        this.target = ratingDialogFragment;
    }

    public MultiClickListener(AppProxyActivity.AppViewHolder appViewHolder) {
        this.variant = 1;
        this.target = appViewHolder;
    }

    public MultiClickListener(AppProxyActivity appProxyActivity) {
        this.variant = 0;
        this.target = appProxyActivity;
    }

    public MultiClickListener(ConnectResultActivity connectResultActivity) {
        this.variant = 2;
        this.target = connectResultActivity;
    }

    public MultiClickListener(SelectProxyListActivity selectProxyListActivity) {
        this.variant = 3;
        this.target = selectProxyListActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (variant) {
            case 0:
                AppProxyActivity appProxyActivity = (AppProxyActivity) target;
                appProxyActivity.finish();
                return;
            case 1:
                AppProxyActivity.AppViewHolder holder = (AppProxyActivity.AppViewHolder) target;
                // Flipping the checkbox fires whatever OnCheckedChangeListener it holds, so a tap
                // on the whole row takes the same path as a tap on the box itself.
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                return;
            case 2:
                ConnectResultActivity connectResultActivity = (ConnectResultActivity) target;
                try {
                    // The market: URI together with setPackage limits the view intent to the Play
                    // Store app. If no activity can handle it, startActivity throws
                    // ActivityNotFoundException, which the catch prints and swallows.
                    Uri uri = Uri.parse("market://details?id=vpn.fastdaily.plus.proxy");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.android.vending");
                    // setFlags replaces any flags already set on the intent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    connectResultActivity.startActivity(intent);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 3:
                SelectProxyListActivity selectProxyListActivity = (SelectProxyListActivity) target;
                selectProxyListActivity.finish();
                return;
            case 4:
                ProxyListFragment proxyListFragment = (ProxyListFragment) target;
                // Setting the static field before building the intent makes the returned "id"
                // extra -1. The static value stays -1 for any other reader after this screen
                // closes.
                ProxyListFragment.selectedId = -1L;
                Intent intent2 = new Intent();
                intent2.putExtra("id", ProxyListFragment.selectedId);
                // finish() only schedules closing, so updateFastestVisibility below still runs.
                proxyListFragment.requireActivity().setResult(Activity.RESULT_OK, intent2);
                proxyListFragment.requireActivity().finish();
                proxyListFragment.updateFastestVisibility();
                return;
            case 5:
                DisconnectDialogFragment disconnectDialogFragment = (DisconnectDialogFragment) target;
                // Cancelling first means the follow-up in eventSource runs only after cancel has
                // been called. Other listeners set that follow-up to an OpenProxyAppAction or a
                // ChangeUiAction. When eventSource is null, the click just closes the dialog.
                Dialog dialog = disconnectDialogFragment.getDialog();
                if (dialog != null) {
                    dialog.cancel();
                }
                ActionCallback<DialogState> callback = disconnectDialogFragment.eventSource;
                if (callback != null) {
                    callback.invoke();
                    return;
                }
                return;
            default:
                RatingDialogFragment ratingDialogFragment = (RatingDialogFragment) target;
                try {
                    // The cancel is inside the try, so an exception from it also skips opening the
                    // store listing.
                    Dialog dialog2 = ratingDialogFragment.getDialog();
                    if (dialog2 != null) {
                        dialog2.cancel();
                    }
                    Uri uri = Uri.parse("market://details?id=vpn.fastdaily.plus.proxy");
                    Intent intent3 = new Intent(Intent.ACTION_VIEW, uri);
                    intent3.setPackage("com.android.vending");
                    intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ratingDialogFragment.startActivity(intent3);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
