/*
 * Drives one app row through its install lifecycle: setData draws the name, and updateUiState
 * picks the icon, overlay, button text and click action from the AppState. Clicking an uninstalled
 * or outdated app starts doDownload. Its listener moves the progress bar and, on completion, hands
 * over to initInstallBtn. That click checks the saved APK's MD5, then either opens the Downloads
 * folder in an external file manager or deletes the file and falls back to the download state. The
 * adapter reads isDownload to stop rebinding while it is true.
 */
package com.valvolio.xtvmanager.adapter

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.liulishuo.okdownload.OkDownload
import com.pelraren.downloader.DownloadTask
import com.pelraren.downloader.TaskBean
import com.pelraren.downloader.TaskListener
import com.pelraren.downloader.state.EndState
import com.pelraren.downloader.util.DefultTaskUtil
import com.pelraren.downloader.util.logd
import com.valvolio.xtvmanager.R
import com.valvolio.xtvmanager.model.AppInfo
import com.valvolio.xtvmanager.model.AppState
import com.valvolio.xtvmanager.util.MD5Utils
import com.valvolio.xtvmanager.util.NetworkUtil
import com.valvolio.xtvmanager.util.ToastUtils
import com.valvolio.xtvmanager.util.getString
import kotlinx.android.synthetic.main.rv_item_app.view.*
import java.io.File

class AppsViewHolder(private val view: View, private val fragment: Fragment) : RecyclerView.ViewHolder(view) {
    /**
     * Set true for the whole download, from doDownload until taskEnd, and read by the adapter to
     * skip rebinding.
     */
    var isDownload = false
        set(value) {
            // A downloading row keeps its item: its callbacks write to this row's views
            if (field != value) setIsRecyclable(!value)
            field = value
        }
    private var sameTaskRetryTime = 0
    /**
     * Public Downloads directory. It is both the download target and the place initInstallBtn
     * looks for the finished APK, so the two stay in step.
     */
    private val apkSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path

    fun setData(info: AppInfo) {
        view.tv_appName.text = info.name
        updateUiState(info)
    }

