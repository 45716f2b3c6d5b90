package app.jobs

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shared by a running conversion and the cancel button of its progress dialog. [cancelled] starts
 * set when [initial] is not 0; the button sets it and the conversion stops at its next check.
 */
class ConversionControl(initial: Int) {
    val cancelled: AtomicBoolean = AtomicBoolean(initial != 0)
}
