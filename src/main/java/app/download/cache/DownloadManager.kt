package app.download.cache

import app.analytics.DownloadAnalytics
import app.core.AIOApp
import app.core.generateDownloadId
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.settings.AIOSettings
import app.core.engines.video_parser.parsers.VideoInfo
import app.cloud.CloudSyncManager
import com.aio.video_downloader.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import listeners.DownloadStatusListener
import app.lifecycle.ProgressListener
import app.util2.StringUtils
import app.download.ui.CoroutineRunner
import app.download.ui.EventBus
import app.download.ui.TaskCallback
import app.download.ui.ActivityJobRegistry
import download.DownloadTaskRunner
import downloads.ActiveDownloadsList
import app.core.callbacks.DispatchingCallback
import app.player.listeners.SuspendActionCoroutine

class DownloadManager : ProgressListener, DownloadStatusListener {
    @Volatile
    var isShutdown = false

    companion object {

        /** Starts (queues) the download of [model] again, as after an edit of its link. */
        @JvmStatic
        fun processDownload(manager: DownloadManager, model: DownloadDataModel) {
            manager.resumeDownload(model, CoroutineScope(Dispatchers.IO)) { }
        }

        /** Pauses the task of [model]; callers stop a download this way before changing it. */
        @JvmStatic
        suspend fun pauseDownload(manager: DownloadManager, model: DownloadDataModel) {
            manager.pauseDownload(model)
        }

        /**
         * A model with both videoInfo and videoFormat gets an initialized DownloadTaskRunner. Any
         * other model gets a DownloadTask, so callers receive Any.
         */
        suspend fun initializeDownload(
            manager: DownloadManager,
            model: DownloadDataModel,
            scope: CoroutineScope
        ): Any {
            val info: VideoInfo? = model.videoInfo

            // Video downloads get their own runner
            if (info != null && model.videoFormat != null) {
                val taskRunner = DownloadTaskRunner(model, scope, manager)
                taskRunner.initialize()
                return taskRunner
            }

            val task = DownloadTask(model, scope, manager)
            try {
                // Status 3 with isRunning false is the same pair that handleTaskState treats as
                // "leave activeTasks". The retry count restarts at 0.
                model.status = 3
                model.isRunning = false
                model.isWaitingForNetwork = false
                model.resumeSessionRetryCount = 0
                task.destinationFile = model.getDestinationFile()
                model.statusInfo = StringUtils.getAppString(R.string.title_waiting_to_join)
                // If any step throws, the fields set before it stay changed and the task is still
                // returned.
                model.updateInStorage()
            } catch (e: Exception) {
                // The task is returned even if the model could not be stored
            }
            return task
        }
    }

    val logger = ActivityJobRegistry(DownloadManager::class.java)
    val completedTracker = ListHolder(0)
    val unusedQueue = ArrayList<Any?>()
    // Changed from several threads (the queue's clean-up, task states, removals, the screens): each
    // change holds the list's lock, so two removals of one entry cannot both shrink it; a walk or a
    // copy of a list holds its lock too.
    val pendingDownloads: MutableList<DownloadDataModel> = Collections.synchronizedList(ArrayList())
    val waitingDownloads: MutableList<DownloadDataModel> = Collections.synchronizedList(ArrayList())
    val activeTasks: MutableList<DownloadSession> = Collections.synchronizedList(ArrayList())
    val queuedTasks: MutableList<DownloadSession> = Collections.synchronizedList(ArrayList())
    val fileRemover: FileRemover = FileRemover().also { it.owner = this }
    val registeredObservers = ArrayList<Any?>()

    /** The downloads UI (active rows, finished page); its client is the fragment showing the rows. */
    val uiManager = ActiveDownloadsList()

    /** The same UI manager, under the name the finished-downloads screens use. */
    val downloadsUIManager: ActiveDownloadsList
        get() = uiManager

    /** Downloads not finished yet, oldest first. */
    val activeDownloads: MutableList<DownloadDataModel>
        get() = pendingDownloads

    /** Finished downloads, newest first. */
    val finishedDownloads: MutableList<DownloadDataModel>
        get() = waitingDownloads

    /** Every download the manager lists, active ones first. */
    val downloadModels: List<DownloadDataModel>
        get() = synchronized(pendingDownloads) { pendingDownloads.toList() } + synchronized(waitingDownloads) { waitingDownloads.toList() }

    /** True while the saved downloads are being loaded into the lists. */
    @Volatile
    var isInitializing = false

