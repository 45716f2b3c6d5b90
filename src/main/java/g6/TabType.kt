package g6

/**
 * The four bottom tabs of the main screen, in pager order.
 */
enum class TabType {
    HOME_TAB,
    BROWSER_TAB,
    DOWNLOADS_TAB,
    SETTINGS_TAB
}
