/*
 * Shows the rewards of one AirDrop in a dialog with two fixed gift slots and a close button.
 * update must store the AirDrop before show is called, because show reads the lateinit field right
 * after the base show. show maps each reward by its position to one slot's view ids. bindGiftView
 * then fills that slot's image, title and tip.
 */
package k.i.w.i.m.airdrop

import airdrop.AirDropView2
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.braletia.shape.AnsenTextView
import com.app.dialog.BaseDialogK
import com.app.model.protocol.AirDropListP
import com.app.model.protocol.bean.AirDrop
import com.app.svga.SVGAImageView
import app.ui.ImageLoader
import java.util.Locale
import viewext.hideView as gone
import viewext.showView as visible

class AirDropGiftDialog(context: Context) : BaseDialogK(context, R.style.base_dialog, 17, -1, -1), AirDropView2 {
    private var imageLoader: ImageLoader

    init {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Built once per dialog and reused for every image that is not SVGA.
        imageLoader = ImageLoader(R.mipmap.icon_gift_default)
    }

    /**
     * Read by show; calling show before update throws, because the field is still uninitialized.
     */
    lateinit var airDrop: AirDrop

    override fun show() {
        super.show()
        var index = 0
        airDrop.rewards.forEach { airDropGift ->
            var iv_gift = R.id.iv_gift_1
            var tv_gift_title = R.id.tv_gift_title_1
            var tv_tip = R.id.tv_tip_1
            var fl_gift = R.id.fl_gift_1
            when (index) {
                0 -> {
                    iv_gift = R.id.iv_gift_1
                    tv_gift_title = R.id.tv_gift_title_1
                    tv_tip = R.id.tv_tip_1
                    fl_gift = R.id.fl_gift_1
                }
                1 -> {
                    iv_gift = R.id.iv_gift_2
                    tv_gift_title = R.id.tv_gift_title_2
                    tv_tip = R.id.tv_tip_2
                    fl_gift = R.id.fl_gift_2
                }
            }
            val riv_gift = findViewById<SVGAImageView>(iv_gift)
            val atv_gift_title = findViewById<TextView>(tv_gift_title)
            val atv_tip = findViewById<AnsenTextView>(tv_tip)
            val fl = findViewById<FrameLayout>(fl_gift)
            bindGiftView(fl,riv_gift,atv_gift_title,atv_tip,airDropGift)
            index += 1
        }
    }

    private fun bindGiftView(fl_gift: FrameLayout, riv_gift: SVGAImageView, atv_gift_title: TextView, atv_tip: AnsenTextView,airDropGift: AirDrop) {
        // An empty URL hides the whole slot frame; otherwise the URL suffix picks the renderer.
        if (TextUtils.isEmpty(airDropGift.image_url).not()) {
            fl_gift.visible()
            // The suffix check ignores case, so "GIFT.SVGA" plays as an animation, while ".png" or
            // ".webp" goes through imageLoader.
            if (airDropGift.image_url.lowercase(Locale.CHINESE).endsWith(".svga")) {
                riv_gift.playUrl(airDropGift.image_url)
            } else {
                imageLoader.load(airDropGift.image_url, riv_gift)
            }
        } else {
            fl_gift.gone()
        }
        // With no name the method returns here, leaving the tip view in whatever state it already
        // had.
        if (airDropGift.name.isNullOrEmpty()) {
            atv_gift_title.gone()
            return
        } else {
            atv_gift_title.visible()
            atv_gift_title.text = airDropGift.name
        }
        // The tip is hidden only when both colour and text are empty; either one alone shows it.
        if (airDropGift.bgcolor.isNullOrEmpty() && airDropGift.reward_text.isNullOrEmpty()) {
            atv_tip.gone()
        } else {
            atv_tip.visible()
            if (!airDropGift.bgcolor.isNullOrEmpty()) {
                // Color.parseColor accepts forms such as "#FF5500" and throws
                // IllegalArgumentException on a string it cannot parse.
                atv_tip.setSolidColor(Color.parseColor(airDropGift.bgcolor))
            }
            atv_tip.text = airDropGift.reward_text
            atv_tip.resetBackground()
        }
    }

    fun update(airDrop: AirDrop) {
        this.airDrop = airDrop
    }

    override fun onAirDropList(obj: AirDropListP) {
        super.onAirDropList(obj)
    }

    override fun initViewAction() {
        super.initViewAction()
        // iv_close is the only view given closeClickListener, so the when below has a single
        // branch.
        setViewClickListener(findViewById(R.id.iv_close), closeClickListener)
    }

    private val closeClickListener = View.OnClickListener {
        when (it.id) {
            R.id.iv_close -> dismiss()
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.dialog_air_drop_gift
    }


}
