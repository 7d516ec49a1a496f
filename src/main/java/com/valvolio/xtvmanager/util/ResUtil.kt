/*
 * Looks resources up through the application instance, so callers need no Context of their own.
 */
package com.valvolio.xtvmanager.util

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.valvolio.xtvmanager.XTVApp

fun getString(resId: Int): String = XTVApp.instance().getString(resId)

fun getDrawable(resId: Int): Drawable? = ContextCompat.getDrawable(XTVApp.instance(), resId)
