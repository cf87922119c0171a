/*
 * Base Android activity for login screens. It finds the header and login-method views by resource
 * name and lays out a one-row horizontal list of login methods, with left and right arrows that
 * jump to either end. It routes a tapped item's type code to the matching presenter call. As the
 * presenter's session callback, it shows guest-link messages, upgrade tips or failure handling,
 * and logs in again from saved tokens. initViews must run before bindClickListeners or
 * setLoginMethods, because those use lateinit views that initViews assigns.
 */
package com.calvero.client.website.user.view

import account.Account
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.api.utils.RUtil
import com.calvero.client.inner.FunChannelIml
import com.calvero.client.ui.mvp.AbstractMvpActivity
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.user.presenter.CommonLoginPresenter
import com.calvero.client.website.user.widget.LoginMethodAdapter
import com.calvero.client.website.user.widget.SpacesItemDecoration
import com.calvero.client.website.utils.SdkConfig
import com.calvero.client.website.utils.UiUtil
import com.calvero.client.website.web.WebManager
import com.calvero.common.utils.ActivityUtils
import com.calvero.common.utils.DeviceUtils
import com.calvero.common.utils.NtsLog
import app.contract.SdkCallbacks
import app.ui.DebouncedClickListener
import model.LoginMethodInfo
import user.TokenInfo
import user.UserInfo

/**
 * P is only reached through createPresenter, which casts a plain CommonLoginPresenter to P; the
 * cast is unchecked, so nothing verifies that object against a subclass's narrower P.
 */
