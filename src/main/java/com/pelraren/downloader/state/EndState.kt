package com.pelraren.downloader.state

/**
 * EXISTS: the file was already in the save folder, so nothing was fetched. The others are
 * okdownload's end causes of the same name.
 */
enum class EndState {
    COMPLETED,
    EXISTS,
    ERROR,
    CANCELED,
    FILE_BUSY,
    SAME_TASK_BUSY,
    PRE_ALLOCATE_FAILED,
}
