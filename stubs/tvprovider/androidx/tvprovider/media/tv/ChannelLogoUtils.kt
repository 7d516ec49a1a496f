/*
 * Stand-in for androidx.tvprovider's ChannelLogoUtils (not served here): the logo is written as a
 * PNG to the framework's TvContract channel logo uri.
 */
package androidx.tvprovider.media.tv

import android.content.Context
import android.graphics.Bitmap
import android.media.tv.TvContract

object ChannelLogoUtils {
    /**
     * Returns false when the TV provider did not take the logo.
     */
    fun storeChannelLogo(context: Context, channelId: Long, logo: Bitmap): Boolean = try {
        context.contentResolver.openOutputStream(TvContract.buildChannelLogoUri(channelId))!!.use {
            logo.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    } catch (e: Exception) {
        false
    }
}
