package com.pelraren.downloader

/**
 * One download: the file at url is saved in the folder savePath under the url's last segment.
 */
data class TaskBean(
    var savePath: String = DownloadConfig.defaultSavePath,
    var url: String = "",
    var packageName: String = "",
)
