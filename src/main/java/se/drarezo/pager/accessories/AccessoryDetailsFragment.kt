/*
 * A wizard page that shows an AccessoryViewModel through data binding and offers save and close
 * buttons. Save hands the same view model to a new AccessoryProgrammingFragment and pushes that
 * page through the activity's WizardPageHost, while close asks the host to finish. An RpcClient
 * scope is held only while the page is resumed: it is created in onResume and destroyed in
 * onPause. Dependencies are injected in onCreate, which needs the application to be a
 * PagerApplication.
 */
package se.drarezo.pager.accessories

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject

import se.drarezo.pager.PagerApplication
import se.drarezo.pager.R
import se.drarezo.pager.client.RpcClient
import se.drarezo.pager.databinding.AccessoryDetailsBinding
import se.drarezo.ui.WizardPageHost

class AccessoryDetailsFragment : Fragment() {

    /**
     * Set through initialize(); a page the system recreates without it takes the activity's
     * AccessoryViewModel in onCreate, so the values outlive a rotation.
     */
    lateinit var viewModel: AccessoryViewModel

    /**
     * Filled by the application component in onCreate, so it must not be read before that call.
     */
    @Inject
    lateinit var rpcClient: RpcClient

    /**
     * Each onResume creates a new scope, and each onPause destroys it, so the scope lives only
     * while the page is in the foreground.
     */
    var rpcScope: RpcClient.RpcScope? = null

    lateinit var binding: AccessoryDetailsBinding

    /**
     * Passing this page's view model lets the programming page read the values entered here.
     */
    private fun onSaveClicked(view: View) {
        val fragment = AccessoryProgrammingFragment()
        fragment.initialize(viewModel)
        wizardHost.onNext(fragment)
    }

    private fun onCloseClicked(view: View) {
        wizardHost.onFinish()
    }

    fun initialize(viewModel: AccessoryViewModel) {
        this.viewModel = viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped when initialize ran before the page was added, so a supplied view model is never
        // replaced.
        if (!::viewModel.isInitialized) {
            viewModel = ViewModelProvider(requireActivity()).get(AccessoryViewModel::class.java)
        }
        (context?.applicationContext as PagerApplication).component().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate<AccessoryDetailsBinding>(
            layoutInflater, R.layout.fragment_accessory_details, container, false
        ).apply {
            // The view model is bound before the root is returned, so the layout's expressions
            // have data on first draw.
            viewModel = this@AccessoryDetailsFragment.viewModel
        }

        return binding.getRoot()
    }

    override fun onPause() {
        super.onPause()

        rpcScope?.destroy()
    }

    override fun onResume() {
        super.onResume()

        rpcScope = rpcClient.createScope()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val saveButton = binding.saveButton
        saveButton.setOnClickListener { onSaveClicked(it) }

        val closeButton = binding.closeButton
        closeButton.setOnClickListener { onCloseClicked(it) }
    }

    /**
     * The activity is cast on every access, so a host that does not implement WizardPageHost
     * throws ClassCastException on the first click.
     */
    private val wizardHost: WizardPageHost
        get() = activity as WizardPageHost
}
