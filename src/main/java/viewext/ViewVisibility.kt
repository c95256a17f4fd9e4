package viewext

import android.view.View

fun View.hideView() {
    visibility = View.GONE
}

fun View.showView() {
    visibility = View.VISIBLE
}

/** The same as hideView / showView, in the static form the airdrop dialog calls. */
object ViewVisibility {
    @JvmStatic
    fun hide(view: View?) {
        view?.hideView()
    }

    @JvmStatic
    fun show(view: View?) {
        view?.showView()
    }
}
