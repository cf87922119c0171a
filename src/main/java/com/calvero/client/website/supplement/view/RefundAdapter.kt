/*
 * Shows a mutable list of RefundPayInfo records as RecyclerView rows whose layout and view ids are
 * looked up by name through RUtil. Each row puts thirdToken in the name text, a localized prefix
 * followed by refundOrderId in the order text, and thirdName on a button. A debounced tap on that
 * button passes the row's current position to the one registered listener. removeItem changes the
 * shared list at once, then posts the change notifications through the Activity's runOnUiThread.
 */
package com.calvero.client.website.supplement.view

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvero.client.api.utils.RUtil
import com.calvero.client.website.supplement.entity.RefundPayInfo
import app.ui.DebouncedClickListener

class RefundAdapter(
    private val mContext: Context,
    private val mRefundPayInfoList: MutableList<RefundPayInfo>
) :
    RecyclerView.Adapter<RefundAdapter.MyViewHolder>() {
    /**
     * Only one listener is held: a new one replaces the old, and null stops tap reporting.
     */
    private var onItemClickListener: OnItemClickListener? = null
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val refundPayInfo = mRefundPayInfoList[position]
        holder.goodNameText.text = refundPayInfo.thirdToken
        holder.orderIdText.text =
            RUtil.getString(mContext, "string_supplement_old_order_id") + refundPayInfo.refundOrderId
        holder.actionButton.text = refundPayInfo.thirdName.toString()
        holder.actionButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                // The position is read when the tap happens, not captured at bind time, so it
                // takes later removals into account; it is RecyclerView.NO_POSITION (-1) if the
                // holder is no longer bound.
                onItemClickListener?.onItemClick(holder.adapterPosition)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(RUtil.getLayoutId(mContext, "nt_supplement_order_item_layout"), null)
        return MyViewHolder(view, mContext)
    }

    override fun getItemCount(): Int {
        return mRefundPayInfoList.size
    }

    fun removeItem(position: Int) {
        // The position must be from 0 to size - 1, or removeAt throws IndexOutOfBoundsException.
        mRefundPayInfoList.removeAt(position)
        (mContext as Activity).runOnUiThread {
            notifyItemRemoved(position)
            notifyDataSetChanged()
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    class MyViewHolder(itemView: View, mContext: Context) :
        RecyclerView.ViewHolder(itemView) {
        var itemLayout: RelativeLayout
        var goodNameText: TextView
        var orderIdText: TextView
        var actionButton: Button

        /**
         * If a named view is missing from the inflated row, the !! throws NullPointerException
         * when the holder is created.
         */
        init {
            itemLayout = itemView.findViewById<RelativeLayout>(
                RUtil.getViewId(
                    mContext,
                    "supplement_item_ll"
                )
            )!!
            goodNameText = itemView.findViewById<TextView>(
                RUtil.getViewId(
                    mContext,
                    "supplement_order_good_name_tv"
                )
            )!!
            orderIdText = itemView.findViewById<TextView>(
                RUtil.getViewId(
                    mContext,
                    "supplement_order_order_id_tv"
                )
            )!!
            actionButton = itemView.findViewById<Button>(
                RUtil.getViewId(
                    mContext,
                    "supplement_order_action_btn"
                )
            )!!
        }
    }
}
