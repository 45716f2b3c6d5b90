/*
 * Runs one of many single-argument actions, picked by the kind given at construction, and returns
 * either Unit or a computed value. Each branch first casts its argument to the type it needs, so
 * an argument of the wrong type throws ClassCastException. Kinds 16 to 24 set streaming and delete
 * texts and icons on a TextView, while other kinds test or split strings, filter results or read a
 * database cursor.
 */
package app.tasks2

import android.text.Spannable
import android.widget.RelativeLayout
import android.widget.TextView
import app.browser.DialogBuilder
import app.core.engines.video_parser.parsers.ParserRegistry
import app.core.engines.video_parser.parsers.VideoFormat
import app.profile.store.UserProfileSupport
import app.support.IntListCodec
import bk.ResultSuccess
import androidx.room.DatabaseConfiguration
import androidx.room.RoomDatabase
import com.aio.video_downloader.R
import androidx.collection.MutableIntList
import k4.StatementCursor
import mg.ResultBase

class ViewActions(private val kind: Int) : (Any?) -> Any? {

	/**
	 * A RoomDatabase always selects kind 26, and the config itself is not stored.
	 */
	constructor(config: RoomDatabase) : this(26)

	override fun invoke(value: Any?): Any? {
		val unit = Unit
		return when (kind) {
			0 -> {
				val v = value as RelativeLayout
				unit
			}

			1 -> {
				val v = value as RelativeLayout
				unit
			}

			2 -> {
				val v = value as TextView
				unit
			}

			3 -> {
				val v = value as DialogBuilder
				unit
			}

			4 -> {
				val v = value as TextView
				unit
			}

			5 -> {
				val v = value as TextView
				unit
			}

			6 -> {
				val v = value as RelativeLayout
				unit
			}

			7 -> {
				val v = value as RelativeLayout
				unit
			}

			8 -> {
				val v = value as TextView
				unit
			}

			9 -> {
				val v = value as TextView
				unit
			}

			10 -> {
				val v = value as DialogBuilder
				unit
			}

			11 -> {
				val v = value as Spannable
				unit
			}

			// Returns true only when formatId has no characters.
			12 -> {
				val it = value as VideoFormat
				it.formatId.isEmpty()
			}

			13 -> {
				val url = value as String
				ParserRegistry
				unit
			}

			// Case-sensitive check for the separator that kind 15 needs.
			14 -> {
				val s = value as String
				s.contains("=", false)
			}

			15 -> {
				val s = value as String
				// A limit of 2 keeps any later '=' in the value, so "a = b=c" gives ("a", "b=c");
				// with no '=' there is only one part, and parts[1] throws
				// IndexOutOfBoundsException.
				val parts = s.split("=", limit = 2)
				val key = parts[0] as String
				val value = parts[1] as String
				Pair(key.trim().toString(), value.trim().toString())
			}

			// Kinds 16 and 19 match: unavailable-for-streaming text shown in the error color.
			16 -> {
				val v = value as TextView
				v.setText(R.string.title_unavailable_for_streaming)
				MediaUiUtils.setErrorTextColor(v)
				unit
			}

			// Kinds 17 and 20 match: okay text with a done icon on the left.
			17 -> {
				val v = value as TextView
				MediaUiUtils.setLeftDrawable(v, R.drawable.ic_okay_done)
				v.setText(R.string.title_okay)
				unit
			}

			18 -> {
				val v = value as TextView
				v.setText(R.string.text_delete_stream_media_unavailable)
				unit
			}

			19 -> {
				val v = value as TextView
				v.setText(R.string.title_unavailable_for_streaming)
				MediaUiUtils.setErrorTextColor(v)
				unit
			}

			20 -> {
				val v = value as TextView
				MediaUiUtils.setLeftDrawable(v, R.drawable.ic_okay_done)
				v.setText(R.string.title_okay)
				unit
			}

			21 -> {
				val v = value as TextView
				v.setText(R.string.text_are_you_sure_about_delete)
				unit
			}

			// Kinds 22 and 23 only set an icon and leave the text as it is.
			22 -> {
				val v = value as TextView
				MediaUiUtils.setLeftDrawable(v, R.drawable.ic_button_delete)
				unit
			}

			23 -> {
				val v = value as TextView
				MediaUiUtils.setLeftDrawable(v, R.drawable.ic_button_cancel)
				unit
			}

			24 -> {
				val v = value as TextView
				v.setText(R.string.text_no_discovery_during_streaming)
				unit
			}

			// Yields the result only when it is a ResultSuccess, otherwise null.
			25 -> {
				val res = value as ResultBase
				if (res is ResultSuccess) res else null
			}

			26 -> {
				val cfg = value as DatabaseConfiguration
				throw NotImplementedError()
			}

			27 -> {
				val cursor = value as StatementCursor
				cursor.step()
			}

			// Reads column 0 of each remaining row; toInt keeps only the low 32 bits, so
			// 4294967297 becomes 1.
			28 -> {
				val cursor = value as StatementCursor
				val ids = MutableIntList()
				while (cursor.step()) {
					ids.add(cursor.getLong(0).toInt())
				}
				IntListCodec.build(ids)
			}

			else -> {
				val e = value as Throwable
				UserProfileSupport.stable
				unit
			}
		}
	}
}
