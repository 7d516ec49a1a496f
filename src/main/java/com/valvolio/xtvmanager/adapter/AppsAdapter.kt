/*
 * Binds a list of AppInfo rows to AppsViewHolder rows inside a given Fragment, and DiffUtil
 * decides which rows change. Items are matched by package_name. A matched row is redrawn only when
 * its version_code or state differs. Rows whose holder is mid-download are left untouched.
 */
package com.valvolio.xtvmanager.adapter

import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import com.pelraren.downloader.util.logd
import com.valvolio.xtvmanager.base.BaseRVAdapter
import com.valvolio.xtvmanager.model.AppInfo

class AppsAdapter(private val fragment: Fragment) : BaseRVAdapter<AppInfo, AppsViewHolder>() {

    override val mDiffCallback: DiffUtil.ItemCallback<AppInfo>
        get() = object : DiffUtil.ItemCallback<AppInfo>() {
            override fun areItemsTheSame(oldItem: AppInfo, newItem: AppInfo): Boolean {
                Log.d("areItemsTheSame", "${newItem.package_name}  ${oldItem.package_name == newItem.package_name}")
                return oldItem.package_name == newItem.package_name
            }

            // Name and other fields are not compared, so a change to them alone does not rebind
            // the row.
            override fun areContentsTheSame(oldItem: AppInfo, newItem: AppInfo): Boolean {
                val result = oldItem.package_name == newItem.package_name
                        && oldItem.version_code == newItem.version_code && oldItem.state == newItem.state
                logd("areContentsTheSame", "${newItem.package_name}  $result")
                return result
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppsViewHolder {
        return AppsViewHolder.create(parent, fragment)
    }

    override fun onBindViewHolder(holder: AppsViewHolder, position: Int) {
        // Skipping the bind keeps a running download's progress bar and click handling on this
        // row.
        if (!holder.isDownload) {
            logd("onBindViewHolder", "${data.currentList[position].name} ${data.currentList[position].state}")
            val item = data.currentList[position]
            holder.setData(item)
        }
    }
}
