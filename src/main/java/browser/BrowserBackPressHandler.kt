package browser

import actions.ActivityRef
import app.browser2.BrowserFragment
import app.ui.main.MotherActivity

/**
 * What a back press on the browser page works on (ActionHandler 9): the main screen, the browser
 * page and its web engine.
 */
class BrowserBackPressHandler(
    val motherActivity: MotherActivity,
    val browserFragment: BrowserFragment,
    val webViewEngine: ActivityRef
)
