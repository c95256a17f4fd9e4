/*
 * Shows a bottom dialog for a three-level air drop: level buttons, a title icon, up to five reward
 * slots, three top-user slots and a user list. The dialog gets its presenter from
 * getLifecycleHelper and binds its views in initContentView. On show it selects the presenter's
 * user level; selectLevel stores the level, tells the presenter and redraws through resetViews.
 * The presenter calls back onAirDropList with an AirDropListP. When progress_bar is 100 that call
 * shows the user list; below 100 it shows the progress bar, reward slots and top users. Clicks go
 * through one shared listener that switches levels, opens the rule page, closes the dialog or
 * calls the SendGiftListener.
 */
package k.i.w.i.m.airdrop

import airdrop.AirDropPresenter
import airdrop.AirDropUserAdapter
import airdrop.AirDropView2
import app.ui.BaseRequestPresenter
import app.ui.ImageLoader

import helper.ActivityUtil
import util.NullCheck
import viewext.ViewVisibility

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.braletia.shape.AnsenTextView
import com.app.dialog.BaseDialogK
import com.app.model.protocol.AirDropListP
import com.app.model.protocol.bean.AirDrop
import com.app.model.protocol.bean.AirDropActivities
import com.app.model.protocol.bean.AirDropUser
import com.app.svga.SVGAImageView
import com.app.util.DisplayHelper

class AirDropDialog(context: Context) : BaseDialogK(context, R.style.bottom_dialog, 17, -1, -1), AirDropView2 {
    /**
     * Must be set by getLifecycleHelper before initContentView runs, because the adapter is built
     * from it there; update and show also read it without a check.
     */
    lateinit var presenter: AirDropPresenter
    lateinit var levelO1: TextView
    lateinit var levelO2: TextView
    lateinit var levelO3: TextView
    lateinit var ivTop1Avatar: ImageView
    lateinit var ivTop2Avatar: ImageView
    lateinit var ivTop3Avatar: ImageView
    lateinit var tvTop1Name: TextView
    lateinit var tvTop2Name: TextView
    lateinit var tvTop3Name: TextView
    lateinit var ivTitle: ImageView
    var rvUsers: RecyclerView? = null
    var adapter: AirDropUserAdapter? = null
    private var listener: SendGiftListener? = null

    /**
     * Level currently selected, 1 to 3; onAirDropList redraws with it, and selectLevel overwrites
     * it.
     */
    var level = 1

    /**
     * Set on every onAirDropList call from rule_url; the help button reads it.
     */
    private var ruleUrl: String? = null

    /**
     * With both cancel paths turned off, the root_container and send-gift branches of
     * levelClickListener are this class's own ways to dismiss.
     */
    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * Placeholder image is the default gift icon, so reward slots and the title fall back to it
     * unless a call passes another resource.
     */
    var imageLoader = ImageLoader(R.mipmap.icon_default_gift_airdrop)

    override fun getLayoutId(): Int {
        return R.layout.dialog_air_drop
    }

    override fun initContentView() {
        super.initContentView()
        levelO1 = findViewById(R.id.iv_level_01)
        levelO2 = findViewById(R.id.iv_level_02)
        levelO3 = findViewById(R.id.iv_level_03)
        ivTop1Avatar = findViewById(R.id.iv_top_1_avatar)
        ivTop2Avatar = findViewById(R.id.iv_top_2_avatar)
        ivTop3Avatar = findViewById(R.id.iv_top_3_avatar)

        tvTop1Name = findViewById(R.id.tv_top_1_name)
        tvTop2Name = findViewById(R.id.tv_top_2_name)
        tvTop3Name = findViewById(R.id.tv_top_3_name)

        ivTitle = findViewById(R.id.iv_title)
        rvUsers = findViewById(R.id.rv_users)

        rvUsers?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The adapter gets the presenter, not a list; onAirDropList only notifies it, so its rows
        // come from whatever the adapter reads.
        adapter = AirDropUserAdapter(presenter!!)
        rvUsers?.adapter = adapter
    }

