package com.valvolio.xtvmanager.widget

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The page area of activity_main; MainActivity turns its pages from the left menu.
 */
class MainViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs)
