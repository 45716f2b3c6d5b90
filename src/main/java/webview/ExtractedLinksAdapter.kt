package webview

import actions.ActivityRef
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.browser.PopupBuilder

/** Lists the links extracted from the page of [engine], one text row each. */
class ExtractedLinksAdapter(
    val builder: PopupBuilder,
    val engine: ActivityRef,
    val links: ArrayList<*>?,
) : BaseAdapter() {

    override fun getCount(): Int = links?.size ?: 0

    override fun getItem(position: Int): Any? = links?.get(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView as? TextView ?: TextView(parent.context)
        row.text = getItem(position)?.toString()
        return row
    }
}