    override fun initViewAction() {
        super.initViewAction()
        // One listener serves every view below and branches on the view id.
        setViewClickListener(levelO1, levelClickListener)
        setViewClickListener(levelO2, levelClickListener)
        setViewClickListener(levelO3, levelClickListener)
        val container = findViewById<View>(R.id.root_container)
        setViewClickListener(container, levelClickListener)

        // iv_bg has no branch in levelClickListener, so its clicks do nothing.
        val ivBg = findViewById<View>(R.id.iv_bg)
        setViewClickListener(ivBg, levelClickListener)

        val ivHelp = findViewById<View>(R.id.iv_help)
        setViewClickListener(ivHelp, levelClickListener)

        val tvClickButton = findViewById<View>(R.id.tv_send_gift)
        setViewClickListener(tvClickButton, levelClickListener)
    }

    /**
     * The level is stored before the presenter is told, and the views are redrawn last, so
     * resetViews sees the new level.
     */
    fun selectLevel(level: Int) {
        this.level = level
        presenter.updateLevel(level)
        resetViews(level)
    }

    val levelClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.root_container -> {
                    dismiss()
                }

                R.id.iv_level_01 -> {
                    chooseLevel(1)
                }

                R.id.iv_level_02 -> {
                    chooseLevel(2)
                }

                R.id.iv_level_03 -> {
                    chooseLevel(3)
                }

                R.id.iv_help -> {
                    ruleUrl?.let {
                        // Skips a missing URL, a blank one, and the literal text "null" in any
                        // case, with or without spaces around it.
                        if (it.trim().equals("null", ignoreCase = true)) {
                            return
                        }
                        if (it.trim().isEmpty()) {
                            return
                        }
                        presenter.navigateToUrl(ruleUrl)
                    }
                }

