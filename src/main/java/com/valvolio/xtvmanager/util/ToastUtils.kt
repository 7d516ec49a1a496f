/*
 * Shows the given text as a short toast in the given context.
 */
package com.valvolio.xtvmanager.util

import android.content.Context
import android.widget.Toast

object ToastUtils {
    fun showShortToast(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
