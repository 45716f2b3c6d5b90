package popups

import android.app.Dialog

/** Keeps the dialog that is showing now; cleared when it is dismissed. */
class PopupHolder {
    var currentDialog: Dialog? = null
}
