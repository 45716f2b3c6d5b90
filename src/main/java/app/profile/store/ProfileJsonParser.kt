/*
 * Turns a JSON string into an AIOUserProfile through AIOApp.appModules.readValue, and returns a
 * blank profile when that reader yields null.
 */
package app.profile.store

import app.core.engines.user_profile.AIOUserProfile
import app.core.AIOApp
import java.io.ByteArrayInputStream
import java.io.IOException

object ProfileJsonParser {
    @Throws(IOException::class)
    fun parseProfile(jsonString: String): AIOUserProfile {
        AIOUserProfile.logger.d("Parsing profile")

        return AIOApp.appModules.readValue(
            ByteArrayInputStream(jsonString.encodeToByteArray()),
            AIOUserProfile::class.java
        ) ?: AIOUserProfile()
    }
}
