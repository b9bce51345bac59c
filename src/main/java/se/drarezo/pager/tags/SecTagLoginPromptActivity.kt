/*
 * Shows an NFC tag login screen and swaps in a role picker when the login needs one. The intent
 * carries the scanned tag and its parsed data. onCreate hands both to the ViewModel with the
 * injected login service and watches its loginState: RequireRoleSelection adds the role fragment,
 * and LoggedIn closes the screen. While resumed, the foreground reader sends each newly scanned
 * tag to the ViewModel's write retry.
 */
package se.drarezo.pager.tags

import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import javax.inject.Inject
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.R
import se.drarezo.pager.databinding.ActivityLoginSectagBinding
import se.drarezo.pager.ui.FullScreenModeConfiguringActivity

class SecTagLoginPromptActivity : FullScreenModeConfiguringActivity(), ISecTagLoginPromptActivity {

    override val tagReader: ForegroundTagReader
        get() = reader

    companion object {
        private const val extraTagData = "se.drarezo.pager.tags.EXTRA_TAG_DATA"
        val EXTRA_TAG_DATA: String
            get() = extraTagData

        /**
         * The retry goes through the ViewModel's stored service, so it works whichever tag object
         * the reader delivers.
         */
        private fun retryWriteOnTag(activity: SecTagLoginPromptActivity, tag: Tag) {
            activity.model.retryWriteIfNeeded()
        }
    }

    val model: SecTagLoginPromptViewModel by viewModels()

    @Inject
    lateinit var loginService: SecTagLoginService

    @Inject
    lateinit var reader: ForegroundTagReader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (applicationContext as PagerApplication).component().inject(this)

        val binding = ActivityLoginSectagBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        if (null != supportActionBar) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setTitle(R.string.login_form_header)
        }
        // Only on first creation: after recreation the ViewModel keeps the login going and the
        // fragment manager restores the fragment, so repeating this would restart the login and
        // stack a second fragment.
        if (savedInstanceState == null) {
            val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
            val tagData = intent.getParcelableExtra<SecTagData>(SecTagLoginPromptActivity.EXTRA_TAG_DATA)
            // If either extra is missing, no login starts and no fragment is added, so the screen
            // stays empty.
            if (tagData != null && tag != null) {
                model.onStart(loginService, tag, tagData)
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.contentLayout, SecTagLoginFragment())
                    .commit();
            }
        }
        model.loginState.observe(this) {
            // LiveData replays its last value to a new observer, so after recreation
            // RequireRoleSelection arrives again; the check stops a second role fragment being
            // added.
            if (it == SecTagLoginState.RequireRoleSelection &&
                supportFragmentManager.fragments.none { f -> f is SecTagRoleSelectionFragment }) {
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.contentLayout, SecTagRoleSelectionFragment())
                    .commit()
            }
            if (it == SecTagLoginState.LoggedIn) {
                finish()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The reader is paused before super.onPause, so no tag is sent while the activity is leaving
     * the foreground.
     */
    override fun onPause() {
        reader.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Activity and callback are set again on every resume, so the reader always holds the
        // current instance and not one from before recreation.
        reader.setReaderActivity(this)
        reader.setReaderCallback { tag -> retryWriteOnTag(this, tag) }
        reader.onResume()
    }
}
