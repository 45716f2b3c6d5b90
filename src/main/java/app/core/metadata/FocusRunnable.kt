package app.core.metadata

import kotlinx.coroutines.sync.Mutex

/** One key's lock in SharedCache with the number of callers holding or waiting for it. */
class FocusRunnable(val mutex: Mutex, val count: Int)
