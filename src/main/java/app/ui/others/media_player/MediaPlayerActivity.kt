package app.ui.others.media_player

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.media3.ui.TimeBar
import app.convert.MediaFileOptionsPopup
import app.convert.MultiHolder
import app.core.bases.BaseActivity
import app.core.engines.downloader.DownloadDataModel
import app.download.ui.LogHelper
import app.player.listeners.MediaPlayerClickListener
import app.player.listeners.PlaybackListener
import app.player.listeners.PlayerClickListener
import app.player.listeners.PlayerFunctionCallback
import app.player.listeners.PlayerDelayedHide
import app.player.listeners.PlayerGestureListener
import app.player.listeners.PlayerScaleListener
import app.player.listeners.PlayerTask
import app.player.listeners.PlayerTouchListener
import app.storage.hasExtension
import app.tasks2.MediaUiUtils
import com.bumptech.glide.f_2
import com.aio.video_downloader.R
import filetypes.FileExtensions
import helpers.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import toasts.ToastUtils
import java.io.File
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * The in-app player. It is started from a finished download with its id under
 * "DOWNLOAD_MODEL_ID_KEY" and its file path under "INTENT_EXTRA_MEDIA_FILE_PATH", and plays the
 * finished video and audio downloads as a list, starting at that one.
 */
class MediaPlayerActivity : BaseActivity() {
    val logger = LogHelper(MediaPlayerActivity::class.java)

    private var exoPlayer: ExoPlayer? = null
    private lateinit var playerView: PlayerView
    private lateinit var titleText: TextView
    private lateinit var playPauseButton: ImageView
    private lateinit var screenLockOverlay: View
    private lateinit var primaryTimeBar: TimeBar
    private lateinit var secondaryTimeBar: TimeBar

    lateinit var playbackController: View
    lateinit var optionsButton: View
    lateinit var configButton: View
    lateinit var configButtonLand: View
    lateinit var quickInfoText: TextView

    lateinit var brightnessSliderContainer: View
    lateinit var brightnessSlider: ProgressBar
    val brightnessHandler = Handler(Looper.getMainLooper())
    var brightnessHideRunnable: Runnable? = null

    lateinit var volumeSliderContainer: View
    lateinit var volumeSlider: ProgressBar
    val volumeHandler = Handler(Looper.getMainLooper())
    var volumeHideRunnable: Runnable? = null

    private val quickInfoHandler = Handler(Looper.getMainLooper())
    private val progressHandler = Handler(Looper.getMainLooper())

    var multiHolder: MultiHolder? = null
    var mediaFileOptionsPopup: MediaFileOptionsPopup? = null

    /** Set while the screen lock is on: gestures, pinch zoom and the controls are off. */
    var isScreenLocked = false
    val isLocked: Boolean get() = isScreenLocked

    /** Single taps counted by the gesture listener; a timer sets it back to 0 after 300 ms. */
    var tapCount = 0
    var playbackSpeed = 1.0f
    var isPlayingInBackground = false

    /** True while the prompt to unlock a private file is open. */
    @JvmField
    var promptPending = false

    /** True once that prompt was answered "Not now": private files are then stepped over. */
    @JvmField
    var promptAnswered = false

    /** Set once the user proved who they are: private files then play like the others. */
    var isAuthenticated = false
    var isPrivateAccessGranted = false

    /** The finished video and audio downloads the player steps through, and the one playing. */
    private val playlist = ArrayList<DownloadDataModel>()
    private var currentIndex = -1
    private var currentUri: Uri? = null

    val selfActivity: MediaPlayerActivity get() = this
    val safeSelfReference: MediaPlayerActivity? get() = getCurrentActivity() as MediaPlayerActivity?
    val scope: CoroutineScope get() = lifecycleScope

    override fun getPosition(): Int = R.layout.activity_player_1

