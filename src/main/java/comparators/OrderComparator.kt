package comparators

import androidx.media3.extractor.text.webvtt.WebvttCueInfo

/** Orders list entries; kind 14 orders WebVTT cues by start time. */
class OrderComparator(val kind: Int) : Comparator<Any?> {
    override fun compare(first: Any?, second: Any?): Int {
        return when (kind) {
            else -> (first as WebvttCueInfo).startTimeUs.compareTo((second as WebvttCueInfo).startTimeUs)
        }
    }
}
