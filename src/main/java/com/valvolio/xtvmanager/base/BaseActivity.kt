package com.valvolio.xtvmanager.base

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import java.lang.reflect.ParameterizedType

abstract class BaseActivity<VM : BaseViewModel> : AppCompatActivity() {

    abstract val layoutId: Int
    protected lateinit var mViewModel: VM

    /**
     * Call this before reading mViewModel, or the lateinit access throws. The VM type needs a
     * no-argument constructor.
     */
    protected fun initViewModel() {

        // The view model class is the first type argument of the subclass
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments.first()

        mViewModel = ViewModelProvider.NewInstanceFactory().create(type as Class<VM>)

    }
}
