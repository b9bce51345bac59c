/*
 * Shows a generated HTML debug page in a WebView and exposes a JavaScript object named pagerDebug
 * that the page calls for live values and commands. Creation wires injection, the toolbar and that
 * bridge, and each resume rebuilds the page.
 */
package se.drarezo.pager.debug

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import javax.inject.Inject
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.R
import se.drarezo.pager.client.FlexClientProvider
import se.drarezo.pager.databinding.ActivityDebugBinding
import se.drarezo.pager.ui.AbstractPagerActivity

class DebugActivity : AbstractPagerActivity() {
    lateinit var binding: ActivityDebugBinding

    @Inject
    lateinit var flexClientProvider: FlexClientProvider

    @Inject
    lateinit var debugActions: DebugActions

    /**
     * Injection runs first so both lateinit fields are set before debugActions is used for the
     * bridge below.
     */
    override fun onCustomCreate(savedInstanceState: Bundle?) {
        (application as PagerApplication).component().inject(this)

        binding = ActivityDebugBinding.inflate(layoutInflater)
        setContentView(binding.root)
        findViewById<Toolbar>(R.id.toolbar).apply {
            setSupportActionBar(this)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The page's refresh timer and buttons run JavaScript. Every web view call uses a safe
        // call, so all of them are skipped when the binding has no web view.
        binding.webView?.settings?.javaScriptEnabled = true
        binding.webView?.settings?.allowFileAccess = true
        // The generated page calls exactly this name, so it must match the pagerDebug calls
        // written by DebugInfoBuilder.
        binding.webView?.addJavascriptInterface(debugActions.getDebugApi(this), "pagerDebug")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes the activity, and the item still goes on to the superclass.
        if (item.itemId == android.R.id.home)
            finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so the page always reflects the current server and
        // preferences. "Unknown" covers both a missing client and a missing server name.
        val currentServer = flexClientProvider.client?.currentServerName ?: "Unknown"
        val html = DebugInfoBuilder(this).usingServer(currentServer).html
        binding.webView?.loadDataWithBaseURL("file://debug", html, "text/html; charset=utf-8", "UTF-8", null)
    }
}
