package se.drarezo.pager

import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The manifest's application builds the Dagger component the whole app injects from.
 */
@RunWith(RobolectricTestRunner::class)
class PagerApplicationTest {
    @Test
    fun buildsItsComponentOnCreate() {
        val application = RuntimeEnvironment.getApplication() as PagerApplication

        assertSame(application, application.component().application())
    }
}
