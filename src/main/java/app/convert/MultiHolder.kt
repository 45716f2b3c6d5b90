/*
 * Bundles several unrelated roles into one class: each constructor fixes a numeric kind and fills
 * the three untyped slots with that role's state, and each method casts the slots back to the
 * types its role expects. The roles include a WebVTT cue index, a buffered socket pair, a
 * reflective factory, a multimap builder, a lock-free per-key byte registry, a throttled telemetry
 * logger, a player options popup, a retry-limit dialog and a parent-linked class stack. Only
 * toString branches on kind. Every other method casts its slots directly, so calling one on a
 * holder built for another role throws ClassCastException.
 */
package app.convert

import analytics.MeasurementHost
import android.content.Context
import android.os.SystemClock
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.gms.common.internal.MethodInvocation
import com.google.android.gms.common.internal.TelemetryData
import com.google.android.gms.common.internal.TelemetryLogging
import com.google.android.gms.common.internal.TelemetryLoggingClient
import com.google.android.gms.common.internal.TelemetryLoggingOptions
import app.core.engines.settings.AIOSettings
import app.ui.main.fragments.settings.activities.downloads.AdvDownloadSettingsActivity
import app.ui.others.media_player.MediaPlayerActivity
import okio.buffer
import app.tasks2.ClickAction
import app.tasks2.ClickDispatcher
import app.tasks2.WrappedAction
import com.aio.video_downloader.R
import com.google.android.gms.internal.measurement.e1_2
import com.google.android.gms.internal.measurement.ed
import com.google.android.gms.internal.measurement.fd
import com.google.android.gms.internal.measurement.o6_2
import com.google.android.gms.internal.measurement.t0_2
import comparators.OrderComparator
import okio.Socket
import app.json.adapters.ObjectCreator
import androidx.media3.common.text.Cue
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptorWithTypeParameters
import errors.CodedException
import json.CreatorContext
import loaders.CacheLoader
import app.download.ui.LogHelper
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.Util
import owners.CacheOwner
import app.browser.DialogBuilder
import app.browser.PopupBuilder
import seekbars.ProgressTextListener
import settingsui.SettingsCallback
import okio.BufferedSink
import okio.BufferedSource
import okio.Sink
import okio.Source
import streams.StreamPair
import androidx.media3.extractor.text.Subtitle
import app.util2.StringUtils
import androidx.media3.extractor.text.webvtt.WebvttCueInfo
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.util.Arrays
import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * Shared holder whose role is selected by [kind]; the three slots keep that role's state.
 */
class MultiHolder : ObjectCreator, StreamPair, Subtitle {

  /**
   * Set once by every constructor; toString reads it to pick the class-stack format for kind 12.
   */
  @JvmField
  val kind: Int

  @JvmField
  var first: Any? = null

  @JvmField
  var second: Any? = null

  @JvmField
  var third: Any? = null

  constructor(kind: Int) {
    this.kind = kind
  }

  /**
   * Kind 2 state for register: a one-shot flag in first, per-name entries in second and per-key
   * references in third.
   */
  constructor() {
    kind = 2
    first = AtomicBoolean(false)
    ConcurrentHashMap<Any, Any>()
    second = ConcurrentHashMap<String, Any>()
    ConcurrentHashMap<Any, Any>()
    third = ConcurrentHashMap<String, AtomicReference<Any>>()
  }

  /**
   * Kind 9 state for logCall; the -1 in third means no failed log has been recorded yet.
   */
  constructor(context: Context, host: MeasurementHost) {
    kind = 9
    third = AtomicLong(-1L)
    val options = TelemetryLoggingOptions.builder().setApi("measurement:api").build()
    second = TelemetryLogging.getClient(context, options)
    first = host
  }

  constructor(owner: CacheOwner, loader: CacheLoader) {
    kind = 8
    first = owner
    second = loader
    third = ConcurrentHashMap<Any, Any>()
  }

  /**
   * Kind 12 forms one link of a stack: first points to the enclosing holder, which is null at the
   * bottom, and second holds this level's class, which toString walks.
   */
  constructor(parent: MultiHolder?, type: Class<*>) {
    kind = 12
    first = parent
    second = type
  }

