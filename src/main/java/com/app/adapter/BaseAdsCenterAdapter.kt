/*
 * Defines an abstract RecyclerView adapter that renders several kinds of ad rows (video, image,
 * banner, draw-video) from a subclass-supplied list of AdProtocol items. bindItem resolves the
 * item and view type for a position, then routes custom ads through bindCustomAd to one binder per
 * ad kind, and all other items to the subclass's bindNormalAd. Clicks on bound views go through
 * one shared clickListener, which maps the clicked view id to a redirect, a close action, a popup
 * or an ItemActionListener callback, and most branches report the action first. The close popup
 * dims the host Activity window while shown and restores it on dismiss. setActivity must run
 * before the popup or window-dimming code can act, because those paths read context.
 */
package com.app.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiProvider
import com.app.base.R
import com.app.model.protocol.bean.AdProtocol
import com.app.model.protocol.params.RequestParam
import com.app.player.PrepareView
import com.app.util.BaseUtil
import com.app.util.MLog
import com.app.views.VideoPlayView
import app.chat.holder.BaseRecyclerAdapter
import app.chat.holder.ItemHolder
import app.util.resource.ViewHelper
import app.video.cache.PreloadManager
import java.lang.ref.WeakReference


/**
 * Subclasses supply the data through getDataList, bind non-custom rows in bindNormalAd and decide
 * through canCloseAd whether the ad tag opens the close popup.
 */
