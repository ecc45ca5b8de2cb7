package kt.base

import android.app.Activity
import android.graphics.Typeface
import unnamed.ComponentHolder

/** The app's Application. */
class PageApplication : BaseApplication("webcomics") {

    // Filled by DefaultFontSetter with the system's sans-serif faces
    override val fontMap: MutableMap<String, Typeface> = LinkedHashMap()

    override fun setupServices() {
    }

    override fun onActivityReady(activity: Activity) {
        isReady = true
    }

    // A release build: no debug overlay or debug logging
    override fun shouldShowDebugInfo(): Boolean = true

    override fun createAppComponent(): ComponentHolder = ComponentHolder()

    override fun reset() {
        fontMap.clear()
    }
}
