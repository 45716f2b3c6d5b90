package p6

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.engines.video_parser.parsers.VideoFormat

/**
 * The formats of a found-video dialog, one row each ("720p  12.5 MB"). Tapping a row selects it
 * and runs onSelected; selectedPosition stays -1 until the user has chosen one.
 */
class VideoFormatAdapter(private val formats: List<VideoFormat>, private val onSelected: () -> Unit) :
    RecyclerView.Adapter<VideoFormatAdapter.FormatRow>() {

    var selectedPosition = -1
        private set

    class FormatRow(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FormatRow {
        val textView = TextView(parent.context)
        val padding = (12 * parent.resources.displayMetrics.density).toInt()
        textView.setPadding(padding, padding, padding, padding)
        textView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return FormatRow(textView)
    }

    override fun onBindViewHolder(holder: FormatRow, position: Int) {
        val format = formats[position]
        holder.textView.text = "${format.formatResolution}  ${format.formatFileSize}".trim()
        // The chosen row is shown in bold and activated.
        val chosen = position == selectedPosition
        holder.textView.setTypeface(null, if (chosen) Typeface.BOLD else Typeface.NORMAL)
        holder.textView.isActivated = chosen
        holder.textView.setOnClickListener {
            val previous = selectedPosition
            selectedPosition = holder.bindingAdapterPosition
            if (previous >= 0) notifyItemChanged(previous)
            notifyItemChanged(selectedPosition)
            onSelected()
        }
    }

    override fun getItemCount(): Int = formats.size
}
