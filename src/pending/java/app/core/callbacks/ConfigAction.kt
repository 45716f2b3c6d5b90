/*
 * Keeps the TextView styling modes 0–16 and adds modes 17–26. These cast the argument to other
 * types and pass key and object pairs to its a method, built from the fields of the object in its
 * b property. Mode 18 writes the c and a fields of an af.v_2, and mode 21 reads those fields back
 * from pluginConfig.b. Any mode without a branch still casts to TextView, so a configuration
 * object paired with an unknown mode throws ClassCastException.
 */
package app.core.callbacks

import android.widget.TextView
import com.aio.video_downloader.R
import java.nio.charset.Charset
import app.tasks2.MediaUiUtils

class ConfigAction(private val mode: Int) : (Any?) -> Unit {

    /**
     * The argument is discarded. This form always builds the mode-18 action, which mutates an
     * af.v_2 rather than a TextView.
     */
    constructor(ignored: ue.d_2) : this(18)

    /**
     * Modes 0–16 repeat the TextView branches of the other ConfigAction declaration exactly.
     */
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                p1 as TextView
                p1.setText(R.string.title_last_chance_for_restore)
            }
            1 -> {
                p1 as TextView
                p1.setText(R.string.title_are_you_sure_about_this)
            }
            2 -> {
                p1 as TextView
                MediaUiUtils.setLeftDrawable(p1, R.drawable.ic_button_delete)
                p1.setText(R.string.title_delete_data)
            }
            3 -> {
                p1 as TextView
                p1.setText(R.string.title_restore_now)
                MediaUiUtils.setLeftDrawable(p1, R.drawable.ic_okay_done)
            }
            4 -> {
                p1 as TextView
                p1.setText(R.string.title_sync_server_settings_question)
            }
            5 -> {
                p1 as TextView
                p1.setText(R.string.title_restore_aio_cloud_settings)
            }
            6 -> {
                p1 as TextView
                p1.setText(R.string.title_restore_now)
            }
            7 -> {
                p1 as TextView
                p1.setText(R.string.title_delete_data)
                MediaUiUtils.setLeftDrawable(p1, R.drawable.ic_button_delete)
            }
            8 -> {
                p1 as TextView
                MediaUiUtils.setLeftDrawable(p1, R.drawable.ic_button_exit)
            }
            9 -> {
                p1 as TextView
                p1.setText(R.string.text_video_stream_info_unavailable)
            }
            10 -> {
                p1 as TextView
                p1.setText(R.string.title_unavailable_for_streaming)
                MediaUiUtils.setErrorTextColor(p1)
            }
            11 -> {
                p1 as TextView
                MediaUiUtils.setLeftDrawable(p1, R.drawable.ic_button_checked_circle)
                p1.setText(R.string.title_okay)
            }
            12 -> {
                p1 as TextView
                p1.setText(R.string.text_error_media_cant_be_played)
            }
            13 -> {
                p1 as TextView
                p1.setText(R.string.title_delete_file)
                MediaUiUtils.setLeftDrawable(p1, R.drawable.ic_button_delete)
            }
            14 -> {
                p1 as TextView
                p1.setText(R.string.text_share_stream_media_unavailable)
            }
            15 -> {
                p1 as TextView
                p1.setText(R.string.title_unavailable_for_streaming)
                MediaUiUtils.setErrorTextColor(p1)
            }
            16 -> {
                p1 as TextView
                MediaUiUtils.setLeftDrawable(p1, R.drawable.ic_button_checked_circle)
                p1.setText(R.string.title_okay)
            }
            17 -> {
                // Mode 17 calls a twice on the same object: first under af.b_2.c with af.d_2, then
                // under af.b_2.b with af.e_2. The integer arguments are passed through as written.
                val pluginConfig = p1 as bf.b_2
                pluginConfig.a(af.b_2.c, af.d_2(3, null))
                pluginConfig.a(af.b_2.b, af.e_2(2, null, 0))
            }
            18 -> {
                val config = p1 as af.v_2
                // When this af.v_2 later arrives as pluginConfig.b in mode 21, the false set here
                // is read as bypassCache. The entry added to a is read among the statusPredicates.
                config.c = false
                config.a.add(af.l_2(2, null))
            }
            19 -> {
                val pluginConfig = p1 as bf.b_2
                // Unlike the other configuration modes, this one reads a as a property and calls
                // h.f on it instead of calling a directly.
                pluginConfig.a.h.f(ff.b_2.g, af.a_2(3, null))
            }
            20 -> {
                p1 as bf.b_2
                // This branch only passes a fixed message to g on the value af.u_2.a() returns,
                // and pluginConfig receives nothing. The cast still rejects any other argument
                // type.
                af.u_2.a()
                    .g(
                        "The SaveBodyPlugin plugin is deprecated and can be safely removed. " +
                                "Request bodies are now saved in memory by default for all non-streaming responses."
                    )
            }
            21 -> {
                val pluginConfig = p1 as bf.b_2
                val config = pluginConfig.b as af.v_2
                // Both lists pass through ig.o_2.C0 before being captured. bypassCache is a
                // Boolean copied by value, so later writes to config.c do not change it.
                val statusPredicates = ig.o_2.C0(config.a)
                val redirectPredicates = ig.o_2.C0(config.b)
                val bypassCache = config.c
                pluginConfig.a(bf.g_2.d, a5.q_2(bypassCache, null))
                pluginConfig.a(bf.g_2.c, af.y_2(statusPredicates, null, 0))
                pluginConfig.a(af.b_2.f, af.z_2(redirectPredicates, null, 0))
                // redirectPredicates goes into two af.z_2 objects that differ only in the last
                // argument: 0 under af.b_2.f and 1 under af.b_2.d.
                pluginConfig.a(af.b_2.d, af.z_2(redirectPredicates, null, 1))
            }
            22 -> {
                val pluginConfig = p1 as bf.b_2
                val config = pluginConfig.b as af.g0_2
                // Weighted entries come from config.b as pairs ordered by af.k0_2(1), and the
                // unweighted list is ordered by af.k0_2(0). Charsets already in config.b are
                // removed from config.a, so each charset is written once, with its weight.
                val charsetsWithWeights = config.b.toList().sortedWith(af.k0_2(1))
                val defaultCharset = config.c
                val additionalCacheableCharsets = config.a
                val additionalCacheableCharsetsWithoutWeights =
                    additionalCacheableCharsets.filterNot { it in config.b }
                        .sortedWith(af.k0_2(0))
                // Unweighted charsets are written first, then weighted ones as name;q=value,
                // joined by commas. A comma is added only when the builder already holds text, so
                // the string never starts with one. Example: unweighted A and weighted B at 0.5
                // give "A,B;q=" followed by the value derived from 0.5. If both lists are empty,
                // only the default charset is written.
                val headerValueString = buildString {
                    for (charset in additionalCacheableCharsetsWithoutWeights) {
                        if (isNotEmpty()) append(",")
                        append(la.a_2.x(charset))
                    }
                    for ((charset, weight) in charsetsWithWeights) {
                        if (isNotEmpty()) append(",")
                        // check throws IllegalStateException for a weight outside 0.0 to 1.0. This
                        // aborts the whole invoke before anything reaches pluginConfig.
                        check(weight.toDouble() in 0.0..1.0)
                        // The weight is multiplied by 100, passed to G, and the result is divided
                        // by 100.0 before being appended after q=.
                        val roundedWeight = com.bumptech.glide.f_2.G(100 * weight) / 100.0
                        append("${la.a_2.x(charset)};q=$roundedWeight")
                    }
                    if (isEmpty()) append(la.a_2.x(defaultCharset))
                }

                // The charset is chosen in order: the unweighted list first, then the Charset half
                // of the weighted pair, and vj.a_2.a only when both give null.
                val acceptCharsetHeader: Charset =
                    ig.o_2.n0(additionalCacheableCharsetsWithoutWeights) as Charset?
                        ?: (ig.o_2.n0(charsetsWithWeights) as Pair<Charset, Float>?)?.first
                        ?: vj.a_2.a
                // The header string and the chosen charset go together into af.i0. The default
                // charset is passed separately under bf.g_2.f.
                pluginConfig.a(af.b_2.e, af.i0(headerValueString, acceptCharsetHeader, null))
                pluginConfig.a(bf.g_2.f, af.j0_2(defaultCharset, null))
            }
            23 -> {
                val pluginConfig = p1 as bf.b_2
                // pluginConfig is handed to the new af.a_2 and also receives it under bf.g_2.c.
                pluginConfig.a(bf.g_2.c, af.a_2(pluginConfig, null, 2))
            }
            24 -> {
                val pluginConfig = p1 as bf.b_2
                // As in mode 23, the object passed in becomes an argument of the value it is
                // given, here af.y_2 under af.b_2.g.
                pluginConfig.a(af.b_2.g, af.y_2(pluginConfig, null, 1))
            }
            25 -> {
                val pluginConfig = p1 as bf.b_2
                val config = pluginConfig.b as af.v0_2
                val shouldRetry = config.a
                val shouldRetryOnException = config.b
                val delayMillis = config.c
                val modifyRequest = config.d
                val maxRetries = config.f
                val delayProvider = config.e

                // maxRetries is given to both af.x0_2 and af.y0_2, so both are built with the same
                // limit. All six config fields are read once, when this mode is invoked.
                pluginConfig.a(bf.g_2.b, af.x0_2(maxRetries, null))

                pluginConfig.a(
                    bf.g_2.c,
                    af.y0_2(
                        shouldRetry,
                        shouldRetryOnException,
                        maxRetries,
                        delayMillis,
                        delayProvider,
                        pluginConfig,
                        modifyRequest,
                        null
                    )
                )
            }
            26 -> {
                val pluginConfig = p1 as bf.b_2
                val config = pluginConfig.b as af.l1_2
                val connectTimeout = config.a
                val requestTimeout = config.b
                val socketTimeout = config.c
                // The three timeout values are passed in the order connect, request, socket, as
                // read from config at this call.
                pluginConfig.a(
                    bf.g_2.c,
                    af.n1_2(connectTimeout, requestTimeout, socketTimeout, null)
                )
            }
            else -> {
                // Modes 27 and above, and negative ones, fall here even when the argument is a
                // configuration object.
                p1 as TextView
            }
        }
    }
}
