/*
 * Binds a list of RefundPayInfo records into RecyclerView rows, each showing the refund id, the
 * prefixed old order id and the status on a button. The layout and view ids are resolved by name
 * through RUtil at runtime. Button taps are throttled and forwarded with the holder's current
 * adapter position to the listener given to setOnItemClickListener, while removeItem drops a
 * record from the shared list and then posts the change notification to the UI thread.
 */
package com.calvero.client.website.supplement.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvero.client.api.utils.RUtil;
import com.calvero.client.website.supplement.entity.RefundPayInfo;

import ui.ThrottledClickListener;

import java.util.List;

public   class RefundAdapter extends RecyclerView.Adapter<RefundAdapter.OrderViewHolder> {
    /**
     * Must be an Activity, because removeItem casts it to post work with runOnUiThread.
     */
    public Context context;
    /**
     * Held by reference as passed in; removeItem changes this same list.
     */
    public List<RefundPayInfo> payInfos;
    public OnItemClickListener itemClickListener;

    public RefundAdapter(Context context, List<RefundPayInfo> payInfos) {
        this.context = context;
        this.payInfos = payInfos;
    }

    private void notifyItemRemovedAt(int position){
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * The position must be inside the list; the record is removed at once on the calling thread,
     * and only the adapter notification is deferred to the UI thread.
     */
    public void removeItem(int position) {
        payInfos.remove(position);
        ((Activity)context).runOnUiThread(() -> notifyItemRemovedAt(position));
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means layout parameters declared on the row's root element
        // are not applied.
        View view = LayoutInflater.from(context).inflate(RUtil.getLayoutId(context,"nt_supplement_order_item_layout"), null);
        return new OrderViewHolder(view,context);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        RefundPayInfo vo = payInfos.get(position);
        // The refund id is the text placed in the view named for the good name.
        holder.goodNameText.setText(vo.getRefundId());
        holder.orderIdText.setText(RUtil.getString(context,"string_supplement_old_order_id") + vo.getOrderId());
        holder.actionButton.setText(String.valueOf(vo.getStatus()));
        holder.actionButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (itemClickListener != null){
                    // The position is read at tap time instead of using the bound position, so it
                    // stays right after earlier rows are removed; it can be NO_POSITION (-1) while
                    // the row is being taken out.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list rather than failing.
        return payInfos == null ? 0 : payInfos.size();
    }

    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public RelativeLayout itemLayout;
        public TextView goodNameText;
        public TextView orderIdText;
        public Button actionButton;

        public OrderViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.context = context;
            // Each id is looked up by name whenever a holder is built; findViewById gives null if
            // that id is not in the inflated row.
            itemLayout = itemView.findViewById(RUtil.getViewId(context, "supplement_item_ll"));
            goodNameText = itemView.findViewById(RUtil.getViewId(context, "supplement_order_good_name_tv"));
            orderIdText = itemView.findViewById(RUtil.getViewId(context, "supplement_order_order_id_tv"));
            actionButton = itemView.findViewById(RUtil.getViewId(context, "supplement_order_action_btn"));
        }

    }

    // 定义回调接口
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    // 设置监听器的方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Passing null stops click forwarding, since the button handler checks for a null
        // listener.
        this.itemClickListener = listener;
    }
}
