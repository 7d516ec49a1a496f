/*
 * Declares a view model with no members beyond those of BaseViewModel.
 */
package com.valvolio.xtvmanager.viewmodel

import com.valvolio.xtvmanager.base.BaseViewModel

class AboutViewModel : BaseViewModel()
