/*
 * Computes a file's MD5 checksum as a hex string.
 */
package com.valvolio.xtvmanager.util

import java.io.File
import java.security.MessageDigest

object MD5Utils {
    /**
     * Lower-case hex of the file's MD5.
     */
    fun getFileMD5String(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        // The file is read block by block, so a large file is never held in memory whole.
        file.forEachBlock { buffer, bytesRead -> digest.update(buffer, 0, bytesRead) }
        // Each byte becomes two hex digits, so the result always has 32 characters.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
