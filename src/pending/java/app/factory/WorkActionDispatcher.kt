/*
 * The same opcode-driven function object as the UI dispatcher, extended with branches for
 * database, HTTP/2, scheduling, serialization and storage-permission work. The constructor pairs
 * one untyped argument with an opcode. invoke casts the argument to what that branch needs, then
 * either returns a built object or acts and returns Unit. The built objects include a SQLite
 * helper, dialog builders, adapters, a serializer and a tab listener map. Branches 0 and 1 both
 * write to the work database first and then call WorkScheduling.schedule with the environment's
 * configuration, database and scheduler. An opcode outside the listed ones reaches else, which
 * needs an IntentInterceptActivity.
 */
package app.factory

import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.work.impl.WorkDatabase
import app.core.AIOApp
import app.core.bases.BaseActivity
import app.ui.main.MotherActivity
import app.ui.main.fragments.browser.activities.BookmarksActivity
import app.ui.main.fragments.browser.activities.HistoryActivity
import app.ui.others.information.IntentInterceptActivity
import app.ui.others.media_player.MediaPlayerActivity
import app.ui.click.ActionClickListener
import app.ui.click.BookmarkEditState
import browser.BookmarksAdapter
import app.ui.click.EditorHelper
import browser.HistoryAdapter
import app.ui.click.HistoryInputClickListener
import app.ui.click.UrlInputClickListener
import builders.BuilderAction
import com.aio.video_downloader.R
import app.ui.actions.ConvertJob
import dbcallbacks.WorkDatabaseCallback
import dbtasks.DatabaseTask
import app.json.config.SerialDescriptorBuilder
import descriptors.Descriptor
import descriptors.DescriptorKind
import descriptors.PolymorphicDescriptor
import descriptors.PolymorphicSerializer
import app.browser.DialogBuilder
import app.browser.DialogCancelListener
import app.browser.DismissDispatcher
import app.download.coroutines.ActiveDownloadsFragment
import app.update.MultiHolder
import http2.ErrorCode
import http2.Http2Connection
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import languagesettings.LanguagePicker
import lifecyclehost.LifecycleEventObserver
import lifecyclehost.LifecycleHost
import locationsettings.ActivityHolder
import ui.download.location.DownloadLocationClickListener
import locationsettings.DownloadLocationPicker
import ui.download.location.SettingsApplyClickListener
import pathutils.isChildOf
import p6.ReleaseState
import p6.VideoActionHandler
import app.download.ui.ActivityJobRegistry
import serialhelpers.SerializerHelper
import serializers.SerializersContext
import app.database.DatabaseOpenHelper
import app.database.FrameworkOpenHelper
import storagepaths.StorageHelper
import systemjob.JobSchedulerCompat
import systemjob.JobSchedulerUtils
import g6.BottomTabsController
import tabs.BottomTabsListener
import tabs.PendingTask
import textutils.htmlToSpanned
import workutils.ContinuationValidator
import workutils.WorkContinuationEnqueuer

class WorkActionDispatcher : () -> Any? {


    /**
     * Selects the branch; an unlisted value falls to else.
     */
    val opcode: Int
    /**
     * Cast in each branch, so a mismatch with opcode throws ClassCastException there.
     */
    val arg: Any?

    constructor(arg: Any?, opcode: Int) {
        this.opcode = opcode
        this.arg = arg
    }

    /**
     * Keeps only the handler and fixes opcode 21; the release state is dropped.
     */
    constructor(releaseState: ReleaseState, videoActionHandler: VideoActionHandler) {
        opcode = 21
        arg = videoActionHandler
    }


