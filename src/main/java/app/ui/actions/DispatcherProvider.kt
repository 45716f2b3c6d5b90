package app.ui.actions

import app.core.bases.BaseActivity

/**
 * Ties a deferred task to the list adapter it came from; the adapter knows the activity its rows
 * live in, so failures can be reported there.
 */
class DispatcherProvider(val adapter: Adapter?) {

    /** The list side of the provider: the activity that shows the rows. */
    class Adapter(val context: BaseActivity?)
}