  /**
   * Kind 0 builds an options popup anchored to the config button for the current orientation; when
   * the activity reference yields null, third stays null and showPopup throws.
   */
  constructor(activity: MediaPlayerActivity) {
    kind = 0
    first = activity
    LogHelper(MultiHolder::class.java)
    val player = WeakReference(activity).get()
    second = player
    if (player != null) {
      third = PopupBuilder(player, R.layout.activity_player_5_options_2, findConfigButton(player))
    }
    if (player != null) {
      val popupBuilder = third as PopupBuilder
      val view = popupBuilder.getContentView()
      // Each button id maps to a PlayerOptionAction whose index 0 to 6 selects the option; ids not
      // found in the popup view are skipped below.
      val actions = mapOf<Int, () -> Unit>(
        R.id.btn_playback_speed to PlayerOptionAction(this, 0),
        R.id.btn_video_screen_mode to PlayerOptionAction(this, 1),
        R.id.btn_playback_repeat_mode to PlayerOptionAction(this, 2),
        R.id.btn_player_rotation to PlayerOptionAction(this, 3),
        R.id.btn_subtitle_tracks to PlayerOptionAction(this, 4),
        R.id.btn_audio_tracks to PlayerOptionAction(this, 5),
        R.id.btn_play_in_background to PlayerOptionAction(this, 6),
      )
      for ((id, action) in actions) {
        val wrapped = WrappedAction(1, action)
        val button = view.findViewById<View>(id)
        if (button != null) {
          button.setOnClickListener(ClickAction(this, id, wrapped, 1))
        }
      }
    }
  }

  /**
   * Kind 4 wraps the socket's raw source and sink in okio buffers once, so source() and sink()
   * return the same buffered streams on each call.
   */
  constructor(connection: Socket) {
    kind = 4
    first = connection
    second = connection.source.buffer()
    third = connection.sink.buffer()
  }

  /**
   * Kind 7 copies the cue list, so later changes to the caller's list can't shift the indexes that
   * the time arrays rely on.
   */
  constructor(cueInfos: ArrayList<WebvttCueInfo>) {
    kind = 7
    first = Collections.unmodifiableList(ArrayList(cueInfos))
    // Cue i's start and end go to slots 2i and 2i+1, so getCues can find each cue's times by its
    // index; three cues give six entries.
    val times = LongArray(cueInfos.size * 2)
    second = times
    for (index in 0 until cueInfos.size) {
      val cueInfo = cueInfos[index]
      val timeIndex = index * 2
      times[timeIndex] = cueInfo.startTimeUs
      times[timeIndex + 1] = cueInfo.endTimeUs
    }
    // The sorted copy serves the event-time queries, while the unsorted array keeps each time
    // paired with its cue index.
    val sortedTimes = Arrays.copyOf(times, times.size)
    third = sortedTimes
    Arrays.sort(sortedTimes)
  }

  /**
   * Kind 10 prepares the retry-limit dialog up front; showMaxRetriesDialog fills its slider later
   * from the settings in first.
   */
  constructor(activity: AdvDownloadSettingsActivity, aioSettings: AIOSettings, handler: SettingsCallback) {
    kind = 10
    first = aioSettings
    second = handler
    val reference: Reference<AdvDownloadSettingsActivity> = WeakReference(activity)
    val dialog = DialogBuilder(reference.get())
    dialog.setView(R.layout.dialog_with_seekbar_slider_1)
    val title = dialog.dialogView().findViewById<TextView>(R.id.txt_dialog_title)!!
    val message = dialog.dialogView().findViewById<View>(R.id.txt_dialog_message) as TextView
    title.setText(R.string.title_download_max_download_retry)
    message.setText(R.string.text_download_max_download_retry)
    third = dialog
  }

  constructor(classifierDescriptor: ClassifierDescriptorWithTypeParameters, arguments: List<*>, outer: MultiHolder?) {
    kind = 6
    first = classifierDescriptor
    second = arguments
    third = outer
  }

  /**
   * Kind 1 backs create(): a static factory method, a context, and the target type used in the
   * error message.
   */
  constructor(method: Method, context: CreatorContext, type: Class<*>) {
    kind = 1
    first = method
    second = context
    third = type
  }

  constructor(config: com.fasterxml.jackson.databind.cfg.MapperConfig<*>) {
    kind = 5
    second = ArrayList<Any>()
    third = HashMap<String, Any>()
    first = config
  }

  /** Stores the value under the key, turning repeated keys into a list of values. */
  @Suppress("UNCHECKED_CAST")
  fun add(value: Int?, key: String?) {
    // A first value is stored bare, a second turns the entry into a LinkedList, and later ones
    // append: adding 1, 2, 3 under "a" yields 1, then [1, 2], then [1, 2, 3]. A stored null counts
    // as absent, so the next add replaces it.
    val values = third as HashMap<String?, Any?>
    val existing = values[key]
    if (existing == null) {
      values[key] = value
      return
    }
    if (existing is List<*>) {
      (existing as MutableList<Any?>).add(value)
      return
    }
    val list = LinkedList<Any?>()
    list.add(existing)
    list.add(value)
    values[key] = list
  }

  override fun source(): Source {
    return second as BufferedSource
  }

