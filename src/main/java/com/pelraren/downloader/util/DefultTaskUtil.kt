package com.pelraren.downloader.util

import com.liulishuo.okdownload.DownloadTask
import com.pelraren.downloader.TaskBean

object DefultTaskUtil {
    /**
     * The okdownload task of a bean; the same bean always gives a task with the same id.
     */
    fun create(bean: TaskBean): DownloadTask =
        DownloadTask.Builder(bean.url, bean.savePath, bean.url.substringAfterLast('/'))
            .setMinIntervalMillisCallbackProcess(300)
            .build()
}
