/*
 * A LinearLayout whose listener can redirect focus searches. focusSearch first asks LinearLayout
 * for the usual next view, then hands both views to the listener, and the listener's non-null
 * answer wins.
 */
package com.valvolio.xtvmanager.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A LinearLayout that lets its listener choose the view a focus search inside it lands on.
 */
class SearchLinearLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnFocusSearchListener {
        /**
         * nextfocused is the view the default search found and may be null; returning null keeps
         * it.
         */
        fun onFocusSearch(focused: View?, nextfocused: View?, direction: Int): View?
    }

    private var onFocusSearchListener: OnFocusSearchListener? = null

    fun setOnFocusSearchListener(listener: OnFocusSearchListener) {
        onFocusSearchListener = listener
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        val nextfocused = super.focusSearch(focused, direction)
        // With no listener set, or a null answer, the result is plain LinearLayout's.
        return onFocusSearchListener?.onFocusSearch(focused, nextfocused, direction) ?: nextfocused
    }
}
