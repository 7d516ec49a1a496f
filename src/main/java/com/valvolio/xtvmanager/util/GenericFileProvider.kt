package com.valvolio.xtvmanager.util

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * Declared in the manifest with authority com.valvolio.xtvmanager and the paths of xml/provider_paths.
 */
class GenericFileProvider : FileProvider() {
    companion object {
        fun getUriForFile(context: Context, authority: String, file: File): Uri =
            FileProvider.getUriForFile(context, authority, file)
    }
}
