/*
 * Shows saved accounts as list rows, each with a login-type logo, the user name, a formatted
 * last-login time and a close or collapse button. Row views are inflated once and reused through a
 * ViewHolder kept in the view's tag, and every bind fills in content and click handlers again. A
 * row tap stamps the account's update time in the database and tells the listener. A close tap on
 * the first row only asks the listener to collapse the list. On any other row it deletes the
 * account from the database and from the shared, caller-owned list, then redraws.
 */
package accountlist

import account.Account
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.calvero.client.api.utils.RUtil
import com.calvero.client.website.user.db.DBHelper
import com.calvero.client.website.utils.TimeFormatter
import com.calvero.client.website.utils.UiUtil
import com.calvero.common.utils.DateTimeUtils

class AccountListAdapter(
        private val context: Context,
        private val accounts: MutableList<Account?>,
        private val parentLayout: LinearLayout) : BaseAdapter() {
    /**
     * Edge length in pixels for the last-login icon; setCompoundDrawables shows a drawable only
     * after it has been given bounds.
     */
    private val iconSize = 23
    /**
     * Receives row taps and list-empty signals; while null, both events are dropped.
     */
    private var listener: AccountActionListener? = null

    fun setListener(listener: AccountActionListener?) {
        this.listener = listener
    }

    /**
     * Sets the tapped account's updateTime to the current time and saves it through accountDao,
     * then reports the tap with type 0. A null entry skips the save but still notifies.
     */
    private fun onAccountClick(position: Int, v: View) {
        val account = accounts[position]
        account?.updateTime = DateTimeUtils.currentDate().time
        val dao = DBHelper.getInstance(context).accountDao
        if (account != null) {
            dao?.updateAccount(account)
        }
        listener?.onItemAction(v, 0)
    }

    private fun onRemoveClick(position: Int, v: View) {
        // The first row collapses the list instead of removing an account
        if (position == 0) {
            listener?.onListEmpty()
            return
        }
        // Deletes by the long uid text, passing an empty string for a null entry. The row is then
        // removed from the same list the caller passed in, so the caller's list shrinks too.
        val dao = DBHelper.getInstance(context).accountDao
        dao?.deleteAccountByUid(accounts[position]?.getLongUidText() ?: "")
        accounts.removeAt(position)
        notifyDataSetChanged()

        if (accounts.size == 0) {
            listener?.onListEmpty()
        }
    }

    /**
     * Holds the row's child views so that findViewById runs only when a row is first inflated; a
     * field stays null if the layout lacks that id.
     */
    class ViewHolder {
        var logoView: ImageView? = null
        var rootLayout: LinearLayout? = null
        var userIdView: TextView? = null
        var lastLoginView: TextView? = null
        var closeLayout: RelativeLayout? = null
        var closeButton: ImageButton? = null
    }

    /**
     * Reuses convertView when one is given; otherwise it inflates the item layout by resource name
     * and builds the holder. Everything below is rebound on every call, because a recycled view
     * still shows the data of its previous position.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: View.inflate(
                context, RUtil.getLayoutId(context, "nt_last_account_list_item"), null).also { v ->
            val holder = ViewHolder().apply {
                val accountListLl = v.findViewById<LinearLayout>(RUtil.getViewId(context, "nt_last_account_list_ll"))!!
                // The row takes the parent layout's width and height as read at inflate time, so
                // recycled rows keep that size even if the parent is resized later.
                accountListLl.layoutParams = LinearLayout.LayoutParams(parentLayout.width,
                        parentLayout.height)
                logoView = v.findViewById(RUtil.getViewId(context, "nt_switch_login_type_logo_iv"))
                userIdView = v.findViewById(RUtil.getViewId(context, "nt_switch_login_user_id_tv"))
                lastLoginView = v.findViewById(RUtil.getViewId(context, "nt_login_last_login_time_tv"))
                closeLayout = v.findViewById(RUtil.getViewId(context, "nt_account_list_close"))
                rootLayout = v.findViewById(RUtil.getViewId(context, "nt_last_account_ll"))
                closeButton = v.findViewById(RUtil.getViewId(context, "nt_account_list_close_imagebutton"))
            }
            v.tag = holder
        }
        // The tag holds a ViewHolder here, set either just now or when this recycled view was
        // first inflated.
        val holder = view.tag as ViewHolder

        val item = getItem(position)
        // A null account falls back to login type 0 for the logo.
        val loginType = item?.getLoginTypeCode() ?: 0
        holder.logoView?.let { UiUtil.setLoginButtonImage(context, loginType, it) }
        val drawable: Drawable? = ContextCompat.getDrawable(
                context,
                RUtil.getDrawableId(context, "nt_last_time_icon")
        )
        if (drawable != null) {
            // With iconSize 23, the icon is drawn in a 23 by 23 pixel box left of the time text.
            drawable.setBounds(0, 0, iconSize, iconSize)
            holder.lastLoginView?.setCompoundDrawables(drawable, null, null, null)
        }

        // Row 0 gets a 26 by 26 up arrow that collapses the list, and other rows get a 30 by 30
        // close icon. Both size and image are set on every bind, because a recycled view may come
        // from the other kind of row.
        holder.closeButton?.layoutParams?.also {
            it.width = if (position == 0) 26 else 30
            it.height = if (position == 0) 26 else 30
        }
        if (position == 0) {
            holder.closeButton?.setImageDrawable(
                    ContextCompat.getDrawable(
                            context,
                            RUtil.getDrawableId(context, "nt_account_list_up")
                    )
            )
        } else {
            holder.closeButton?.setImageResource(
                    RUtil.getDrawableId(
                            context,
                            "nt_account_list_close"
                    )
            )
        }
        holder.userIdView?.text = item?.getUserNameText()
        // A null account shows the time formatted from 0 milliseconds.
        holder.lastLoginView?.text = TimeFormatter.formatTime(
                context,
                item?.getLastLoginMillis() ?: 0L
        )
        // Each handler captures the position of this bind, and the next bind of the view replaces
        // it.
        holder.rootLayout?.setOnClickListener { v -> onAccountClick(position, v) }
        holder.closeLayout?.setOnClickListener { v -> onRemoveClick(position, v) }
        return view
    }

    override fun getItem(position: Int): Account? {
        return accounts[position]
    }

    override fun getCount(): Int {
        return accounts.size
    }

    /**
     * The position is used as the id, so ids shift after a removal.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Callbacks from the adapter: onItemAction receives the tapped row view with type 0, and
     * onListEmpty comes from the first row's close button or from an emptied list.
     */
    interface AccountActionListener {
        fun onItemAction(v: View, type: Int)
        fun onListEmpty()
    }
}
