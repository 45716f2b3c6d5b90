/*
 * Carries state for several unrelated roles in five untyped fields, with kind recording which
 * constructor filled them; every method assumes one particular kind. With kind 0 it backs the
 * history editor, and showHistoryEditor puts the chosen HistoryModel in target for
 * ActionClickListener mode 1 to save. With kind 4 it backs the file renamer shown by
 * showFileRenamer. With kind 3, host collects a list of entries: saveEntries files it under the
 * signature in model, and parameterAnnotationVisitor keeps one list per parameter index in the
 * loader's map. The other kinds only set up fields, and toString picks what to print by kind.
 */
package app.ui.click

import android.view.View
import android.widget.EditText
import app.core.engines.browser.history.HistoryModel
import app.core.engines.downloader.DownloadDataModel
import app.ui.main.MotherActivity
import app.ui.main.fragments.browser.activities.HistoryActivity
import com.aio.video_downloader.R
import app.browser.DialogBuilder
import listeners.DialogClickListener
import listeners.EditTextClickListener
import rename.OnRenamedListener
import selection.SelectionHelper
import tasks.KeyboardTask
import toast.ToastUtils
import app.download.ui.InfoTimerStarter
import app.factory.WorkActionDispatcher
import util.LogHelper
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.Socket
import java.util.concurrent.atomic.AtomicInteger

class EditorHelper : ki.n_2, ul.v_2 {
    var kind = 0
    var model: Any? = null
    var target: Any? = null
    var host: Any? = null
    var binding: Any? = null


    /**
     * get() is called at once, so host holds an ordinary strong reference to the activity.
     */
    constructor(historyActivity: HistoryActivity, listener: ((Boolean) -> Unit)?) {
        this.kind = 0
        this.model = listener
        LogHelper(EditorHelper::class.java)
        this.host = WeakReference(historyActivity).get()
        // lazy defers building the dialog until showHistoryEditor first reads binding.value.
        this.binding = lazy(WorkActionDispatcher(this, 12))
    }

    /**
     * Valid only for kind 3, where target is the loader and host the entry list; the list goes to
     * E on the loader's b field together with both arguments.
     */
    override fun a(classRef: ri.b_2, sourceRef: sh.a_2): ki.l_2 {
        return ((this.target as ac.d_2).b as a2.n_2).E(classRef, sourceRef, this.host as ArrayList<Any?>)
    }

    /**
     * The kind 7 constructor sets target to a vl.d_2 built from this instance, which is what this
     * cast expects.
     */
    override fun b(): ul.w_2 {
        return this.target as vl.d_2
    }

    fun selectAllText(editText: EditText?) {
        editText?.focusable
        editText?.selectAll()
        // The whole text is selected before SelectionHelper.show receives the host activity and
        // the field.
        SelectionHelper.show(this.host as HistoryActivity?, editText)
    }

    fun showHistoryEditor(historyModel: HistoryModel) {
        val dialog = this.binding as Lazy<DialogBuilder>
        val historyActivity = this.host as HistoryActivity?

        try {
            // target is set first, so a later save edits this entry even if a step below throws.
            this.target = historyModel

            val view = dialog.value.root()
            // A missing view gives a null that fails at setText; the catch turns that into a
            // vibration and a "something went wrong" toast.
            val urlEditText = view.findViewById<EditText>(R.id.edit_field_url)
            val nameEditText = view.findViewById<EditText>(R.id.edit_field_name)

            nameEditText.setText(historyModel.historyTitle)
            urlEditText.setText(historyModel.historyUrl)

            // The dialog is shown only when it is not already visible and the activity is in the
            // foreground; otherwise only the fields are refilled.
            if (!dialog.value.isShowing() && historyActivity != null && historyActivity.isForeground()) {
                dialog.value.show()
            }
        } catch (e: Exception) {
            historyActivity?.vibrate(50)
            ToastUtils.show(
                historyActivity,
                R.string.title_something_went_wrong
            )
        }
    }

