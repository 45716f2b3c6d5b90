package downloads

/** Told when a download's own settings dialog has saved a change. */
fun interface DownloadSettingsCallback {
    fun invoke()
}
