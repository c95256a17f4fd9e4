/*
 * Shows a timed "passion lamp" overlay inside a call dialog. It has a main image that steps
 * through five frames as time runs from show_at to clickable_at, a circular gift countdown bar, a
 * price label and a dismissible tip. All state lives in mInfo, a PassionLampInfo that update and
 * applyLampData replace; mergeLampState carries the local success flags and the report map across
 * each replacement, and every change is pushed to eventCallback.onLampUpdate. Timing runs as delay
 * loops in the view's own MainScope, which release cancels on detach. mInfo is lateinit, so update
 * or applyLampData must run before a click or the SVGA finish callback reads it.
 */
package com.app.calldialog.view

import albert.z.module.toast.ToastPosition
import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.braletia.shape.AnsenTextView
import com.app.calldialog.R
import com.app.model.RuntimeData
import com.app.model.protocol.bean.PassionGift
import com.app.model.protocol.bean.PassionLampInfo
import com.app.model.protocol.bean.PassionTipInfo
import com.app.svga.SVGAImageView
import com.app.util.SPManager
import com.app.util.countDownCoroutines
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import app.ui.ImageLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import log.LogTagProvider
import com.opensource.svgaplayer.SVGACallback
import app.util.resource.TimeUtil
import toast.OnToastDismissListener
import toast.ToastHelper
import viewext.hideView
import viewext.showView
import kotlin.math.max
import kotlin.math.min

class PassionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle),
    CoroutineScope by MainScope(), LogTagProvider {

    /**
     * One listener serves the tip close icon, the main lamp image and the gift bar. The gift bar
     * reports a click only while a gift exists, passing whether the bar has reached its maximum.
     */
    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.iv_tip_close -> {
                countDownJob?.cancel()
                hideTip()
            }
            R.id.iv_passion_main ->
                (mInfo.clickable_at - TimeUtil.currentSeconds()).let {
                    val canClick = it<0L
                    eventCallback?.onClickableTimeChanged(it, canClick)
                    if(!canClick) reportStatusOnce("gray_click")
                }

            R.id.pb_gift -> {
                val bar = giftProgressBar
                if (bar != null && mInfo.gift != null) {
                    eventCallback?.onGiftClick(
                        mInfo.gift!!,
                        bar.progress == bar.progressMax
                    )
                }
            }
        }
    }
    /**
     * Report keys indexed by gift stage minus one in showProgressBar; a stage outside 1..5 reports
     * under an empty key.
     */
    val giftReportArray = arrayOf(
        "gift_first",
        "gift_second",
        "gift_third",
        "gift_forth",
        "gift_fifth"
    )
    private var tipGroup: Group? = null
    private var giftGroup: Group? = null
    private var tvTip: TextView? = null
    private var giftImage: ImageView? = null
    private var countDownJob: Job? = null
    private var atvPrice: AnsenTextView? = null
    private var ivTipClose: ImageView? = null
    private var passionMainView: SVGAImageView? = null
    private var boomImage: ImageView? = null
    private var svgaCallback: SVGACallback? = null
    private var svgaView: SVGAImageView? = null

    private lateinit var mInfo: PassionLampInfo
    /**
     * Also used by showBoomImage to load the background.
     */
    private var giftImageLoader: ImageLoader?= ImageLoader(R.mipmap.icon_default_gift)
    private var giftProgressBar: CircularProgressBar? = null
    /**
     * Lamp frames in order of elapsed time, one per quarter; changePassionProgress picks the
     * index.
     */
    private val array = intArrayOf(
        R.mipmap.icon_passion_main_first,
        R.mipmap.icon_passion_main_10,
        R.mipmap.icon_passion_main_40,
        R.mipmap.icon_passion_main_70,
        R.mipmap.icon_passion_main_last
    )

    /**
     * Receives reports, clicks and every mInfo change; release sets it to null.
     */
    var eventCallback: EventCallback? = null

    init {
        val rootView = LayoutInflater.from(context).inflate(
            R.layout.layout_passion,
            this,
            true
        )
        // With attachToRoot true, inflate returns this view itself, so the whole widget starts
        // hidden until a later showView.
        rootView.hideView()

        tipGroup = rootView.findViewById(R.id.group_tip)
        giftGroup = rootView.findViewById(R.id.group_gift)
        tvTip = rootView.findViewById(R.id.tv_tip)
        giftImage = rootView.findViewById(R.id.iv_gift)
        ivTipClose = rootView.findViewById(R.id.iv_tip_close)
        passionMainView = rootView.findViewById(R.id.iv_passion_main)
        giftProgressBar = rootView.findViewById(R.id.pb_gift)
        atvPrice = rootView.findViewById(R.id.atv_price)
        ivTipClose?.setOnClickListener(clickListener)
        passionMainView?.setOnClickListener(clickListener)

        giftProgressBar?.setOnClickListener(clickListener)
    }

    /**
     * Cancelling the MainScope stops every pending delay loop. Any later launch in this scope
     * starts already cancelled, so the timers cannot resume after this.
     */
    fun release() {
        svgaView?.stopAnimation(true)
        svgaView?.callback = null
        svgaView = null
        boomImage = null
        svgaCallback = null
        cancel()
        eventCallback = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }

    /**
     * 绑定SvgaView和背景图片
     * @param svgaView 上车动画
     * @param boomImage 背景图片
     */
    fun bindViews(svgaView: SVGAImageView?, boomImage: ImageView?) {
        this.svgaView = svgaView
        this.boomImage = boomImage
        // When a bound SVGA finishes, the boom background appears only if either side's lamp has
        // succeeded.
        svgaCallback = object : SVGACallback {
            override fun onPause() {}
            override fun onRepeat() {}
            override fun onFinished() {
                if (mInfo.isLampSuccess || mInfo.isChatUserLampSuccess) {
                    showBoomImage()
                }
            }

            override fun onStep(frame: Int, percentage: Double) {}
        }

        this.svgaView?.callback = svgaCallback
    }

    /**
     * Places the toast 200dp from centre, converted with system display metrics; showSeconds is
     * turned into milliseconds.
     */
    fun showToast(msg: String, showSeconds: Int) {
        val metric = Resources.getSystem().displayMetrics
        val dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200f, metric).toInt()
        ToastHelper.config(
            yOffset = dp,
            duration = 1000L * showSeconds,
            animStyle = R.style.ToastAnim_ALPHA,
            position = ToastPosition.CENTER,
            layoutId = R.layout.toast_video_chat_dialog
        ).show(msg)
    }

    /**
     * Same toast as showToast but without the vertical offset.
     */
    fun showFullToast(msg: String, showSeconds: Int) {
        ToastHelper.config(
            duration = 1000L * showSeconds,
            animStyle = R.style.ToastAnim_ALPHA,
            position = ToastPosition.CENTER,
            layoutId = R.layout.toast_video_chat_dialog
        ).show(msg)
    }

    /**
     * Refreshes the gift bar and merges state, then either starts the lamp after 2 s or shows the
     * tip at once.
     */
    fun updatePassionGift(dPassion: PassionLampInfo) {
        log("updatePassionGift $dPassion")
        dPassion.gift?.let { showProgressBar(it) }
        mergeLampState(dPassion)
        eventCallback?.onLampUpdate(mInfo)

        if (dPassion.isIs_show_passion_lamp) {
            giftGroup?.hideView()
            atvPrice?.hideView()
            // Zeroing both times makes changePassionProgress compute 0/0 = NaN. That selects the
            // last frame and takes the unlock branch, because NaN < 1 is false.
            mInfo.clickable_at = 0
            mInfo.show_at = 0
            launch {
                delay(2000)
                // Type 1 waits another 2 s inside showTips and then shows the tip only if the main
                // image is visible.
                showPassionAndTips(dPassion, 1)
            }
        } else {
            showTips(dPassion.tip_info)
        }
    }

    /**
     * Worked example: show_at 1000, clickable_at 1100, now 1050. Surplus is 50, total 100, passed
     * 50, progress 0.5, imageNum 2.0, so index 2 is shown. The method re-runs every 2 s until
     * progress reaches 1.
     */
    private fun changePassionProgress() {
        // 时间进度条控制
        val currentTime = TimeUtil.currentSeconds()
        val surplusSeconds = max(0L, mInfo.clickable_at - currentTime).toFloat()
        val totalSeconds = (mInfo.clickable_at - mInfo.show_at).toFloat()
        val passedSeconds = totalSeconds - surplusSeconds
        val playProgress = passedSeconds / totalSeconds
        // 换图
        val imageNum = 100f * playProgress / 25.0f

        passionMainView?.setImageResource(
            array[when {
                imageNum == 0f -> 0
                java.lang.Float.isNaN(imageNum) -> array.size - 1
                else -> min(Math.round(imageNum), array.size)
            }]
        )

        // Not unlocked yet, so it polls again; each call schedules at most one follow-up.
        if (playProgress < 1) {
            launch {
                delay(2000)
                changePassionProgress()
            }
        } else {
            // Unlocked: "unlock" is reported once, the bundled SVGA plays for 5 s, then the final
            // still frame is left in place.
            reportStatusOnce("unlock")
            launch(Dispatchers.Main) {
                passionMainView?.playAsset("svga_passion_main.svga")
                delay(5000)
                passionMainView?.stopAnimation(true)
                passionMainView?.setImageResource(R.mipmap.icon_passion_main_last)
            }
        }
    }

    /**
     * A null gift hides the whole gift group. The image loads only when the URL is neither blank
     * nor the literal text "null".
     */
    private fun showProgressBar(mGift: PassionGift?) {
        log("showProgressBar $mGift")
        if (mGift == null) {
            giftGroup?.hideView()
            return
        }
        giftGroup?.showView()
        // 立即加载礼物图片
        mGift.image_url?.let {
            if (!it.trim().equals("null", ignoreCase = true) && it.trim().isNotEmpty()) {
                giftImageLoader?.loadImage(mGift.image_url, giftImage)
            }
        }

        if (mGift.is_free) {
            atvPrice?.showView()
        } else {
            atvPrice?.hideView()
        }
        // The title goes into the price label even while the label is hidden.
        mGift.title?.let { atvPrice?.text = it }

        // Example: countdown 60 and end_at 20 s from now give remain 20, temp 40 and progress
        // 0.667. The bar starts at 66.7 and animates to max over 20000 ms. A gift already past
        // end_at gives remain 0 and a full bar.
        val nowTimestamp = TimeUtil.currentSeconds()
        val remainTime = max(mGift.end_at - nowTimestamp, 0L)
        val tempProgress = min(
            (mGift.countdown - remainTime).toFloat(),
            mGift.countdown.toFloat()
        )
        val progress = if (tempProgress <= 0) 0f else Math.min(tempProgress / mGift.countdown, 1f)

        giftProgressBar?.apply {
            this.progress = (100 * progress)
            setProgressWithAnimation(progressMax, 1000 * remainTime)
            // On reaching max, the stage key is reported once and the price label is shown; it is
            // selected only for paid gifts.
            onProgressChangeListener = { currentProgress ->
                if (currentProgress == progressMax) {
                    reportStatusOnce(giftReportArray.getOrElse(mGift.stage - 1) { "" })
                    atvPrice?.isSelected = !mGift.is_free
                    atvPrice?.showView()
                }
            }
        }
    }

    /**
     * Runs only while the background is not yet visible, so repeated success signals load it once.
     * A missing bg_rul keeps whatever image the view already has.
     */
    private fun showBoomImage() {
        val boomImage = this.boomImage
        if (boomImage != null && boomImage.visibility != View.VISIBLE) {
            val bgUrl = mInfo.bg_rul
            if (bgUrl != null) {
                giftImageLoader?.loadImageWithDefault(bgUrl, boomImage, R.mipmap.bg_passion_boom)
            }
            boomImage.showView()
        }
    }

    /**
     * 上报用户行为数据
     */
    fun reportStatusOnce(type: String) {
        // statusHashMap makes each type report once. mergeLampState hands the same map to each new
        // info, so the dedupe survives data replacement. The first report also pushes the updated
        // mInfo.
        if (mInfo.statusHashMap[type] != true) {
            mInfo.statusHashMap[type] = true
            eventCallback?.report(type)
            eventCallback?.onLampUpdate(mInfo)
        }
    }

    /**
     * 合并原先部分数据
     * @param newInfo PassionLampInfo
     */
    private fun mergeLampState(newInfo: PassionLampInfo) {
        // The incoming object adopts the locally tracked success and init flags and the existing
        // report map, then becomes mInfo. Server data therefore cannot reset them. mInfo must
        // already be initialised.
        newInfo.apply {
            isLampSuccess = mInfo.isLampSuccess
            isChatUserLampSuccess = mInfo.isChatUserLampSuccess
            isPassionLampInit = mInfo.isPassionLampInit
            statusHashMap = mInfo.statusHashMap
        }
        mInfo = newInfo
    }

    /**
     * 标记生效
     */
    fun markLampSuccess() {
        // The callback fires only on the first transition. The price is hidden, the tip countdown
        // cancelled and the lamp image hidden on every call.
        if (mInfo.isNotLampSuccess) {
            mInfo.isLampSuccess = true
            eventCallback?.onLampUpdate(mInfo)
        }
        atvPrice?.hideView()
        countDownJob?.cancel()
        passionMainView?.hideView()
    }

    /**
     * show_seconds is used as given here, with no one-second minimum.
     */
    private fun showIntimacyToast(lampInfo: PassionLampInfo) {
        log("showListenerToast")
        val showSeconds = 1000L * lampInfo.show_seconds
        val metric = Resources.getSystem().displayMetrics
        val dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200f, metric)
            .toInt()
        ToastHelper.config(
            yOffset = dp,
            duration = showSeconds,
            animStyle = R.style.ToastAnim_ALPHA,
            position = ToastPosition.CENTER,
            layoutId = R.layout.toast_video_chat_dialog,
            dismissListener = object : OnToastDismissListener {
                // Gift and tip display for intimacy actions is deferred until the toast closes.
                // Then the widget is shown with the lamp image hidden.
                override fun onDismissed() {
                    log("onToastDismissed ${lampInfo.gift}")
                    this@PassionView.showView()
                    passionMainView?.hideView()
                    lampInfo.gift?.let { showProgressBar(it) }
                    showTips(lampInfo.tip_info)
                }
            }
        ).show(lampInfo.toast)
    }

    /**
     * 解析 PassionLampInfo 并绘制界面
     */
    fun applyLampData(mData: PassionLampInfo) {
        // The first call creates an empty info so mergeLampState has something to copy from.
        if (!::mInfo.isInitialized) {
            mInfo = PassionLampInfo()
        }
        if (mInfo.isNotPassionLampInit) {
            mInfo.isPassionLampInit = true
        }

        // An update without a gift keeps the previously shown gift.
        if (mData.gift == null) {
            mData.gift = mInfo.gift
        }
        mergeLampState(mData)
        eventCallback?.onLampUpdate(mInfo)

        log("updateWs $mData")

        val toast = mData.toast
        if (toast != null) {
            if (mData.isIntimacyAction) {
                showIntimacyToast(mData)
            } else {
                // Clamped to at least 1 s, so zero or negative values still show the toast
                // briefly.
                showToast(toast, max(1, mData.show_seconds))
            }
        }

        // Begin and intimacy actions both mark the chat user's lamp as succeeded.
        if (mData.isBeginAction || mData.isIntimacyAction) {
            log("isBeginAction $boomImage")
            mInfo.isChatUserLampSuccess = true
            eventCallback?.onLampUpdate(mInfo)
        }

        // Intimacy tips are shown from the toast dismiss listener instead.
        if (mData.isIntimacyAction.not()) {
            showTips(mData.tip_info)
        }

        // A URL that is blank or the literal text "null" counts as absent.
        val svgaUrl = mData.svga_url
        if (svgaUrl != null && !svgaUrl.trim()
                .equals("null", ignoreCase = true)
            && svgaUrl.trim().isNotEmpty()
        ) {
            svgaView?.apply {
                // Begin animations stretch to fill the view; others keep their aspect ratio.
                scaleType = if(mData.isBeginAction){
                    ImageView.ScaleType.FIT_XY
                }else{
                    ImageView.ScaleType.FIT_CENTER
                }
                // Any running animation is stopped first. The callback is reattached so onFinished
                // can reveal the boom background.
                stopAnimation(true)
                showView()
                startSvga(svgaUrl)
                callback = svgaCallback
            }
        } else {
            // With no animation to wait for, the background is shown immediately after a success.
            if (mInfo.isLampSuccess || mInfo.isChatUserLampSuccess) {
                showBoomImage()
            }
        }
    }

    private fun hideTip() {
        countDownJob?.cancel()
        tipGroup?.hideView()
    }

    /**
     * type 0 shows now. type 1 waits 2 s and re-enters as 2, and type 2 shows only while the lamp
     * image is visible.
     */
    fun showTips(tipInfo: PassionTipInfo?, type: Int = 0) {
        log("showTips", tipInfo.toString())

        if (type == 1) {
            launch {
                delay(2000)
                showTips(tipInfo, 2)
            }
        } else if (type != 2 || passionMainView?.visibility == View.VISIBLE) {
            val it = tipInfo
            if (it != null) {
                // A per-user counter kept in SPManager under userId + tip type. Once it reaches
                // num the tip is never shown again.
                val tipCount = SPManager.getInstance()
                    .getInt(RuntimeData.getInstance().userId + it.type, 0)
                log("tipCount $tipCount  it.num = ${it.num}")
                // Returning early leaves any tip that is already visible untouched.
                if (tipCount >= it.num) return
                tvTip?.text = it.content
                tipGroup?.showView()
                countDownJob?.cancel()
                // The count is raised when the tip is shown, not when it is closed.
                SPManager.getInstance().putInt(
                    RuntimeData.getInstance().userId + it.type,
                    tipCount + 1
                )
                // Replaces the previous countdown; the tip hides itself after it.seconds.
                countDownJob = countDownCoroutines(
                    total = it.seconds,
                    onFinish = {
                        hideTip()
                    },
                    scope = this
                )
            }
        }
    }

    /**
     * 更新上车状态
     */
    fun update(uiData: PassionLampInfo?) {
        // Always runs on the main thread. A null input resets mInfo to an empty info and hides the
        // widget.
        launch(Dispatchers.Main) {
            if (uiData == null) {
                mInfo = PassionLampInfo()
                this@PassionView.hideView()
            } else {
                mInfo = uiData
                eventCallback?.onLampUpdate(mInfo)
                val data = mInfo
                atvPrice?.hideView()
                when {
                    // The first update for this info marks it initialised and starts the lamp
                    // without the gift bar.
                    data.isNotPassionLampInit -> {
                        data.isPassionLampInit = true
                        eventCallback?.onLampUpdate(data)
                        giftGroup?.hideView()
                        showPassionAndTips(data)
                        log("update -> isNotPassionLampInit $data")
                    }
                    else -> {
                        data.clearTipsAndToast()
                        log("update -> 小窗 $data")
                        // In later updates, a success on either side shows the background before
                        // branching on the action.
                        if (data.isLampSuccess || data.isChatUserLampSuccess) {
                            showBoomImage()
                        }

                        when {
                            data.isInitAction -> {
                                if (data.isNotLampSuccess) {
                                    giftGroup?.hideView()
                                    showPassionAndTips(data)
                                }
                            }

                            data.isGiftAction || data.isIntimacyAction -> {
                                this@PassionView.showView()
                                // While the lamp is shown, a paid gift action shows the lamp price
                                // instead of the gift bar. Otherwise the gift bar and tips are
                                // refreshed.
                                if (data.isIs_show_passion_lamp) {
                                    if (data.isLampSuccess) {
                                        passionMainView?.hideView()
                                    } else {
                                        passionMainView?.showView()

                                        if (data.isGiftAction && !TextUtils.isEmpty(data.passion_lamp_price)) {
                                            atvPrice?.showView()
                                            atvPrice?.isSelected = true
                                            atvPrice?.text = data.passion_lamp_price
                                            giftGroup?.hideView()
                                        }
                                    }
                                } else {
                                    // updatePassionGift shows the bar again when the gift is
                                    // non-null, and it also handles the tips.
                                    showProgressBar(data.gift)
                                    updatePassionGift(data)
                                }
                            }

                            data.isBeginAction -> {
                                showBoomImage()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun getLogTag() = "PassionView"

    /**
     * While show_at is still in the future, it hides the widget and polls every 1 s. After that it
     * shows tips, the lamp, reports "trigger" once and starts the progress loop.
     */
    private fun showPassionAndTips(data: PassionLampInfo, type: Int = 0) {
        if (mInfo.show_at > TimeUtil.currentSeconds()) {
            launch {
                delay(1000)
                showPassionAndTips(data, type)
            }
            this@PassionView.hideView()
        } else {
            showTips(data.tip_info, type)
            passionMainView?.showView()
            reportStatusOnce("trigger")
            this@PassionView.showView()
            changePassionProgress()
            // The lamp price is shown only when the info asks for the lamp and supplies a
            // non-empty price.
            if (data.isIs_show_passion_lamp && !TextUtils.isEmpty(data.passion_lamp_price)) {
                atvPrice?.showView()
                atvPrice?.isSelected = true
                atvPrice?.text = data.passion_lamp_price
            }
        }
    }

    /**
     * Host hooks: action reports, the main-image click with seconds until clickable, every state
     * change, and gift clicks with whether the countdown has finished.
     */
    interface EventCallback {
        fun report(action: String)
        fun onClickableTimeChanged(clickableTime: Long, canClick: Boolean)
        fun onLampUpdate(passionInfo: PassionLampInfo)
        fun onGiftClick(mGift: PassionGift, isFinished: Boolean)
    }
}