  override fun getNextEventTimeIndex(timeUs: Long): Int {
    val sortedTimes = third as LongArray
    // With inclusive false this finds the first sorted time strictly above timeUs, or the array
    // length when there is none: for times [0, 1000, 2000], timeUs 1000 gives 2, and timeUs 2000
    // gives 3 and so returns -1.
    val index = Util.binarySearchCeil(sortedTimes, timeUs, false, false)
    if (index < sortedTimes.size) {
      return index
    }
    return -1
  }

  override fun create(): Any? {
    try {
      val method = first as Method
      // Invokes the method with no receiver, so it must be static, and passes a single null
      // argument; any failure, including one thrown inside the method, becomes a CodedException
      // naming the type in third.
      return method.invoke(null, *arrayOf<Any?>(null))
    } catch (e: Exception) {
      throw CodedException("Unable to create an instance of " + (third as Class<*>), 14)
    }
  }

  @Suppress("UNCHECKED_CAST")
  override fun getCues(timeUs: Long): List<Cue> {
    val cueInfos = first as List<WebvttCueInfo>
    val cues = ArrayList<Cue>()
    val unpositioned = ArrayList<WebvttCueInfo>()
    for (index in 0 until cueInfos.size) {
      val times = second as LongArray
      var timeIndex = index * 2
      // A cue is active when start <= timeUs < end, so a cue spanning 1000 to 3000 shows at 1000
      // but not at 3000.
      if (times[timeIndex] <= timeUs) {
        timeIndex++
        if (timeUs < times[timeIndex]) {
          val cueInfo = cueInfos[index]
          val cue = cueInfo.cue
          // Cues whose line holds this value are set aside, then sorted and given stacked line
          // numbers.
          if (cue.line == -3.4028235E38f) {
            unpositioned.add(cueInfo)
          } else {
            cues.add(cue)
          }
        }
      }
    }
    Collections.sort(unpositioned, OrderComparator(14))
    // Cues without a line are stacked upwards from the bottom in sorted order
    for (i in unpositioned.indices) {
      val builder = unpositioned[i].cue.buildUpon()
      // The first sorted cue gets line -1, the second -2, and so on.
      builder.setLine((-1 - i).toFloat(), 1)
      cues.add(builder.build())
    }
    return cues
  }

  override fun getEventTime(index: Int): Long {
    val sortedTimes = third as LongArray
    // Indexes outside 0 until the count throw IllegalArgumentException.
    Assertions.checkArgument(index >= 0)
    Assertions.checkArgument(index < sortedTimes.size)
    return sortedTimes[index]
  }

  fun showPopup() {
    // third is null when the kind 0 constructor never built the popup.
    val popupBuilder = third as PopupBuilder? ?: throw UninitializedPropertyAccessException("popupBuilder")
    popupBuilder.showAtAnchor()
  }

  override fun getEventTimeCount(): Int {
    return (third as LongArray).size
  }

  fun showMaxRetriesDialog() {
    val settings = first as AIOSettings
    val dialog = third as DialogBuilder
    // Does nothing while the dialog is already showing, so repeated taps don't reset the slider.
    if (!dialog.isShowing()) {
      val view = dialog.dialogView()
      val progressText = view.findViewById<View>(R.id.txt_seekbar_progress) as TextView
      val slider = view.findViewById<View>(R.id.seekbar_slider) as SeekBar
      progressText.text = settings.downloadAutoResumeMaxErrors.toString()
      // The slider spans 12 to 32 and starts at the stored setting.
      slider.max = 32
      slider.min = 12
      slider.progress = settings.downloadAutoResumeMaxErrors
      slider.setOnSeekBarChangeListener(ProgressTextListener(progressText, 2))
      val positiveButton = view.findViewById<View>(R.id.btn_dialog_positive_container)!!
      val negativeButton = view.findViewById<View>(R.id.button_dialog_negative_container)!!
      // Only the positive button stays visible, and its dispatcher is given the slider.
      negativeButton.visibility = View.GONE
      (view.findViewById<View>(R.id.btn_dialog_positive) as TextView).text =
        StringUtils.getAppString(R.string.title_apply_changes)
      negativeButton.setOnClickListener(ClickAction(this, 20))
      positiveButton.setOnClickListener(ClickDispatcher(21, this, slider))
      if (!dialog.isShowing()) {
        dialog.show()
      }
    }
  }

