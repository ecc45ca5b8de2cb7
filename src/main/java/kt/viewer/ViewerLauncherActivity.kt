/*
 * An activity whose initViews does nothing; it adds only a log tag.
 */
package kt.viewer

import kt.base.BaseActivity

class ViewerLauncherActivity : BaseActivity() {
    override fun initViews() {
    }

    companion object {
        const val TAG = "ViewerLauncherActivity"
    }
}
