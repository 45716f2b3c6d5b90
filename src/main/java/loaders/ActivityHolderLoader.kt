package loaders

/**
 * The speed-limit dialog of the download settings: [first] the settings it edits, [second] the
 * settings callback told after a change is saved, [third] the dialog.
 */
class ActivityHolderLoader(
    val first: Any?,
    val second: Any?,
    val third: Any?,
)
