package com.valvolio.xtvmanager.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object AesUtil {
    private const val KEY = "xtvmanager-param"

    /**
     * AES/ECB/PKCS5Padding under KEY, as Base64 without line breaks so it can go in a query.
     */
    fun AES_Encode(text: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(KEY.toByteArray(), "AES"))
        return Base64.encodeToString(cipher.doFinal(text.toByteArray()), Base64.NO_WRAP)
    }
}