  /** Records the message bytes under the name and under each key, keeping each key's entries sorted by name. */
  @Suppress("UNCHECKED_CAST")
  fun register(message: t0_2, keys: Set<String>, name: String) {
    // getAndSet makes the listener registration below run at most once per holder, on the first
    // call that has a non-empty key set.
    if (!keys.isEmpty() && !(first as AtomicBoolean).getAndSet(true)) {
      // Double-checked creation of the shared registry instance, before the listener is put at the
      // front of its list.
      if (o6_2.c == null) {
        synchronized(o6_2::class.java) {
          if (o6_2.c == null) {
            o6_2.c = o6_2(0)
          }
        }
      }
      val registry = o6_2.c
      val listener = e1_2(14)
      (registry.b as CopyOnWriteArrayList<Any>).add(0, listener)
    }
    val bytes = message.j()
    (second as ConcurrentHashMap<String, Any>).compute(name, ed(bytes))
    keyLoop@ for (key in keys) {
      // Per key, the reference holds either one entry or an array of entries sorted by name;
      // putIfAbsent returns null when this call created the single entry, which ends the work for
      // that key.
      val reference = (third as ConcurrentHashMap<String, AtomicReference<Any>>)
        .putIfAbsent(key, AtomicReference(fd(name, bytes)))
      if (reference != null) {
        while (true) {
          val current = reference.get()
          val updated: Array<fd?>
          // An entry with the same name is updated in place and needs no swap; otherwise two
          // entries form a name-ordered array, so an existing "b" plus a new "a" gives [a, b].
          if (current is fd) {
            if (name == current.a) {
              current.a(bytes)
              break
            }
            val added = fd(name, bytes)
            if (name.compareTo(current.a) < 0) {
              updated = arrayOf<fd?>(added, current)
            } else {
              updated = arrayOf<fd?>(current, added)
            }
          } else {
            val entries = current as Array<fd?>
            // A miss returns the inverted insertion point: for names [b, d], adding c gives -2,
            // inverted to 1, so d shifts to index 2; adding e gives 2 with no tail, so the array
            // is just extended by one slot.
            val found = Arrays.binarySearch(entries, name)
            if (found >= 0) {
              entries[found]!!.a(bytes)
              break
            }
            val insertAt = found.inv()
            val length = entries.size
            val newLength = length + 1
            val tail = length - insertAt
            if (tail == 0) {
              updated = Arrays.copyOf(entries, newLength)
            } else {
              updated = arrayOfNulls(newLength)
              System.arraycopy(entries, 0, updated, 0, insertAt)
              System.arraycopy(entries, insertAt, updated, insertAt + 1, tail)
            }
            updated[insertAt] = fd(name, bytes)
          }
          // A failed swap is retried while the reference still holds current; once another thread
          // has replaced it, the outer loop rebuilds from the new value. A successful swap moves
          // on to the next key.
          do {
            if (reference.compareAndSet(current, updated)) {
              continue@keyLoop
            }
          } while (reference.get() === current)
        }
      }
    }
  }

  /** Reports the call unless a time was recorded less than 30 minutes ago. */
  @Synchronized
  fun logCall(status: Int, latency: Int, startTime: Long, endTime: Long) {
    // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so clock
    // adjustments don't stretch or shorten the window.
    val now = SystemClock.elapsedRealtime()
    val lastFailure = third as AtomicLong
    // Only the failure listener sets the time, so a failed log at minute 0 blocks reports until
    // just after minute 30, and successful logs never pause reporting.
    if (lastFailure.get() == -1L || now - lastFailure.get() > 1800000L) {
      (second as TelemetryLoggingClient)
        .log(TelemetryData(0, Arrays.asList(MethodInvocation(36301, status, 0, startTime, endTime, null, null, 0, latency))))
        .addOnFailureListener { lastFailure.set(now) }
    }
  }

  override fun sink(): Sink {
    return third as BufferedSink
  }

  override fun toString(): String {
    when (kind) {
      12 -> {
        // Prints the self-ref count from third, or 0 when it is null, then each class name from
        // this holder down its parent chain: a holder for B whose parent holds A prints
        // [ClassStack (self-refs: 0) B A].
        val builder = StringBuilder("[ClassStack (self-refs: ")
        val selfRefs = third as ArrayList<*>?
        builder.append(if (selfRefs == null) "0" else selfRefs.size.toString())
        builder.append(')')
        var stack: MultiHolder? = this
        while (stack != null) {
          builder.append(' ')
          builder.append((stack.second as Class<*>).name)
          stack = stack.first as MultiHolder?
        }
        return builder.append(']').toString()
      }
      else -> return super.toString()
    }
  }

  companion object {

    @JvmField
    var instance: MultiHolder? = null

    @JvmStatic
    fun findConfigButton(activity: MediaPlayerActivity): View {
      // Orientation 2 maps to landscape and selects the landscape button; portrait and undefined
      // orientations fall back to the regular button.
      val orientation = activity.resources.configuration.orientation
      val orientationName = when (orientation) {
        1 -> "portrait"
        2 -> "landscape"
        else -> "undefined"
      }
      if (orientationName.equals("landscape", ignoreCase = true)) {
        return activity.configButtonLand
      }
      return activity.configButton
    }
  }
}
