/*
 * start puts a fragment's class name and arguments in the intent, not the instance itself.
 * initViews then builds a fresh instance by that name through the fragment factory and shows it
 * with those arguments.
 */
package kt.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.neobazar.webcomics.R
import kt.base.BaseActivity
import unnamed.BaseFragment

/** A screen that shows one fragment, given as its class name and arguments. */
class ContainerActivity : BaseActivity() {

    override fun getLayoutResId(): Int = R.layout.kg_activity_fragment_frame

    override fun initViews() {
        // Without a class name there is nothing to show, so the screen closes.
        val name = intent.getStringExtra(EXTRA_FRAGMENT) ?: return finish()
        // The named class must be a BaseFragment, or this cast throws.
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, name) as BaseFragment
        fragment.arguments = intent.getBundleExtra(EXTRA_ARGS)
        showFragment(fragment)
    }

    companion object {
        private const val EXTRA_FRAGMENT = "container_fragment"
        private const val EXTRA_ARGS = "container_args"

        @JvmStatic
        fun start(context: Context, fragment: Fragment?) {
            // A null fragment opens nothing.
            fragment ?: return
            context.startActivity(Intent(context, ContainerActivity::class.java)
                .putExtra(EXTRA_FRAGMENT, fragment.javaClass.name)
                .putExtra(EXTRA_ARGS, fragment.arguments))
        }
    }
}
