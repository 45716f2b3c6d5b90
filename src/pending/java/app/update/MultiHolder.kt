/*
 * Holds an int tag and a target object, and each method casts target to the type that its
 * behaviour needs. A call only works when target has that type; otherwise the cast throws
 * ClassCastException. The constructors choose the pair, and only the tag-only constructor picks
 * target from the tag. The HTTP path runs in a fixed order: sendGetRequest or sendPostRequest
 * builds a request, executeRequest turns it into a client request, and the client held in target
 * executes it. The other methods each serve one role: routing fragment results, fitting a status
 * guard view to window insets, replaying buffered tokens, mapping task failures, locking and
 * registry lookup.
 */
package app.update

import streams.e0_2
import android.graphics.Rect
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import app.AppInfo
import com.aio.video_downloader.R
import com.google.android.gms.common.api.internal.t_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import d1.l0_2
import d1.p0_2
import net.jalvovia.a0_2
import net.jalvovia.u_2
import net.jalvovia.v_2
import fl.f_2
import hj.m_2
import java.io.IOException
import java.lang.reflect.Method
import java.util.Collections
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import l.c3_2
import logging.LogHelper
import n0.i0
import n0.o0_2
import n0.r_2
import network.HttpClientProvider
import o0.l_2
import q9.h_2
import q9.j0_2
import q9.k0_2
import u1.g_2
import ua.q2_2
import update.VersionInfo
import v1.j_2
import app.download.cache.x_2

/** Holder whose behaviour is selected by [tag]; [target] carries the object the chosen behaviour works on. */
open class MultiHolder : e.b_2, r_2, m_2, Continuation<Any?, Any?>, j0_2, t0.c_2, q2_2, g_2, l_2 {

    /**
     * Fixed at construction; toString checks it for 0, and the tag-only constructor reads it to
     * choose target.
     */
    val tag: Int
    /**
     * Every method reads this through a cast, so its runtime type must match the method being
     * called.
     */
    var target: Any? = null

    constructor(target: Any?, tag: Int) {
        this.tag = tag
        this.target = target
    }

    constructor(tag: Int) {
        this.tag = tag
        // For example, tag 10 gives an empty ArrayList, which serializeAll casts, and 14 gives an
        // AtomicInteger at 0. Tag 4 leaves target null, and any unlisted tag stores
        // HttpClientProvider.client, which executeRequest casts to v_2.
        when (tag) {
            // The Lazy defers creating the LogHelper until its value is first read.
            2 -> target = lazy { LogHelper(MultiHolder::class.java) }
            4 -> return
            10 -> target = ArrayList<Any?>()
            14 -> target = AtomicInteger(0)
            19 -> {
                target = HashMap<Any?, Any?>()
                HashMap<Any?, Any?>()
            }
            else -> {
                LogHelper(MultiHolder::class.java)
                target = HttpClientProvider.client
            }
        }
    }

    /**
     * Sets tag 15 and stores the function that i() invokes.
     */
    constructor(produceNewData: (t0.b_2) -> Any?) {
        tag = 15
        target = produceNewData
    }

