package com.valvolio.xtvmanager.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import java.lang.reflect.ParameterizedType

abstract class BaseFragment<VM : BaseViewModel> : Fragment() {

    abstract fun getLayoutId(): Int
    protected lateinit var viewModel: VM

    abstract fun initView(context: Context)

    abstract fun initData(context: Context)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    /**
     * The view exists from here on, so initView and then initData may call requireView().
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model class is the first type argument of the subclass, as in BaseActivity
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments.first()
        viewModel = ViewModelProvider.NewInstanceFactory().create(type as Class<VM>)
        initView(requireContext())
        initData(requireContext())
    }
}
