/*
 * Shows installed apps in a four-column grid. The list is read synchronously from the view model
 * when the view is set up and again on each notifyDataSetChanged.
 */
package com.valvolio.xtvmanager.fragment

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvolio.xtvmanager.R
import com.valvolio.xtvmanager.adapter.ChannelApkAdapter
import com.valvolio.xtvmanager.base.BaseFragment
import com.valvolio.xtvmanager.viewmodel.ChannelViewModel

class ChannelFragment : BaseFragment<ChannelViewModel>() {

    companion object {

        const val SPAN_COUNT = 4
    }

    /**
     * Being lateinit, it must be created in initView before initData or notifyDataSetChanged reads
     * it.
     */
    private lateinit var adapter: ChannelApkAdapter


    override fun initView(context: Context) {

        adapter = ChannelApkAdapter()
    }

    override fun initData(context: Context) {
        requireView().findViewById<RecyclerView>(
            R.id.rv_channel).adapter = adapter

        requireView().findViewById<RecyclerView>(
            R.id.rv_channel).layoutManager = GridLayoutManager(
            context,
            SPAN_COUNT,
        )

        adapter.submitData(viewModel.getInstalledAppList())

    }

    fun notifyDataSetChanged() {
        adapter.submitData(viewModel.getInstalledAppList())

        // Forces every bound row to redraw after the new list is submitted.
        adapter.notifyDataSetChanged()
    }

    override fun getLayoutId() = R.layout.fragment_channel
}
