/*
 * Supplies the rows of a side menu list: a fixed array of icon and title entries, chosen once at
 * construction, is bound into LeftMenuViewHolder rows, reusing a recycled row's holder when one is
 * offered.
 */
package com.valvolio.xtvmanager.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.valvolio.xtvmanager.R
import com.valvolio.xtvmanager.model.LeftMenuInfo
import com.valvolio.xtvmanager.util.getString

class LeftMenuAdapter(showApps: Boolean) : BaseAdapter(){

    /**
     * With showApps the order is apps, channel, about; without it, only channel and about, so
     * position 0 means a different entry in each case.
     */
    private val menuData = if (showApps) arrayOf(
        LeftMenuInfo(R.mipmap.ic_menu_discovery, getString(R.string.menu_apps)),
        LeftMenuInfo(R.mipmap.ic_menu_channel, getString(R.string.menu_channel)),
        LeftMenuInfo(R.mipmap.ic_menu_about, getString(R.string.menu_about)),
    ) else arrayOf(
        LeftMenuInfo(R.mipmap.ic_menu_channel, getString(R.string.menu_channel)),
        LeftMenuInfo(R.mipmap.ic_menu_about, getString(R.string.menu_about)),
    )

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view carries its holder in the tag
        return convertView?.let { (it.tag as LeftMenuViewHolder).apply { setData(menuData[position]) }.itemView } ?:
               LeftMenuViewHolder.create(parent).apply {
                   // Storing the holder in the tag is what lets a later recycled view skip
                   // inflation.
                   itemView.tag = this
                   setData(menuData[position])
               }.itemView
    }

    override fun getItem(position: Int): Any {
        return menuData[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return menuData.size
    }
}
