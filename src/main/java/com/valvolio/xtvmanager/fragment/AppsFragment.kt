/*
 * Shows the app list in a three-column grid. Two LiveData streams from the view model each replace
 * the cached appList and push it to the adapter. When nothing is cached, notifyDataSetChanged asks
 * the view model to load again; otherwise it rechecks the cached items and resubmits them.
 */
package com.valvolio.xtvmanager.fragment

import android.content.Context
import android.util.Log

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvolio.xtvmanager.R
import com.valvolio.xtvmanager.adapter.AppsAdapter
import com.valvolio.xtvmanager.base.BaseFragment
import com.valvolio.xtvmanager.model.AppInfo
import com.valvolio.xtvmanager.util.ApkUtil
import com.valvolio.xtvmanager.util.Constant
import com.valvolio.xtvmanager.viewmodel.AppsViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AppsFragment : BaseFragment<AppsViewModel>() {

    companion object {

        const val INSTALLBACK = 20086
        const val SPAN_COUNT = 3
    }
    private lateinit var adapter: AppsAdapter

    private var appList: List<AppInfo> = listOf()

    override fun initView(context: Context) {

        adapter = AppsAdapter(this)
    }

    override fun initData(context: Context) {
        requireView().findViewById<RecyclerView>(R.id.rv_apps).adapter = adapter

        requireView().findViewById<RecyclerView>(R.id.rv_apps).layoutManager = GridLayoutManager(
            context,
            SPAN_COUNT,
            )
        // Bound to the view's lifecycle, so these observers go when the view is destroyed.
        viewModel.appListData.observe(viewLifecycleOwner) { list ->
            list?.let {
                // The logged size is that of the previous list, since appList is assigned after
                // this line.
                Log.d(Constant.TAG, "size:" + appList.size + " list:" + it)

                appList = it

                adapter.submitData(it)

            }
        }
        // Updates from this second stream are handled the same way, so whichever stream fires last
        // decides what is shown.
        viewModel.appListDataMu.observe(viewLifecycleOwner) { list ->
            list?.let {
                Log.d(Constant.TAG, "size:" + appList.size + " list:" + it)
                appList = it
                adapter.submitData(it)
            }
        }
    }

    fun notifyDataSetChanged() {
        if (appList.isEmpty()){
            GlobalScope.launch(Dispatchers.Main) {
                viewModel.resetRequestAppList()
            }

        } else {
            // Each item is copied first, so ApkUtil.checkApkFile works on new objects, appList
            // keeps the originals and the adapter gets a new list.
            val list = appList.map { it.copy() }
            ApkUtil.checkApkFile(list)
            adapter.submitData(list)
        }
    }

    override fun getLayoutId() = R.layout.fragment_apps
}
