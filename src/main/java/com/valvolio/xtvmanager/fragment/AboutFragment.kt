/*
 * Fills the about screen once its view exists: initData shows an icon with rounded corners and
 * then the app's version name, while initView does nothing.
 */
package com.valvolio.xtvmanager.fragment

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.valvolio.xtvmanager.R
import com.valvolio.xtvmanager.base.BaseFragment
import com.valvolio.xtvmanager.util.ApkUtil
import com.valvolio.xtvmanager.util.getDrawable
import com.valvolio.xtvmanager.viewmodel.AboutViewModel

class AboutFragment : BaseFragment<AboutViewModel>() {

    override fun initView(context: Context) {

    }

    override fun initData(context: Context) {
        // RoundedCorners takes its radius in pixels, so 20 is not scaled by screen density.
        Glide.with(context).load(getDrawable(R.mipmap.icon_desktop_manger))
            .apply(RequestOptions.bitmapTransform(RoundedCorners(20))).into(
                requireView().findViewById<ImageView>(R.id.iv_abt))

        loadAppInfo(context)
    }
    private fun loadAppInfo(context: Context) {

        val pkg = ApkUtil.getPackageInfo(context)

        // If no package info comes back, the version text keeps whatever the layout sets.
        pkg?.let {
            requireView().findViewById<TextView>(
                R.id.tvVersion_abt
            ).text = getString(R.string.app_version) + it.versionName
        }

    }

    override fun getLayoutId() = R.layout.fragment_about
}
