/*
 * Fills RecyclerView rows in one of two modes fixed when the adapter is built: layoutType 1 shows
 * recent downloads from DownloadDataModel items, and any other value shows site favicon and name
 * pairs. Both holder creation and binding switch on layoutType rather than on viewType, so every
 * row in one adapter uses the same holder class. The owner's type must match the mode:
 * HomeFragment for layouts 1 and 0, and PlatformPickerDialog for any other value.
 */
package app.ui.home

import action.ThumbnailLoader
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.tasks2.MediaUiUtils
import app.core.engines.downloader.DownloadDataModel
import helpers.AppContextHolder
import app.io.codec.LambdaDispatcher
import com.aio.video_downloader.R
import app.convert.ViewClickHandler
import dialogs.DialogActionFactory
import app.ui.dispatch.ActionHandler
import filetypes.FileExtensions
import java.util.Locale
import app.download.ui.CoroutineRunner
import app.download.ui.EventBus
import app.storage.hasExtension
import app.storage.hasMediaExt
import app.util2.StringUtils
import app.ui.tutorial.PlatformPickerDialog

class HomeItemAdapter(
    val owner: Any,
    val items: List<*>,
    val layoutType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Always builds the recent-downloads mode (layoutType 1), with the fragment as owner.
     */
    constructor(items: List<*>, fragment: HomeFragment) : this(fragment, items, 1)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (layoutType) {
            1 -> onBindViewHolder_homeRecent(holder as DownloadItemViewHolder, position)
            else -> onBindViewHolder_homeFav(holder as FaviconSiteViewHolder, position)
        }
    }

    /**
     * The holder type created here must match the cast made in onBindViewHolder() for the same layoutType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored, so a single adapter can never mix the two holder kinds.
        return when (layoutType) {
            1 -> onCreateViewHolder_homeViewBinding(parent)
            else -> onCreateViewHolder_getFaviconSiteViewHolder(parent)
        }
    }

    private fun onCreateViewHolder_homeViewBinding(parent: ViewGroup): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.frag_home_1_main_1_recent_item_1, parent, false)
        return DownloadItemViewHolder(view)
    }

    private fun onBindViewHolder_homeRecent(holder: DownloadItemViewHolder, position: Int) {
        val tvIcon = holder.faviconView
        // Every position must hold a DownloadDataModel, or this cast throws ClassCastException.
        val item = items[position] as DownloadDataModel
        val imgThumbnail = holder.thumbnailView
        val imgFileIcon = holder.fileTypeIndicator
        val imgDownloadMode = holder.privateFolderIndicator
        val llRoot = holder.rootView
        val destinationFile = item.getDestinationFile()
        val thumbnailDrawableID = item.getThumbnailDrawableID()
        val drawable = AppContextHolder.getAppContext().resources.getDrawable(thumbnailDrawableID, null)
        val forceWhenVideo = item.globalSettings.downloadHideVideoThumbnail
        // A media destination combined with the hide-video-thumbnail setting shows only the
        // placeholder drawable, and no loader is posted.
        if (hasMediaExt(item.getDestinationDocumentFile()) && forceWhenVideo) {
            imgThumbnail.setImageDrawable(drawable)
        } else {
            val fileModel = item.getDestinationFile()
            // Once an APK's own icon is shown, the thumbnail loader is not started.
            var apkIconShown = false
            // An existing file ending in ".apk" (matched case-insensitively) shows the icon read
            // from the archive instead of a loaded thumbnail.
            if (fileModel.exists()) {
                val isApk = fileModel.name.lowercase(Locale.ROOT).endsWith(".apk")
                if (isApk) {
                    val pm = AppContextHolder.getAppContext().packageManager
                    try {
                        val ai = pm.getPackageArchiveInfo(fileModel.absolutePath, PackageManager.GET_ACTIVITIES)
                            ?.applicationInfo
                        if (ai != null) {
                            // Pointing both source paths at the archive lets loadIcon resolve
                            // resources from an APK that is not installed.
                            ai.sourceDir = fileModel.absolutePath
                            ai.publicSourceDir = fileModel.absolutePath
                            imgThumbnail.setImageDrawable(ai.loadIcon(pm))
                            apkIconShown = true
                        } else {
                            imgThumbnail.setImageDrawable(drawable)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // On failure, scale type and padding are reset before the placeholder is
                        // set.
                        imgThumbnail.scaleType = ImageView.ScaleType.FIT_CENTER
                        imgThumbnail.setPadding(0, 0, 0, 0)
                        imgThumbnail.setImageDrawable(drawable)
                    }
                } else {
                    imgThumbnail.setImageDrawable(drawable)
                }
            } else {
                imgThumbnail.setImageDrawable(drawable)
            }
            // Every other case posts a ThumbnailLoader carrying the drawable id, the item, the
            // holder and the destination file.
            if (!apkIconShown) {
                EventBus.post(ThumbnailLoader(thumbnailDrawableID, item, holder, destinationFile))
            }
        }
        val defaultFavicon = AppContextHolder.getAppContext().resources.getDrawable(R.drawable.ic_image_default_favicon, null)
        // Same test as the thumbnail branch: hidden media rows get the default favicon instead of
        // running the favicon task.
        val shouldHideThumbnail = hasMediaExt(item.getDestinationDocumentFile()) && item.globalSettings.downloadHideVideoThumbnail
        if (shouldHideThumbnail) {
            tvIcon.setImageDrawable(defaultFavicon)
            MediaUiUtils.showWithDefaults(tvIcon, true)
        } else {
            CoroutineRunner.operateM(block = RecentItemTask(item, holder, 1), onComplete = DialogActionFactory(16))
        }
        val fileName = item.fileName
        // The first list that matches wins, in the order written, and a name that matches no list
        // falls back to the generic file icon.
        val fileType = when {
            fileName.hasExtension(FileExtensions.images) -> R.drawable.ic_button_images
            fileName.hasExtension(FileExtensions.audios) -> R.drawable.ic_button_audio
            fileName.hasExtension(FileExtensions.videos) -> R.drawable.ic_button_video
            fileName.hasExtension(FileExtensions.documents) -> R.drawable.ic_button_document
            fileName.hasExtension(FileExtensions.archives) -> R.drawable.ic_button_archives
            fileName.hasExtension(FileExtensions.programs) -> R.drawable.ic_button_programs
            else -> R.drawable.ic_button_file
        }
        imgFileIcon.setImageResource(fileType)
        // A defaultDownloadLocation of 1 shows the lock icon, and any other value shows the folder
        // icon.
        if (item.globalSettings.defaultDownloadLocation == 1) {
            imgDownloadMode.setImageResource(R.drawable.ic_button_lock)
        } else {
            imgDownloadMode.setImageResource(R.drawable.ic_button_folder)
        }
        // A second RecentItemTask, with argument 0 and no completion action, runs on every bind.
        CoroutineRunner.operateM(block = RecentItemTask(item, holder, 0))

        // owner must be a HomeFragment here, and no click listener is set while motherActivity is
        // null.
        val ctx = (owner as HomeFragment).motherActivity
        if (ctx != null) {
            // The !! throws if the row layout lacks main_container.
            llRoot.findViewById<View>(R.id.main_container)!!.setOnClickListener(ViewClickHandler(kind = 7, primary = item, secondary = ctx, tertiary = holder))
        }
    }

    private fun onBindViewHolder_homeFav(holder: FaviconSiteViewHolder, position: Int) {
        // Items in this mode are pairs of a drawable resource id (first) and a string resource id
        // (second); the unchecked cast fails only when first or second is read.
        val imgRes = items[position] as Pair<Int, Int>
        holder.apply {
            faviconView.setImageResource(imgRes.first)
            siteNameView.text = StringUtils.getAppString(imgRes.second)
        }
    }

    private fun onCreateViewHolder_getFaviconSiteViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.frag_home_1_main_1_fav_item_1, parent, false)
        // Layout 0 dispatches clicks to the HomeFragment, and any other non-1 layout dispatches
        // them to the PlatformPickerDialog.
        return if (layoutType == 0) {
            FaviconSiteViewHolder(view, ActionHandler(target = owner as HomeFragment, caseId = 25))
        } else {
            FaviconSiteViewHolder(view, LambdaDispatcher(owner as PlatformPickerDialog, 8))
        }
    }
}
