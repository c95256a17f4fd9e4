/*
 * Renders the presenter's users list into recycler rows; the item count and each lookup read
 * presenter.users directly, so that list must be updated before the adapter is refreshed. Each row
 * shows avatar, nickname and age, a noble badge when its icon URL is usable, and a gift that
 * either plays as an SVGA animation or loads as a static image.
 */
package airdrop

import android.text.TextUtils
import android.view.View
import app.chat.holder.BaseRecyclerAdapter
import app.chat.holder.ItemHolder
import com.app.model.protocol.bean.AirDropUser
import com.app.svga.SVGAImageView
import k.i.w.i.m.airdrop.R
import java.util.Locale

class AirDropUserAdapter(val presenter: AirDropPresenter) : BaseRecyclerAdapter<ItemHolder>() {

    override fun getLayoutResId(): Int = R.layout.item_airdrop_user

    override fun bindItem(holder: ItemHolder, position: Int) {
        getUser(position)?.let { item ->
            holder.loadImage(R.id.iv_avatar, item.avatar_url)
            holder.setTextIfNotNull(R.id.tv_nickname, item.nickname)

            holder.setTextIfNotNull(R.id.tv_age, item.age)
            holder.setSelected(R.id.tv_age, item.isMan)
            // A null, blank or literal "null" icon URL hides the badge; for example " null " trims
            // to "null" and counts as absent.
            if (item.sub_noble_icon_url == null || item.sub_noble_icon_url.trim()
                    .equals("null", ignoreCase = true) || item.sub_noble_icon_url.trim().length <= 0
            ) {
                holder.setVisibility(R.id.iv_noble, View.GONE)
            } else {
                holder.setVisibility(R.id.iv_noble, View.VISIBLE)
                holder.loadImage(R.id.iv_noble, item.sub_noble_icon_url)
            }
            val view: View = holder.getView(R.id.iv_gift)
            val ivGift: SVGAImageView = view as SVGAImageView
            // An empty image_url hides iv_gift, then return leaves bindItem.
            if (TextUtils.isEmpty(item.image_url)) {
                holder.setVisibility(R.id.iv_gift, View.INVISIBLE)
                return
            }
            holder.setVisibility(R.id.iv_gift, View.VISIBLE)
            // The extension check ignores case, so "gift.SVGA" also plays as an animation, while
            // any other URL loads as an image.
            if (item.image_url.lowercase(Locale.CHINESE).endsWith(".svga")) {
                ivGift.playUrl(item.image_url)
            } else {
                holder.loadImage(R.id.iv_gift, item.image_url)
            }
        }

    }

    fun getUser(position: Int): AirDropUser? {
        // Positions outside the list yield null, so bindItem leaves that row untouched instead of
        // throwing.
        return if ((position < presenter.users.size && position >= 0)) presenter.users[position] else null
    }

    override fun getItemCount(): Int {
        return presenter.users.size
    }
}
