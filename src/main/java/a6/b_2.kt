package a6

/**
 * The default button and message callbacks of the basic message dialog (f_2.J, f_2.m): each
 * leaves its view ([kind] tells which) as the dialog set it up.
 */
class b_2(val kind: Int) : (Any?) -> Any? {
    override fun invoke(view: Any?): Any? = Unit
}
