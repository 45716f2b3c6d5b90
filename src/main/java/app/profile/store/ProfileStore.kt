/*
 * Loads and saves AIOUserProfile records in an ObjectBox box. loadProfile returns the first stored
 * record. When there is none, or reading the box fails, it fills a new profile through
 * readObjectFromStorage and saves it. If that also fails, it returns an unsaved blank profile.
 */
package app.profile.store

import app.core.engines.user_profile.AIOUserProfile
import objectbox.ObjectBoxManager
import app.download.ui.LogHelper

object ProfileStore {

    private val logger = LogHelper(ProfileStore::class.java)

    fun loadProfile(): AIOUserProfile {
        try {
            val box = ObjectBoxManager.getStore().boxFor(AIOUserProfile::class.java)
            box.count()

            val query = box.query().build()
            val cached = query.use { it.findFirst() }

            if (cached == null) {
                var newProfile = AIOUserProfile()
                newProfile.readObjectFromStorage()
                // Saving the profile here lets a later loadProfile find it through findFirst
                // instead of rebuilding it.
                saveProfile(newProfile) //Save it.
                return newProfile
            }

            return cached
        } catch (e: Exception) {
            logger.d(e.message)

            /**Try to re-create and re-load.*/
            try {
                var newProfile = AIOUserProfile()
                newProfile.readObjectFromStorage()
                saveProfile(newProfile)//Save it.
                return newProfile

            } catch (e: Exception) {
                logger.d(e.message)

                /**Return a new non-saved profile.*/
                return AIOUserProfile()
            }
        }
    }

    /**
     * Calls run one at a time under the ProfileStore lock. A failed put is only logged, so callers
     * cannot tell whether it was stored.
     */
    @Synchronized
    fun saveProfile(profile: AIOUserProfile) {
        try {
            val box = ObjectBoxManager.getStore().boxFor(AIOUserProfile::class.java)
            box.put(profile)
        } catch (e: Exception) {
            logger.d(e.message)
        }
    }
}