    override fun onDismiss() {
        val activity = getCurrentActivity() as MediaPlayerActivity? ?: return
        // The player may turn with the device, unlike the other screens.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        playerView = findViewById(R.id.player_view)
        titleText = findViewById(R.id.txt_media_title)
        playPauseButton = findViewById(R.id.btn_player_play_pause)
        screenLockOverlay = findViewById(R.id.container_screen_lock_overlay)
        primaryTimeBar = findViewById(R.id.player_primary_seekbar)
        secondaryTimeBar = findViewById(R.id.player_secondary_seekbar)
        playbackController = findViewById(R.id.container_player_controls)
        optionsButton = findViewById(R.id.btn_player_options)
        configButton = findViewById(R.id.btn_player_config)
        configButtonLand = findViewById(R.id.btn_player_config_land)
        quickInfoText = findViewById(R.id.txt_player_quick_info)
        brightnessSliderContainer = findViewById(R.id.container_brightness_slider)
        brightnessSlider = findViewById(R.id.progress_brightness_slider)
        volumeSliderContainer = findViewById(R.id.container_volume_slider)
        volumeSlider = findViewById(R.id.progress_volume_slider)
        // The options popup anchors at the config button of the current orientation.
        val landscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        configButton.visibility = if (landscape) View.GONE else View.VISIBLE
        configButtonLand.visibility = if (landscape) View.VISIBLE else View.GONE

        val player = ExoPlayer.Builder(activity).build()
        exoPlayer = player
        playerView.useController = false
        playerView.player = player
        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                playPauseButton.setImageResource(
                    if (isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
                )
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                // At the end of an item the next one in the list plays.
                if (playbackState == Player.STATE_ENDED && player.repeatMode == Player.REPEAT_MODE_OFF &&
                    currentIndex + 1 < playlist.size
                ) playNextMedia()
            }
        })
        primaryTimeBar.addListener(PlaybackListener(activity))
        secondaryTimeBar.addListener(PlaybackListener(activity))

        bindButtons(activity)
        bindGestures(activity)
        loadPlaylist()
        startPlayback()
        progressHandler.post(progressUpdater)
    }

    /** Started again while on top (single top): the new item plays in this player. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (exoPlayer != null) {
            loadPlaylist()
            startPlayback()
        }
    }

    private fun bindButtons(activity: MediaPlayerActivity) {
        val buttons = mapOf(
            R.id.btn_player_next to 0,
            R.id.btn_player_play_pause to 1,
            R.id.btn_player_previous to 3,
            R.id.btn_player_config to 5,
            R.id.btn_player_config_land to 6,
            R.id.btn_player_unlock to 7,
            R.id.btn_player_close to 8,
            R.id.btn_player_options to 9,
            R.id.btn_player_lock to 10,
        )
        for ((id, index) in buttons) {
            findViewById<View?>(id)?.setOnClickListener(MediaPlayerClickListener(activity, index))
        }
    }

    /**
     * One set of shared state boxes ties the touch, gesture and pinch listeners together. The
     * gesture state is the touch listener's scroll state and the gesture direction its zoom state,
     * so both are cleared when the finger lifts.
     */
    private fun bindGestures(activity: MediaPlayerActivity) {
        val gestureView = findViewById<View>(R.id.container_player_gestures)
        val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val handler = Handler(Looper.getMainLooper())
        val startX = Ref.FloatRef()
        val startY = Ref.FloatRef()
        val gestureState = Ref.ObjectRef<String?>()
        val gestureDirection = Ref.ObjectRef<String?>()
        val seekLocked = Ref.BooleanRef()
        val volumeLocked = Ref.BooleanRef()
        val longPressActive = Ref.BooleanRef()
        val longPressed = Ref.BooleanRef()
        // A seek is active for one touch: the flag that a horizontal drag sets is the one that
        // a new touch clears, so a later long press is not refused after a seek.
        val seekActive = longPressActive
        val wasPlaying = Ref.BooleanRef()
        val isTouchActive = Ref.BooleanRef()
        val isZooming = Ref.BooleanRef()
        val pendingResume = Ref.BooleanRef()
        val autoPlayEnabled = Ref.BooleanRef().also { it.element = true }
        val startVolume = Ref.IntRef()
        val startBrightness = Ref.FloatRef()
        val seekStart = Ref.LongRef()
        val scaleValue = Ref.FloatRef().also { it.element = 1f }

        val gestureDetector = GestureDetector(
            activity, PlayerGestureListener(
                activity, seekLocked, volumeLocked, gestureState, longPressActive, longPressed,
                gestureDirection, startX, startY, startVolume, audioManager, startBrightness, window,
                handler, seekActive, wasPlaying, gestureView, maxVolume, seekStart
            )
        )
        val scaleState = Ref.ObjectRef<ScaleGestureDetector>()
        scaleState.element = ScaleGestureDetector(
            activity, PlayerScaleListener(activity, isZooming, gestureState, gestureDirection, scaleValue)
        )
        gestureView.setOnTouchListener(
            PlayerTouchListener(
                startX, startY, isTouchActive, handler, gestureState, gestureDirection, scaleState,
                seekLocked, gestureDetector, wasPlaying, autoPlayEnabled, activity, pendingResume, isZooming
            )
        )
    }

    /** Keeps both time bars on the player's position while the activity lives. */
    private val progressUpdater = object : Runnable {
        override fun run() {
            val player = exoPlayer ?: return
            val duration = if (player.duration > 0) player.duration else 0L
            for (bar in listOf(primaryTimeBar, secondaryTimeBar)) {
                bar.setDuration(duration)
                bar.setPosition(player.currentPosition)
                bar.setBufferedPosition(player.bufferedPosition)
            }
            progressHandler.postDelayed(this, 500)
        }
    }

    /** The finished downloads that are video or audio, in the order of the finished list. */
    private fun loadPlaylist() {
        playlist.clear()
        val finished = AppContextHolder.getDownloadManager().finishedDownloads
        playlist.addAll(synchronized(finished) { finished.filter {
            it.fileName.hasExtension(FileExtensions.videos) || it.fileName.hasExtension(FileExtensions.audios)
        } })
    }

    private fun startPlayback() {
        val downloadId = intent.getIntExtra("DOWNLOAD_MODEL_ID_KEY", -1)
        val model = playlist.find { it.downloadId == downloadId }
        if (model != null) {
            playMedia(model)
            return
        }
        // A file given only by its path plays on its own.
        val path = intent.getStringExtra("INTENT_EXTRA_MEDIA_FILE_PATH")
        if (path.isNullOrEmpty()) {
            showFileNotFoundMessage()
            return
        }
        playUri(if (path.contains("://")) Uri.parse(path) else Uri.fromFile(File(path)), File(path).name)
    }

    fun playMedia(downloadModel: DownloadDataModel) {
        currentIndex = playlist.indexOf(downloadModel)
        val file = downloadModel.getDestinationFile()
        if (!file.exists()) {
            titleText.text = downloadModel.fileName
            showFileNotFoundMessage()
            return
        }
        playUri(Uri.fromFile(file), downloadModel.fileName)
    }

    private fun playUri(uri: Uri, title: String) {
        val player = exoPlayer ?: return
        currentUri = uri
        titleText.text = title
        player.setMediaItem(MediaItem.fromUri(uri))
        player.playbackParameters = PlaybackParameters(playbackSpeed)
        player.prepare()
        player.play()
    }

    fun playNextMedia() {
        val index = neighbour(1)
        if (index < playlist.size) {
            if (!askToUnlock(playlist[index], 2, 1)) playMedia(playlist[index])
        } else showQuickInfo(getString(R.string.title_player_no_next_media))
    }

    fun playPreviousMedia() {
        val index = neighbour(-1)
        if (index >= 0 && index < playlist.size) {
            if (!askToUnlock(playlist[index], 4, 3)) playMedia(playlist[index])
        } else showQuickInfo(getString(R.string.title_player_no_previous_media))
    }

    /** A file kept in the app's private folder. */
    private fun isPrivate(model: DownloadDataModel) = model.globalSettings.defaultDownloadLocation == 1

    /** The index [step] away, past the private files once the unlock prompt was declined. */
    private fun neighbour(step: Int): Int {
        var index = currentIndex + step
        while (index in playlist.indices && promptAnswered && !isPrivateAccessGranted && isPrivate(playlist[index])) {
            index += step
        }
        return index
    }

    /**
     * A private file plays only after the user proves who they are. Until then this asks first:
     * "Unlock and play all" ([unlockKind]) or "Not now" ([declineKind]); true when it asked.
     */
    private fun askToUnlock(model: DownloadDataModel, unlockKind: Int, declineKind: Int): Boolean {
        if (!isPrivate(model) || isPrivateAccessGranted) return false
        val forward = unlockKind == 2
        val dialog = f_2.J(
            this, true, null, getString(R.string.text_private_file_needs_unlock), null,
            null, null, null,
            PlayerFunctionCallback(this, if (forward) 3 else 5),
            PlayerFunctionCallback(this, if (forward) 4 else 6),
            0x80 or 0x20 or 8 or 4
        ) ?: return true
        dialog.getView().findViewById<View>(R.id.btn_dialog_positive_container)
            .setOnClickListener(PlayerClickListener(dialog, this, unlockKind))
        dialog.getView().findViewById<View>(R.id.button_dialog_negative_container)
            .setOnClickListener(PlayerClickListener(dialog, this, declineKind))
        promptPending = true
        return true
    }

    /** "Not now" on the way forward: the next file that is not private plays. */
    fun applyPrimaryChoice() {
        playNextMedia()
    }

    /** "Not now" on the way back: the previous file that is not private plays. */
    fun applySecondaryChoice() {
        playPreviousMedia()
    }

    fun togglePlayPause() {
        val player = exoPlayer ?: return
        if (player.isPlaying) {
            player.pause()
        } else {
            // A finished item starts again from its beginning.
            if (player.playbackState == Player.STATE_ENDED) player.seekTo(0)
            player.play()
        }
    }

    /** Prepares the current item again from where it stood. */
    fun reloadMedia() {
        val player = exoPlayer ?: return
        val uri = currentUri ?: return
        val position = player.currentPosition
        player.setMediaItem(MediaItem.fromUri(uri), position)
        player.prepare()
        player.play()
    }

    fun releasePlayer() {
        progressHandler.removeCallbacksAndMessages(null)
        exoPlayer?.let {
            playerView.player = null
            it.release()
        }
        exoPlayer = null
    }

    fun exitPlayer(withAnimation: Boolean) {
        releasePlayer()
        finishWithSwipeAnimation(withAnimation)
    }

    fun closeActivity() {
        releasePlayer()
        closeActivity(true)
    }

    fun onCloseButtonClicked() {
        exitPlayer(true)
    }

    override fun onReset() {
        exitPlayer(true)
    }

    override fun onPauseInternal() {
        if (!isPlayingInBackground) exoPlayer?.pause()
    }

    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
    }

    /** Locks the orientation where it is, hides the controls and shows the unlock overlay. */
    fun lockPlayerScreen() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        isScreenLocked = true
        MediaUiUtils.hideWithDefaults(4, playbackController, true)
        MediaUiUtils.showWithDefaults(4, screenLockOverlay, true)
    }

    fun handleDoubleTap() {
        togglePlayPause()
    }

    /** Shows [text] in the middle of the player for a second. */
    fun showQuickInfo(text: String) {
        quickInfoText.text = text
        quickInfoText.visibility = View.VISIBLE
        quickInfoHandler.removeCallbacksAndMessages(null)
        quickInfoHandler.postDelayed(PlayerDelayedHide(this, 1), 1000)
    }

    fun showSeekTime(text: String) {
        showQuickInfo(text)
    }

    fun showFileNotFoundMessage() {
        vibrate(50)
        ToastUtils.showToast(this, R.string.title_player_media_file_not_found)
    }

    /** True when the item playing is not a local file. */
    fun isStreamingMedia(): Boolean {
        val scheme = currentUri?.scheme ?: return false
        return scheme == "http" || scheme == "https"
    }

    fun onConversionStarted() {
        exoPlayer?.pause()
    }

    /** The converted file joined the finished downloads, so the list is read again. */
    fun onConversionFinished() {
        val current = playlist.getOrNull(currentIndex)
        loadPlaylist()
        currentIndex = if (current != null) playlist.indexOf(current) else -1
    }

    fun player(): ExoPlayer = exoPlayer!!

    fun getPlayer(): ExoPlayer = exoPlayer!!

    fun getPlayerView(): PlayerView = playerView

    fun titleView(): TextView = titleText

    fun lockOverlay(): View = screenLockOverlay

    fun getScreenLockOverlay(): View = screenLockOverlay

    fun getControlsView(): View = playbackController

    fun primarySeekBar(): TimeBar = primaryTimeBar

    fun secondarySeekBar(): TimeBar = secondaryTimeBar

    /** The item playing, or null when a file was given only by its path. */
    fun currentMedia(): DownloadDataModel? = playlist.getOrNull(currentIndex)

    /**
     * The list without the given item, after its file was deleted; the player moves on from it as
     * PlayerTask 0 picks, in the list as it was.
     */
    fun removeFromPlaylist(downloadModel: DownloadDataModel) {
        val index = playlist.indexOf(downloadModel)
        if (index < 0) return
        val items = ArrayList(playlist)
        playlist.removeAt(index)
        PlayerTask(index, items, this, 0).onComplete()
    }

    companion object {
        /** Milliseconds as "m:ss", or "h:mm:ss" from an hour up; e.g. 75 000 gives "1:15". */
        @JvmStatic
        fun formatTime(millis: Long): String {
            val totalSeconds = millis / 1000
            val hours = totalSeconds / 3600
            val minutes = (totalSeconds % 3600) / 60
            val seconds = totalSeconds % 60
            return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
            else String.format(Locale.US, "%d:%02d", minutes, seconds)
        }
    }
}
