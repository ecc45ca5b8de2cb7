package kt

import android.view.View
import kt.activity.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.neobazar.webcomics.R

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsHomeTabSelected() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(activity.findViewById<View>(R.id.btnMain)!!.isSelected)
    }
}
