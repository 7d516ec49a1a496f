package com.valvolio.xtvmanager.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {
    /**
     * Request failures are posted here instead of being thrown.
     */
    val exception = MutableLiveData<Throwable>()
}
