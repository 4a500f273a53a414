/*
 * Tests what the launch screen opens: it starts one screen and the test reads which one from the
 * application's started intents. A fresh install goes to the category list and writes a uuid to
 * the default preferences once. The group-first setting sends it to the group screen instead.
 */
package jp.velrilio.mizutamatodo

import android.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Director
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * MainActivity forwards at once, so the next started activity on the application is where the
     * launch went.
     */
    private fun launch(): String {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        return shadowOf(app).nextStartedActivity.component!!.className
    }

    @Test
    fun freshInstallOpensEmptyCategoryListAndSetsUuidOnce() {
        assertEquals(CategoryActivity::class.java.name, launch())
        val uuid = PreferenceManager.getDefaultSharedPreferences(app).getString(Config.Pref.uuid.name, null)
        assertNotNull(uuid)
        // A second launch must keep the uuid written by the first.
        launch()
        assertEquals(uuid, PreferenceManager.getDefaultSharedPreferences(app).getString(Config.Pref.uuid.name, null))

        val screen = Robolectric.buildActivity(CategoryActivity::class.java).setup().get()
        // The fresh database has no categories, so the list adapter holds zero items.
        assertEquals(0, screen.findViewById<RecyclerView>(R.id.categoryListView).adapter!!.itemCount)
    }

    @Test
    fun groupFirstSettingOpensGroupScreen() {
        Director.setGroupFirstScreen(true)
        assertEquals(GroupActivity::class.java.name, launch())
    }
}
