/*
 * Shows one installed app with a rounded icon, and a click toggles it in or out of a channel
 * through ChannelTool. A programId of -1L means the app is not in the channel. Any other value is
 * the id returned by ChannelTool.addProgram, which is stored per package through ChannelDataUtil
 * and mirrored in info so the mark icon can follow it.
 */
package com.valvolio.xtvmanager.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.pelraren.autoutils.AutoAdaptation
import com.valvolio.xtvmanager.R
import com.valvolio.xtvmanager.model.ApkPackageInfo
import com.valvolio.xtvmanager.util.ChannelDataUtil
import com.valvolio.xtvmanager.util.ChannelTool
import kotlinx.android.synthetic.main.rv_item_installed.view.*

class ChannelApkViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

    fun setData(info: ApkPackageInfo) {
        Glide.with(view).load(info.appIcon)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
            .into(view.iv_item_apk)
        view.tv_item_appName.text = info.appName
        updateMark(info.programId)
        view.cl_item_apk.setOnClickListener {
            // Adding stores the new id and removing stores -1L, so the saved value, the info
            // object and the mark agree after each click.
            if (info.programId == -1L) {
                val programId = ChannelTool.addProgram(view.context, info, ChannelTool.channelId)
                ChannelDataUtil.setProgramId(view.context, info.pkgName, programId)
                info.programId = programId
            } else {
                ChannelTool.deleteProgram(view.context, info.programId)
                ChannelDataUtil.setProgramId(view.context, info.pkgName, -1L)
                info.programId = -1L
            }
            updateMark(info.programId)
        }
        // Focus marks the name view selected, which a marquee-ellipsized TextView needs before it
        // scrolls.
        view.cl_item_apk.setOnFocusChangeListener { v, hasFocus -> view.tv_item_appName.isSelected = hasFocus }
    }

    private fun updateMark(programId: Long) {
        view.iv_item_pushMark.visibility = if (programId != -1L) View.VISIBLE else View.INVISIBLE
    }

    companion object {
        fun create(parent: ViewGroup): ChannelApkViewHolder {
            val holder = ChannelApkViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.rv_item_installed, parent, false))
            AutoAdaptation.auto(holder.itemView)
            return holder
        }
    }
}