                R.id.tv_send_gift -> {
                    // The dialog closes before the callback runs, so the listener acts with the
                    // dialog already dismissed.
                    dismiss()
                    listener?.onSendGift()
                }
            }
        }
    }

    @SuppressLint("SetTextI18N")
    fun resetViews(level: Int) {
        levelO1.setBackgroundResource(R.mipmap.icon_airdrop_unboom)
        levelO2.setBackgroundResource(R.mipmap.icon_airdrop_unboom)
        levelO3.setBackgroundResource(R.mipmap.icon_airdrop_unboom)

        ivTop1Avatar.setImageResource(R.mipmap.icon_default_top_user_avatar)
        ivTop2Avatar.setImageResource(R.mipmap.icon_default_top_user_avatar)
        ivTop3Avatar.setImageResource(R.mipmap.icon_default_top_user_avatar)

        setViewVisibilityById(R.id.tv_iv_small_gift_01_tip, View.INVISIBLE)

        setViewVisibilityById(R.id.tv_iv_small_gift_02_tip, View.INVISIBLE)

        setViewVisibilityById(R.id.tv_iv_small_gift_03_tip, View.INVISIBLE)

        setViewVisibilityById(R.id.tv_iv_small_gift_04_tip, View.INVISIBLE)


        setViewVisibilityById(R.id.tv_iv_small_gift_01_title, View.INVISIBLE)

        setViewVisibilityById(R.id.tv_iv_small_gift_02_title, View.INVISIBLE)

        setViewVisibilityById(R.id.tv_iv_small_gift_03_title, View.INVISIBLE)

        setViewVisibilityById(R.id.tv_iv_small_gift_04_title, View.INVISIBLE)

        setViewVisibilityById(R.id.tv_small_gift_mark_01, View.INVISIBLE)

        setViewVisibilityById(R.id.tv_small_gift_mark_02, View.INVISIBLE)

        setViewVisibilityById(R.id.tv_small_gift_mark_03, View.INVISIBLE)

        setViewVisibilityById(R.id.tv_small_gift_mark_04, View.INVISIBLE)

        setViewVisibilityById(R.id.fl_small_gift_03, View.INVISIBLE)
        setViewVisibilityById(R.id.fl_small_gift_04, View.INVISIBLE)

        levelO1.text = buildLevelLabel("Lv1")

        levelO2.text = buildLevelLabel("Lv2")

        levelO3.text = buildLevelLabel("Lv3")

        tvTop1Name.text = "- - -"
        tvTop2Name.text = "- -"
        tvTop3Name.text = "- -"

        // The title icon is loaded only when level_icon_url is non-blank and not the text "null";
        // otherwise ivTitle keeps its previous image.
        if (presenter.getAirDropInfo().level_icon_url?.trim()?.equals("null", ignoreCase = true) == false &&
            presenter.getAirDropInfo().level_icon_url?.trim()?.isNotEmpty() == true
        ) {
            imageLoader.load(presenter.getAirDropInfo().level_icon_url, ivTitle)
        }

        // Only the chosen button gets the boom background. Its label gains the suffix when
        // presenter.isUnexploded() is true. A level outside 1 to 3 leaves all three buttons plain.
        when (level) {
            1 -> {
                levelO1.setBackgroundResource(R.mipmap.icon_airdrop_boom)

                if (presenter.isUnexploded()) {
                    levelO1.text = buildLevelLabel("Lv1(未引爆)")
                } else {
                    levelO1.text = buildLevelLabel("Lv1")
                }
            }

            2 -> {
                levelO2.setBackgroundResource(R.mipmap.icon_airdrop_boom)

                if (presenter.isUnexploded()) {
                    levelO2.text = buildLevelLabel("Lv2(未引爆)")
                } else {
                    levelO2.text = buildLevelLabel("Lv2")
                }
            }

            3 -> {
                levelO3.setBackgroundResource(R.mipmap.icon_airdrop_boom)

                if (presenter.isUnexploded()) {
                    levelO3.text = buildLevelLabel("Lv3(未引爆)")
                } else {
                    levelO3.text = buildLevelLabel("Lv3")
                }
            }
        }
    }

    @SuppressLint("SetTextI18N")
    override fun onAirDropList(obj: AirDropListP) {
        resetViews(level)
        obj.let { airDropData ->
            ruleUrl = airDropData.rule_url

            // Exactly 100 switches to the finished state, with the user list in place of the
            // progress bar and reward slots; every other value takes the progress branch.
            if (airDropData.progress_bar == 100) {
                val schedule = findViewById<View>(R.id.rl_pb_schedule)
                ViewVisibility.hide(schedule)

                val container = findViewById<View>(R.id.cl_uses_container)
                ViewVisibility.show(container)

                if (airDropData.users == null || airDropData.users.isEmpty()) {
                    val userEmpty = findViewById<View>(R.id.tv_user_empty)
                    ViewVisibility.show(userEmpty)
                } else {
                    val userEmpty = findViewById<View>(R.id.tv_user_empty)
                    ViewVisibility.hide(userEmpty)
                }

                adapter?.notifyDataSetChanged()
            } else {
                val schedule = findViewById<View>(R.id.rl_pb_schedule)
                ViewVisibility.show(schedule)

                val progressBar = findViewById<View>(R.id.iv_pb)
                // The bar width in dp is progress_bar times 3.27, truncated: 50 gives 163.5, so
                // 163 dp, converted to pixels by dp2px; 100 would give 327 dp.
                val progress = if (NullCheck.isNull(DisplayHelper.dp2px((airDropData.progress_bar * 3.27).toInt()))) DisplayHelper.dp2px(1) else DisplayHelper.dp2px((airDropData.progress_bar * 3.27).toInt())
                val layoutParams = progressBar.layoutParams
                layoutParams.width = progress
                progressBar.layoutParams = layoutParams

                var index = 0
                // Each reward goes into the slot for its list position, so list order decides
                // which reward is the big one.
                airDropData.reward_list.forEach {
                    bindSmallGift(index, it)
                    index++
                }

                index = 0
                // Top users fill the three podium slots in list order, replacing the placeholders
                // set by resetViews.
                airDropData.top_users.forEach {
                    bindTopUser(index, it)
                    index++
                }

                val container = findViewById<View>(R.id.cl_uses_container)
                ViewVisibility.hide(container)
            }
        }
    }

    /**
     * Maps a reward's list position to view ids: 0 is the big gift, 1 and 2 are small slots 01 and
     * 02, 3 is slot 03, and 4 or more use slot 04. Slots 03 and 04 also show their frames, which
     * resetViews hid.
     */
    private fun bindSmallGift(index: Int, reward: AirDrop) {
        val ivGiftId: Int
        val ivTitleId: Int
        val ivTipId: Int
        val markId: Int
        when (index) {
            0 -> {
                ivGiftId = R.id.iv_big_gift
                ivTitleId = R.id.tv_iv_big_gift_title
                ivTipId = R.id.tv_iv_big_gift_tip
                markId = R.id.tv_big_gift_mark
            }

            1 -> {
                ivGiftId = R.id.iv_small_gift_01
                ivTitleId = R.id.tv_iv_small_gift_01_title
                ivTipId = R.id.tv_iv_small_gift_01_tip
                markId = R.id.tv_small_gift_mark_01
            }

            2 -> {
                ivGiftId = R.id.iv_small_gift_02
                ivTitleId = R.id.tv_iv_small_gift_02_title
                ivTipId = R.id.tv_iv_small_gift_02_tip
                markId = R.id.tv_small_gift_mark_02
            }

            3 -> {
                ivGiftId = R.id.iv_small_gift_03
                ivTitleId = R.id.tv_iv_small_gift_03_title
                ivTipId = R.id.tv_iv_small_gift_03_tip
                markId = R.id.tv_small_gift_mark_03

                setViewVisibilityById(R.id.fl_small_gift_03, View.VISIBLE)
            }

            else -> {
                ivGiftId = R.id.iv_small_gift_04
                ivTitleId = R.id.tv_iv_small_gift_04_title
                ivTipId = R.id.tv_iv_small_gift_04_tip
                markId = R.id.tv_small_gift_mark_04

                setViewVisibilityById(R.id.fl_small_gift_04, View.VISIBLE)
            }
        }

        val svgaImageView = findViewById<SVGAImageView>(ivGiftId)
        bindBigGiftImage(svgaImageView, reward)

        val ivTitle = findViewById<TextView>(ivTitleId)
        bindGiftName(ivTitle, reward)

        val tvTip = findViewById<AnsenTextView>(ivTipId)
        bindRewardTip(tvTip, reward)

        val tvGiftMark = findViewById<AnsenTextView>(markId)
        bindRewardMark(tvGiftMark, reward)
    }

    /**
     * Used for every slot, not only the big one. A URL ending in .svga, in any case, is played as
     * an animation; any other non-empty URL is loaded as a still image; an empty URL leaves the
     * view's current image.
     */
    private fun bindBigGiftImage(view: SVGAImageView, reward: AirDrop) {
        ViewVisibility.show(view)
        if (!TextUtils.isEmpty(reward.image_url)) {
            if (reward.image_url.lowercase().endsWith(".svga")) {
                view.playUrl(reward.image_url)
            } else {
                imageLoader.load(reward.image_url, view)
            }
        }
    }

    private fun bindGiftName(view: TextView, reward: AirDrop) {
        // A null or empty name hides the title; otherwise the name is shown as is.
        if (reward.name.isNullOrEmpty()) {
            // hide
            ViewVisibility.hide(view)
        } else {
            view.text = reward.name

            // show
            ViewVisibility.show(view)
        }
    }

    private fun bindRewardTip(view: AnsenTextView, reward: AirDrop) {
        // The tip hides only when both color and text are empty; a color with no text still shows
        // the tip.
        if (reward.bgcolor.isNullOrEmpty() && reward.reward_text.isNullOrEmpty()) {
            // hide
            ViewVisibility.hide(view)
        } else {
            // show
            ViewVisibility.show(view)

            // Color.parseColor accepts only forms such as #RRGGBB or #AARRGGBB or a known color
            // name. Any other non-empty bgcolor throws here; a null or empty bgcolor keeps the
            // current color.
            reward.bgcolor?.takeIf { it.isNotEmpty() }?.let { view.setSolidColor(Color.parseColor(it)) }
            view.text = reward.reward_text
            view.resetBackground()
        }
    }

    /**
     * Same rule as bindRewardTip, applied to the mark's own color and text fields.
     */
    private fun bindRewardMark(view: AnsenTextView, reward: AirDrop) {
        if (reward.reward_mark_bgcolor.isNullOrEmpty() && reward.reward_mark.isNullOrEmpty()) {
            // hide
            ViewVisibility.hide(view)
        } else {
            // show
            ViewVisibility.show(view)

            // The same parseColor rule applies to reward_mark_bgcolor whenever it is non-empty.
            reward.reward_mark_bgcolor?.takeIf { it.isNotEmpty() }?.let { view.setSolidColor(Color.parseColor(it)) }
            view.text = reward.reward_mark
            view.resetBackground()
        }
    }

    private fun loadUserAvatar(view: ImageView, reward: AirDropUser) {
        // The default avatar resource is passed to the loader along with the URL.
        imageLoader.load(reward.avatar_url, view, R.mipmap.icon_default_top_user_avatar)
    }

    /**
     * Index 0 to 2 choose podium slots one to three; any other index uses the first slot's views.
     */
    private fun bindTopUser(index: Int, user: AirDropUser) {
        val ivUserId: Int
        val tvNameId: Int
        when (index) {
            0 -> {
                ivUserId = R.id.iv_top_1_avatar
                tvNameId = R.id.tv_top_1_name
            }

            1 -> {
                ivUserId = R.id.iv_top_2_avatar
                tvNameId = R.id.tv_top_2_name
            }

            2 -> {
                ivUserId = R.id.iv_top_3_avatar
                tvNameId = R.id.tv_top_3_name
            }

            else -> {
                ivUserId = R.id.iv_top_1_avatar
                tvNameId = R.id.tv_top_1_name
            }
        }

        val ivUser = findViewById<ImageView>(ivUserId)
        loadUserAvatar(ivUser, user)

        val tvName = findViewById<TextView>(tvNameId)
        bindTopUserName(tvName, user)
    }

    /**
     * The nickname is set as given, with no fallback.
     */
    private fun bindTopUserName(view: TextView, user: AirDropUser) {
        view.text = user.nickname
    }

    /**
     * Styles everything after the first three characters in white at 10 dp. "Lv1" gives an empty 3
     * to 3 span, so it has no visible effect; "Lv1(未引爆)" has length 8, so the five-character
     * suffix at 3 to 8 is styled. A label shorter than 3 characters would make start greater than
     * end, and setSpan throws.
     */
    private fun buildLevelLabel(labelTxt: String): SpannableStringBuilder {
        val labelSb = SpannableStringBuilder()
        labelSb.append(labelTxt)
        labelSb.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFFFF")),
            3,
            labelTxt.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        labelSb.setSpan(
            AbsoluteSizeSpan(10, true),
            3,
            labelTxt.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return labelSb
    }

    private fun chooseLevel(level: Int) {
        selectLevel(level)
    }

    fun setListener(listener: SendGiftListener?) {
        this.listener = listener
    }

    fun getListener(): SendGiftListener? {
        return listener
    }

    /**
     * Also sets the lateinit presenter that initContentView, show and update depend on, so it must
     * run before any of them.
     */
    override fun getLifecycleHelper(): BaseRequestPresenter? {
        // a new presenter is made when none exists yet or the current one is flagged by ActivityUtil
        if (!::presenter.isInitialized || ActivityUtil.isValid(presenter)) {
            presenter = AirDropPresenter(this)
        }
        return presenter
    }

    override fun show() {
        super.show()
        // selectLevel touches the lateinit views, so it must run only after initContentView has
        // bound them.
        selectLevel(presenter.getUserInfo().level)
    }

    /**
     * Writes the scene, scene id and activity data straight into the presenter; if the presenter
     * is not set yet, reading the lateinit property throws.
     */
    fun update(scene: String, sceneId: String, airDropActivities: AirDropActivities) {
        presenter.scene = scene
        presenter.sceneId = sceneId
        presenter.airDropActivities = airDropActivities
    }

    fun getRuleUrl(): String? {
        return ruleUrl
    }

    /**
     * Called from the send-gift branch after the dialog has been dismissed.
     */
    interface SendGiftListener {
        fun onSendGift()
    }
}
