package sheets

/** A sheet whose [onClose] runs when it is dismissed (DismissDispatcher kind 7). */
class ActionSheet(val onClose: () -> Unit)
