package app.ui.actions2

/** A toggle row of the settings page: the id of its text view and whether the setting is on. */
data class SettingToggle(val viewId: Int, val isChecked: Boolean)
