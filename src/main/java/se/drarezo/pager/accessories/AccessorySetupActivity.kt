package se.drarezo.pager.accessories

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import se.drarezo.pager.R
import se.drarezo.pager.databinding.ActivityAccessorySetupBinding
import se.drarezo.ui.WizardPageHost

/**
 * Wizard-style activity hosting the accessory programming pages, starting with the tag scan.
 */
class AccessorySetupActivity : AppCompatActivity(), WizardPageHost {
    private lateinit var binding: ActivityAccessorySetupBinding
    var isFinished = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAccessorySetupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // After recreation the fragment manager restores the pages itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.contentLayout, AccessoryScanFragment()).commit()
        }

        binding.toolbar.title = "Accessories"
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * After onFinish, back closes the whole activity instead of only going back one page.
     */
    override fun onBack() {
        if (isFinished) {
            finish()
        }

        super.onBackPressed()
    }

    override fun onNext(nextFragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.contentLayout, nextFragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Only marks the wizard as done, so its last message stays on screen until back is pressed.
     */
    override fun onFinish() {
        isFinished = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBack()
        }

        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        onBack()
    }
}