abstract class BaseAdsCenterAdapter<T : AdProtocol> : BaseRecyclerAdapter<ItemHolder?>(),
    LifecycleEventObserver {
    /**
     * Log tag used by the debug lines in bindItem, bindCustomAd and bindDrawVideoAd.
     */
    val tag: String = "BaseAdsCenterAdapter"
    /**
     * Line limit for collapsed draw-video content; the post callback in bindDrawVideoAd compares
     * the laid-out line count with this value and truncates to it.
     */
    private var maxLines = 2
    /**
     * Holds the close popup while it is showing; the dismiss listener resets it to null.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Returned by getActionListener, which the click handler calls for draw-video, like, more,
     * share and comment clicks; every call is null-checked, so these clicks do nothing when it is
     * unset.
     */
    private var actionListener: ItemActionListener? = null
    /**
     * Notified from the popup's dismiss listener; when canCloseAd is true, the ad-tag click throws
     * if this is still null.
     */
    var dismissCallback: DismissCallback? = null

    /**
     * Receives one onDismiss2 call each time the close popup is dismissed, whichever way it
     * closes.
     */
    interface DismissCallback {
        fun onDismiss2()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }


    /**
     * An empty count is returned when getDataList gives null, so the list shows no rows instead of
     * failing.
     */
    override fun getItemCount(): Int {
        val list: List<T>? = getDataList()
        return list?.size ?: 0
    }

    /**
     * Custom video and custom image ads share one layout, and the binders tell them apart by
     * toggling visibility inside it; any type not matched here falls back to the base adapter's
     * layout.
     */
    override fun getLayoutId(viewType: Int): Int {
        return when {
            AdProtocol.isCustomVideoAd(viewType) || AdProtocol.isCustomImageAd(viewType) -> {
                R.layout.item_custom_normal_ad
            }

            AdProtocol.isCustomBannerAd(viewType) -> {
                R.layout.item_custom_banner_ad
            }

            AdProtocol.isCustomDrawVideoAd(viewType) -> {
                R.layout.item_custom_draw_video_ad
            }

            else -> super.getLayoutId(viewType)
        }
    }

    /**
     * Each row's view type comes from the item's itemType; a position past the end of the list, or
     * a null list, yields AdProtocol.TYPE_DATA.
     */
    override fun getItemViewType(position: Int): Int {
        val mD: T? = getProtocol(position)
        return mD?.itemType ?: AdProtocol.TYPE_DATA
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    }


    /**
     * Registers this adapter as a lifecycle observer of the given activity; a null activity
     * registers nothing.
     */
    fun <A : ComponentActivity> bindLifecycle(activity: A?) {
        // 创建弱引用
        WeakReference(activity)
        if (activity != null) {
            val lifecycle: Lifecycle? = activity.lifecycle
            if (lifecycle != null) {
                lifecycle.addObserver(this)
            }
        }
    }


    /**
     * Backing list for every position lookup in this adapter; null is treated as empty.
     */
    abstract fun getDataList(): List<T>?

    fun getProtocol(position: Int): T? {
        // getOrNull keeps an out-of-range position from throwing, so callers such as the click
        // handler get null for a stale position.
        var mD: T? = null
        val list: List<T>? = getDataList()
        if (list != null) {
            mD = list.getOrNull(position)
        }
        return mD
    }

    /**
     * Stores the position on the holder before binding, because the click handler and popup later
     * read holder.position to find the item again; a null holder or missing item binds nothing.
     */
    override fun bindItem(holder: ItemHolder?, position: Int) {
        val mD: T? = getProtocol(position)
        val itemViewType: Int = getItemViewType(position)
        if (holder != null && mD != null) {
            holder.position = position
            MLog.d(
                tag,
                "convert " + mD.type + " +  " + mD.child_type + " + " + mD.itemType + " + " + itemViewType
            )
            // Custom ads stop here so that bindNormalAd only ever receives non-custom items.
            if (AdProtocol.isCustomAd(itemViewType)) {
                bindCustomAd(holder, mD, position)
                return
            } else {
                bindNormalAd(holder, mD, position)
            }
        }
    }


    abstract fun bindNormalAd(holder: ItemHolder?, mD: T, position: Int)


    /**
     * First sets item-view visibility from the close state: closed ads get the 0 call, other ads
     * except draw-video get the -2 call, and draw-video rows are left as they are. Then it picks
     * exactly one binder by the first matching kind flag, in the order video, banner, image, draw
     * video.
     */
    private fun bindCustomAd(holder: ItemHolder?, item: T, position: Int) {
        MLog.d(tag, "onCustomAdConvert " + item.child_type + " + " + item.itemType)
        if (item.isCloseAd) {
            ViewHelper.setVisibility(holder!!.itemView, 0)
        } else if (!item.isCusAdDrawVideo) {
            ViewHelper.setVisibility(holder!!.itemView, -2)
        }

        if (item.isCusAdVideo) {
            bindVideoAd(holder, item, position)
        } else if (item.isCusAdBanner) {
            bindBannerAd(holder, item, position)
        } else if (item.isCusAdImg) {
            bindImageAd(holder, item, position)
        } else if (item.isCusAdDrawVideo) {
            bindDrawVideoAd(holder, item, position)
        }
    }


    /**
     * Shared by the video and image binders because both use the same layout; every clickable view
     * gets the holder as its tag so the shared clickListener can recover the position.
     */
    private fun bindCommonFields(holder: ItemHolder?, item: T, position: Int) {
        holder!!.setTextIfNotNull(R.id.tv_title, item.title)
        holder.setTextOrGone(R.id.tv_desc, item.description)
        holder.setTextOrGone(R.id.tv_more, item.button_text)
        holder.loadImage(R.id.iv_avatar, item.icon_url)
        holder.setClickListenerWithTag(R.id.tv_more, clickListener, holder)
        holder.setClickListenerWithTag(R.id.tv_title, clickListener, holder)
        holder.setClickListenerWithTag(R.id.tv_desc, clickListener, holder)
        holder.setClickListenerWithTag(R.id.tv_ad_tag, clickListener, holder)
        holder.setClickListenerWithTag(R.id.iv_avatar, clickListener, holder)
        holder.setClickListenerWithTag(R.id.player_container, clickListener, holder)
        holder.setClickListenerWithTag(R.id.view_video_cover, clickListener, holder)
        holder.setItemClickListener(clickListener, holder)
    }


    /**
     * Shows the player area and hides the image area in the shared layout, then loads only the
     * first preview URL as the thumbnail; with no preview URL the thumbnail is left as it was.
     */
    private fun bindVideoAd(holder: ItemHolder?, item: T, position: Int) {
        bindCommonFields(holder, item, position)
        holder!!.setVisibility(R.id.img_container, View.GONE)
        holder.setVisibility(R.id.player_container, View.VISIBLE)
        holder.setVisibility(R.id.view_video_cover, View.VISIBLE)

        // Sets the player container's aspect ratio each bind because the layout is shared with
        // image ads, which use a different ratio.
        applyContentRatio(holder.getView<ConstraintLayout>(R.id.cl_content_container), item)

        val prepareView = holder.getView<PrepareView>(R.id.prepare_view)
        if (prepareView != null) {
            val preview_urls = item.preview_urls // URL 数组，取第一个
            if (preview_urls != null && preview_urls.getOrNull(0) != null) {
                holder.loadImageInto(prepareView.getThumbView(), preview_urls[0], R.mipmap.icon_home_default)
            }
        }
        // The ad tag listener is also set in bindCommonFields; this call binds it again with the
        // same listener and holder.
        holder.setClickListenerWithTag(R.id.tv_ad_tag, clickListener, holder)
        val itemView = holder.itemView
        itemView.setTag(holder)
    }


    /**
     * Mirror of bindVideoAd: the image area is shown and the player and its cover are hidden, and
     * the first file URL is loaded into the ad image.
     */
    private fun bindImageAd(holder: ItemHolder?, item: T, position: Int) {
        bindCommonFields(holder, item, position)
        holder!!.setVisibility(R.id.img_container, View.VISIBLE)
        holder.setVisibility(R.id.player_container, View.GONE)
        holder.setVisibility(R.id.view_video_cover, View.GONE)
        applyContentRatio(holder.getView<ConstraintLayout>(R.id.cl_content_container), item)

        val fileUrls = item.file_urls
        // A null or empty file_urls list gives a null URL, which is still passed to loadImageInto
        // together with the default image.
        val str = fileUrls?.getOrNull(0)
        holder.loadImageInto(
            holder.getImageView(R.id.iv_ad_img),
            str,
            R.mipmap.icon_home_default
        )
        holder.setClickListenerWithTag(R.id.img_container, clickListener, holder)
    }


    /**
     * Preloads the preview video for this position before binding, then fills avatar, nickname,
     * content and counters; nothing past the thumbnail is bound when item.user is null.
     */
    private fun bindDrawVideoAd(holder: ItemHolder?, item: T, position: Int) {
        PreloadManager.getInstance(context).preload(item.videoPreviewUrl, position)
        val videoItem = holder!!.getView<VideoPlayView>(R.id.video_play_view)
        holder.loadImageInto(videoItem.thumbView, item.videoPreviewUrl)
        val user = item.user
        if (user != null) {
            holder.loadImageInto(
                holder.getImageView(R.id.iv_avatar),
                user.avatar_url,
                BaseUtil.getDefaultAvatar(user.sex)
            )
            holder.setTextIfNotNull(R.id.tv_nickname, user.nickname)
            holder.setTextOrHide(R.id.atv_more, item.button_text)
            val contentBuilder = StringBuilder()
            // Content is hidden only when both the text and the talk are absent; INVISIBLE keeps
            // the view's space in the layout.
            if (TextUtils.isEmpty(item.content) && item.talk == null) {
                holder.setVisibility(R.id.tv_content, View.INVISIBLE)
                holder.setVisibility(R.id.tv_content_show_all, View.GONE)
            } else {
                val talk = item.talk
                // The talk name is placed before the content with two spaces between them; for
                // example, talk "Trip" and content "Hello" give "Trip  Hello".
                if (talk != null && !TextUtils.isEmpty(talk.name)) {
                    contentBuilder.append(talk.name).append("  ")
                }
                if (!TextUtils.isEmpty(item.content)) {
                    contentBuilder.append(item.content)
                }

                holder.setTextIfNotNull(R.id.tv_content, contentBuilder)
                val tvContentView = holder.getView<TextView>(R.id.tv_content)
                // Deferred with post so that lineCount and layout are read after the TextView has
                // laid out the new text; read earlier, they could still reflect the previous
                // state.
                tvContentView.post(Runnable {
                    val content = holder.getTextView(R.id.tv_content)
                    val lineCount = content.lineCount
                    // For example, with maxLines 2 and a text that wraps to 4 lines, the text is
                    // cut to its first two lines and the show-all toggle appears; text of 2 lines
                    // or fewer is shown whole.
                    if (lineCount > this.maxLines) {
                        holder.setVisibility(R.id.tv_content_show_all, View.VISIBLE)
                        holder.setVisibility(R.id.tv_content_show_hide, View.GONE)
                        content.maxLines = this.maxLines
                        val layout = content.layout
                        val charSequence = content.text
                        if (charSequence != null) {
                            val originContent = charSequence.toString()
                            val stringBuilder = StringBuilder()
                            try {
                                var start = 0
                                var end: Int
                                // Rebuilds the visible text by joining the characters of each of
                                // the first maxLines lines, using each line's end offset from the
                                // layout.
                                for (j in 0 until this.maxLines) {
                                    end = layout.getLineEnd(j)
                                    stringBuilder.append(originContent.substring(start, end))
                                    start = end
                                }
                                // Drops the last 7 characters of the joined text and appends
                                // "..."; for example, lines ending at offsets 20 and 41 give 41
                                // characters, of which the first 34 are kept, for 37 characters in
                                // all.
                                val allStrBuilder = StringBuilder()
                                allStrBuilder.append(
                                    stringBuilder.substring(
                                        0,
                                        stringBuilder.length - 1 - 6
                                    )
                                ).append("...")
                                val allStr = allStrBuilder.toString()
                                this.bindContentText(item, allStr, holder)
                                // The full text (contentBuilder) and the shortened text are both
                                // handed to the expand listener so it can switch between them
                                // without measuring again.
                                this.bindShowAllClick(
                                    holder,
                                    holder.getView(R.id.tv_content_show_all),
                                    item,
                                    contentBuilder,
                                    allStr
                                )
                            } catch (e: StringIndexOutOfBoundsException) {
                                // Reached when the substring bounds are out of range, for example
                                // when the first lines hold fewer than 7 characters; the text is
                                // then shown uncut and the expand toggle is hidden.
                                MLog.i("PellaLinAdapter", "截取字符串崩溃了")
                                content.maxLines = Int.MAX_VALUE
                                holder.setVisibility(R.id.tv_content_show_all, View.GONE)
                            }
                        }
                    } else {
                        // Short content is bound as built, with the collapse/expand toggle hidden.
                        this.bindContentText(item, contentBuilder.toString(), holder)
                        holder.setVisibility(R.id.tv_content_show_all, View.GONE)
                    }
                })
            }

            MLog.d(this.tag, "mD = " + item.is_like)
            // The like icon's selected state follows item.is_like each time the row is bound.
            holder.setSelected(R.id.iv_dynamic_video_like, item.is_like)
            holder.setTextIfNotNull(R.id.tv_dynamic_video_praise, item.like_num_text)
            holder.setTextIfNotNull(R.id.tv_dynamic_video_comments, item.comment_num_text)


            holder.setClickListenerWithTag(R.id.iv_avatar, clickListener, holder)
            holder.setClickListenerWithTag(R.id.atv_more, clickListener, holder)
            holder.setClickListenerWithTag(R.id.iv_dynamic_video_like, clickListener, holder)
            holder.setClickListenerWithTag(R.id.tv_dynamic_video_share, clickListener, holder)
            holder.setClickListenerWithTag(R.id.tv_dynamic_video_comments, clickListener, holder)

            val itemView = holder.itemView
            // Hook for subclasses, called once the draw-video row is fully bound; it is not called
            // when the item has no user.
            onItemViewReady(position, itemView)
        }
    }

    /**
     * Binds only the first file URL as the banner image; the close button and the main image both
     * route through clickListener, where the close button marks the item closed.
     */
    private fun bindBannerAd(holder: ItemHolder?, item: T, position: Int) {
        // 横幅广告
        val fileUrls = item.file_urls
        val str = fileUrls?.getOrNull(0)
        holder!!.loadImage(R.id.iv_main, str)
        holder.setClickListenerWithTag(R.id.iv_main, clickListener, holder)
        holder.setClickListenerWithTag(R.id.iv_banner_close, clickListener, holder)
        holder.setItemClickListener(clickListener, holder)
    }

    /**
     * Writes the text, colour and visibility of tv_content; the expand and collapse listeners call
     * it to swap between full and shortened text.
     */
    open fun bindContentText(mD: T, s: String?, holder: ItemHolder) {
        // 动态视频列表内容展示
        holder.getTextView(R.id.tv_content)!!.text = s.toString()
        holder.getTextView(R.id.tv_content)!!.setTextColor(Color.parseColor("#E8E8E8"))
        holder.getTextView(R.id.tv_content)!!.visibility = View.VISIBLE
    }

    /**
     * Attaches an expand listener to the show-all view that holds both versions of the content.
     */
    open fun bindShowAllClick(
        holder: ItemHolder, anchor: View, mD: T, builder: StringBuilder, shortContent: String?
    ) {
        // 绑定展开/收起点击
        anchor.setOnClickListener(ExpandToggleListener(holder, mD, builder, shortContent))
    }

    /**
     * Toggles tv_content between full text (no line limit, collapse button shown) and the 2-line
     * shortened text, branching on the view's selected state.
     */
    private inner class ExpandToggleListener(
        private val holder: ItemHolder,
        private val mD: T,
        private val content: StringBuilder,
        private val text: String?
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // The expand branch also wires the collapse button on every expand, so the collapse
            // button always works on the text of the current bind.
            if (!holder.getTextView(R.id.tv_content)!!.isSelected) {
                holder.getTextView(R.id.tv_content)!!.maxLines = Int.MAX_VALUE

                holder.setVisibility(R.id.tv_content_show_hide, View.VISIBLE)
                holder.setVisibility(R.id.tv_content_show_all, View.GONE)
                bindContentText(mD, content.toString(), holder)
                holder.getView<View>(R.id.tv_content_show_hide).setOnClickListener(CollapseClickListener())
            } else {
                // The collapsed line count is 2 here rather than maxLines, so the two only match
                // while maxLines keeps its value of 2.
                holder.getTextView(R.id.tv_content)!!.maxLines = 2
                holder.setVisibility(R.id.tv_content_show_all, View.VISIBLE)
                holder.setVisibility(R.id.tv_content_show_hide, View.GONE)
                bindContentText(mD, text, holder)
            }
        }

        /**
         * Restores the collapsed state with the same shortened text the expand listener was given.
         */
        private inner class CollapseClickListener : View.OnClickListener {
            override fun onClick(view: View) {
                holder.getTextView(R.id.tv_content)!!.maxLines = 2
                holder.setVisibility(R.id.tv_content_show_hide, View.GONE)
                holder.setVisibility(R.id.tv_content_show_all, View.VISIBLE)
                bindContentText(mD, text, holder)
            }
        }
    }

    open fun prepareFeeds(feeds: List<T>): List<T> {
        return mutableListOf<T>()
    }

    /**
     * No-op hook by default; subclasses may override it.
     */
    open fun onItemShown(position: Int) {
        // 子类可按需实现
    }

    open fun onHolderRecycled(holder: AdViewHolder) {
        // 子类可按需实现
    }

    open fun onContentChanged(html: String?) {
        // 子类可按需实现
    }

    open fun onItemViewReady(position: Int, itemView: View) {
        // 子类可按需实现
    }


    /**
     * When true, a click on the ad tag opens the close popup; when false, the click does nothing.
     */
    abstract fun canCloseAd(): Boolean


    /**
     * Shared handler for every clickable view in every ad row. It reads the tag stored under the
     * clicked view's own id and acts only when that tag is an ItemHolder, taking the position from
     * it.
     */
    private var clickListener = View.OnClickListener { v: View ->
        val tag: Any? = v.getTag(v.id)
        if (tag is ItemHolder) {
            val position = tag.position
            var listener: ItemActionListener? = null
            val viewId = v.id
            // These views all count as a main ad click: the click is reported, then the item's
            // redirect_url is opened if it has one.
            if (viewId == R.id.tv_more
                || viewId == R.id.iv_main
                || viewId == R.id.tv_title
                || viewId == R.id.tv_desc
                || viewId == R.id.player_container
                || viewId == R.id.view_video_cover
                || viewId == R.id.img_container
            ) {
                reportAction(position, "click")
                val mD: T? = this@BaseAdsCenterAdapter.getProtocol(position)
                if (mD != null) {
                    val redirectUrl = mD.redirect_url
                    if (redirectUrl != null) {
                        ApiProvider.getSessionApi().openUrl(redirectUrl)
                    }
                }
            } else {
                // The ad tag opens the close popup only when the subclass allows closing.
                if (viewId == R.id.tv_ad_tag) {
                    if (canCloseAd()) {
                        // Precondition: a closable ad needs dismissCallback set. Otherwise this
                        // throws and the popup is never shown.
                        this@BaseAdsCenterAdapter.dismissCallback
                            ?: throw NullPointerException("存在平台视频广告，但是没有处理视频关闭的逻辑")
                        showClosePopup(tag)
                    }
                } else if (viewId == R.id.iv_banner_close) {
                    // The banner close button marks the item closed so that later binds of this
                    // position treat it as closed in bindCustomAd, then makes the same visibility
                    // call on the row at once.
                    val mD: T? = this@BaseAdsCenterAdapter.getProtocol(position)
                    if (mD != null) {
                        mD.isCloseAd = true
                    }
                    ViewHelper.setVisibility(tag.itemView, 0)
                } else if (viewId == R.id.iv_avatar) {
                    reportAction(position, "click")
                    val mD = this@BaseAdsCenterAdapter.getProtocol(position)
                    // The avatar of a draw-video ad goes to the listener's onDrawVideoClick; on
                    // any other ad it behaves like a main click and opens the redirect URL.
                    if (mD != null && mD.isCusAdDrawVideo) {
                        listener = this@BaseAdsCenterAdapter.getActionListener()
                        listener?.onDrawVideoClick(position)
                    } else {
                        if (mD != null) {
                            val redirectUrl = mD.redirect_url
                            if (redirectUrl != null) {
                                ApiProvider.getSessionApi().openUrl(redirectUrl)
                            }
                        }
                    }
                } else if (viewId == R.id.iv_dynamic_video_like) {
                    // Reports "like" and then passes false for isAlbum to the listener.
                    reportAction(position, "like")
                    listener = this@BaseAdsCenterAdapter.getActionListener()
                    listener?.onLike(position, false)
                } else if (viewId == R.id.atv_more) {
                    reportAction(position, "click")
                    listener = this@BaseAdsCenterAdapter.getActionListener()
                    if (listener != null) {
                        listener.onMoreClick(position)
                    }
                } else if (viewId == R.id.tv_dynamic_video_share) {
                    reportAction(position, "share")
                    listener = this@BaseAdsCenterAdapter.getActionListener()
                    if (listener != null) {
                        listener.onShare(position)
                    }
                } else if (viewId == R.id.tv_dynamic_video_comments) {
                    reportAction(position, "comment")
                    listener = this@BaseAdsCenterAdapter.getActionListener()
                    if (listener != null) {
                        listener.onComment(position)
                    }
                }
            }
        }
    }

    /**
     * Open so that subclasses can supply the listener from elsewhere instead of the private field.
     */
    open fun getActionListener(): ItemActionListener? {
        return actionListener
    }

    /**
     * Callbacks for the draw-video row's buttons, each keyed by the adapter position read from the
     * clicked holder.
     */
    interface ItemActionListener {
        fun onDrawVideoClick(position: Int)
        fun onShare(position: Int)
        fun onComment(position: Int)
        fun onMoreClick(position: Int)
        fun onLike(position: Int, isAlbum: Boolean)
    }

    /**
     * Posts one action event for the item at the position; nothing is sent when the position no
     * longer maps to an item.
     */
    private fun reportAction(position: Int, action: String) {
        val mAd = getProtocol(position)
        if (mAd != null) {
            ApiProvider.getRoomApi()
                .postAction(RequestParam().apply {
                    put("id", mAd.id)
                    // An item with an ad_id is always reported with the fixed type "ad_cps" and
                    // child_type "video_recommend", whatever its own type fields say.
                    if (mAd.ad_id != null) {
                        put("type", "ad_cps")
                        put("child_type", "video_recommend")
                    } else {
                        put("type", mAd.type)
                        put("child_type", mAd.child_type)
                    }
                    put("action", action)
                })
        }
    }

    /**
     * Sets the Activity window's alpha back to fully opaque; it has no effect when context is not
     * an Activity.
     */
    private fun restoreWindowAlpha() {
        if (context is Activity) {
            val window = (context as Activity).window
            val params = window?.attributes
            params?.alpha = 1f
            (context as Activity).window?.attributes = params
        }
    }

    /**
     * Dims the whole Activity window to 40% alpha while the popup is up, and gives the popup a
     * transparent background; when context is not an Activity, neither step happens.
     */
    fun dimWindowForPopup(mWindow: PopupWindow?) {
        if (context is Activity) {
            val dw = ColorDrawable(0)
            // 设置PopupWindow弹出窗体的背景
            mWindow?.setBackgroundDrawable(dw)
            val window = (context as Activity).window
            val params = window?.attributes
            params?.alpha = 0.4f
            (context as Activity).window?.attributes = params
        }
    }

    /**
     * Builds a fresh popup on each call. Both feedback choices report an action and dismiss the
     * popup; only "unlike" also marks the ad closed.
     */
    private fun showClosePopup(holder: ItemHolder) {
        val mPopupWindowView = LayoutInflater.from(context).inflate(R.layout.item_close_ad_popu, null, false)
        // Created focusable and sized to its content; its dismiss listener undoes the dimming.
        popupWindow = PopupWindow(mPopupWindowView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        mPopupWindowView.findViewById<View>(R.id.tv_like)?.setOnClickListener {
            reportAction(holder.position, "like")
            ApiProvider.getSessionApi().showToast("感谢反馈")
            if (popupWindow != null) {
                popupWindow!!.dismiss()
            }
        }
        mPopupWindowView.findViewById<View>(R.id.tv_unlike)?.setOnClickListener {
            reportAction(holder.position, "close")
            // Setting isCloseAd keeps the ad marked closed when the row is bound again, and the
            // next line applies the same visibility change at once.
            getProtocol(holder.position)?.isCloseAd = true
            ApiProvider.getSessionApi().showToast("感谢反馈")
            if (popupWindow != null) {
                popupWindow!!.dismiss()
            }
            ViewHelper.setVisibility(holder.itemView, 0)
        }
        // Runs on every dismiss, whether from a button or from outside the popup: it notifies
        // dismissCallback, restores the window alpha and clears the field.
        popupWindow?.setOnDismissListener {
            this@BaseAdsCenterAdapter.dismissCallback?.onDismiss2()
            restoreWindowAlpha()
            popupWindow = null
        }
        val anchorView = holder.getView<View>(R.id.tv_ad_tag)
        if (anchorView != null) {
            val window = popupWindow
            if (window != null) {
                // Shown below the ad tag, aligned to its end edge; dimming is applied only after
                // the popup is actually shown.
                window.showAsDropDown(anchorView, 0, 0, Gravity.END)
                dimWindowForPopup(window)
            }
        }
    }

    /**
     * Rebinds all rows only when need is true; false does nothing.
     */
    open fun refresh(need: Boolean) {
        if (need) {
            notifyDataSetChanged()
        }
    }


    interface AdViewHolder

    /**
     * Clones the layout's current constraints, changes only the player container's ratio and
     * applies the result back. "H,2:1" fixes the height from the width, so a 600 px wide image ad
     * gets 300 px height, while other ads at 60:33 get 330 px.
     */
    fun applyContentRatio(constraintLayout: ConstraintLayout?, item: T) {
        if (constraintLayout == null) return
        val set = ConstraintSet()
        set.clone(constraintLayout)
        // 图片广告 2:1，其余 60:33
        val isImageAd = AdProtocol.isCustomImageAd(item.itemType)
        set.setDimensionRatio(
            R.id.player_container,
            if (isImageAd) "H,2:1" else "H,60:33"
        )
        set.applyTo(constraintLayout)
    }

    /**
     * Public alias of getProtocol, with the same null result for out-of-range positions.
     */
    fun getItemAt(position: Int): T? {
        return getProtocol(position)
    }

    /**
     * Assigns context first, which the popup, window-dimming and preload code read, and then
     * registers this adapter as an observer of the activity's lifecycle.
     */
    fun setActivity(activity: ComponentActivity?) {
        context = activity
        bindLifecycle(activity)
    }
}