    /**
     * Loads the saved downloads into the lists at the app's start: finished ones into
     * finishedDownloads, unfinished ones into activeDownloads (SuspendActionCoroutine 16). A failed
     * read clears the loading flag (DispatchingCallback 27).
     */
    fun loadSavedDownloads() {
        isInitializing = true
        val onLoaded: (Boolean) -> Unit = {
            CoroutineScope(Dispatchers.Main).launch { DownloadNotifier.refreshDownloadList(this@DownloadManager) }
        }
        CoroutineRunner.launch(0, SuspendActionCoroutine(this, onLoaded, 16), DispatchingCallback(27, this, onLoaded))
    }

    /** Where the overall download progress is shown, while such a view is on screen. */
    val progressInfo = ProgressInfo()

    /**
     * Duplicates are skipped by equals. The list is kept oldest first by dateAdded.
     */
    fun addPendingDownload(downloadModel: DownloadDataModel) = synchronized(pendingDownloads) {
        if (!this.pendingDownloads.contains(downloadModel)) {
            this.pendingDownloads.add(downloadModel)
        }
        if (this.pendingDownloads.size > 1) {
            this.pendingDownloads.sortWith(compareBy<DownloadDataModel> { it.dateAdded })
        }
    }

    fun addFinishedDownload(downloadModel: DownloadDataModel) = synchronized(waitingDownloads) {
        if (!this.waitingDownloads.contains(downloadModel)) {
            this.waitingDownloads.add(downloadModel)
        }
        if (this.waitingDownloads.size > 1) {
            // Unlike pendingDownloads, this list is kept newest first.
            this.waitingDownloads.sortWith(compareByDescending<DownloadDataModel> { it.dateAdded })
        }
    }

    /** Lists a new download as active and queues its task; onAdded runs on the main thread once it is queued. */
    fun addDownload(downloadModel: DownloadDataModel, onAdded: TaskCallback? = null) {
        downloadModel.downloadId = AIOApp.INSTANCE.generateDownloadId()
        addPendingDownload(downloadModel)
        resumeDownload(downloadModel, CoroutineScope(Dispatchers.IO)) { onAdded?.let { EventBus.post(it) } }
    }

    fun scheduleDownloadTask(downloadModel: DownloadDataModel, onComplete: () -> Unit) {
        CoroutineRunner.run(
            block = {
                addPendingDownload(downloadModel)
                onComplete()
            },
            onFinished = { }
        )
    }

    /**
     * Creates and starts the download task of the given model.
     *
     * @param downloadModel represents the handler to download task
     * @param scope         the scope the task runs in
     * @param onComplete    called once the task has been started
     */
    fun resumeDownload(
        downloadModel: DownloadDataModel,
        scope: CoroutineScope,
        onComplete: () -> Any?,
    ) {
        CoroutineRunner.run(
            block = {
                val task = initializeDownload(this@DownloadManager, downloadModel, scope)
                // The new task waits in queuedTasks until a parallel slot is free.
                if (task is DownloadSession && findTaskByModel(downloadModel) == null) {
                    queuedTasks.add(task)
                }
                onComplete()
            },
            onFinished = { }
        )
    }

    /**
     * @param downloadModel represents the handler to download task
     * @return download task object if found else null
     */
    fun findTaskByModel(downloadModel: DownloadDataModel): DownloadSession? {
        // Tasks match by downloadId, not by instance. Active tasks are searched before queued
        // ones.
        for (item in synchronized(activeTasks) { activeTasks.toList() }) {
            if (item.dataModel.downloadId == downloadModel.downloadId) {
                return item
            }
        }
        for (item in synchronized(queuedTasks) { queuedTasks.toList() }) {
            if (item.dataModel.downloadId == downloadModel.downloadId) {
                return item
            }
        }
        return null
    }

    /**
     * This method checks whether the download task is in our download session caches or not
     *
     * @param downloadModel represents the handler to download task
     * @return true if found task in the session else false
     */
    fun isDownloadTracked(downloadModel: DownloadDataModel): Boolean {
        // Uses the same downloadId match as findTaskByModel. It is true when either list holds the
        // id.
        var isDownloadTracked = false
        for (task in synchronized(activeTasks) { activeTasks.toList() }) {
            if (task.dataModel.downloadId == downloadModel.downloadId) {
                isDownloadTracked = true
                break
            }
        }
        if (isDownloadTracked) {
            return isDownloadTracked
        }
        for (task in synchronized(queuedTasks) { queuedTasks.toList() }) {
            if (task.dataModel.downloadId == downloadModel.downloadId) {
                return true
            }
        }
        return isDownloadTracked
    }

    /** The running task of [downloadModel], or null when it has none. */
    fun findActiveDownloadTask(downloadModel: DownloadDataModel): DownloadSession? =
        synchronized(activeTasks) { activeTasks.toList() }.firstOrNull { it.dataModel.downloadId == downloadModel.downloadId }

