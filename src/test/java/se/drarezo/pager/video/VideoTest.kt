package se.drarezo.pager.video

import android.graphics.SurfaceTexture
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.view.View
import android.view.ViewGroup
import com.github.clans.fab.FloatingActionButton
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import se.drarezo.pager.AppHost
import se.drarezo.pager.Pager
import se.drarezo.pager.R

/**
 * Camera video, with the app online to the alarm-server stand-in and a loopback video server
 * made here: a menu RPC is answered with VIDEO, VideoActivity plays the MJPEG camera, then the mp4
 * and html cameras picked from its camera menu, and its own menu sends the ALARM RPC.
 */
@RunWith(RobolectricTestRunner::class)
class VideoTest {
    private lateinit var host: AppHost
    private lateinit var pager: Pager
    private var clientId = 0
    private val videoServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val requested = CopyOnWriteArrayList<String>()

    @Before
    fun startOnline() {
        serveVideo()
        host = AppHost.start()
        host.presetRegistration()
        clientId = host.prefs().getInt("clientId", 0)
        pager = host.launch(Pager::class.java)
        assertNotNull(host.awaitLine("client $clientId connected", 20000))
    }

    @After
    fun stop() {
        host.close()
        videoServer.stop(0)
    }

    @Test
    fun rpcReplyOpensVideoThatPlaysEachCameraAndSendsItsMenuAlarm() {
        val video = "http://127.0.0.1:${videoServer.address.port}"
        val activity = openVideo("[{\"name\":\"Gate\",\"accessToken\":\"cam1\",\"format\":\"mjpeg\"},{\"name\":\"Hall\",\"accessToken\":\"clip.mp4\"}," +
            "{\"name\":\"Yard\",\"accessToken\":\"-\",\"format\":\"html\",\"url\":\"$video/yard.html\"}]",
            "[{\"name\":\"Open gate\",\"icon\":\"\uE000\",\"type\":\"Alarm\",\"action\":\"OPEN_GATE\"}]")
        assertEquals("Gate 3", activity.findViewById<android.widget.TextView>(R.id.videoTitleTextView).text.toString())
        // The renderer gives the texture view its surface, as a window does when it is drawn.
        val view = activity.findViewById<PagerVideoView>(R.id.videoTextureView)
        val texture = SurfaceTexture(0)
        view.setSurfaceTexture(texture)
        view.surfaceTextureListener!!.onSurfaceTextureAvailable(texture, 320, 240)

        // The first MJPEG frame shows the video and tells the server
        assertNotNull(host.awaitLine("client $clientId: alarm id=\"A-7\" type=\"VIDEO\"", 10000))
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.videoProgressBar).visibility)
        assertTrue(requested.contains("/cam1"))

        cameraButton(activity, "Hall").performClick()
        assertEquals("Hall", activity.findViewById<android.widget.TextView>(R.id.cameraNameTextView).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.videoProgressBar).visibility)
        assertTrue(host.waitFor({ activity.findViewById<View>(R.id.videoProgressBar).visibility == View.INVISIBLE }, 10000))
        assertTrue(requested.contains("/clip.mp4"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.videoTextureView).visibility)

        cameraButton(activity, "Yard").performClick()
        val web = activity.findViewById<PagerWebVideoView>(R.id.videoWebView)
        assertEquals("$video/yard.html", shadowOf(web).lastLoadedUrl)

        val gate = menuButton(activity.findViewById(R.id.customMenu), "Open gate")
        gate.performClick()
        assertTrue(!gate.isEnabled)
        host.send("rpc reply ${callId("ALARM", "OPEN_GATE")} {}")
        assertTrue(host.waitFor({ gate.isEnabled }, 10000))
    }

    @Test
    fun mjpegStreamThatEndsShowsTheError() {
        val activity = openVideo("[{\"name\":\"Gate\",\"accessToken\":\"ended\",\"format\":\"mjpeg\"}]")
        val view = activity.findViewById<PagerVideoView>(R.id.videoTextureView)
        val texture = SurfaceTexture(0)
        view.setSurfaceTexture(texture)
        view.surfaceTextureListener!!.onSurfaceTextureAvailable(texture, 320, 240)

        // The first frame shows, then the stream ends
        assertNotNull(host.awaitLine("client $clientId: alarm id=\"A-7\" type=\"VIDEO\"", 10000))
        assertTrue(host.waitFor({ activity.findViewById<View>(R.id.errorMessageTextView).visibility == View.VISIBLE }, 10000))
    }

    @Test
    fun htmlCameraIsUnloadedWhileTheScreenIsStoppedAndLoadedAgainOnReturn() {
        val yard = "http://127.0.0.1:${videoServer.address.port}/yard.html"
        val activity = openVideo("[{\"name\":\"Yard\",\"accessToken\":\"-\",\"format\":\"html\",\"url\":\"$yard\"}]")
        val web = activity.findViewById<PagerWebVideoView>(R.id.videoWebView)
        assertEquals(yard, shadowOf(web).lastLoadedUrl)

        // Another screen on top stops the video screen, and closing it brings the video back
        val top = host.launch(Pager::class.java)
        assertEquals("about:blank", shadowOf(web).lastLoadedUrl)
        top.finish()
        host.run(100)
        assertEquals(yard, shadowOf(web).lastLoadedUrl)
    }

    /** Opens the video screen as the reply to the camera menu item's RPC, with these cameras and options. */
    private fun openVideo(cameras: String, options: String = "[]"): VideoActivity {
        host.send("config write video_server=http://127.0.0.1:${videoServer.address.port} servers=127.0.0.1:${host.port()}:{ServerId} option=Cameras|rpc|CAM_SHOW,gate")
        host.waitFor({ pager.pagerStateProvider.getMenuItemArray().isNotEmpty() }, 10000)
        pager.onGlobalOptionSelected(pager.pagerStateProvider.getMenuItemArray()[0]!!.intent)
        host.send("rpc reply ${callId("CAM_SHOW")} {\"command\":\"VIDEO\",\"targetHeader\":\"Gate 3\",\"alarmId\":\"A-7\",\"cameras\":$cameras,\"options\":$options}")
        host.waitFor({ host.activity(VideoActivity::class.java) != null }, 10000)
        return host.activity(VideoActivity::class.java)!!
    }

    private fun callId(method: String, context: String? = null): String {
        val (id, sent) = host.awaitRpcCall(method, 10000) ?: throw AssertionError("no $method call")
        if (context != null) assertEquals(context, sent)
        return id
    }

    private fun cameraButton(activity: VideoActivity, name: String) = menuButton(activity.findViewById(R.id.cameraSelectorMenu), name)

    private fun menuButton(menu: ViewGroup, label: String): FloatingActionButton =
        (0 until menu.childCount).map { menu.getChildAt(it) }.filterIsInstance<FloatingActionButton>().first { it.labelText == label }

    private fun serveVideo() {
        val frame = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
        val clip = mp4()
        videoServer.createContext("/") { exchange ->
            requested.add(exchange.requestURI.path)
            when (exchange.requestURI.path) {
                "/cam1", "/ended" -> {
                    exchange.responseHeaders.add("Content-Type", "multipart/x-mixed-replace; boundary=frame")
                    exchange.sendResponseHeaders(200, 0)
                    try {
                        repeat(if (exchange.requestURI.path == "/cam1") 100 else 2) {
                            exchange.responseBody.write("--frame\r\nContent-Type: image/jpeg\r\n\r\n".toByteArray() + frame + "\r\n".toByteArray())
                            exchange.responseBody.flush()
                            Thread.sleep(50)
                        }
                    } catch (e: java.io.IOException) {
                        // the player went on to another camera
                    }
                }
                "/clip.mp4" -> {
                    exchange.responseHeaders.add("Content-Type", "video/mp4")
                    exchange.sendResponseHeaders(200, clip.size.toLong())
                    exchange.responseBody.write(clip)
                }
                else -> exchange.sendResponseHeaders(404, -1)
            }
            exchange.close()
        }
        videoServer.start()
        // The device's H.264 decoder: Robolectric's codec hands each sample on as a decoded frame.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("loopback.avc.decoder").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 16, 16))
                .setProfileLevels(arrayOf(MediaCodecInfo.CodecProfileLevel().apply {
                    profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline
                    level = MediaCodecInfo.CodecProfileLevel.AVCLevel1
                }))
                .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)).build()).build())
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(4096, 4096) { input, output -> output.put(input) })
    }

    /** A 16x16 H.264 mp4 of three frames (ISO base media file: ftyp, moov, mdat). */
    private fun mp4(): ByteArray {
        val sps = bytes(0x67, 0x42, 0xC0, 0x0A, 0xDA, 0x79)
        val pps = bytes(0x68, 0xCE, 0x38, 0x80)
        val frames = List(3) { ints(5) + bytes(0x65, 0x88, 0x84, 0x00, it) }
        val matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)
        val ftyp = box("ftyp", "isom".toByteArray(), ints(0x200), "isomavc1".toByteArray())
        fun moov(mdatOffset: Int) = box("moov",
            box("mvhd", ints(0, 0, 0, 1000, 100, 0x10000), shorts(0x100, 0), ByteArray(8), matrix, ByteArray(24), ints(2)),
            box("trak",
                box("tkhd", ints(3, 0, 0, 1, 0, 100), ByteArray(8), shorts(0, 0, 0, 0), matrix, ints(16 shl 16, 16 shl 16)),
                box("mdia",
                    box("mdhd", ints(0, 0, 0, 1000, 100), shorts(0x55c4, 0)),
                    box("hdlr", ints(0, 0), "vide".toByteArray(), ByteArray(12), bytes(0)),
                    box("minf",
                        box("vmhd", ints(1), ByteArray(8)),
                        box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))),
                        box("stbl",
                            box("stsd", ints(0, 1), box("avc1", ByteArray(6), shorts(1, 0, 0), ByteArray(12), shorts(16, 16),
                                ints(0x480000, 0x480000, 0), shorts(1), ByteArray(32), shorts(0x18, 0xFFFF),
                                box("avcC", bytes(1, 0x42, 0xC0, 0x0A, 0xFF, 0xE1), shorts(sps.size), sps, bytes(1), shorts(pps.size), pps))),
                            box("stts", ints(0, 1, frames.size, 33)),
                            box("stsc", ints(0, 1, 1, frames.size, 1)),
                            box("stsz", ints(0, 0, frames.size), *frames.map { ints(it.size) }.toTypedArray()),
                            box("stco", ints(0, 1, mdatOffset)))))))
        return ftyp + moov(ftyp.size + moov(0).size + 8) + box("mdat", *frames.toTypedArray())
    }

    private fun box(type: String, vararg parts: ByteArray): ByteArray {
        val body = parts.fold(ByteArray(0)) { all, part -> all + part }
        return ints(body.size + 8) + type.toByteArray() + body
    }

    private fun ints(vararg values: Int) = ByteArrayOutputStream().also { out -> values.forEach { DataOutputStream(out).writeInt(it) } }.toByteArray()

    private fun shorts(vararg values: Int) = ByteArrayOutputStream().also { out -> values.forEach { DataOutputStream(out).writeShort(it) } }.toByteArray()

    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }
}
