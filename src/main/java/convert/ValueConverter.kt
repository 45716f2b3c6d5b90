/*
 * Maps an integer kind to one of several one-argument operations, so one class can serve as many
 * different function values. The invoke method branches on kind and casts its argument to the type
 * that branch expects. The operations cover character tests, byte-to-hex formatting, JSON builder,
 * connection and upload option settings, settings callbacks, map-entry rendering and first-letter
 * capitalization. The kind is fixed at construction, so an instance always runs the same branch.
 */
package convert

import android.widget.TextView
import app.core.engines.objectbox.StringMapConverter
import app.core.engines.settings.AIOSettings
import com.aio.video_downloader.R
import java.net.HttpURLConnection
import java.util.Locale
import javax.net.ssl.HttpsURLConnection
import io.github.jan.supabase.storage.UploadOptionBuilder
import net.jalvovia.model.ImageMediaTypes
import kotlinx.serialization.json.JsonBuilder

@Suppress("UNCHECKED_CAST", "LocalVariableName")
class ValueConverter(val kind: Int) : (Any?) -> Any? {
    /**
     * Each branch casts value first, so an argument of the wrong type throws ClassCastException;
     * kinds 12, 13 and 16 do nothing but that cast and return Unit.
     */
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> (value as Char) == ':'
        1 -> (value as Char) == ':'
        2 -> {
            value as Char;
            // The range 0x30..0x39 covers the ASCII digits, so '7' gives true and 'a' gives false.
            value.toInt() in 0x30..0x39
        }

        3 -> {
            // The byte is printed as two lowercase hex digits: 10 gives "0a", and -1 gives "ff"
            // because the formatter adds 256 to negative bytes.
            value as Byte;
            ("%02x").format(value)
        }

        4 -> { (value as JsonBuilder).ignoreUnknownKeys = true; Unit } // Lz4MapStringsConverter's Json config
        5 -> StringMapConverter.entryToString(value as Map.Entry<String, String>)
        6 -> AIOSettings.handleBooleanResult(value as Boolean);
        7 -> AIOSettings.handleBooleanUpdate(value as Boolean)
        8 -> {
            value as TextView
            // Unlike the other setter branches, this one returns null rather than Unit.
            value.setText(R.string.text_app_crash_feedback_message); ; null };

        9 -> {
            value as JsonBuilder;
            value.encodeDefaults = true; Unit
        }

        10 -> Unit

        11 -> {
            value as JsonBuilder

            value.apply {
                encodeDefaults = true
                isLenient = false
            }; Unit
        }

        12 -> {
            value as HttpsURLConnection;
            Unit
        }
        13 -> {
            value as HttpURLConnection
            Unit
        }
        14 -> {
            value as Byte;
            ("%02x").format(value)
        }
        15 -> {
            value as Map.Entry<String, Any?>

            val _key = value.key;
            val d = " : "
            var _value = value.value ;
            // A value of null prints as "null", and an array prints its elements, so "ids" paired
            // with arrayOf(1, 2) gives "ids : [1, 2]".
            _key + d + if (_value is Array<*>) _value.contentToString() else _value;
        }

        16 -> {
            value as Throwable
            Unit
        }

        17 -> {
            value as UploadOptionBuilder

            value.apply {
                contentType = ImageMediaTypes.JPEG
                upsert = true
            }; Unit
        }

        18 -> {
            value as JsonBuilder
            value.isLenient = true
            Unit;
        }

        else -> {
            value as String;

            // Capitalizes the first character, using title case where the locale's upper case differs
            if (value.isNotEmpty()) StringBuilder().append(run {
                // Reached only for non-empty input, since an empty string falls to the trailing
                // else and comes back unchanged; for example, "hello" becomes "Hello".
                val firstChar = value[0]
                if (Character.isLowerCase(firstChar)) {
                    val upper = firstChar.toString().uppercase(Locale.getDefault())
                    // A multi-character upper case keeps its first letter and lowercases the rest,
                    // so 'ß' becomes "Ss".
                    if (upper.length > 1) {
                        if (firstChar != '\u0149') upper[0] + upper.substring(1).lowercase(Locale.ROOT) else upper
                    } else if (upper == firstChar.toString().uppercase(Locale.ROOT)) {
                        Character.toTitleCase(firstChar).toString()
                    } else upper
                } else firstChar.toString()
            }).append(
                value.substring(1)
            ).toString() else value
        }
    }
}
