/*
 * Adapts a list of LoginMethodInfo to RecyclerView rows, each showing an icon and a title resolved
 * by resource name through RUtil. Tapping a row reports that item's loginType to an optional
 * OnItemClickListener. View holders look up their three views once when they are created, while
 * binding rewrites the contents and the click handler on every call.
 */
package com.calvero.client.website.user.widget

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvero.client.api.utils.RUtil
import model.LoginMethodInfo
import app.ui.DebouncedClickListener

class LoginMethodAdapter(
    private val mActivity: Activity,
    private val mLoginMethodInfo: List<LoginMethodInfo>
) : RecyclerView.Adapter<LoginMethodAdapter.MyViewHolder>() {
    private var listener: OnItemClickListener? = null

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Valid positions run from 0 to getItemCount() - 1, because the item count is the list
        // size.
        val loginMethodInfo = mLoginMethodInfo.get(position)
        holder.iconView.setImageResource(
            RUtil.getDrawableId(mActivity, loginMethodInfo.iconName)
        )
        holder.titleView.setText(
            RUtil.getString(mActivity, loginMethodInfo.titleName)
        )
        // A new handler is attached on each bind and captures this position's item, so a recycled
        // holder reports the type of the row it currently shows.
        holder.loginMethodLayout.setOnClickListener(object : DebouncedClickListener() {
            public override fun onDebouncedClick(view: View?) {
                // The listener is read at click time, so one set after binding still receives
                // clicks, and null simply ignores them.
                if (listener != null) {
                    listener!!.onItemClick(loginMethodInfo.loginType)
                }
            }
        })
    }

    public override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val inflate = LayoutInflater.from(mActivity).inflate(
            RUtil.getLayoutId(mActivity, "nt_other_login_method_item"), null
        )
        return MyViewHolder(inflate, mActivity)
    }

    public override fun getItemCount(): Int {
        return mLoginMethodInfo.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(loginType: Int)
    }

    /**
     * Each !! throws a NullPointerException if the inflated item layout lacks one of the named
     * views.
     */
    class MyViewHolder(itemView: View, activity: Activity) : RecyclerView.ViewHolder(itemView) {
        val loginMethodLayout: LinearLayout

        val iconView: ImageView

        val titleView: TextView

        init {
            this.loginMethodLayout = itemView.findViewById<LinearLayout>(
                RUtil.getViewId(activity, "nt_other_login_method_ll")
            )!!
            this.iconView = itemView.findViewById<ImageView>(
                RUtil.getViewId(activity, "nt_other_login_icon")
            )!!
            this.titleView = itemView.findViewById<TextView>(
                RUtil.getViewId(activity, "nt_other_login_tv")
            )!!
        }
    }
}
