/*
 * Holds what a suspended call to Processor.process needs to resume: invokeSuspend stores the
 * resumed result, flags the label and re-enters process with this object and null arguments.
 */
package continuation

import coroutine.BaseContinuation

/** Continuation state of [Processor.process]: spilled locals, the resumed result and the label. */
class SuspendContinuation(
    @JvmField val owner: Processor,
    continuation: BaseContinuation?
) : BaseContinuation(continuation) {
    @JvmField var `L$0`: Any? = null
    @JvmField var `L$1`: Any? = null
    @JvmField var `L$2`: Any? = null
    @JvmField var `L$3`: Any? = null
    @JvmField var `L$4`: Any? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    override fun invokeSuspend(result: Any): Any? {
        this.result = result
        // Sets the sign bit of label and keeps its lower bits.
        label = label or Integer.MIN_VALUE
        return owner.process(null, null, this)
    }
}
