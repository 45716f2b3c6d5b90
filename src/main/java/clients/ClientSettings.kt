package clients

/**
 * The parallel-connections dialog of the download settings: the settings it edits, the dialog,
 * and the settings callback told after a change is saved.
 */
class ClientSettings(
    val settings: Any?,
    val dialog: Any?,
    val callback: Any?,
)
