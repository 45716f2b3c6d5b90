package app.browser

/** Holds the action that runs when its dialog is dismissed (DismissDispatcher kind 1). */
class DismissHandler(val onDismiss: () -> Unit)
