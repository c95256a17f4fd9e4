/*
 * Base widget that inflates a data-binding layout into itself and attaches it during
 * onCreateContent, then unbinds it in onDestroy. Subclasses choose the layout through layoutId.
 */
package com.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BindingWidget<T : ViewDataBinding> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : CoreWidget(context, attrs) {
    override fun onCreateContent() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val inflate = DataBindingUtil.inflate<T>(
            inflater,
            layoutId,
            this, true
        )
        dataBinding = inflate
    }

    @get:LayoutRes
    abstract val layoutId: Int

    /**
     * Reading this before onCreateContent has run throws, because the lateinit field is still
     * unset.
     */
    lateinit var dataBinding: T

    override fun onDestroy() {
        super.onDestroy()
        // Unbinding comes after the superclass teardown, so that teardown still sees a bound
        // layout.
        dataBinding.unbind()
    }
}