    /**
     * Sets tag 1, registers a text watcher on the EditText and installs one shared editable
     * factory.
     */
    constructor(editText: EditText) {
        tag = 1
        val helper = b7.j_2(0)
        helper.a = editText
        val watcher = a1.i(editText)
        helper.b = watcher
        editText.addTextChangedListener(watcher)
        // Double-checked locking: the check inside the lock stops two threads from both building
        // the shared factory.
        if (a1.a_2.b == null) {
            synchronized(a1.a_2.a) {
                if (a1.a_2.b == null) {
                    val factory = a1.a_2()
                    try {
                        // With initialize false, the class is loaded without running its static
                        // setup, and a lookup failure is ignored.
                        a1.a_2.c = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher", false,
                            a1.a_2::class.java.classLoader
                        )
                    } catch (e: Throwable) {
                    }
                    // The factory is assigned only after the class lookup has finished.
                    a1.a_2.b = factory
                }
            }
        }
        editText.setEditableFactory(a1.a_2.b)
        target = helper
    }

    /**
     * Only schemeUuid is kept; version, data and keyIds are not stored.
     */
    constructor(schemeUuid: UUID, version: Int, data: ByteArray?, keyIds: Array<UUID>?) {
        tag = 5
        target = schemeUuid
    }

    // Index of a representation that consists of one segment only.
    override fun A(periodDurationUs: Long, nowUnixTimeUs: Long): Long {
        return 1L
    }

    /**
     * The result ignores segmentNum and spans the whole period, so a 10_000_000 µs period gives
     * 10_000_000.
     */
    override fun a(segmentNum: Long, periodDurationUs: Long): Long {
        return periodDurationUs
    }

    /**
     * Every segment number maps to start time 0.
     */
    override fun b(segmentNum: Long): Long {
        return 0L
    }

    /**
     * Passes status, error and response on to the ua.m1_2 in target; packageName and headers are
     * dropped.
     */
    override fun c(packageName: String?, status: Int, error: Throwable?, response: ByteArray?, headers: Map<Any?, Any?>?) {
        (target as ua.m1_2).d(status, error, response)
    }

    /**
     * Any timeUs resolves to segment number 0.
     */
    override fun d(timeUs: Long, periodDurationUs: Long): Long {
        return 0L
    }

    override fun e(result: Any?) {
        val activityResult = result as e.a_2
        val manager = target as p0_2
        // Takes the most recently recorded launch, so results are matched last-in first-out; an
        // empty deque yields null.
        val launched = manager.F.pollLast() as l0_2?
        if (launched == null) {
            Log.w("FragmentManager", "No Activities were started for result for $this")
            return
        }
        val who = launched.a
        val requestCode = launched.b
        // Looks the fragment up by the stored who key; an unknown key logs a warning and drops the
        // result.
        val fragment = manager.c.k(who)
        if (fragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment $who")
            return
        }
        // Delivers the request code followed by the two fields of the activity result.
        fragment.v(requestCode, activityResult.a, activityResult.b)
    }

    override fun f(periodDurationUs: Long, nowUnixTimeUs: Long): Long {
        return -9223372036854775807L
    }

    /**
     * Returns the same j_2 from target for every segment number.
     */
    override fun g(segmentNum: Long): j_2 {
        return target as j_2
    }

    override fun h(periodDurationUs: Long, nowUnixTimeUs: Long): Long {
        return 0L
    }

    /**
     * Only works when target holds the function from the lambda constructor.
     */
    override fun i(corruption: t0.b_2): Any? {
        return (target as (t0.b_2) -> Any?).invoke(corruption)
    }

    override fun j(view: View) {
        val viewPager = view as ViewPager2
        val provider = target as l5.d_2
        // Reads the current item from the view argument but scrolls provider.d, and only when its
        // q flag is set; item 3 becomes a smooth scroll to 2.
        val previousItem = viewPager.currentItem - 1
        val pager = provider.d as ViewPager2
        if (pager.q) {
            pager.c(previousItem, true)
        }
    }

    /** Runs a NewPipe request through the OkHttp client held in [target]. */
    fun executeRequest(request: en.a_2): ei.e_2 {
        var data = request.d
        // Locale.ROOT makes "post" become "POST" under any default locale, including ones with
        // special casing rules for i.
        val httpMethod = request.a.uppercase(Locale.ROOT)
        val url = request.b
        val builder = x_2()
        builder.r(url)
        // Each value of a multi-valued header is added as a separate header entry.
        for ((key, values) in request.c) {
            for (value in values) {
                builder.j(key, value)
            }
        }
        // PUT and POST send an empty body when data is null, while DELETE without data uses
        // a0_2.a. Unknown methods fall back to GET and drop any body.
        when (httpMethod) {
            "GET" -> builder.p("GET", null)
            "PUT" -> {
                val body = data ?: ByteArray(0)
                builder.p("PUT", el.b_2.d(body.size, null, body))
            }
            "HEAD" -> builder.p("HEAD", null)
            "POST" -> {
                val body = data ?: ByteArray(0)
                builder.p("POST", el.b_2.d(body.size, null, body))
            }
            "DELETE" -> {
                if (data != null) {
                    builder.p("DELETE", el.b_2.d(data.size, null, data))
                } else {
                    builder.p("DELETE", a0_2.a)
                }
            }
            else -> builder.p("GET", null)
        }
        // The call runs synchronously on the client in target, so this method blocks until the
        // response arrives.
        val response = (target as v_2).b(el.x_2(builder)).f()
        val latestRequest = response.a
        val responseBody = response.g.s()
        // Combines fields of the response with a value taken from response.a, the request object
        // that the response carries.
        return ei.e_2(response.d, response.c, response.f.d(), responseBody, latestRequest.a.h)
    }

    /**
     * Returns 1 whatever the period duration is.
     */
    override fun l(periodDurationUs: Long): Long {
        return 1L
    }

    /**
     * Delegates to the ReentrantLock in target; each call needs a matching unlock on the same
     * thread.
     */
    override fun lock() {
        (target as ReentrantLock).lock()
    }

    // Keeps the status bar guard view in line with the window insets.
    override fun m(view: View, insets: n0.m1_2): n0.m1_2 {
        // The original top inset is kept so the end of the method can tell whether it must return
        // changed insets.
        val systemWindowTop = insets.d()
        val delegate = target as h.x_2
        val context = delegate.k
        var newTop = insets.d()
        val actionModeView = delegate.v
        val showStatusGuard: Boolean
        // Only a margin-laid-out action mode view is adjusted; in all other cases the status guard
        // is hidden.
        if (actionModeView != null && actionModeView.layoutParams is ViewGroup.MarginLayoutParams) {
            val params = delegate.v.layoutParams as ViewGroup.MarginLayoutParams
            val shown = delegate.v.isShown
            var paramsChanged = true
            if (shown) {
                // The two Rects are created once and reused on later insets passes.
                if (delegate.c0 == null) {
                    delegate.c0 = Rect()
                    delegate.d0 = Rect()
                }
                val insetsRect = delegate.c0
                val localInsets = delegate.d0
                insetsRect.set(insets.b(), insets.d(), insets.c(), insets.a())
                val subDecor = delegate.A
                // API 29 and above uses c3_2.a. Older versions call View.computeFitSystemWindows
                // by reflection, looked up once because the flag is set before the attempt.
                if (Build.VERSION.SDK_INT >= 29) {
                    c3_2.a(subDecor, insetsRect, localInsets)
                } else {
                    if (!dm.b_2.a) {
                        dm.b_2.a = true
                        try {
                            dm.b_2.b = View::class.java.getDeclaredMethod(
                                "computeFitSystemWindows", Rect::class.java, Rect::class.java
                            )
                            if (!dm.b_2.b.isAccessible) {
                                dm.b_2.b.isAccessible = true
                            }
                        } catch (e: NoSuchMethodException) {
                            Log.d("ViewUtils", "Could not find method computeFitSystemWindows. Oh well.")
                        }
                    }
                    val method: Method? = dm.b_2.b
                    // If the lookup failed, this step is skipped and insetsRect keeps the raw
                    // inset values.
                    if (method != null) {
                        try {
                            method.invoke(subDecor, insetsRect, localInsets)
                        } catch (e: Exception) {
                            Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e)
                        }
                    }
                }
                val newTopInset = insetsRect.top
                val newLeftInset = insetsRect.left
                val newRightInset = insetsRect.right
                // The root insets supply the guard's side margins, and they fall back to 0 when
                // absent.
                val rootInsets = i0.a(delegate.A)
                val rootLeft = rootInsets?.b() ?: 0
                val rootRight = rootInsets?.c() ?: 0
                val marginsChanged: Boolean
                // The margins are compared first, so layout params are only reassigned when a
                // value actually changed.
                if (params.topMargin == newTopInset && params.leftMargin == newLeftInset &&
                    params.rightMargin == newRightInset
                ) {
                    marginsChanged = false
                } else {
                    params.topMargin = newTopInset
                    params.leftMargin = newLeftInset
                    params.rightMargin = newRightInset
                    marginsChanged = true
                }
                // The guard is created the first time the top inset is positive. It starts GONE,
                // matches topMargin in height and is appended last to A.
                if (newTopInset > 0 && delegate.C == null) {
                    val guard = View(context)
                    delegate.C = guard
                    guard.visibility = View.GONE
                    val lp = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, params.topMargin,
                        Gravity.TOP or Gravity.LEFT
                    )
                    lp.leftMargin = rootLeft
                    lp.rightMargin = rootRight
                    delegate.A.addView(delegate.C, -1, lp)
                } else {
                    // An existing guard's params are rewritten only when its height or side
                    // margins differ.
                    val guard = delegate.C
                    if (guard != null) {
                        val lp = guard.layoutParams as ViewGroup.MarginLayoutParams
                        if (lp.height != params.topMargin || lp.leftMargin != rootLeft || lp.rightMargin != rootRight) {
                            lp.height = params.topMargin
                            lp.leftMargin = rootLeft
                            lp.rightMargin = rootRight
                            delegate.C.layoutParams = lp
                        }
                    }
                }
                val guard = delegate.C
                showStatusGuard = guard != null
                // The colour is set only while the guard is not yet visible, using the light
                // variant when the light-status-bar flag is set.
                if (guard != null && guard.visibility != View.VISIBLE) {
                    val statusGuard = delegate.C
                    statusGuard.setBackgroundColor(
                        if ((statusGuard.windowSystemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0)
                            context.getColor(R.color.abc_decor_view_status_guard_light)
                        else context.getColor(R.color.abc_decor_view_status_guard)
                    )
                }
                // A visible guard consumes the top inset unless delegate.H is set; a top inset of
                // 63 then comes back as 0.
                if (!delegate.H && showStatusGuard) {
                    newTop = 0
                }
                paramsChanged = marginsChanged
            } else if (params.topMargin != 0) {
                params.topMargin = 0
                showStatusGuard = false
            } else {
                showStatusGuard = false
                paramsChanged = false
            }
            if (paramsChanged) {
                delegate.v.layoutParams = params
            }
        } else {
            showStatusGuard = false
        }
        // Visibility is applied on every branch, so the guard is also hidden when no action mode
        // view qualifies.
        val statusGuard = delegate.C
        if (statusGuard != null) {
            statusGuard.visibility = if (showStatusGuard) View.VISIBLE else View.GONE
        }
        // A new insets object is built only when the top changed; otherwise the incoming insets
        // are passed on.
        return o0_2.f(
            view,
            if (systemWindowTop != newTop) insets.f(insets.b(), newTop, insets.c(), insets.a()) else insets
        )
    }

    /**
     * Falls back to the default `in`.c_2.c localization when a5.d0_2.c is null.
     */
    fun getJson(url: String): ei.e_2 {
        val localization = a5.d0_2.c
        return sendGetRequest(url, null, localization ?: `in`.c_2.c)
    }

    /**
     * Clears the builder's headers first, so only the given headers are sent; null sends none.
     */
    fun sendGetRequest(url: String, headers: Map<String, List<String>>?, localization: `in`.c_2): ei.e_2 {
        val builder = t_2()
        builder.b = "GET"
        builder.c = url
        val builderHeaders = builder.d as LinkedHashMap<Any?, Any?>
        builderHeaders.clear()
        if (headers != null) {
            builderHeaders.putAll(headers)
        }
        builder.f = localization
        return executeRequest(en.a_2(builder))
    }

    // getLogger, isUpdateAvailable and the companion fetchVersionInfo (the update check of tag 2)
    // live in app/update/UpdateChecker.kt.

    fun sendPostRequest(
        url: String,
        headers: Map<String, List<String>>?,
        dataToSend: ByteArray?,
        localization: `in`.c_2
    ): ei.e_2 {
        // Caller headers are copied before Content-Type is forced. Because keys are
        // case-sensitive, a caller's "content-type" entry would be sent alongside it.
        val allHeaders = HashMap<String, List<String>>()
        if (headers != null) {
            allHeaders.putAll(headers)
        }
        allHeaders["Content-Type"] = Collections.singletonList("application/json")
        val builder = t_2()
        builder.b = "POST"
        builder.c = url
        // A null body reaches executeRequest, which then sends an empty POST body.
        builder.e = dataToSend
        val builderHeaders = builder.d as LinkedHashMap<Any?, Any?>
        builderHeaders.clear()
        builderHeaders.putAll(allHeaders)
        builder.f = localization
        return executeRequest(en.a_2(builder))
    }

    /** Replays the buffered tokens into every property held in [target]. */
    fun serializeAll(context: com.fasterxml.jackson.databind.f_2, bean: Any?, buffered: e0_2) {
        // Target must be a list of l9.t_2 properties, such as the one the tag 10 constructor
        // creates.
        val properties = target as ArrayList<*>
        val size = properties.size
        for (index in 0 until size) {
            val property = properties[index] as l9.t_2
            // A fresh parser is taken for each property, so every property reads the buffered
            // tokens from the beginning.
            val parser = buffered.X0(buffered.b)
            parser.L0()
            property.i(parser, context, bean)
        }
    }

    /**
     * A successful or cancelled task is returned unchanged.
     */
    override fun then(task: Task<Any?>): Any? {
        val client = target as z6.b_2
        var result: Task<*> = task
        if (!task.isSuccessful && !task.isCanceled) {
            val exception = task.exception
            if (exception is ea.d_2) {
                val statusCode = exception.a.a
                // Codes 43001, 43002, 43003 and 17 retry through getAppSetIdInfo, while 43000 and
                // 15 become failed tasks with a message. Any other code or exception type returns
                // the original failed task.
                if (statusCode != 43001 && statusCode != 43002 && statusCode != 43003 && statusCode != 17) {
                    if (statusCode == 43000) {
                        return Tasks.forException<Any>(Exception("Failed to get app set ID due to an internal error. Please try again later."))
                    }
                    if (statusCode == 15) {
                        return Tasks.forException<Any>(Exception("The operation to get app set ID timed out. Please try again later."))
                    }
                } else {
                    // Retry through the app set ID client.
                    result = (client.c as pa.e_2).getAppSetIdInfo()
                }
            }
        }
        return result
    }

    override fun toString(): String {
        // Tag 0 prints only the simple class name; any other tag uses the default Object text.
        return when (tag) {
            0 -> MultiHolder::class.java.simpleName
            else -> super.toString()
        }
    }

    override fun unlock() {
        (target as ReentrantLock).unlock()
    }

    override fun w(): Boolean = true

    /**
     * A value that is present is passed through z together with its key; a missing key returns
     * null.
     */
    override fun x(key: h_2): Any? {
        val registry = target as k0_2
        val value = registry.d.y(key)
        if (value != null) {
            return registry.d.z(key, value)
        }
        return value
    }

    override fun y(): Long {
        return 0L
    }
}