    /** Lists [task] as running; a task already listed is not added again. */
    fun addActiveTask(task: DownloadSession) {
        synchronized(activeTasks) { if (!activeTasks.contains(task)) activeTasks.add(task) }
    }

    /** Takes [task] off the running list. */
    fun removeActiveTask(task: DownloadSession) {
        activeTasks.remove(task)
    }

    /** Stops the task of [downloadModel] (saved as paused) and takes it out of the queue. */
    suspend fun pauseDownload(downloadModel: DownloadDataModel) {
        val task = findTaskByModel(downloadModel) ?: return
        queuedTasks.remove(task)
        task.stopDownload()
    }

    /** True while dispatchQueue runs, until the task it starts is running. */
    private val isDispatching = AtomicBoolean(false)

    @Synchronized
    override fun onProgress(progress: Double) {
        // Each call launches a separate IO coroutine. The lock covers only the launch, not the
        // progress updates.
        CoroutineScope(Dispatchers.IO).launch {
            // Queued tasks start here while parallel slots are free; a tick that comes while a task
            // is being started starts no other.
            if (isDispatching.compareAndSet(false, true)) {
                try { dispatchQueue(this@DownloadManager, progress) } finally { isDispatching.set(false) }
            }
            synchronized(activeTasks) { activeTasks.toList() }.forEach { task -> task.updateProgress(progress) }
        }
    }

    fun refreshTaskState(downloadModel: DownloadDataModel, onComplete: () -> Any?) {
        CoroutineScope(Dispatchers.IO).launch {
            // onComplete runs whether or not a matching task exists.
            findTaskByModel(downloadModel)?.let { handleTaskState(it) }
            onComplete()
        }
    }

    fun removeDownload(downloadModel: DownloadDataModel, onRemoved: () -> Unit = {}) {
        // This was the removal mode of DownloadStartCoroutine.
        CoroutineScope(Dispatchers.IO).launch(
            block = DownloadRemovalCoroutine(this, downloadModel, onRemoved)
        )
    }

    override suspend fun handleTaskState(task: DownloadSession) {
        try {
            val model: DownloadDataModel = task.dataModel
            val name: String? = model.fileName

            // Running with status 2 adds the task to activeTasks. Stopped with status 3 removes
            // it. Any other state leaves the list unchanged.
            if (model.isRunning && model.status == 2 && !this.activeTasks.contains(task)) {
                addActiveTask(task)
            }

            if (!model.isRunning && model.status == 3 && this.activeTasks.contains(task)) {
                this.activeTasks.remove(task)
            }

            // Only a complete model with status 4 gets the analytics event, the optional cloud
            // upload, removal from pending and the notifications, once: the call that takes it off
            // pending. (A tick also hands the task's state here, and may do so while it completes.)
            // They run to their end even when the task's own job, whose call this often is, is
            // cancelled as it completes.
            if (model.isComplete && model.status == 4 && this.pendingDownloads.remove(model)) withContext(NonCancellable) {
                DownloadAnalytics.logEvent(
                    DownloadAnalytics.createDownloadBundle(model),
                    "download_completed"
                )
                if (AIOApp.aioSettings.isDownloadLogsCloudSyncEnabled) {
                    val userId: String? = AIOApp.userProfile?.uniqueUserServerId
                    CloudSyncManager.scheduleDataModelUpload(
                        true,
                        userId,
                        "DownloadDataModel",
                        model.convertClassToJSON(),
                        { },
                        { }
                    )
                }
                withContext(Dispatchers.Main) { DownloadNotifier.notifyCompleted(model, name) }

                val globalSettings: AIOSettings = model.globalSettings
                // The model is kept in waitingDownloads unless auto-remove is on with a zero-day
                // delay. For example, auto-remove with 0 days skips this step, while 3 days keeps
                // it.
                if (!globalSettings.downloadAutoRemoveTasks
                    || globalSettings.downloadAutoRemoveTaskAfterNDays != 0
                ) {
                    addFinishedDownload(model)
                    CoroutineScope(Dispatchers.Main).launch {
                        DownloadNotifier.refreshDownloadList(this@DownloadManager)
                    }
                }

                withContext(Dispatchers.Main) { DownloadNotifier.showCompletedMessage(name, model) }
            }

            // Only incomplete models are passed to fileRemover. Every model reaches
            // completedTracker unless an earlier step throws, because an exception skips all
            // remaining steps.
            if (!model.isComplete) {
                this.fileRemover.remove(model)
            }
            this.completedTracker.update(model)
        } catch (e: Exception) {
            // Failures while handling a state change are ignored
        }
    }
}
