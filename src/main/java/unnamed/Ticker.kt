package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.neobazar.webcomics.R
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kt.activity.MainActivity
import kt.net.model.BResponse
import kt.net.model.TickerData

/**
 * The ticker line shown above the tab bar. stop() takes it off the screen until it is laid out
 * again; closing it keeps it off for the rest of the screen's life.
 */
class Ticker(val data: TickerData) {
    var disposable: Disposable? = null
    var isClosed = false
    var view: View? = null

    fun stop() {
        disposable?.dispose()
        disposable = null
        view?.let { (it.parent as? ViewGroup)?.removeView(it) }
        view = null
    }

    override fun toString(): String = "Ticker(${data.id}, ${data.text}, closed=$isClosed)"
}

/** Keeps the fetched ticker and lays it out. */
class TickerSuccess(private val activity: MainActivity) : Consumer<BResponse<TickerData>> {
    override fun accept(response: BResponse<TickerData>) {
        if (ApiClient.isSuccess(response) && response.result != null) {
            activity.runOnUiThread {
                activity.ticker = Ticker(response.result)
                activity.showTicker()
            }
        }
    }
}

class TickerError(private val activity: MainActivity) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        StringUtils.logError("ticker error ", t, activity.getActivityName())
    }
}

/**
 * Adds the ticker's view to the parent, just above the tab bar: its text scrolls, a tap opens its
 * link and the close button closes it.
 */
class TickerLayoutConsumer(
    private val ticker: Ticker,
    private val parent: ConstraintLayout,
    private val anchor: LinearLayoutCompat
) : Consumer<ConstraintSet> {
    override fun accept(set: ConstraintSet) {
        if (ticker.view != null) return
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_ticker, parent, false)
        view.id = R.id.tickerView
        view.findViewById<TextView>(R.id.tickerText)!!.apply {
            text = ticker.data.text
            // Marquee text scrolls only while selected
            isSelected = true
            setOnClickListener {
                val link = ticker.data.link
                if (!link.isNullOrEmpty()) {
                    PageRouter.INSTANCE.goPageFromServer(it.context, link, null, -1)
                }
            }
        }
        view.findViewById<View>(R.id.btnTickerClose)!!.setOnClickListener {
            ticker.isClosed = true
            ticker.stop()
        }
        parent.addView(view, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))
        set.clone(parent)
        set.connect(view.id, ConstraintSet.BOTTOM, anchor.id, ConstraintSet.TOP)
        set.connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.applyTo(parent)
        ticker.view = view
    }
}

object TickerLayoutNoOp : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
