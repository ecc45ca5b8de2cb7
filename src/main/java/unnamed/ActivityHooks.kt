package unnamed

import io.reactivex.disposables.CompositeDisposable

interface ActivityHooks {
    val disposables2: CompositeDisposable
    fun onReady()
    fun onRefresh()
}
