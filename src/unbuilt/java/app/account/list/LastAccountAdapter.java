/*
 * Feeds a list of saved accounts into an AdapterView, one row per account with a login-type logo,
 * the user id and the last login time. Rows are inflated once and reused through a ViewHolder kept
 * in each view's tag. A tap on a row stamps that account with the current time, saves it through
 * the account DAO and tells the listener. A tap on the close area of row 0 asks the listener to
 * close; on any other row it deletes the account from the database and from the list. setListener
 * must be called before any tap, since both handlers call the listener without a null check.
 */
package app.account.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.database.Account;
import app.sdk2.AlertUtil;
import app.sdk2.InputValidator;

import com.calvero.client.api.utils.RUtil;
import com.calvero.client.website.user.db.DBHelper;
import com.calvero.common.utils.TimeUtils;

import java.util.List;

public class LastAccountAdapter extends BaseAdapter {
    public Context context;
    public LinearLayout container;
    public List<Account> accounts;
    /**
     * Edge length passed to setBounds for the last-login icon; setBounds takes pixels, so the icon
     * is 23 by 23 pixels.
     */
    public int iconSize = 23;
    public AccountListListener listener;

    public LastAccountAdapter(Context context,
                              List<Account> accounts, LinearLayout container) {
        this.context = context;
        this.accounts = accounts;
        this.container = container;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows; getItem has no such guard, but it is only reached for
        // positions below this count.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Account getItem(int i) {
        return accounts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        View contentView;
        if (view == null) {
            viewHolder = new ViewHolder();
            contentView = View.inflate(context, RUtil.getLayoutId(context,"nt_last_account_list_item"), null);
            LinearLayout llRoot = (LinearLayout) contentView.findViewById(RUtil.getViewId(context,"nt_last_account_list_ll"));
            // The row root is sized to the container's width and height as they are at inflation
            // time; only newly inflated views get this, so reused views keep their earlier size.
            LinearLayout.LayoutParams paramsContainer = new LinearLayout.LayoutParams(container.getWidth(), container.getHeight());
            llRoot.setLayoutParams(paramsContainer);

            viewHolder.logoView = (ImageView) contentView.findViewById(RUtil.getViewId(context,"nt_switch_login_type_logo_iv"));
            viewHolder.userIdView = (TextView) contentView.findViewById(RUtil.getViewId(context, "nt_switch_login_user_id_tv"));
            viewHolder.lastLoginView = (TextView) contentView.findViewById(RUtil.getViewId(context,"nt_login_last_login_time_tv"));
            viewHolder.closeLayout = (RelativeLayout) contentView.findViewById(RUtil.getViewId(context,"nt_account_list_close"));
            viewHolder.rowContainer = (LinearLayout) contentView.findViewById(RUtil.getViewId(context, "nt_last_account_ll"));
            viewHolder.closeButton = (ImageButton) contentView.findViewById(RUtil.getViewId(context, "nt_account_list_close_imagebutton"));
            contentView.setTag(viewHolder);
        } else {
            contentView = view;
            viewHolder = (ViewHolder) view.getTag();
        }

        Account account = getItem(i);
        int type = account.getLoginType();

        AlertUtil.setLoginTypeLogo(context, type, viewHolder.logoView);
        Drawable lastTimeDrawable = ContextCompat.getDrawable(context, RUtil.getDrawableId(context,"nt_last_time_icon"));
        lastTimeDrawable.setBounds(0, 0, iconSize, iconSize);
        viewHolder.lastLoginView.setCompoundDrawables(lastTimeDrawable, null, null, null);
        ViewGroup.LayoutParams closeBtnParams = viewHolder.closeButton.getLayoutParams();

        // Row 0 gets an "up" icon at 26 by 14 and other rows a close icon at 30 by 30, both raw
        // pixels. Because views are recycled between positions, both branches set the image and
        // the size so a reused view never keeps another row's look.
        if (i == 0) {
            closeBtnParams.width = 26;
            closeBtnParams.height = 14;
            viewHolder.closeButton.setImageDrawable(ContextCompat.getDrawable(context, RUtil.getDrawableId(context, "nt_account_list_up")));
        } else {
            closeBtnParams.width = 30;
            closeBtnParams.height = 30;
            viewHolder.closeButton.setImageResource(RUtil.getDrawableId(context,"nt_account_list_close"));
        }


        viewHolder.userIdView.setText(account.getUserId());
        viewHolder.lastLoginView.setText(InputValidator.formatLastLoginTime(context, account.getLastLoginTime()));

        // Listeners are rebound on every call so the captured index i matches the position this
        // recycled view now shows.
        viewHolder.rowContainer.setOnClickListener(v -> onSelectAccount(i, v));

        viewHolder.closeLayout.setOnClickListener(v -> onRemoveAccount(i, v));

        return contentView;
    }

    private void onSelectAccount(int i, View v) {
        Account account = accounts.get(i);
        account.setLastLoginTime(TimeUtils.getCurrentDate().getTime()); // 将第i个元素的时间修改为当前使用时间
        DBHelper.getInstance(context).getAccountDao().updateAccount(account);

        // Always reports 0 as which, whatever row was tapped; the chosen account has already been
        // saved.
        listener.onAccountSelected(v, 0);
    }

    /**
     * Row 0 never deletes anything. For other rows the database delete comes first, then the
     * in-memory removal; notifyDataSetChanged makes getView run again, rebinding listeners to the
     * shifted indices.
     */
    private void onRemoveAccount(int i, View v) {
        if (i == 0) {
            listener.onClose();
        } else {
            DBHelper.getInstance(context).getAccountDao().deleteAccount(accounts.get(i).getAccountId());
            accounts.remove(i); // 删除指定元素
            notifyDataSetChanged();

            if (accounts.size() == 0) {
                listener.onClose();
            }
        }
    }

    public void setListener(AccountListListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks from row taps: a selection, or a request to close the list.
     */
    public interface AccountListListener {
        void onAccountSelected(View v, int which);
        void onClose();
    }

    /**
     * Caches the row's child views once per inflation so getView does not look them up again on
     * reuse.
     */
    public static class ViewHolder {
        public ImageView logoView;
        public TextView userIdView;
        public TextView lastLoginView;
        public RelativeLayout closeLayout;
        public LinearLayout rowContainer;
        public ImageButton closeButton;
    }
}
