/*
 * Launches the main activity against the stub server, optionally with the link given in the "link"
 * system property, then prints the visible view tree and saves a PNG of the window. start runs
 * these steps in order and printViews walks the decor view recursively. The finally block stops
 * the server even when launching or drawing throws.
 */
package kt

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.io.FileOutputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (see README): starts the server replacement, launches the launcher activity
 * with the optional link, prints what is on screen and writes a PNG of the window.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = AppTestSupport.startServer()
        try {
            val activity = AppTestSupport.launchMain(System.getProperty("link")).get()
            AppTestSupport.settle()
            val root = activity.window.decorView
            println("== Screen of ${activity.javaClass.name}")
            printViews(root, 0)
            // coerceAtLeast(1) keeps a decor view of zero width or height from reaching
            // createBitmap, which rejects zero dimensions.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The "screenshot" system property picks the output path; without it the file is
            // screen.png in the working directory.
            val file = File(System.getProperty("screenshot") ?: "screen.png")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== Screenshot: ${file.absolutePath}")
        } finally {
            server.stop()
        }
    }

    /**
     * Prints one line per view, indented two spaces per depth level. A view that is not VISIBLE is
     * skipped along with its whole subtree.
     */
    private fun printViews(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        // runCatching turns an id with no resource entry into null, so the line just leaves out
        // the #name part.
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.let { " text=\"$it\"" } ?: ""
        val desc = view.contentDescription?.let { " desc=\"$it\"" } ?: ""
        val state = (if (view.isSelected) " selected" else "") + (if (view.isActivated) " activated" else "")
        println("  ".repeat(depth) + "${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}$text$desc$state")
        if (view is ViewGroup) for (i in 0 until view.childCount) printViews(view.getChildAt(i), depth + 1)
    }
}
