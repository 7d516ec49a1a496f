/*
 * Lists the installed apps of the channel page. BaseRVAdapter's AsyncListDiffer compares each
 * submitted list using the callback here, and each row is bound from the differ's current list.
 */
package com.valvolio.xtvmanager.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.valvolio.xtvmanager.base.BaseRVAdapter
import com.valvolio.xtvmanager.model.ApkPackageInfo

class ChannelApkAdapter : BaseRVAdapter<ApkPackageInfo, ChannelApkViewHolder>() {

    override val mDiffCallback: DiffUtil.ItemCallback<ApkPackageInfo> =
        object : DiffUtil.ItemCallback<ApkPackageInfo>() {
            // Two rows are the same app when their package names match, so a changed field updates
            // that row rather than replacing it.
            override fun areItemsTheSame(oldItem: ApkPackageInfo, newItem: ApkPackageInfo) =
                oldItem.pkgName == newItem.pkgName

            // Data class equality compares every field, programId included; appIcon is compared by
            // the Drawable's equals.
            override fun areContentsTheSame(oldItem: ApkPackageInfo, newItem: ApkPackageInfo) =
                oldItem == newItem
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChannelApkViewHolder.create(parent)

    override fun onBindViewHolder(holder: ChannelApkViewHolder, position: Int) {
        holder.setData(data.currentList[position])
    }
}
