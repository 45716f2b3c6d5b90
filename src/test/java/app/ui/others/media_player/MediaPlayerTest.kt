/*
 * Runs the media player end to end under Robolectric, opened the way a user opens it. Each test
 * has ffmpeg write a real 10-second MP4, registers it as a finished download, launches the app,
 * taps that download's tile and builds MediaPlayerActivity from the intent the tap started. A fake
 * AAC decoder is registered before every test so the player can prepare audio, and the shared
 * finished list is cleared after every test. Preparation and UI changes arrive later, so the
 * helpers idle the main looper and poll conditions. Touches are synthetic MotionEvents whose times
 * count from the shared gestureStart.
 */
package app.ui.others.media_player

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.appcompat.app.AlertDialog
import android.media.AudioManager
import android.os.Environment
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.media3.common.C
import androidx.media3.ui.AspectRatioFrameLayout
import app.browser.PopupBuilder
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.ProgressBar
import android.view.View
import android.widget.TextView
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
import app.core.engines.downloader.DownloadDataModel
import app.ui.home.DownloadItemViewHolder
import app.ui.main.MotherActivity
import com.aio.video_downloader.R
import com.aio.video_downloader.StartTest
import helpers.AppContextHolder
import java.io.File
import java.time.Duration
import org.junit.After
import androidx.media3.ui.DefaultTimeBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import testing.AppTestRunner
import testing.ObjectBoxNative