    private fun updateUiState(info: AppInfo) {
        Log.d("updateUiState", info.toString())
        // The listener is replaced on every bind. Gaining focus draws a white rounded frame from
        // createRadiusDrawable, and losing focus removes it.
        view.rl_apps_item_container.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                view.rl_apps_item.background = createRadiusDrawable(color = Color.WHITE)
            } else {
                view.rl_apps_item.background = null
            }
        }
        // Every non-installed state first gets the placeholder look: no icon, dark overlay, a
        // visible button reading the install text and a hidden installed mark. NEED_UPDATE and
        // UPDATE_DOWNLOADED then overwrite the button text.
        if (info.state != AppState.INSTALLED) {
            view.iv_appicon.setImageResource(0)
            view.btn_install.text = getString(R.string.install)
            view.iv_item_black.visibility = View.VISIBLE
            view.btn_install.visibility = View.VISIBLE
            view.img_appMark.visibility = View.INVISIBLE
        }
        when (info.state) {
            // initInstallBtn attaches a click action only when the APK file is present in
            // apkSavePath.
            AppState.DOWNLOADED -> {
                initInstallBtn(info)
            }
            AppState.UNINSTALL -> {
                initDownloadBtn(info)
            }
            AppState.INSTALLED -> {
                view.rl_apps_item_container.setOnClickListener {
                    val packageManager: PackageManager = view.context.packageManager
                    // Falls back to the leanback launch intent for apps that declare only a TV
                    // launcher entry. Any failure to start is caught and printed.
                    val intent = packageManager.getLaunchIntentForPackage(info.package_name)
                        ?: packageManager.getLeanbackLaunchIntentForPackage(info.package_name)
                    try {
                        fragment.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Only installed apps load their real icon; the other states cleared it above.
                Glide.with(view).load(info.icon).into(view.iv_appicon)
                view.iv_item_black.visibility = View.GONE
                view.btn_install.visibility = View.GONE
                view.progress_download.visibility = View.INVISIBLE
                view.img_appMark.visibility = View.VISIBLE
            }
            AppState.NEED_UPDATE -> {
                view.btn_install.text = getString(R.string.update_now)
                initDownloadBtn(info)
            }
            AppState.UPDATE_DOWNLOADED -> {
                view.btn_install.text = getString(R.string.update_now)
                initInstallBtn(info)
            }
        }
    }

    private fun initDownloadBtn(info: AppInfo) {
        view.rl_apps_item_container.setOnClickListener {
            // The guard stops a second click from starting a parallel download of the same row.
            if (!isDownload && info.state != AppState.INSTALLED) {
                doDownload(info)
            }
        }
    }

    private fun doDownload(info: AppInfo) {
        // Marking the row busy first makes it non-recyclable, so the listener callbacks below
        // write to views that still show this app.
        isDownload = true
        val task = TaskBean().apply {
            savePath = apkSavePath
            url = info.download_url
            packageName = info.package_name
        }
        Log.d("Task", "start: $task")
        val downloader = DownloadTask(task)
        downloader.start(object : TaskListener {
            override fun progress(task: TaskBean, progress: Int) {
                logd("progress", "$progress")
                view.progress_download.progress = progress
            }

            override fun taskEnd(task: TaskBean, state: EndState, e: Exception?) {
                logd("Task", "taskEnd:$state")
                e?.printStackTrace()
                // Every end state unpins the row and hides the bar before the state-specific
                // handling.
                isDownload = false
                view.progress_download.progress = 0
                view.progress_download.visibility = View.GONE
                when (state) {
                    // The toast chooses between no network and no space by checking connectivity
                    // at this moment. The row is then redrawn from info so its button works again.
                    EndState.PRE_ALLOCATE_FAILED -> {
                        if (!NetworkUtil.isNetworkAvailable(view.context)) {
                            ToastUtils.showShortToast(view.context, getString(R.string.download_noNetwork))
                        } else {
                            ToastUtils.showShortToast(view.context, getString(R.string.download_noSpace))
                        }
                        updateUiState(info)
                    }
                    EndState.COMPLETED, EndState.EXISTS -> {
                        // The install click is attached after 500 ms rather than at once.
                        // Handler() posts to the looper of the thread running this callback.
                        Handler().postDelayed({ initInstallBtn(info) }, 500)
                    }
                    EndState.ERROR -> {
                        if (!NetworkUtil.isNetworkAvailable(view.context)) {
                            ToastUtils.showShortToast(view.context, getString(R.string.download_noNetwork))
                        } else {
                            ToastUtils.showShortToast(view.context, getString(R.string.download_error))
                        }
                    }
                    EndState.SAME_TASK_BUSY -> {
                        try {
                            logd("taskEnd", "$state")
                            // Finds the running OkDownload task built from the same TaskBean and
                            // cancels it. It then starts a fresh DownloadTask that reports to this
                            // same listener, so progress and the end state still reach this row.
                            val existTask = OkDownload.with().downloadDispatcher().findSameTask(DefultTaskUtil.create(task))
                            existTask?.also {
                                logd("taskEnd", "SAME_TASK_BUSY cancel")
                                it.cancel()
                            }
                            DownloadTask(task).start(this)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    else -> {
                        logd("taskEnd", "$state")
                    }
                }
            }

            override fun taskStart(task: TaskBean) {
                Log.d("Task", "taskStart: ${task.url}")
                view.progress_download.visibility = View.VISIBLE
            }

        })

    }

    /**
     * Returns true when the click action was attached, and false when no regular file is there.
     */
    private fun initInstallBtn(info: AppInfo): Boolean {
        // The local name is the URL's last path segment; for example, a URL ending in
        // /files/tv.apk gives apkSavePath/tv.apk.
        val fileName = info.download_url.substringAfterLast('/')
        val apk = File("${apkSavePath}/$fileName")
        Log.d("initInstallBtn", "apk: ${apk.path}")
        logd("initInstallBtn", "exists:${apk.exists()}   dire:${!apk.isDirectory}")
        return if (apk.exists() && !apk.isDirectory) {
            view.rl_apps_item_container.setOnClickListener {
                // The hash is taken at click time, so a file changed after download is still
                // caught. The comparison ignores case on both sides.
                val downloadMD5 = MD5Utils.getFileMD5String(apk)
                logd("MD5", "apkMD5:${info.apk_md5} downloadMD5:${downloadMD5}")
                if (!info.apk_md5.lowercase().equals(downloadMD5.lowercase())) {
                    //md5校验错误，重新下载
                    logd("initInstallBtn", "Md5 error!! delete file")
                    // On a mismatch the file is removed and the shared info object is set to
                    // UNINSTALL, so updateUiState gives the row the download action again.
                    apk.delete()
                    ToastUtils.showShortToast(view.context, getString(R.string.download_error))
                    info.state = AppState.UNINSTALL
                    updateUiState(info)
                } else {
                    openDownloadPath()
                }
            }
            true
        } else false
    }

    private fun openDownloadPath() {
        try {
            val intent = Intent()
            // An explicit component names the file-manager activity. Its extras ask it to open
            // apkSavePath titled Download, and the flags start it in a new, cleared task. A
            // missing activity throws, and the catch handles it.
            intent.component = ComponentName("com.pelraren.filemanager", "com.pelraren.filemanager.UsbDetailActivity")
            intent.putExtra("PATH", apkSavePath)
            intent.putExtra("NAME", "Download")
            intent.putExtra("NOTBACK", true)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            fragment.activity?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createRadiusDrawable(
        rect: RectF? = RectF(2f, 2f, 2f, 2f),
        color: Int,
        radius: Float = 6f
    ): ShapeDrawable {
        // RoundRectShape takes eight values, an x and a y radius for each corner. The inner radii
        // match the outer ones, and the 2-unit inset on every side turns the fill into a 2-unit
        // frame.
        val radiusList = FloatArray(8) { radius }
        val out = radiusList.clone()
        val shape =
            RoundRectShape(radiusList, rect, out)
        val shapeDrawable = ShapeDrawable()
        shapeDrawable.shape = shape
        shapeDrawable.paint.color = color
        shapeDrawable.paint.style = Paint.Style.FILL
        return shapeDrawable
    }

    companion object {
        fun create(parent: ViewGroup, fragment: Fragment): AppsViewHolder {
            return AppsViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.rv_item_app, parent, false), fragment
            )
        }
    }
}
