package al

/**
 * The default view callbacks of the basic message dialog (f_2.J, f_2.m, f_2.l): each leaves its
 * view (message, title, dialog, button, container; [kind] tells which) as the dialog set it up.
 */
class a_2(val kind: Int) : (Any?) -> Any? {
    override fun invoke(view: Any?): Any? = Unit
}
