/*
 * Hosts the main screen: a left menu list and a view pager whose pages come from the view model's
 * fragment list. The two are index-aligned, so selecting menu item n shows page n. onCreate sets
 * up scaling, layout, view model, views, permission requests, a focus filter for the menu and the
 * channel id shared through ChannelTool. A result for the install request refreshes the first two
 * fragments.
 */
package com.valvolio.xtvmanager

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.pelraren.autoutils.AutoAdaptation
import com.valvolio.xtvmanager.adapter.LeftMenuAdapter
import com.valvolio.xtvmanager.base.BaseActivity
import com.valvolio.xtvmanager.fragment.AppsFragment
import com.valvolio.xtvmanager.fragment.ChannelFragment
import com.valvolio.xtvmanager.util.ChannelDataUtil
import com.valvolio.xtvmanager.util.ChannelTool
import com.valvolio.xtvmanager.util.Constant
import com.valvolio.xtvmanager.viewmodel.MainActivityModel
import com.valvolio.xtvmanager.widget.MainViewPager
import com.valvolio.xtvmanager.widget.SearchLinearLayout

class MainActivity : BaseActivity<MainActivityModel>() {

    override val layoutId: Int
        get() = R.layout.activity_main

    /**
     * Evaluated on first read, which happens in initView, so mViewModel must be usable by then.
     * With more than two entries, the first is cast to AppsFragment and the second to
     * ChannelFragment.
     */
    private val mFragmentList by lazy {
        mViewModel.getFragmentList()
    }

    /**
     * Index of the menu item last selected, or -1 before any selection.
     */
    private var mFocusedMenuPosition = -1

    /**
     * Any configuration change delivered here closes the activity rather than updating the screen
     * in place.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        finish()
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(Constant.TAG, "onCreate")

        AutoAdaptation.auto(this@MainActivity)
        setContentView(R.layout.activity_main)
        initViewModel()
        initView()
        checkPermissions()
        focusObserver()
        checkChannel(this@MainActivity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(Constant.TAG, "onActivityResult requestCode:${requestCode} resultCode:${resultCode} data:${data?.extras.toString()}")
        // Only a result for request code INSTALLBACK refreshes the app and channel lists.
        if (requestCode == AppsFragment.INSTALLBACK) {
            // The refresh runs only with more than two fragments, for example three pages,
            // matching the flag passed to LeftMenuAdapter.
            if (mFragmentList.size>2) {
                (mFragmentList.first() as AppsFragment).notifyDataSetChanged()
                (mFragmentList[1] as ChannelFragment).notifyDataSetChanged()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A stored id of -1 means no channel exists yet, so one is created and saved. The resulting id
     * is published to ChannelTool.channelId either way.
     */
    private fun checkChannel(context: Context) {
        val channelId = ChannelDataUtil.getChannelId(context)
        Log.d(Constant.TAG, "checkChannel $channelId")
        var outChannelId = channelId
        if (channelId == -1L) {
            try {
                outChannelId = ChannelTool.addChannel(context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Example: if addChannel returns 7, then 7 is saved and published. If it returns 0,
            // nothing is saved and 0 is published. If it throws, the value stays -1.
            if (outChannelId != 0L) {
                ChannelDataUtil.setChannelId(context, outChannelId)
            }
        }
        ChannelTool.channelId = outChannelId
    }

    private fun initView() {
        findViewById<ListView>(R.id.list_main).adapter = LeftMenuAdapter(mFragmentList.size>2)
        // The limit equals the page count, so every fragment stays alive while others are shown.
        findViewById<MainViewPager>(R.id.viewpager_main).offscreenPageLimit = mFragmentList.size
        findViewById<MainViewPager>(R.id.viewpager_main)
            .adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return mFragmentList.size
            }

            override fun getItem(position: Int): Fragment {
                return mFragmentList.get(position)
            }
        }
        // The menu position doubles as the page index, so the menu order must match mFragmentList.
        findViewById<ListView>(R.id.list_main).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    view?.requestFocus()
                    mFocusedMenuPosition = position
                    findViewById<MainViewPager>(R.id.viewpager_main).currentItem = position
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    private fun checkPermissions() {
        // Both storage permissions are requested together with code 321 whenever read access is
        // not yet granted.
        val perms = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // Runtime permission checks exist only from API 23, so older versions skip both requests.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this@MainActivity,
                    perms[0]
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(this, perms, 321)
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permission = Manifest.permission.QUERY_ALL_PACKAGES
            val isGranted = ContextCompat.checkSelfPermission(this@MainActivity, permission)
            Log.d(Constant.TAG, " checkPermissions isGranted:$isGranted")
            if (isGranted != PackageManager.PERMISSION_GRANTED) {
                // The separate request code 250 keeps this result apart from the 321 request.
                ActivityCompat.requestPermissions(this@MainActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.QUERY_ALL_PACKAGES),250)
            }
        }
    }

    // Keeps focus from leaving the left menu in unwanted directions
    private fun focusObserver() {
        // The listener's return value replaces the view that focus would move to. Returning
        // focused keeps focus in place.
        findViewById<SearchLinearLayout>(R.id.ll_main).setOnFocusSearchListener(object :
            SearchLinearLayout.OnFocusSearchListener {
            override fun onFocusSearch(
                focused: View?,
                nextfocused: View?,
                direction: Int
            ): View? {
                // Moving right onto a RelativeLayout sends focus to the menu's selected item
                // instead.
                return if (direction == View.FOCUS_RIGHT && nextfocused is RelativeLayout) {
                    findViewById<ListView>(R.id.list_main).selectedView
                } else if (direction == View.FOCUS_LEFT && findViewById<ListView>(R.id.list_main).selectedItemPosition == findViewById<ListView>(
                        R.id.list_main
                    ).childCount - 1
                ) {
                    // Moves to the left are blocked when the selected position equals the list's
                    // last child index, for example position 3 with 4 visible children.
                    focused
                } else if (direction == View.FOCUS_DOWN && nextfocused?.parent == findViewById<ListView>(
                        R.id.list_main
                    ) && focused?.parent != findViewById<ListView>(
                        R.id.list_main
                    )
                ) {
                    // Moving down from outside the menu onto one of its rows is blocked.
                    focused
                } else {
                    nextfocused
                }
            }
        })
    }
}
