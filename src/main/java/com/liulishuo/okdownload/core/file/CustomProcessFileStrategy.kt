package com.liulishuo.okdownload.core.file

/**
 * The file strategy that XTVApp hands to OkDownload; it keeps okdownload's own handling of the
 * files it writes.
 */
class CustomProcessFileStrategy : ProcessFileStrategy()
