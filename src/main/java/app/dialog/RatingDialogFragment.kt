/*
 * Shows a rating dialog in the same way as the disconnect dialog. onCreateView inflates the rating
 * layout and keeps the close icon and root layout. onStart then widens the window to its content,
 * sets its background and attaches listeners built with this fragment.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import app.proxy.coroutines.DismissClickListener
import app.proxy.coroutines.MultiClickListener
import vpn.fastdaily.plus.proxy.R

class RatingDialogFragment: DialogFragment()
{
    lateinit var closeIcon:ImageView
    lateinit var rootLayout:RelativeLayout
    override fun onCreateView(
        inflater:LayoutInflater,
        container:ViewGroup?,
        savedInstanceState:Bundle?):View?
    {
        var view=inflater.inflate(R.layout.layout_rating_dialog,container,false)
        closeIcon=view.findViewById(R.id.iv_layout_rating_dialog_close)
        // Kept so onStart can make the whole root layout clickable.
        rootLayout=view.findViewById(R.id.rl_layout_rating_dialog_root)
        return view
    }

    override fun onStart()
    {
        // Only the width is changed to wrap its content; the height is left as it is
        val attributes=dialog!!.window!!.attributes
        attributes.width=ViewGroup.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes=attributes
        dialog!!.window!!.decorView!!.background=resources.getDrawable(R.drawable.shape_rating_dialog_bg,null)
        super.onStart()
        closeIcon.setOnClickListener(DismissClickListener(this))
        // Taps on the root layout itself, not a dedicated button, go to the MultiClickListener.
        rootLayout.setOnClickListener(MultiClickListener(this))

    }
}
