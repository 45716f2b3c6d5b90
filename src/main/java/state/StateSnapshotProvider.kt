package state

/** Gives the current values of a keyed state store (PopupBuilder kind 2) when asked; [kind] is the caller's tag. */
class StateSnapshotProvider(val store: Any?, val kind: Int)
