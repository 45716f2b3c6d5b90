/*
 * Fetches trending videos and stores them when invoked as a suspend function, with mode choosing
 * the work. Mode 0 walks four fixed kiosk ids and loads each kiosk's page once. From each page it
 * collects the items of type bo.i, maps every item into a YouTubeVideoDataModel stamped with the
 * current time, and puts the whole list into the video box. Any Exception raised in these steps is
 * caught, and the put is then skipped.
 */
package app.core.jobs

import app.core.engines.youtube.YouTubeVideoDataModel
import db.YouTubeVideoBoxes
import network.NetworkConfig
import app.util2.StringUtils
import timeformat.TimeFormatter

/**
 * It implements a suspend function type, so callers run it by invoking the instance from a
 * coroutine.
 */
class TrendingVideosFetcher(val mode: Int) : suspend () -> Unit {

    override suspend fun invoke() {
        when (mode) {
            0 -> {
                val jobState = TrendingJobState.state
                System.currentTimeMillis()
                try {
                    val kioskList = cn.i.a.G()

                    // Fetch kiosks of interest
                    val kioskIds = listOf(
                        "trending_movies_and_shows",
                        "trending_gaming",
                        "trending_music",
                        "trending_podcasts_episodes"
                    )

                    // Items from all four kiosks accumulate here in kiosk order, and duplicates
                    // across kiosks are kept.
                    val allStreams = mutableListOf<bo.i>()

                    kioskIds.forEach { kioskId ->
                        val kiosk = kioskList.k(kioskId)
                        kiosk.c_4 = `in`.a_2("IN")
                        System.currentTimeMillis()
                        val currentLevel = fo.a_2.b
                        val silentLevel = fo.a_2.a
                        if (currentLevel != silentLevel) {
                            u.e_2.e(1)
                        }
                        // Loads the kiosk page only once
                        if (kiosk.d) {
                            if (currentLevel != silentLevel) {
                                u.e_2.e(1)
                            }
                        } else {
                            kiosk.U(kiosk.e)
                            kiosk.d = true
                        }
                        System.currentTimeMillis()
                        val streams = kiosk.n().a.filterIsInstance<bo.i>()
                        allStreams.addAll(streams)
                        streams.size
                    }

                    System.currentTimeMillis()
                    allStreams.size
                    // With no items, an empty list is still passed to put.
                    val trendingList = if (allStreams.isNotEmpty()) {
                        allStreams.map { trending ->
                            val createAt = System.currentTimeMillis()
                            YouTubeVideoDataModel(
                                createAt = createAt,
                                thumbnailLink = trending.c,
                                videoId = trending.d,
                                videoTitle = trending.e.firstOrNull()?.a,
                                channelName = trending.h,
                                channelUrl = TimeFormatter.formatTime(trending.k),
                                viewCount = StringUtils.formatCount(trending.j),
                                length = trending.g,
                                channelAvatar = trending.m.firstOrNull()?.a
                            )
                        }
                    } else emptyList()
                    // This is reached only if every kiosk was fetched without throwing.
                    YouTubeVideoBoxes.videoBox.value.put(trendingList)
                } catch (e: Exception) {
                    // The exception is swallowed, so the caller sees a normal return even when the
                    // fetch fails.
                    e.message
                }
            }

            else -> {
                val httpClient = NetworkConfig.client.value as el.v_2
                val clientHolder = NetworkConfig.client
            }
        }
    }
}
