package kt.activity

import android.app.Activity
import android.content.Intent
import com.neobazar.webcomics.R
import kt.base.BaseActivity
import kt.fragment.StorageDeleteFragment

/**
 * Deletes downloaded episodes of one content (extra "connodjr", its id). The ids of the deleted
 * episodes go back as the result, under "deletedEpisodeIds".
 */
class StorageDeleteActivity : BaseActivity() {
    @JvmField
    val deletedEpisodeIds = ArrayList<Long>()

    override fun getLayoutResId(): Int = R.layout.activity_storage_delete

    override fun initViews() {
        if (supportFragmentManager.findFragmentById(R.id.mainFragmentFrame) == null) {
            showFragment(StorageDeleteFragment.newInstance(intent.getStringExtra("connodjr")?.toLongOrNull() ?: -1L))
        }
    }

    override fun finish() {
        setResult(Activity.RESULT_OK, Intent().putExtra("deletedEpisodeIds", deletedEpisodeIds.toLongArray()))
        super.finish()
    }
}
