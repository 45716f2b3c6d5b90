package managers

/** A popup whose dismissal is reported to [onDismissListener] (DismissDispatcher kind 3). */
class PopupController(var onDismissListener: (() -> Unit)? = null)