    /**
     * Needs kind 4 fields, where target is the activity and binding a DialogBuilder; with a null
     * activity the method does nothing.
     */
    fun showFileRenamer(downloadModel: DownloadDataModel) {
        val mother = this.target as MotherActivity?
        if (mother != null) {
            this.model = downloadModel

            val builder = (this.binding as DialogBuilder)
            val fileNameLayout = builder.root().findViewById<View>(R.id.edit_field_file_name_container)
            val fileNameEditText = builder.root().findViewById<EditText>(R.id.edit_field_file_name)

            var name = downloadModel.fileName
            try {
                // Cuts at the last dot: "clip.part.mp4" becomes "clip.part". A leading dot gives index
                // 0, so ".nomedia" is kept whole.
                val index = name.lastIndexOf('.')
                if (index > 0) {
                    name = name.substring(0, index)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            fileNameEditText.setText(name)
            fileNameLayout.setOnClickListener(EditTextClickListener(fileNameEditText, 5))

            builder.show()
            // The keyboard task starts on a 200 ms timer after show(), not in the same step.
            InfoTimerStarter.startTimer(200, KeyboardTask(fileNameEditText, mother))
        }
    }

    /**
     * An empty list stores nothing. A non-empty one replaces any list already under the same
     * signature key, since HashMap.put overwrites.
     */
    fun saveEntries() {
        val entries = this.host as ArrayList<*>
        if (!entries.isEmpty()) {
            ((this.target as ac.d_2).c as HashMap<Any?, Any?>).put(this.model as ki.p_2, entries)
        }
    }

    /**
     * Example: a signature whose a field is "run", with index 2, gives the key "run@2"; the first
     * call for that key creates and stores an empty list, and later calls reuse it.
     */
    fun parameterAnnotationVisitor(index: Int, classRef: ri.b_2, sourceRef: sh.a_2): u5.g_2 {
        val signature = this.model as ki.p_2
        // entries of a parameter are stored under the signature suffixed with "@index"
        val indexed = ki.p_2(signature.a + "@" + index)
        // With kind 3, binding and target hold the same loader, so this reads the map that
        // saveEntries writes.
        val loader = this.binding as ac.d_2
        val cache = loader.c as HashMap<Any?, Any?>
        var list = cache[indexed] as MutableList<Any?>?
        if (list == null) {
            list = ArrayList()
            cache[indexed] = list
        }
        return (loader.b as a2.n_2).E(classRef, sourceRef, list)
    }

    /**
     * Kind 7 sets binding to a vl.c_2 built from this instance, which is what this cast expects.
     */
    override fun p0(): ul.u_2 {
        return this.binding as vl.c_2
    }

    /**
     * Kind 5 prints its handler and kind 7 its socket; every other kind uses the default Object
     * text.
     */
    override fun toString(): String {
        return when (kind) {
            5 -> (this.binding as x6.a_2).toString()
            7 -> {
                val socket = this.model as Socket
                socket.toString()
            }
            else -> super.toString()
        }
    }

    /**
     * For kind 6, T is called only when the coroutine context holds an element under bk.f1_2.a,
     * and it receives an object built from block and this; otherwise only the fields are set.
     */
    constructor(scope: bk.a0_2, block: t.m_2, callback: a6.i) {
        this.kind = 6
        this.model = scope
        this.host = callback
        this.target = android.support.v4.media.session.b_2.a(Int.MAX_VALUE, 6, null)
        this.binding = f6.a_2(14)
        val job = scope.coroutineContext.get(bk.f1_2.a) as bk.g1?
        job?.T(t0.o0_2(0, block, this))
    }

    @Throws(IOException::class)
    constructor(socket: Socket) {
        // host starts as an AtomicInteger at 0, while target and binding both wrap this instance
        // for b() and p0().
        this.kind = 7
        this.model = socket
        this.host = AtomicInteger()
        this.target = vl.d_2(this)
        this.binding = vl.c_2(this)
    }

    /**
     * The DialogBuilder is created even for a null activity, but the layout and listener are set
     * only for a real one; showFileRenamer checks target before showing.
     */
    constructor(activity: MotherActivity?, downloadDataModel: DownloadDataModel, callback: OnRenamedListener?) {
        this.kind = 4
        this.model = downloadDataModel
        this.host = callback
        val motherActivity = WeakReference(activity).get()
        this.target = motherActivity
        val builder = DialogBuilder(motherActivity)
        this.binding = builder
        if (motherActivity != null) {
            builder.setLayout(R.layout.frag_down_2_file_renamer_1)
            builder.setListener(DialogClickListener(3, builder, motherActivity, this))
        }
    }

    /**
     * Kind 8 stores the first, second and fourth strings and leaves binding null.
     */
    constructor(first: String?, second: String?, unused: String?, fourth: String?) {
        this.kind = 8
        this.model = first
        this.host = second
        this.target = fourth
        this.binding = null
    }

    /**
     * For kind 5, toString delegates to the handler kept in binding.
     */
    constructor(handler: x6.a_2, first: Any?, second: Any?, args: Array<Any?>?) {
        this.kind = 5
        this.binding = handler
        this.model = first
        this.host = second
        this.target = args
    }

    /**
     * For kind 3, binding and target hold the same loader, and host starts as the empty list that
     * a() and saveEntries use.
     */
    constructor(loader: ac.d_2, signature: ki.p_2) {
        this.kind = 3
        this.binding = loader
        this.target = loader
        this.model = signature
        this.host = ArrayList<Any?>()
    }

    constructor(descriptor: gj.i) {
        this.kind = 2
        this.binding = descriptor
        val entries = descriptor.e.t
        val capacity = ig.z_2.F(ig.q_2.X(entries, 10))
        // The capacity is raised to at least 16; for example, 5 becomes 16, while 40 stays 40.
        val size = if (capacity < 16) 16 else capacity
        val map = LinkedHashMap<Any?, Any?>(size)
        // Each entry is keyed by pl.g_2.y applied to its d field. A later entry with an equal key
        // replaces the earlier value but keeps the original insertion position.
        for (entry in entries) {
            val proto = entry as mi.w_2
            map.put(pl.g_2.y(descriptor.l.b as oi.g_2, proto.d), entry)
        }
        this.model = map
        val owner = this.binding as gj.i
        this.host = (owner.l.a as ej.i).a.c(a5.r0_2(4, this, owner))
        val storage = ((this.binding as gj.i).l.a as ej.i).a
        val factory = bi.v_2(this, 9)
        this.target = hj.i(storage, factory)
    }

    /**
     * For kind 1, target and binding are fresh all-false arrays of length source.a, kept apart
     * from the flags array held in host.
     */
    constructor(source: d2.t1_2, flags: BooleanArray) {
        this.kind = 1
        this.model = source
        this.host = flags
        val size = source.a
        this.target = BooleanArray(size)
        this.binding = BooleanArray(size)
    }
}