open class BaseLoginActivity<P : CommonLoginPresenter<*, *>> :
    AbstractMvpActivity<P>(),
    SdkCallbacks.SessionCallback,
    LoginMethodAdapter.OnItemClickListener {

    private lateinit var mServiceImageRelative: RelativeLayout
    /**
     * Nullable because it is looked up without !!, and every use goes through ?. so a layout
     * without this view still works.
     */
    var headerBackRelative: RelativeLayout? = null

    lateinit var mOtherLoginMethodLinear: LinearLayout
    lateinit var mLoginMethodRecycleView: RecyclerView
    /** The login screens' names for the two views above. */
    val otherLoginMethodLinear: LinearLayout get() = mOtherLoginMethodLinear
    val loginMethodRecycleView: RecyclerView get() = mLoginMethodRecycleView
    lateinit var mLoginMethodManager: LinearLayoutManager
    /**
     * Stays null until setLoginMethods receives a non-empty list; while null, the scroll listener
     * hides both arrows and the right arrow scrolls to position 0.
     */
    private var loginMethodInfoList: List<LoginMethodInfo>? = null
    private lateinit var mLeftArrowImageRelative: RelativeLayout
    private lateinit var mRightArrowImageRelative: RelativeLayout
    private lateinit var mLeftArrowImageView: ImageView
    private lateinit var mRightArrowImageView: ImageView

    companion object {
        const val TAG = "[BaseLoginActivity]"
        /**
         * Dimensions in dp used by setItemPadding, which converts them to px; MAX_VISIBLE_ITEMS
         * only decides whether setLoginMethods shows the right arrow at first.
         */
        const val ITEM_WIDTH_DP = 40
        const val ITEM_SPACING_DP = 9
        const val CONTENT_WIDTH_DP = 276
        const val ROW_COUNT = 1
        const val MAX_VISIBLE_ITEMS = 4
    }

    // ==================== 视图初始化 ====================

    /**
     * 绑定点击事件监听器
     */
    open fun bindClickListeners() {
        // 服务按钮点击事件：打开客服网页
        mServiceImageRelative.setOnClickListener { WebManager.openMainWeb(this, "") }

        // 返回按钮点击事件
        headerBackRelative?.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                ActivityUtils.startActivity(this@BaseLoginActivity, LastLoginActivity::class.java)
                finish()
            }
        })

        // 左箭头点击事件（滚动到首位）
        mLeftArrowImageRelative.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                // Sets the arrows here instead of waiting for the scroll listener: at the first
                // item, left is hidden and right is shown.
                mLoginMethodManager.scrollToPosition(0)
                if (mLeftArrowImageView.visibility == View.VISIBLE) {
                    mLeftArrowImageView.visibility = View.GONE
                }
                if (mRightArrowImageView.visibility == View.GONE) {
                    mRightArrowImageView.visibility = View.VISIBLE
                }
            }
        })

        // 右箭头点击事件（滚动到末位）
        mRightArrowImageRelative.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                // Targets the last index: 6 methods give position 5, and a null list gives null -
                // 1 → null → 0. An empty list is never stored, because setLoginMethods returns
                // early.
                mLoginMethodManager.scrollToPosition(loginMethodInfoList?.size?.minus(1) ?: 0)
                if (mRightArrowImageView.visibility == View.VISIBLE) {
                    mRightArrowImageView.visibility = View.GONE
                }
                if (mLeftArrowImageView.visibility == View.GONE) {
                    mLeftArrowImageView.visibility = View.VISIBLE
                }
            }
        })

    }

    /**
     * 初始化视图组件
     */
    fun initViews() {
        // 服务按钮
        mServiceImageRelative = findViewById<RelativeLayout>(RUtil.getViewId(this, "header_service_rl"))!!
        // No !! here, so a missing view leaves the field null instead of throwing.
        headerBackRelative = findViewById(RUtil.getViewId(this, "header_back_rl"))
        // Hides back when only the platform account or only guest is allowed, or no local account
        // exists; handleBackPress uses the inverse of this condition.
        if (PlatInfo.isOnlyPlatAcc || PlatInfo.isOnlyGuest || !LoginManager.hasLocalAccounts(this)) {
            // 返回按钮
            headerBackRelative?.visibility = View.GONE
        }
        // 登录方式
        initLoginMethodViews()
    }

    /**
     * 初始化登录方式相关视图
     */
    fun initLoginMethodViews() {
        // Looked up again so this method also works when called without initViews.
        headerBackRelative = findViewById(RUtil.getViewId(this, "header_back_rl"))
        mLeftArrowImageRelative = findViewById<RelativeLayout>(RUtil.getViewId(this, "nt_login_method_left_rl"))!!
        mRightArrowImageRelative = findViewById<RelativeLayout>(RUtil.getViewId(this, "nt_login_method_right_rl"))!!
        mLeftArrowImageView = findViewById<ImageView>(RUtil.getViewId(this, "nt_login_method_left_iv"))!!
        mRightArrowImageView = findViewById<ImageView>(RUtil.getViewId(this, "nt_login_method_right_iv"))!!
        mOtherLoginMethodLinear = findViewById<LinearLayout>(RUtil.getViewId(this, "nt_other_login_method_ll"))!!
        mLoginMethodRecycleView = findViewById<RecyclerView>(RUtil.getViewId(this, "nt_other_login_method_rv"))!!
        mLoginMethodManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mLoginMethodRecycleView.layoutManager = mLoginMethodManager
        // 9 equals ITEM_SPACING_DP; decorations added later through addItemDecoration2 apply on
        // top of this one.
        val spacesItemDecoration = SpacesItemDecoration(9, this)
        mLoginMethodRecycleView.addItemDecoration(spacesItemDecoration)
        // 添加滚动监听
        mLoginMethodRecycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 根据滚动状态更新箭头
                val list = loginMethodInfoList
                if (list != null) {
                    // Arrows are recalculated only when the list is longer than
                    // SdkConfig.typeCode; shorter lists keep whatever visibility they had.
                    if (list.size > SdkConfig.typeCode) {
                        val layoutManager = mLoginMethodRecycleView.layoutManager as LinearLayoutManager?
                        val firstVisible = layoutManager?.findFirstCompletelyVisibleItemPosition()
                        val lastVisible = layoutManager?.findLastCompletelyVisibleItemPosition()
                        mLeftArrowImageView.visibility = View.VISIBLE
                        mRightArrowImageView.visibility = View.VISIBLE
                        // Despite its name, this is the last index, not the count.
                        val itemCount = list.size - 1
                        // Example with 6 items: fully visible 0..3 hides left and shows right;
                        // 2..5 hides right and shows left; 1..4 shows both. If 0..5 all fit, the
                        // later check wins, so left is hidden and right is shown.
                        if (lastVisible != null && lastVisible == itemCount) {
                            mRightArrowImageView.visibility = View.GONE
                            mLeftArrowImageView.visibility = View.VISIBLE
                        }
                        if (firstVisible != null && firstVisible == 0) {
                            mLeftArrowImageView.visibility = View.GONE
                            mRightArrowImageView.visibility = View.VISIBLE
                        }
                    }
                } else {
                    mLeftArrowImageView.visibility = View.GONE
                    mRightArrowImageView.visibility = View.GONE
                }


            }
        })

    }

    /**
     * 根据登录类型调用对应的处理
     */
    override fun onItemClick(loginType: Int) {
        NtsLog.infoWithTag(BaseLoginActivity.TAG, "onItemClick loginType = $loginType")
        // Only codes 1, 7, 3 and 4 start a login; any other code is logged and ignored.
        when (loginType) {
            1 -> {
                presenter.checkGuestRelateType(this)
            }

            7 -> {
                presenter.facebookLogin(this)
            }

            3 -> {
                presenter.googleLogin(this)
            }
            4 -> {
                presenter.googleGameLogin(this)
            }

            else -> {}
        }
    }

    override fun createPresenter(): P {
        // Unchecked cast; the false argument is passed straight to the presenter constructor.
        return CommonLoginPresenter<SdkCallbacks.SessionCallback, CommonLoginView>(false) as P
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 处理返回键按钮点击事件
     */
    fun handleBackPress() {
        // Goes back to LastLoginActivity only when the header back button would also be visible;
        // otherwise it uses the default back behaviour.
        if (!PlatInfo.isOnlyPlatAcc && !PlatInfo.isOnlyGuest && LoginManager.hasLocalAccounts(this)) {
            ActivityUtils.startActivity(
                this,
                LastLoginActivity::class.java
            )
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 用令牌信息填充账号，账号为空时返回空
     */
    fun fillAccountInfo(acc: Account?, tokenInfo: TokenInfo, loginType: Int): Account? {
        // Mutates the passed account in place and returns the same reference; a null account comes
        // back as null with tokenInfo unused.
        acc?.let {
            it.refreshCode = tokenInfo.refreshCode
            it.tokenId = tokenInfo.tokenId
            it.longUid = tokenInfo.uid
            it.loginType = loginType
        }
        return acc
    }


    // ==================== 登录方式相关函数 ====================

    /**
     * 设置登录方式列表
     */
    fun setLoginMethods(loginMethodInfoList: List<LoginMethodInfo>) {
        // An empty list is logged and ignored, so the previous list and adapter, if any, stay in
        // place.
        if (loginMethodInfoList.isEmpty()) {
            NtsLog.errorWithTag(BaseLoginActivity.TAG, "login method is empty.")
            return
        }

        this.loginMethodInfoList = loginMethodInfoList
        val adapter = LoginMethodAdapter(this, loginMethodInfoList)
        mLoginMethodRecycleView.adapter = adapter
        // Taps on adapter items call back into onItemClick.
        adapter.setOnItemClickListener(this)

        // Only the right arrow is shown here; the left arrow waits for a scroll or an arrow tap.
        if (loginMethodInfoList.size > BaseLoginActivity.MAX_VISIBLE_ITEMS) {
            mRightArrowImageView.visibility = View.VISIBLE
        }
    }


    /**
     * 根据项目数量设置视图内边距
     *
     * @param num 项目数量
     * @param view 目标视图
     */
    fun setItemPadding(num: Int, view: View) {
        // 1. 将dp转换为px
        val spacing = DeviceUtils.dipToPx(this, ITEM_SPACING_DP.toFloat())          // 项目间距
        val itemWidth = DeviceUtils.dipToPx(this, ITEM_WIDTH_DP.toFloat())          // 项目宽度
        val contentWidth = DeviceUtils.dipToPx(this, CONTENT_WIDTH_DP.toFloat())    // 内容区域总宽度

        // 2. 计算总间距和剩余空间
        val totalSpacingWidth = (num - ROW_COUNT) * spacing * 4  // 总间距宽度
        // Worked at density 1 (dp = px) with num = 3: spacing total (3-1)*9*4 = 72, available
        // 276-120-72-9 = 75, so each side gets 75/2 = 37 by integer division. With num = 4:
        // 276-160-108-9 = -1, which is not positive, so the list is left-aligned.
        val availableWidth = contentWidth -
                itemWidth * num -                            // 减去所有项目的总宽度
                totalSpacingWidth -                          // 减去总间距
                spacing                                      // 减去右侧额外间距

        // 3. 根据项目数量设置内边距
        if (num <= SdkConfig.typeCode && availableWidth > 0) {
            // 项目较少时，居中显示
            val horizontalPadding = availableWidth / 2
            // Centering needs both num within SdkConfig.typeCode and positive space; either
            // failing uses the left-aligned branch with spacing as top padding.
            view.setPadding(
                horizontalPadding,           // 左内边距
                DeviceUtils.dipToPx(this, 1f), // 上内边距（1dp）
                horizontalPadding,          // 右内边距
                0                           // 下内边距（0）
            )
        } else {
            // 项目较多时，左对齐
            view.setPadding(
                0,                          // 左内边距（0）
                spacing,                    // 上内边距（间距）
                0,                          // 右内边距（0）
                0                           // 下内边距（0）
            )
        }
    }

    /**
     * 添加间距装饰项
     */
    fun addItemDecoration2(spacing: Int) {
        // Adds a decoration without removing earlier ones, including the 9-spacing one from
        // initLoginMethodViews.
        val decoration = SpacesItemDecoration(spacing, this)
        mLoginMethodRecycleView.addItemDecoration(decoration)
    }


    /**
     * 根据关联类型显示游客账号关联提示
     * @param relateType 关联类型
     */
    override fun onSessionStateChanged(relateType: Int) {
        // Relate types 3 and 4 share one message, 5, 7 and 13 each have their own, and every other
        // value falls back to the platform-account message.
        UiUtil.showMessage(
            this, when (relateType) {
                3, 4 -> RUtil.getString(
                    this,
                    "string_login_guest_related_dialog_google_msg"
                )

                5 -> RUtil.getString(
                    this,
                    "string_login_guest_related_dialog_apple_msg"
                )

                7 -> RUtil.getString(
                    this,
                    "string_login_guest_related_dialog_facebook_msg"
                )

                13 -> RUtil.getString(
                    this,
                    "string_login_guest_related_dialog_twitter_msg"
                )

                else -> RUtil.getString(
                    this,
                    "string_login_guest_related_plat_account_dialog_msg"
                )
            }
        )
    }

    /**
     * 升级账号提示/登录失败处理
     * @param code 结果码
     * @param loginType 登录类型
     */
    override fun onSessionUpdated(code: Int, loginType: Int) {
        // Only 1011 shows upgrade tips; every other code, whatever its value, goes to
        // LoginManager.onLoginFailed.
        if (code == 1011) {
            LoginManager.showUpgradeTipsOnUiThread(loginType, this)
        } else {
            LoginManager.onLoginFailed(this, code)
        }
    }


    // ==================== 活动生命周期 ====================

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go to FunChannelIml after the base class has handled them.
        FunChannelIml.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FunChannelIml is told about creation only after the base onCreate has run.
        FunChannelIml.onCreate(this, savedInstanceState)
    }

    override fun onTokenSaved(tokenInfo: TokenInfo, loginType: Int) {
        NtsLog.infoWithTag(TAG, "onTokenInfo...")
        val uid = tokenInfo.uid
        val tokenId = tokenInfo.tokenId
        // The final 0 fills the slot that loginWithLastType fills with isInherit.
        presenter.tokenLogin(this, loginType, uid, tokenId, 0)
    }

    override fun onExtraInfoChanged(userInfo: UserInfo?) {
    }

    fun loginWithLastType(lastLoginType: Int, uid: String, token: String, isInherit: Int) {
        // Guest type 1 is sent to BindTipsActivity, and this screen finishes, only when the
        // presenter limits guest login and isInherit is not 1; every other case logs in with the
        // token directly.
        if (presenter.isGuestLoginLimited(this)
            && lastLoginType == 1 && isInherit != 1
        ) {
            ActivityUtils.startActivity(this, BindTipsActivity::class.java)
            finish()
        } else {
            presenter.tokenLogin(
                this,
                lastLoginType, uid, token, isInherit
            )
        }
    }
}
