/*
 * Hooks an activity exposes: its disposables, and ready and refresh callbacks.
 */
package unnamed

import io.reactivex.disposables.CompositeDisposable

interface ActivityHooks {
    val compositeDisposable: CompositeDisposable
    fun onReady()
    fun onRefresh()
}
