package app.convert

/** One button of an options popup with the action it runs; [kind] is the caller's tag. */
class OptionsItemHolder(val kind: Int, val action: () -> Any?) {
    fun run() {
        action()
    }
}
