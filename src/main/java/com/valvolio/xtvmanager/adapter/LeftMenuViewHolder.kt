/*
 * Wraps one inflated menu row and fills its icon and title from a LeftMenuInfo; LeftMenuAdapter
 * creates it through create and calls setData on every bind.
 */
package com.valvolio.xtvmanager.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valvolio.xtvmanager.R
import com.valvolio.xtvmanager.model.LeftMenuInfo
import com.valvolio.xtvmanager.util.getDrawable

class LeftMenuViewHolder(private val view: View)  : RecyclerView.ViewHolder(view) {

    fun setData(info: LeftMenuInfo) {

        // Views are looked up on each call rather than cached, and Glide loads the drawable
        // resource into the row's image.
        Glide.with(view).load(getDrawable(info.menuIconId)).into(view.findViewById<ImageView>(R.id.iv_menu_item))

        view.findViewById<TextView>(R.id.tv_menu_item).text = info.menuName
    }
    companion object {

        fun create(parent: ViewGroup): LeftMenuViewHolder {
            return LeftMenuViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.lv_menu_item, parent, false))
        }
    }
}
