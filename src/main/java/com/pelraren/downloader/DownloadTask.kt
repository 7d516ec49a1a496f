/*
 * Wraps one TaskBean in an OkDownload task and turns OkDownload's callbacks into TaskListener
 * calls that always carry the same bean. start builds the task through DefultTaskUtil and checks
 * for a file already on disk, which ends at once with EXISTS. Otherwise it enqueues the task with
 * a DownloadListener1 that forwards start, progress and end, and ignores retry and connected.
 */
package com.pelraren.downloader

import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import com.pelraren.downloader.state.EndState
import com.pelraren.downloader.util.DefultTaskUtil
import com.liulishuo.okdownload.DownloadTask as OkTask

class DownloadTask(private val bean: TaskBean) {

    /**
     * Fetches the file over OkDownload unless it is already in the save folder.
     */
    fun start(listener: TaskListener) {
        // A fresh OkDownload task is built on each start; for the same bean it has the same id.
        val task = DefultTaskUtil.create(bean)
        // A null file makes this check false, so the download goes ahead.
        if (task.file?.exists() == true) {
            listener.taskEnd(bean, EndState.EXISTS, null)
            return
        }
        task.enqueue(object : DownloadListener1() {
            override fun taskStart(task: OkTask, model: Listener1Assist.Listener1Model) {
                listener.taskStart(bean)
            }

            override fun retry(task: OkTask, cause: ResumeFailedCause) {}

            override fun connected(task: OkTask, blockCount: Int, currentOffset: Long, totalLength: Long) {}

            override fun progress(task: OkTask, currentOffset: Long, totalLength: Long) {
                if (totalLength > 0) {
                    // Integer percent worked out in Long: 3,000 of 12,000 bytes gives 300,000 /
                    // 12,000 = 25. It is skipped while totalLength is zero or unknown, which also
                    // avoids dividing by zero.
                    listener.progress(bean, (currentOffset * 100 / totalLength).toInt())
                }
            }

            override fun taskEnd(task: OkTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
                // valueOf looks the constant up by name, so this mapping needs an EndState
                // constant for each EndCause name.
                listener.taskEnd(bean, EndState.valueOf(cause.name), realCause)
            }
        })
    }
}
