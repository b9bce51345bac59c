package se.drarezo.pager.tags

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import se.drarezo.pager.R
import se.drarezo.pager.databinding.ActivitySectagBinding
import se.drarezo.ui.WizardPageHost

/**
 * Wizard-style activity hosting the security tag setup pages, starting with user selection
 *
 */
class SecTagActivity : AppCompatActivity(), WizardPageHost {
    private lateinit var binding: ActivitySectagBinding
    var isFinished = false

    private fun setUpToolbar() {
        binding.topAppBar.title = "Security Tags"
        setSupportActionBar(binding.topAppBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Shared by the system back button and the toolbar Up arrow. After onFinish, back closes the
     * whole activity instead of only popping a page.
     */
    override fun onBack() {
        // If we're "finished", finish the activity
        if (isFinished) {
            finish()
        }

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySectagBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Only on a fresh start. After recreation the fragment manager restores the existing
        // pages, so adding here again would stack a duplicate first page.
        if (savedInstanceState == null) {
            val fragment = SecTagSelectUserFragment()

            // Add the first page to the activity.
            supportFragmentManager.beginTransaction()
                .add(R.id.contentLayout, fragment).commit()
        }

        setUpToolbar()
    }

    override fun onNext(nextFragment: Fragment) {
        // Replace whatever is in the contentLayout view with this fragment,
        // and add the transaction to the back stack so the user can navigate back
        supportFragmentManager.beginTransaction()
            .replace(R.id.contentLayout, nextFragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Only marks the wizard as done; the activity closes on the next back press.
     */
    override fun onFinish() {
        isFinished = true
    }

    /**
     * Up gets the same handling as back, so it also honors isFinished.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBack()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Routes the system callback through onBack so isFinished applies here as well.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        onBack()
    }
}
