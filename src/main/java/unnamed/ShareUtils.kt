package unnamed

import android.content.Context
import android.content.Intent

object ShareUtils {
    /** Offers the link (with the series' and episode's titles) to the apps that share text. */
    @JvmStatic
    fun share(context: Context, title: String, contentTitle: String?, episodeTitle: String?, url: String) {
        val text = listOfNotNull(contentTitle, episodeTitle).joinToString(" ")
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, text)
            .putExtra(Intent.EXTRA_TEXT, if (text.isEmpty()) url else "$text\n$url")
        context.startActivity(Intent.createChooser(send, title))
    }
}
