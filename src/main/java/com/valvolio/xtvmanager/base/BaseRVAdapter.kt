package com.valvolio.xtvmanager.base

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRVAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    abstract val mDiffCallback: DiffUtil.ItemCallback<T>

    /**
     * Holds the shown list; a submitted list is diffed against it before the rows change.
     */
    val data by lazy { AsyncListDiffer(this, mDiffCallback) }

    fun submitData(list: List<T>) {
        data.submitList(list)
    }

    override fun getItemCount() = data.currentList.size
}
