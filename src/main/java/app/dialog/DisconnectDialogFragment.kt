/*
 * Shows a disconnect dialog. onCreateView inflates the layout and keeps the close icon and button,
 * then onStart sizes and styles the dialog window. onStart also gives each view a click listener
 * built with this fragment.
 */
package app.dialog

import state.DialogState
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import app.proxy.coroutines.DismissClickListener
import app.proxy.coroutines.MultiClickListener
import callback.ActionCallback
import vpn.fastdaily.plus.proxy.R

class DisconnectDialogFragment:DialogFragment()
{
    lateinit var closeIcon: ImageView
    lateinit var button: Button
    @JvmField var eventSource: ActionCallback<DialogState>? =null

    override fun onCreateView(inflater:LayoutInflater, container:ViewGroup?, savedInstanceState:Bundle?):View?
    {
        var view=inflater.inflate(R.layout.layout_disconnect_dialog,container,false)
        // These lateinit fields are filled here because onStart uses them; the fragment lifecycle
        // runs onCreateView before onStart.
        closeIcon=view.findViewById(R.id.iv_layout_rating_dialog_close)
        button=view.findViewById(R.id.btn)
        return view
    }

    override fun onStart()
    {
        // Only the width is changed to wrap its content; the height is left as it is
        val attributes=dialog!!.window!!.attributes
        attributes.width=ViewGroup.LayoutParams.WRAP_CONTENT
        // Assigning the attributes object back is what applies the new width to the window.
        dialog!!.window!!.attributes=attributes
        dialog!!.window!!.decorView.background=resources.getDrawable(R.drawable.shape_rating_dialog_bg,null)
        super.onStart()
        // The close icon and the button get different listener types, but both receive this
        // fragment.
        closeIcon.setOnClickListener(DismissClickListener(this))
        button.setOnClickListener(MultiClickListener(this))
    }
}
