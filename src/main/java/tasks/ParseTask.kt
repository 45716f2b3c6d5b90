package tasks

import java.util.concurrent.atomic.AtomicBoolean

/** A running parse or conversion that its waiting dialog's cancel button can stop. */
class ParseTask {
    /** Set once the user cancels; the work checks it and stops. */
    val cancelled: AtomicBoolean = AtomicBoolean(false)
}
