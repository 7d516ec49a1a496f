/*
 * Saves images as PNG files and builds URIs for files. Both drawableToFile overloads recreate the
 * target file, write the bitmap, and print any IOException without passing it on. The Drawable
 * version first draws drawables that have no bitmap behind them onto a new bitmap. getFileUri
 * returns a FileProvider content URI on Android N and later, and a plain file URI before that.
 */
package com.valvolio.xtvmanager.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FileHelper {
    /**
     * Root of shared external storage, read once when the object is first used.
     */
    val cache: File = Environment.getExternalStorageDirectory()

    /**
     * 将drawable以PNG格式保存到文件
     */
    fun drawableToFile(drawable: Drawable, filePath: String) {
        var out: FileOutputStream? = null
        try {
            val file = File(filePath)
            // Any old file is removed first, so the PNG is written into a newly created empty
            // file.
            if (file.exists()) {
                file.delete()
            }
            if (!file.exists()) {
                file.createNewFile()
            }
            out = FileOutputStream(file)
            // Drawables without a bitmap are drawn onto a new ARGB_8888 bitmap at their intrinsic
            // size, e.g. a 96x96 vector becomes a 96x96 bitmap; createBitmap needs a positive
            // width and height.
            val bitmap: Bitmap = (drawable as? BitmapDrawable)?.getBitmap()
                ?: Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888).also {
                    drawable.setBounds(0, 0, it.width, it.height)
                    drawable.draw(Canvas(it))
                }
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            out?.close()
        }
    }

    fun drawableToFile(bitmap: Bitmap, filePath: String) {
        var out: FileOutputStream? = null
        try {
            val file = File(filePath)
            if (file.exists()) {
                file.delete()
            }
            if (!file.exists()) {
                file.createNewFile()
            }
            out = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            out?.close()
        }
    }

    fun getFileUri(context: Context, path: String): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            GenericFileProvider.getUriForFile(context, "com.valvolio.xtvmanager", File(path))
        } else {
            Uri.fromFile(File(path))
        }
    }
}
