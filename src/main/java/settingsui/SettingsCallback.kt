package settingsui

/** Told when a settings dialog has saved a change, so the page can redraw it. */
fun interface SettingsCallback {
    fun invoke()
}
