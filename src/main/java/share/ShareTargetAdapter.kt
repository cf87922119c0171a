/*
 * Builds a list of share targets with one row per ResolveInfo in the array, and shows a null entry
 * as a generic "other" row. For each position, getView inflates the row layout that RUtil resolves
 * by name, then fills in the icon and label. A null entry takes them from string and drawable
 * resources, and any other entry takes its application's label and icon from the PackageManager.
 */
package share

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.utils.ResourceUtils

class ShareTargetAdapter(
    private val context: Context,
    private val items: Array<ResolveInfo?>
) :
    ArrayAdapter<Any?>(context, RUtil.getLayoutId(context, "nt_share_item_list"), items) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The context must be an Activity, since any other Context fails this cast with a
        // ClassCastException.
        val inflater: LayoutInflater = (context as Activity).layoutInflater
        var rowView: View? =
            inflater.inflate(RUtil.getLayoutId(context, "nt_share_item_list"), null, true)
        val imageView =
            rowView!!.findViewById<ImageView>(RUtil.getViewId(context, "nt_share_icon"))
        val textView =
            rowView.findViewById<TextView>(RUtil.getViewId(context, "nt_share_name"))
        // The position indexes the array directly, so each list row matches the array element at
        // the same index.
        val item = items[position]
        if (item == null) {
            textView?.text = RUtil.getString(context, "string_share_other_name_title")
            imageView?.setImageDrawable(
                ResourceUtils.getDrawable(
                    context,
                    "share_other"
                )
            )
        } else {
            // activityInfo or applicationInfo can be null, and in that case the ?. chain hands
            // null to setImageDrawable, which leaves the row without an icon.
            val info: ActivityInfo? = item.activityInfo
            val pm: PackageManager = context.packageManager
            textView?.text =
                info?.applicationInfo?.loadLabel(pm).toString()
            imageView?.setImageDrawable(info?.applicationInfo?.loadIcon(pm))
        }
        return rowView
    }
}
