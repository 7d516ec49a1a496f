package com.pelraren.autoutils

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Scales layouts drawn in px for a design screen to the real screen: sizes, margins, paddings and
 * text sizes are multiplied by the factor that fits the design into the screen.
 */
object AutoAdaptation {
    private var scale = 1f

    /**
     * isLandscape: the design's width lies along the screen's longer side.
     */
    fun setSize(context: Context, isLandscape: Boolean, designWidth: Int, designHeight: Int) {
        val metrics = context.resources.displayMetrics
        val longSide = max(metrics.widthPixels, metrics.heightPixels).toFloat()
        val shortSide = min(metrics.widthPixels, metrics.heightPixels).toFloat()
        scale = if (isLandscape) {
            min(longSide / designWidth, shortSide / designHeight)
        } else {
            min(shortSide / designWidth, longSide / designHeight)
        }
    }

    /**
     * Call before setContentView: each view then put in the activity's content is scaled.
     */
    fun auto(activity: Activity) {
        activity.findViewById<ViewGroup>(android.R.id.content)
            .setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
                override fun onChildViewAdded(parent: View, child: View) = auto(child)

                override fun onChildViewRemoved(parent: View, child: View) {}
            })
    }

    /**
     * Scales the view and its children once; a view already scaled is tagged autoed.
     */
    fun auto(view: View) {
        if (view.getTag(R.id.autoed) != null) return
        view.setTag(R.id.autoed, true)
        view.layoutParams?.let { params ->
            if (params.width > 0) params.width = px(params.width)
            if (params.height > 0) params.height = px(params.height)
            if (params is ViewGroup.MarginLayoutParams) {
                params.setMargins(px(params.leftMargin), px(params.topMargin), px(params.rightMargin), px(params.bottomMargin))
            }
        }
        view.setPadding(px(view.paddingLeft), px(view.paddingTop), px(view.paddingRight), px(view.paddingBottom))
        if (view is TextView) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.textSize * scale)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) auto(view.getChildAt(i))
        }
    }

    private fun px(value: Int) = (value * scale).roundToInt()
}
