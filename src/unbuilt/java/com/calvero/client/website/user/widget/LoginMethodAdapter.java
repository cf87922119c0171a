/*
 * Lists alternative login methods in a RecyclerView, one row per TokenInfo. Each row's icon and
 * label are looked up by resource name from the item's getType and getUserId values. A tap passes
 * the item's getToken value to the listener set with setOnItemClickListener. Rows are inflated
 * from a layout resolved by name, and LoginMethodViewHolder binds its child views the same way.
 */
package com.calvero.client.website.user.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvero.client.api.utils.RUtil;

import java.util.List;

import app.state.TokenInfo;

import ui.ThrottledClickListener;

public class LoginMethodAdapter extends RecyclerView.Adapter<LoginMethodAdapter.LoginMethodViewHolder> {

    public Activity activity;
    public List<TokenInfo> items;
    public OnItemClickListener listener;

    public LoginMethodAdapter(Activity activity, List<TokenInfo> items) {
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public LoginMethodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Because the parent passed here is null, the row's root layout params from XML are not
        // applied against the RecyclerView.
        View inflate = LayoutInflater.from(activity).inflate(RUtil.getLayoutId(this.activity,"nt_other_login_method_item"), null);
        return new LoginMethodViewHolder(inflate, activity);
    }

    @Override
    public void onBindViewHolder(@NonNull LoginMethodViewHolder holder, int position) {
        // getItemCount returns 0 for a null list, so binding only happens when items is non-null.
        TokenInfo tokenInfo = items.get(position);
        // getType names a drawable resource and getUserId names a string resource, both resolved
        // through RUtil.
        holder.icon.setImageResource(RUtil.getDrawableId(activity, tokenInfo.getType()));
        holder.text.setText(RUtil.getString(activity, tokenInfo.getUserId()));
        // A new listener is set on every bind, so a recycled row always reports the item currently
        // bound to it.
        holder.container.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Taps made before a listener is set are ignored.
                if (listener != null) {
                    listener.onItemClick(tokenInfo.getToken());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * The listener can be set after rows are bound, because the click handler reads this field at
     * tap time.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped item's getToken value, not its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class LoginMethodViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public ImageView icon;
        public TextView text;
        public Activity activity;

        public LoginMethodViewHolder(@NonNull View itemView, @NonNull Activity activity) {
            super(itemView);
            // The three ids are resolved by name through the activity and must exist in the row
            // layout.
            container = itemView.findViewById(RUtil.getViewId(activity,"nt_other_login_method_ll"));
            icon = itemView.findViewById(RUtil.getViewId(activity,"nt_other_login_icon"));
            text = itemView.findViewById(RUtil.getViewId(activity,"nt_other_login_tv"));
        }

    }
}
