package dialogs

/** A popup button's action: [action] is the `() -> Unit` run when the button is tapped. */
class ButtonAction(val action: Any?)
