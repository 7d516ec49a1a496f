package com.pelraren.downloader

import com.pelraren.downloader.state.EndState

/**
 * Called on the main thread.
 */
interface TaskListener {
    fun taskStart(task: TaskBean)

    /**
     * progress: 0 to 100
     */
    fun progress(task: TaskBean, progress: Int)

    fun taskEnd(task: TaskBean, state: EndState, e: Exception?)
}