/** The player, started as the app starts it: from a finished download's tile on the home page. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MediaPlayerTest : ObjectBoxNative() {
    /**
     * Advances the paused main looper by 200 ms of fake time, running every message and delayed
     * callback due in that window; clicks and polls both go through it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    /**
     * Polls until condition holds, giving up after 10 s of real time; the last assertTrue reports
     * what as the failure message.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // The deadline is measured in wall-clock milliseconds, not looper time, so a stuck
        // condition still ends the test.
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) {
            idle()
            // The real sleep gives work on other threads time to progress between looper steps.
            Thread.sleep(20)
        }
        assertTrue(what, condition())
    }

    /** A finished download whose file is a real 10-second MP4 (video and audio) made by ffmpeg. */
    private fun finished(name: String, id: Int, setup: DownloadDataModel.() -> Unit = {}) = DownloadDataModel().apply {
        // downloadId and startTimeDate both come from id, so each download differs; the tests read
        // the finished list's order rather than assume it.
        downloadId = id
        fileName = name
        startTimeDate = id.toLong()
        status = 4
        isComplete = true
        refreshUpdatedDownloadFolder()
        // setup runs after the defaults and before the file is written and the download
        // registered, so its changes are in place when the manager receives the model.
        setup()
        // ffmpeg does not create missing folders, so the destination's parent is made first.
        destinationFile.parentFile!!.mkdirs()
        makeMp4(destinationFile)
        // Registered last, once the file exists, so the home page lists an item that can play.
        AppContextHolder.getDownloadManager().addFinishedDownload(this)
    }

    /**
     * The inputs are a 160x120 test pattern at 10 fps, two sine tones and the SRT file. The maps
     * give one video stream, two audio streams tagged eng and fra, and one subtitle stream tagged
     * eng. -t 10 cuts everything to 10 s, which is where the 10_000 ms durations asserted later
     * come from. mov_text is the subtitle codec MP4 can hold, and ffmpeg has to be on the PATH.
     */
    private fun makeMp4(out: File) {
        val process = ProcessBuilder(
            "ffmpeg", "-hide_banner", "-loglevel", "error", "-y",
            "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10",
            "-f", "lavfi", "-i", "sine=frequency=440",
            "-f", "lavfi", "-i", "sine=frequency=880",
            "-i", srt().path,
            "-map", "0:v", "-map", "1:a", "-map", "2:a", "-map", "3:s",
            "-metadata:s:a:0", "language=eng", "-metadata:s:a:1", "language=fra", "-metadata:s:s:0", "language=eng",
            "-t", "10", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-c:s", "mov_text", out.path
        ).redirectErrorStream(true).start()
        // The merged output is read to the end before waitFor, so ffmpeg cannot stall on a full
        // pipe; that text becomes the message if the exit code is not 0.
        val log = process.inputStream.bufferedReader().readText()
        assertEquals(log, 0, process.waitFor())
    }

    /**
     * Each call writes a new temp file holding one cue from 0 to 2.5 s, which is the subtitle
     * track's only cue.
     */
    private fun srt() = File.createTempFile("subs", ".srt").apply {
        writeText("1\n00:00:00,000 --> 00:00:02,500\nHello\n\n")
        deleteOnExit()
    }

    /** Starts the app, taps the download's tile on the home page and opens the player it asks for. */
    private fun openFromHome(model: DownloadDataModel): ActivityController<MediaPlayerActivity> {
        val home = StartTest.launch(null).get() as MotherActivity
        idle()
        val tiles = home.findViewById<RecyclerView>(R.id.recent_downloads_recycle_list)
        // Re-evaluated on every poll, this finds the first adapter position that has a bound
        // DownloadItemViewHolder and whose item is this very model, compared with ===; it stays
        // null until the list is laid out.
        val position = { (0 until (tiles.adapter?.itemCount ?: 0)).firstOrNull {
            (tiles.findViewHolderForAdapterPosition(it) as DownloadItemViewHolder?)?.let { true } == true &&
                (tiles.adapter as app.ui.home.HomeItemAdapter).items[it] === model } }
        waitFor("tile of ${model.fileName}") { position() != null }
        // Clicking main_container starts an activity; Robolectric records the intent instead of
        // launching it.
        tiles.findViewHolderForAdapterPosition(position()!!)!!.itemView.findViewById<View>(R.id.main_container).performClick()
        val intent = shadowOf(home).nextStartedActivity
        // The player is built from that recorded intent, and setup drives it through create, start
        // and resume.
        return Robolectric.buildActivity(MediaPlayerActivity::class.java, intent).setup()
    }

    @org.junit.Before
    fun codecs() {
        // audio/mp4a-latm is the MIME type under which AAC decoders are looked up.
        val format = android.media.MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1)
        org.robolectric.shadows.ShadowMediaCodecList.addCodec(
            org.robolectric.shadows.MediaCodecInfoBuilder.newBuilder().setName("test.aac.decoder").setCapabilities(
                org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()
            ).build()
        )
        // Each call consumes the whole input buffer and emits one frame of silence.
        org.robolectric.shadows.ShadowMediaCodec.addDecoder("test.aac.decoder",
            org.robolectric.shadows.ShadowMediaCodec.CodecConfig(8192, 8192) { input, output ->
                // an AAC frame is 1024 samples: 2048 bytes of 16-bit mono silence
                input.position(input.limit())
                output.put(ByteArray(2048))
            })
    }

    @After
    fun clearDownloads() {
        // The download manager lives in AppContextHolder and outlives each test, so its finished
        // list is emptied here.
        AppContextHolder.getDownloadManager().finishedDownloads.clear()
    }

    private fun MediaPlayerActivity.title() = findViewById<TextView>(R.id.txt_media_title).text.toString()

    private fun MediaPlayerActivity.click(id: Int) {
        // click idles afterwards, so handlers posted by the click have run before the next
        // assertion.
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * STATE_READY means every renderer has prepared, which depends on the fake decoder from
     * codecs().
     */
    private fun ready(player: MediaPlayerActivity) =
        waitFor("prepared") { player.getPlayer().playbackState == Player.STATE_READY }

    /** The length the time bar shows (DefaultTimeBar keeps it in a private field). */
    private fun barDuration(player: MediaPlayerActivity): Long {
        val bar = player.findViewById<DefaultTimeBar>(R.id.player_primary_seekbar)
        // The field is read by reflection, so renaming it inside the library would break this
        // helper.
        return DefaultTimeBar::class.java.getDeclaredField("duration").apply { isAccessible = true }.getLong(bar)
    }

    @Test
    fun opensTheDownloadShowsItsTitleAndDurationAndAMissingFileGetsTheError() {
        // Id 3 only has to be unique among this test's downloads.
        val model = finished("clip.mp4", 3)
        val player = openFromHome(model).get()
        ready(player)
        assertEquals("clip.mp4", player.title())
        assertEquals(10_000L, player.getPlayer().duration)
        // The time bar learns the duration after the player does, so it is polled.
        waitFor("duration on the time bar") { barDuration(player) == 10_000L }
        // playWhenReady is true without any tap, so playback starts on its own.
        assertTrue(player.getPlayer().playWhenReady)

        // The same model is reopened with its file gone: the title still shows, the toast names
        // the problem and the player stays idle.
        model.destinationFile.delete()
        val again = openFromHome(model).get()
        // A plain idle, not ready(), because this player never reaches STATE_READY.
        idle()
        assertEquals("clip.mp4", again.title())
        assertEquals("Media file not found", ShadowToast.getTextOfLatestToast())
        assertEquals(Player.STATE_IDLE, again.getPlayer().playbackState)
    }

    @Test
    fun buttonsPlayPauseStepThroughTheFinishedListLockAndClose() {
        val first = finished("first.mp4", 1)
        finished("second.mp4", 2)
        // The finished list's order is read at run time, and the direction buttons are chosen from
        // it.
        val list = AppContextHolder.getDownloadManager().finishedDownloads.map { it.fileName }
        val player = openFromHome(first).get()
        ready(player)
        val exo = player.getPlayer()
        waitFor("playing") { exo.isPlaying }
        player.click(R.id.btn_player_play_pause)
        assertFalse(exo.isPlaying)
        player.click(R.id.btn_player_play_pause)
        assertTrue(exo.isPlaying)

        // next and previous follow the finished list; past its ends the player says so
        val (forward, back) = if (list[0] == "first.mp4") R.id.btn_player_next to R.id.btn_player_previous
            else R.id.btn_player_previous to R.id.btn_player_next
        // forward is whichever button moves from first.mp4 to second.mp4 in that list.
        player.click(forward)
        assertEquals("second.mp4", player.title())
        ready(player)
        // A second step past the end keeps the title, and the quick info starts with "No ".
        player.click(forward)
        assertEquals("second.mp4", player.title())
        assertTrue(player.findViewById<TextView>(R.id.txt_player_quick_info).text.startsWith("No "))
        player.click(back)
        assertEquals("first.mp4", player.title())

        // the lock hides the controls and turns gestures off until unlocked
        player.click(R.id.btn_player_lock)
        // The flag is set at once, while the overlay and the controls change later, so those two
        // are polled.
        assertTrue(player.isScreenLocked)
        waitFor("lock overlay") { player.findViewById<View>(R.id.container_screen_lock_overlay).visibility == View.VISIBLE }
        waitFor("controls hidden") { player.findViewById<View>(R.id.container_player_controls).visibility != View.VISIBLE }
        player.click(R.id.btn_player_unlock)
        assertFalse(player.isScreenLocked)
        waitFor("controls back") { player.findViewById<View>(R.id.container_player_controls).visibility == View.VISIBLE }
        // After unlocking, the overlay is GONE rather than just invisible.
        assertEquals(View.GONE, player.findViewById<View>(R.id.container_screen_lock_overlay).visibility)

        player.click(R.id.btn_player_close)
        // The close button finishes the activity.
        assertTrue(player.isFinishing)
    }

    /** Sends one touch event to the player's gesture layer, [at] ms after the gesture began. */
    private fun touch(player: MediaPlayerActivity, action: Int, vararg points: Pair<Float, Float>, at: Long = 0) {
        // Each pair becomes one finger, with pointer ids equal to their index; that lets the
        // pointer-index bits in a POINTER_DOWN or POINTER_UP action name the second finger as 1.
        val view = player.findViewById<View>(R.id.container_player_gestures)
        val properties = Array(points.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(points.size) { MotionEvent.PointerCoords().apply { x = points[it].first; y = points[it].second; pressure = 1f; size = 1f } }
        // downTime is gestureStart and eventTime is gestureStart plus at, so each event of one
        // gesture shares a down time and keeps its offset; precision is 1 and the flags are 0.
        val event = MotionEvent.obtain(gestureStart, gestureStart + at, action, points.size, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        view.dispatchTouchEvent(event)
        // The event is recycled once the view has handled it.
        event.recycle()
    }

    /**
     * Shared by touch and its callers; it has to be set before each ACTION_DOWN, or a gesture's
     * times would reach back into the previous one.
     */
    private var gestureStart = 0L

    /** A one-finger drag from [from] to [to] in small steps, then the finger lifts. */
    private fun drag(player: MediaPlayerActivity, from: Pair<Float, Float>, to: Pair<Float, Float>, check: () -> Unit = {}) {
        // Ten moves, each a tenth of the way and 10 ms apart: a drag from x 90 to 120 passes 93,
        // 96 and so on up to 120. check runs while the finger is still down, before the lift at
        // 120 ms, so it sees the state during the gesture.
        gestureStart = SystemClock.uptimeMillis()
        touch(player, MotionEvent.ACTION_DOWN, from)
        for (step in 1..10) {
            val x = from.first + (to.first - from.first) * step / 10
            val y = from.second + (to.second - from.second) * step / 10
            touch(player, MotionEvent.ACTION_MOVE, x to y, at = step * 10L)
        }
        check()
        touch(player, MotionEvent.ACTION_UP, to, at = 120)
    }

    @Test
    fun gesturesSetBrightnessVolumeAndPositionPauseOnLongPressZoomAndToggleOnDoubleTap() {
        val player = openFromHome(finished("clip.mp4", 1)).get()
        ready(player)
        val exo = player.getPlayer()
        waitFor("playing") { exo.isPlaying }
        val view = player.findViewById<View>(R.id.container_player_gestures)
        // Sizes come from the laid-out gesture layer, so the drags scale with it.
        val w = view.width.toFloat()
        val h = view.height.toFloat()
        val brightness = player.findViewById<View>(R.id.container_brightness_slider)
        val volume = player.findViewById<View>(R.id.container_volume_slider)

        // across: a full width is a minute, so a 12th of it seeks 5 s; playing goes on after
        val before = exo.currentPosition
        // If w were 720, the drag would be 60 px, a twelfth of the width, and so 5 s of a 60 s
        // scale.
        drag(player, w / 4 to h / 2, w / 4 + w / 12 to h / 2) {
            // While the finger is down, playback pauses and the quick info shows 0:05.
            assertFalse(exo.isPlaying)
            assertEquals("0:05", player.findViewById<TextView>(R.id.txt_player_quick_info).text.toString())
        }
        // 500 ms of tolerance absorbs the playback that went on between reading before and the
        // seek.
        assertEquals(before + 5000.0, exo.currentPosition.toDouble(), 500.0)
        assertTrue(exo.playWhenReady)

        // up on the left half: brightness, from the system's (taken as half) to full
        drag(player, w / 4 to h * 0.75f, w / 4 to h / 2) {
            assertEquals(View.VISIBLE, brightness.visibility)
        }
        // After the upward quarter-height drag, the window brightness is full and the slider reads
        // 100.
        assertEquals(1f, player.window.attributes.screenBrightness)
        assertEquals(100, player.findViewById<ProgressBar>(R.id.progress_brightness_slider).progress)
        // The slider hides itself after a delay, so it is polled.
        waitFor("brightness slider hides") { brightness.visibility != View.VISIBLE }

        // down on the right half: volume
        val audio = player.getSystemService(AudioManager::class.java)
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // The volume starts at maximum so the downward drag has room to lower it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0)
        drag(player, w * 0.75f to h / 4, w * 0.75f to h / 2) {
            assertEquals(View.VISIBLE, volume.visibility)
        }
        // With a maximum of 15, the quarter-height drag down leaves 15 - 7 = 8; integer division
        // keeps the upper half.
        assertEquals(max - max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        waitFor("volume slider hides") { volume.visibility != View.VISIBLE }

        // a long press (also after a seek) pauses until the finger lifts
        waitFor("playing") { exo.isPlaying }
        // The finger is held for 300 ms of looper time without moving, and that counts as a long
        // press here.
        gestureStart = SystemClock.uptimeMillis()
        touch(player, MotionEvent.ACTION_DOWN, w / 2 to h / 2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertFalse(exo.isPlaying)
        // Lifting the finger sets playWhenReady again.
        touch(player, MotionEvent.ACTION_UP, w / 2 to h / 2, at = 300)
        assertTrue(exo.playWhenReady)

        // two fingers: once they have spread past the slop, twice their distance is 200 %
        gestureStart = SystemClock.uptimeMillis()
        val x = w / 2
        val y = h / 2
        // The fingers start 300 px apart.
        touch(player, MotionEvent.ACTION_DOWN, x to y - 150)
        // POINTER_DOWN with index 1 in its pointer-index bits marks the second finger landing.
        touch(player, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), x to y - 150, x to y + 150, at = 10)
        // The spread to 400 px passes the slop, and 400 px becomes the reference distance.
        touch(player, MotionEvent.ACTION_MOVE, x to y - 200, x to y + 200, at = 20)
        // At 800 px the distance has doubled: 800 / 400 = 2, so the scale is 2 and the text reads
        // 200%.
        touch(player, MotionEvent.ACTION_MOVE, x to y - 400, x to y + 400, at = 30)
        assertEquals(2f, player.getPlayerView().scaleX, 0.01f)
        assertEquals("Zoom: 200%", player.findViewById<TextView>(R.id.txt_player_quick_info).text.toString())
        // The second finger lifts first, then the last one with a single pointer.
        touch(player, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), x to y - 400, x to y + 400, at = 40)
        touch(player, MotionEvent.ACTION_UP, x to y - 400, at = 50)
        idle()

        // a double tap pauses, and another plays again
        for (expected in listOf(false, true)) {
            gestureStart = SystemClock.uptimeMillis()
            // The two taps are 30 ms long and the second starts 100 ms after the first, close
            // enough to count as one double tap.
            touch(player, MotionEvent.ACTION_DOWN, w / 2 to h / 2)
            touch(player, MotionEvent.ACTION_UP, w / 2 to h / 2, at = 30)
            touch(player, MotionEvent.ACTION_DOWN, w / 2 to h / 2, at = 100)
            touch(player, MotionEvent.ACTION_UP, w / 2 to h / 2, at = 130)
            assertEquals(expected, exo.playWhenReady)
            // Idling between pairs lets pending tap handling settle, so the next pair is not
            // joined to this one.
            idle()
        }
    }

    /** Opens the player options popup from its button and taps one of its entries. */
    private fun playerOption(player: MediaPlayerActivity, id: Int) {
        player.click(R.id.btn_player_config)
        // The options popup is the third element of multiHolder; it has to show after the button
        // and close once an entry is tapped.
        val popup = player.multiHolder!!.third as PopupBuilder
        assertTrue((popup.holder as PopupWindow).isShowing)
        popup.getContentView().findViewById<View>(id).performClick()
        idle()
        assertFalse((popup.holder as PopupWindow).isShowing)
    }

    /** Picks the entry titled [title] in the menu an option opened. */
    private fun pick(title: String) {
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // This takes the first item whose title matches exactly and calls the listener the shadow
        // recorded, not a view click.
        val item = (0 until menu.menu.size()).map { menu.menu.getItem(it) }.first { it.title.toString() == title }
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(item)
        idle()
    }

    private fun menuTitles() = ShadowPopupMenu.getLatestPopupMenu().menu.let { m -> (0 until m.size()).map { m.getItem(it).title.toString() } }

    @Test
    fun playerOptionsSetSpeedScreenModeRepeatRotationTracksAndBackgroundPlay() {
        val controller = openFromHome(finished("clip.mp4", 1))
        val player = controller.get()
        ready(player)
        val exo = player.getPlayer()

        // the speed popup checks the player's speed; a picked speed applies and closes it
        playerOption(player, R.id.btn_playback_speed)
        // The speed choices open a separate PopupWindow, the latest one the application shadow
        // tracked.
        val speeds = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(speeds.isShowing)
        // Its content is a RadioGroup whose children are RadioButtons.
        val rows = (speeds.contentView as RadioGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) as RadioButton } }
        assertEquals(listOf("0.5x", "0.75x", "1.0x", "1.25x", "1.5x", "2.0x"), rows.map { it.text.toString() })
        assertEquals(listOf("1.0x"), rows.filter { it.isChecked }.map { it.text.toString() })
        // rows[4] is "1.5x" in the list checked above.
        rows[4].performClick()
        idle()
        assertEquals(1.5f, exo.playbackParameters.speed)
        assertEquals(1.5f, player.playbackSpeed)
        assertFalse(speeds.isShowing)

        // From the starting state, one tap each switches the screen mode to zoom, repeat to one
        // and rotation to sensor landscape.
        playerOption(player, R.id.btn_video_screen_mode)
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, player.getPlayerView().resizeMode)
        playerOption(player, R.id.btn_playback_repeat_mode)
        assertEquals(Player.REPEAT_MODE_ONE, exo.repeatMode)
        playerOption(player, R.id.btn_player_rotation)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.requestedOrientation)

        // the file's two audio tracks (English, French) and its subtitle track; the choice is applied
        playerOption(player, R.id.btn_audio_tracks)
        // The titles are two-letter codes, en and fr, though ffmpeg tagged the streams eng and
        // fra.
        assertEquals(listOf("en", "fr"), menuTitles())
        pick("fr")
        // The track choice applies later, so the selected audio group is polled.
        waitFor("French audio playing") {
            exo.currentTracks.groups.any { it.type == C.TRACK_TYPE_AUDIO && it.isSelected && it.getTrackFormat(0).language == "fr" }
        }
        playerOption(player, R.id.btn_subtitle_tracks)
        assertEquals(listOf("en"), menuTitles())
        pick("en")
        // The subtitle track counts as on once any text track is selected.
        waitFor("subtitles on") { exo.currentTracks.isTypeSelected(C.TRACK_TYPE_TEXT) }

        // in the background the player keeps playing only once background play is on
        playerOption(player, R.id.btn_play_in_background)
        // With background play on, pausing the activity leaves playWhenReady true.
        assertTrue(player.isPlayingInBackground)
        controller.pause()
        assertTrue(exo.playWhenReady)
        controller.resume()
        // A second tap turns background play off, and then pausing the activity stops playback.
        playerOption(player, R.id.btn_play_in_background)
        controller.pause()
        assertFalse(exo.playWhenReady)
    }

    /** Opens the media-file options popup from its button and taps one of its entries. */
    private fun fileOption(player: MediaPlayerActivity, id: Int) {
        player.click(R.id.btn_player_options)
        // The file-options popup comes from mediaFileOptionsPopup's popupBuilder; it has to show
        // and then close after the tap.
        val popup = player.mediaFileOptionsPopup!!.popupBuilder
        assertTrue((popup.holder as PopupWindow).isShowing)
        popup.getContentView().findViewById<View>(id).performClick()
        idle()
        assertFalse((popup.holder as PopupWindow).isShowing)
    }

    @Test
    fun mediaFileOptionsOpenShareInfoSnapshotDiscoverAndDelete() {
        // As on a device, the public Download folder lies in the shared storage, which the app's
        // file provider serves (Robolectric keeps the two in unrelated folders).
        ShadowEnvironment.setExternalStorageDirectory(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parentFile!!.toPath())
        // siteReferrer is set in setup; the discover entry opens it later.
        val first = finished("clip.mp4", 1) { siteReferrer = "https://example.com/watch" }
        val second = finished("other.mp4", 2)
        val controller = openFromHome(first)
        val player = controller.get()
        ready(player)
        // The shadow records each activity the player starts.
        val app = shadowOf(player)

        fileOption(player, R.id.btn_open_in_another)
        var intent = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("video/mp4", intent.type)
        // The data URI points at the downloaded file itself.
        assertTrue(intent.data!!.path!!.endsWith("/clip.mp4"))

        fileOption(player, R.id.btn_share_media)
        intent = app.nextStartedActivity
        assertTrue(intent.data!!.path!!.endsWith("/clip.mp4"))

        fileOption(player, R.id.btn_discover_video)
        intent = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // Discover opens the referrer as a VIEW intent.
        assertEquals("https://example.com/watch", intent.dataString)

        fileOption(player, R.id.btn_media_info)
        val info = ShadowDialog.getLatestDialog() as AlertDialog
        val text = info.findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The info text starts with the name, the full path and the duration 0:10, one per line.
        assertTrue(text, text.startsWith("clip.mp4\n" + first.destinationFile.path + "\n0:10"))
        info.dismiss()

        // the frame where the player stands, saved as a JPEG beside the file
        player.getPlayer().pause()
        // Pausing and seeking to 0 fix where the snapshot frame is taken.
        player.getPlayer().seekTo(0)
        waitFor("at the start") { player.getPlayer().currentPosition == 0L && player.getPlayer().playbackState == Player.STATE_READY }
        // A blank 160x120 bitmap, the size ffmpeg wrote, is registered as the frame at time 0 for
        // this path.
        ShadowMediaMetadataRetriever.addFrame(first.destinationFile.absolutePath, 0, Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888))
        fileOption(player, R.id.btn_snapshot)
        // The snapshot name is the file's base name, then an underscore and the position:
        // clip_0.jpg.
        val snapshot = File(first.destinationFile.parentFile, "clip_0.jpg")
        // The file and its toast arrive later, so both are polled.
        waitFor("snapshot saved") { snapshot.length() > 0 && ShadowToast.getTextOfLatestToast() == "clip_0.jpg" }
        // Decoding it confirms the saved bytes form an image.
        assertTrue(BitmapFactory.decodeFile(snapshot.path) != null)

        // delete asks first, then the file and its download go, and the next item plays
        fileOption(player, R.id.btn_delete_file)
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Are you sure you want to delete it?", confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Confirming deletes the file, drops its download and plays the next item, other.mp4.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("other.mp4", player.title())
        waitFor("file deleted") { !first.destinationFile.exists() }
        // The finished list has to be exactly the remaining download.
        waitFor("gone from the finished list") { AppContextHolder.getDownloadManager().finishedDownloads == listOf(second) }

        // with the last item deleted, the player closes
        ready(player)
        // Deleting the last item in the same way finishes the player.
        fileOption(player, R.id.btn_delete_file)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(player.isFinishing)
        waitFor("last file deleted") { !second.destinationFile.exists() }
    }

    /** The prompt a private file brings up, with its two buttons. */
    private fun unlockPrompt(): Dialog {
        // The prompt is the latest dialog; it has to be showing and carry both labels.
        val prompt = ShadowDialog.getLatestDialog()
        assertTrue(prompt.isShowing)
        assertEquals("Unlock and play all", prompt.findViewById<TextView>(R.id.btn_dialog_positive).text.toString())
        assertEquals("Not now", prompt.findViewById<TextView>(R.id.button_dialog_negative).text.toString())
        return prompt
    }

    @Test
    fun aPrivateFileAsksForUnlockFirst() {
        val public = finished("clip.mp4", 1)
        // The setup block marks the second download so that the player treats it as private, as
        // the unlock prompt below shows.
        finished("secret.mp4", 2) { globalSettings.defaultDownloadLocation = 1 }
        // The direction toward the private file depends on the list order read at run time.
        val towardsSecret = if (AppContextHolder.getDownloadManager().finishedDownloads[0] === public)
            R.id.btn_player_next else R.id.btn_player_previous

        // "Not now": the private file is stepped over, and nothing lies beyond it
        var player = openFromHome(public).get()
        ready(player)
        player.click(towardsSecret)
        // "Not now" steps over the private file, leaving clip.mp4 with a quick info starting "No
        // ".
        unlockPrompt().findViewById<View>(R.id.button_dialog_negative_container).performClick()
        idle()
        assertEquals("clip.mp4", player.title())
        assertTrue(player.findViewById<TextView>(R.id.txt_player_quick_info).text.startsWith("No "))
        player.click(towardsSecret)
        // A second step shows no prompt.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // "Unlock and play all": once the device confirms the user, the private file plays
        player = openFromHome(public).get()
        ready(player)
        player.click(towardsSecret)
        unlockPrompt().findViewById<View>(R.id.btn_dialog_positive_container).performClick()
        idle()
        // Unlocking alone does not change the title; the device has to confirm the user first.
        assertEquals("clip.mp4", player.title())
        // The biometric shadow reports success for the current session, which grants access and
        // moves to secret.mp4.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        assertTrue(player.isPrivateAccessGranted)
        assertEquals("secret.mp4", player.title())
        ready(player)
    }
}
