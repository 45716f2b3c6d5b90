package seekbars

import android.widget.SeekBar
import android.widget.TextView

/** Shows a seek bar's position in [textView] while it moves; [kind] is the caller's tag. */
class ProgressTextListener(val textView: TextView, val kind: Int) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        textView.text = progress.toString()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
