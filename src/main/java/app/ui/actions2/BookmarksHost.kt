package app.ui.actions2

/**
 * What the settings page runs after a choice made in one of its dialogs, selected by kind: 0 a
 * download folder, 1 a language. Either way the page redraws its check marks.
 */
class BookmarksHost(private val helper: SettingsUiHelper, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(choice: Any?): Any? {
        helper.updateDarkModeIcons()
        return Unit
    }
}