    override fun invoke(): Any? {
        val a = arg

        when (opcode) {
            // The handler's result is discarded, and invoke then returns Unit.
            21 -> (a as VideoActionHandler).invoke()
            19 -> {
                // Null when the fragment has no root view yet.
                return (a as ActiveDownloadsFragment).rootView?.findViewById<LinearLayout>(R.id.container_download_tasks_queue)
            }

            18 -> {
                // When a name is set and useNoBackupDirectory is true, the database gets an
                // absolute path under noBackupFilesDir: for example, name work.db becomes
                // <noBackupFilesDir>/work.db. Otherwise the name is passed as it is, and a null
                // name gives SQLiteOpenHelper's in-memory database.
                a as FrameworkOpenHelper
                val name = a.databaseName
                val SQLitehelper: SQLiteOpenHelper
                if (name != null && a.useNoBackupDirectory) {
                    val file = File(a.context.noBackupFilesDir, name)
                    // Both paths pass WorkDatabaseCallback(10), the configured callback and the
                    // data-loss flag; only the name argument differs.
                    SQLitehelper = DatabaseOpenHelper(
                        a.context, file.absolutePath,
                        WorkDatabaseCallback(10), a.callback, a.allowDataLossOnRecovery
                    )
                } else {
                    SQLitehelper = DatabaseOpenHelper(
                        a.context, a.databaseName,
                        WorkDatabaseCallback(10), a.callback, a.allowDataLossOnRecovery
                    )
                }
                // Set before the helper is returned, so callers receive it in the configured
                // logging mode.
                SQLitehelper.setWriteAheadLoggingEnabled(a.writeAheadLogging)
                return SQLitehelper
            }

            17 -> {
                // Sends a ping frame; an IOException is not rethrown but closes the connection
                // with PROTOCOL_ERROR as both codes and the exception as cause.
                a as Http2Connection
                try {
                    a.writer.ping(2, 0, false)
                } catch (e: IOException) {
                    a.close(ErrorCode.PROTOCOL_ERROR, ErrorCode.PROTOCOL_ERROR, e)
                }

            }

            16 -> {
                // Closes the dialog first, then runs target, which must be a Function0.
                a as EditorHelper
                (a.dialog as DialogBuilder).close()

                (a.target as Function0<*>).invoke()
            }

            15 -> {
                // The controller is refreshed only when the job is enabled; otherwise the branch
                // does nothing.
                a as ConvertJob
                if (a.enabled) {
                    a.controller.refresh(true)
                }
            }

            // Branches 14 and 13 turn an Iterable or an Array into its iterator.
            14 -> {
                return (a as Iterable<*>).iterator()
            }

            13 -> {
                return (a as Array<*>).iterator()
            }

            12 -> {
                a as EditorHelper
                // dialog : Edit
                val dialogBuilder = DialogBuilder(a.host as HistoryActivity)
                dialogBuilder.setLayout(R.layout.dialog_browser_history_edit_1)
                dialogBuilder.setCancelable(true)
                val dialogView = dialogBuilder.getView()

                val editTextURL = dialogView.findViewById<EditText>(R.id.edit_field_url)
                val editTextName = dialogView.findViewById<EditText>(R.id.edit_field_name)

                // Tags 0 and 1 tell the listener which field was tapped.
                dialogView.findViewById<View>(R.id.container_edit_field_url)
                    .setOnClickListener(HistoryInputClickListener(a, editTextURL, 0))

                dialogView.findViewById<View>(R.id.container_edit_field_name)
                    .setOnClickListener(HistoryInputClickListener(a, editTextName, 1))

                // Mode 1 selects the history save, while branch 11 passes 0 for bookmarks.
                dialogView.findViewById<View>(R.id.btn_dialog_positive_container)
                    .setOnClickListener(
                        ActionClickListener(
                            a,
                            editTextName, editTextURL,
                            dialogBuilder, 1,
                        )
                    )
                // Returned unshown; the caller decides when to show it.
                return dialogBuilder
            }

            11 -> {
                a as BookmarkEditState
                // Bookmark counterpart of branch 12, wired with UrlInputClickListener.
                val dialogBuilder = DialogBuilder(a.activity as BookmarksActivity)
                dialogBuilder.setLayout(R.layout.dialog_bookmark_edit_1)
                dialogBuilder.setCancelable(true)
                val dialogView = dialogBuilder.getView()

                val editTextURL = dialogView.findViewById<EditText>(R.id.edit_field_url)
                val editTextName = dialogView.findViewById<EditText>(R.id.edit_field_name)

                dialogView.findViewById<View>(R.id.container_edit_field_url)
                    .setOnClickListener(UrlInputClickListener(a, editTextURL, 0))

                dialogView.findViewById<View>(R.id.container_edit_field_name)
                    .setOnClickListener(UrlInputClickListener(a, editTextName, 1))

                dialogView.findViewById<View>(R.id.btn_dialog_positive_container)
                    .setOnClickListener(
                        ActionClickListener(
                            a,
                            editTextName, editTextURL,
                            dialogBuilder, 0,
                        )
                    )
                return dialogBuilder
            }

            10 -> {
                a as HistoryActivity
                // selfRef fills all three slots, as for bookmarks in branch 9.
                return HistoryAdapter(a.selfRef, a.selfRef, a.selfRef)
            }

            9 -> {
                a as BookmarksActivity
                return BookmarksAdapter(a.selfRef, a.selfRef, a.selfRef)
            }

            8 -> {
                a as LifecycleHost
                // Passes lifecycle.a a LifecycleEventObserver built from the host with tag 0; the
                // branch returns Unit.
                a.lifecycle.a(LifecycleEventObserver(a, 0))
            }

            7 -> {
                // A null task returns null while an executed task returns Unit, so the caller can
                // tell whether anything ran.
                val task = a as PendingTask?
                if (task != null) {
                    task.execute()
                    return Unit
                }
                return null
            }

            6 -> {
                a as BottomTabsController

                // A null owner returns null and builds no listeners; a non-null owner that is not
                // a MotherActivity throws at the cast.
                val motherFragment = (a.owner as MotherActivity?) ?: return null

                // Maps each bottom tab button id to its own listener, numbered 1 to 4 from home to
                // settings; all of them share the controller and the activity.
                return mapOf(
                    R.id.btn_home_tab to BottomTabsListener(
                        a, motherFragment, 1
                    ),

                    R.id.btn_browser_tab to BottomTabsListener(
                        a, motherFragment, 2
                    ),

                    R.id.btn_tasks_tab to BottomTabsListener(
                        a, motherFragment, 3
                    ),

                    R.id.btn_settings_tab to BottomTabsListener(
                        a, motherFragment, 4
                    ),
                )
            }

            5 -> {
                return (a as BottomTabsController).open(":memory:")
            }

            4 -> {
                // The registry is built from the holder's runtime class, not from the holder
                // itself.
                return ActivityJobRegistry((a as MultiHolder).javaClass)
            }

            3 -> {
                return androidx.lifecycle.r0_2.f(a as androidx.lifecycle.c1_2)
            }

            0 -> {
                // Before anything is written, each id of the continuation is checked against
                // FragmentStore.prerequisitesFor. For example, ids {A, B} with prerequisites {C,
                // A} throw IllegalStateException naming the continuation, and nothing is enqueued.
                a as FragmentStore
                val workManagerImpl = a.environment

                val ids = mutableSetOf<String>()
                ids.addAll(a.ids)
                val prerequisiteIds: Set<String> = FragmentStore.prerequisitesFor(a)

                for (id in ids)
                {
                    if (prerequisiteIds.contains(id))
                    {
                        throw IllegalStateException(("WorkContinuation has cycles ($a)"))
                    }
                }

                // We can now safely remove these IDs because we know there are no cycles.
                ids.removeAll(a.ids)

                // Enqueue everything
                val needsScheduling: Boolean
                val workDatabase = workManagerImpl.workDatabase
                val configuration = workManagerImpl.configuration
                // Enqueueing and the database add share one transaction; setTransactionSuccessful
                // is reached only if both return, so an exception in either leaves endTransaction
                // to roll back both.
                workDatabase.beginTransaction()
                try {
                    WorkContinuationEnqueuer.enqueue(workDatabase, configuration, a)
                    // This Boolean decides whether the scheduler is called once the transaction
                    // has ended.
                    needsScheduling = ContinuationValidator.addToDatabase(a)
                    workDatabase.setTransactionSuccessful()
                } finally {
                    workDatabase.endTransaction()
                }
                // Only schedule if needed
                if (needsScheduling)
                {
                    // Runs only after endTransaction, and only when the add reported that work
                    // needs scheduling.
                    WorkScheduling.schedule(
                        workManagerImpl.configuration,
                        workManagerImpl.workDatabase,
                        workManagerImpl.scheduler
                    )
                }

            }

            1 -> {
                // Cancels this app's JobScheduler jobs, then reschedules the stored work from the
                // database.
                a as WorkEnvironment
                val innerWorkDatabase: WorkDatabase = a.workDatabase

                val env = a
                run {

                    // Clean up JobScheduler
                    val context = env.context
                    // On SDK 34 and above, every job of the compat scheduler is cancelled first.
                    // Pending jobs from the system JobScheduler service are then cancelled one id
                    // at a time on every SDK.
                    if (Build.VERSION.SDK_INT >= 34) {
                        JobSchedulerCompat.getJobScheduler(context).cancelAll()
                    }
                    // The service lookup is nullable, and the result is passed as it is to both
                    // JobSchedulerUtils calls.
                    val jobScheduler =
                        context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler?
                    val jobs = JobSchedulerUtils.getPendingJobs(context, jobScheduler)
                    // A null or empty job list skips the loop.
                    if (jobs != null && !jobs.isEmpty()) {
                        for (jobInfo in jobs) {
                            JobSchedulerUtils.cancelJobById(jobScheduler, jobInfo.getId())
                        }
                    }

                }

                // Reset the scheduled state of the stored work before rescheduling it
                (com.bumptech.glide.f_2.A(innerWorkDatabase.v().a, false, true, DatabaseTask(19)) as Number).toInt()

                // Called unconditionally here, unlike branch 0.
                WorkScheduling.schedule(
                    env.configuration,
                    env.workDatabase,
                    env.scheduler
                )

            }

            // Returns the argument cast to MediaPlayerActivity, and throws if it is any other
            // type.
            2 -> return a as MediaPlayerActivity

            23 -> {
                a as PolymorphicDescriptor
                return SerializerHelper.compute(a, a.elementDescriptors)
            }

            20 -> {
                a as SerializersContext
                // The descriptor is named kotlinx.serialization.Polymorphic, has polymorphic kind
                // and no type parameters, and builds its elements through a BuilderAction holding
                // the context with code 23. The serializer's base class comes from the context.
                return PolymorphicSerializer(
                    SerialDescriptorBuilder.build(
                        "kotlinx.serialization.Polymorphic",
                        DescriptorKind.polymorphic,
                        emptyArray<Descriptor>(),
                        BuilderAction(a, 23)),
                    a.baseClass)
            }

            22 -> {
                // Prunes the app's persisted tree grants. It keeps only grants with both read and
                // write on storage documents, resolves each to an absolute path, and releases
                // those whose path lies under another granted path.
                a as Context

                @Suppress("LocalVariableName")
                val _Context = a.applicationContext
                val resolver = _Context.contentResolver
                val fetchCurrentUriPermissions = resolver.persistedUriPermissions.filter {
                    it.isReadPermission && it.isWritePermission && DocumentHelper.isStorageDocument(it.uri)  // Return URI with read & write permissions only
                }

                val grantedRootUris = fetchCurrentUriPermissions.map { it.uri }
                // Strips everything up to /tree/ from each URI path and resolves the rest.
                // distinct collapses two grants that resolve to the same path, so neither counts
                // as redundant to the other and both are kept.
                val fetchPrimaryPathsFromUriRoots: List<String> =
                    grantedRootUris.mapNotNull { it.path?.substringAfter("/tree/") }
                        .map { StorageHelper.buildAbsolutePath(_Context, it) }
                        .distinct()


                val essentialPaths = mutableListOf<String>()
                for (primaryPath in fetchPrimaryPathsFromUriRoots) {
                    // For example, with grants resolving to /storage/x/Download and
                    // /storage/x/Download/Videos, the second is dropped when isChildOf reports it
                    // under the first, and the first stays essential.
                    val isRedundant = fetchPrimaryPathsFromUriRoots.run {
                        isNotEmpty() && any { otherPath -> otherPath != primaryPath && primaryPath.isChildOf(otherPath) }
                    }


                    // If primaryPath is not redundant to an existing permission path then add it.
                    if (!isRedundant) {
                        essentialPaths.add(primaryPath)
                    }
                }

                // Only the filtered read-write storage grants are candidates for release; other
                // persisted grants are never touched here.
                for (redundantUri in grantedRootUris) {
                    val rootPath = StorageHelper.buildAbsolutePath(
                        _Context,
                        redundantUri.path.orEmpty().substringAfter("/tree/")
                    )
                    if (!essentialPaths.contains(rootPath)) {
                        // Releases both read and write, matching the filter that required both.
                        resolver.releasePersistableUriPermission(
                            redundantUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                        )

                        Log.d(
                            "SimpleStorage",
                            "Removed redundant URI permission => $redundantUri"
                        )
                    }
                }


            }


            24 -> {
                // Returns the argument unchanged, null included.
                return a
            }

            27 -> {
                // A cleared weak reference hands DialogBuilder a null activity.
                val activity = ((a as LanguagePicker).activityRef as WeakReference<*>).get() as BaseActivity?
                val dialogBuilder = DialogBuilder(activity?.getSafeActivity())
                dialogBuilder.setLayout(R.layout.dialog_language_pick_1)
                return dialogBuilder
            }

            26 -> {
                a as DownloadLocationPicker

                val dialogBuilder = DialogBuilder(a.getActivity())
                dialogBuilder.setLayout(R.layout.dialog_default_location_1)
                dialogBuilder.setCancelable(true)

                val view = dialogBuilder.getView()

                // These lookups are not null-checked, so the layout must contain every id used
                // below.
                val container1 = view.findViewById<View>(R.id.button_app_private_folder)
                val container2 = view.findViewById<View>(R.id.btn_system_gallery)

                val buttonPositive = view.findViewById<View>(R.id.btn_dialog_positive_container)
                val btnRadio1 = view.findViewById<ImageView>(R.id.btn_app_private_folder_radio)
                val btnRadio2 = view.findViewById<ImageView>(R.id.button_system_gallery_radio)
                val description2 = view.findViewById<TextView>(R.id.txt_system_gallery_description)


                // Shows the user's download directory as spanned HTML, and is set only while an
                // activity is available.
                a.getActivity()?.run {
                    description2.text = getString(
                        R.string.text_visible_in_system_gallery,
                        AIOApp.INSTANCE.userSelectedDownloadDir,
                    ).htmlToSpanned
                }


                // The radios reflect the saved choice before the listeners are attached.
                a.updateRadioButtons(btnRadio1, btnRadio2)

                // Choice 0 is the private folder and choice 1, below, is the system gallery.
                container1.setOnClickListener(
                    DownloadLocationClickListener(
                        a,
                        btnRadio1, btnRadio2,
                        0
                    )
                )
                container2.setOnClickListener(
                    DownloadLocationClickListener(
                        a,
                        btnRadio1, btnRadio2,
                        1
                    )
                )

                buttonPositive.setOnClickListener(SettingsApplyClickListener(a, dialogBuilder))

                // Cancel reports code 7 and dismiss reports code 8; a cancelled dialog is also
                // dismissed, so both can fire.
                dialogBuilder.getDialog().setOnCancelListener(
                    DialogCancelListener(
                        a, 7
                    )
                )

                dialogBuilder.getDialog().setOnDismissListener(
                    DismissDispatcher(
                        a,
                        8
                    )
                )

                return dialogBuilder
            }

            25 -> {
                // Same weak-reference lookup as branch 27, with the same null case.
                val dialogBuilder =
                    DialogBuilder(((a as ActivityHolder).activityRef as WeakReference<*>).get() as BaseActivity?)
                dialogBuilder.setLayout(R.layout.dialog_content_regions_1)
                return dialogBuilder
            }

            else -> {
                // Reached only by opcodes below 0 or above 27; it closes the screen with false.
                a as IntentInterceptActivity
                a.closeScreen(false)
            }
        }

        return Unit
    }

}
