package base

import android.app.Application
import android.content.Context
import container.AIOContainer

/**
 * Base of the app's Application class. It publishes the application as the app-wide context in
 * AIOContainer as soon as the base context is attached, before any onCreate runs.
 */
abstract class BaseApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        AIOContainer.appContext = this
    }
}
