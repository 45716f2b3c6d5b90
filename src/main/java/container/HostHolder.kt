package container

import app.ui.main.MotherActivity

/**
 * Holds the activities the app's background work may need to reach.
 */
class HostHolder {
    val activityHolder = HostActivityHolder()

    class HostActivityHolder {
        /**
         * The main screen while it is resumed or paused; cleared when it is destroyed.
         */
        @Volatile
        var motherActivity: MotherActivity? = null
    }
}
