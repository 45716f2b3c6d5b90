package ads

/**
 * Shared state of the live-ads fetch, so every screen keeps to one fetch a minute.
 */
object AdsFetcher {
    /**
     * Time of the last fetch in epoch milliseconds; 0 before the first one.
     */
    @Volatile
    @JvmStatic
    var lastFetchTimeMs: Long = 0L
}
