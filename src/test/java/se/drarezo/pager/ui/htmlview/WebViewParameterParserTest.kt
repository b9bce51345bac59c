package se.drarezo.pager.ui.htmlview

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebViewParameterParserTest {
    @Test
    fun theAppsParametersAreTakenOutAndTheRestKept() {
        val parser = WebViewParameterParser()
        val url = parser.parse("https://video.example/room?id=7&microphone=true&startMedia=1&camera=false&lang=sv")

        assertEquals("https://video.example/room?id=7&lang=sv", url)
        assertTrue(parser.hasMicrophonePermission)
        assertFalse(parser.hasCameraPermission)
        assertTrue(parser.getBoolean("startMedia"))
        assertFalse(parser.getBoolean("fullscreen"))
    }
}
