package managers

/** Tags of the dialogs that are open now; a dialog's tag is removed when it is dismissed. */
object OpenDialogRegistry {
    @JvmField
    val openTags: MutableSet<String> = HashSet()
}
