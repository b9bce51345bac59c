/*
 * Shows web content in a fragment, taken either from a URL or from an HTML string passed in its
 * arguments. Loading and lifecycle calls are handed to a WebViewManager. That manager is created
 * in onCreateView, so the pause, resume and destroy calls, which use !!, assume a view was
 * created. Close and priority requests from the page are forwarded to the host, which must
 * implement OnFragmentInteractionListener.
 */
package se.drarezo.pager.ui.htmlview

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import javax.inject.Inject
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.R
import se.drarezo.utils.logging.IBxoLog

/**
 * Presents a html view.
 */
class HtmlViewFragment : Fragment() {

    @Inject
    lateinit var bxoLog: IBxoLog

    private var webViewManager: WebViewManager? = null

    private var homeUrl: String? = null
    private var htmlContent: String? = null
    private var listener: OnFragmentInteractionListener? = null

    /**
     * parse runs before the flags are read, because the permission flags and "startMedia" come
     * from the same parser. Only the URL returned by parse is loaded, and the negated startMedia
     * value is passed as the last argument.
     */
    private fun loadUrlWithParameters(url: String) {
        val webViewParameterParser = WebViewParameterParser()
        val cleanUrl = webViewParameterParser.parse(url)
        val fullScreen = webViewParameterParser.getBoolean("startMedia")
        webViewManager!!.loadUrl(cleanUrl, webViewParameterParser.hasMicrophonePermission, webViewParameterParser.hasCameraPermission, !fullScreen)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement the listener fails immediately with a
        // RuntimeException.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireContext().applicationContext as PagerApplication).component().inject(this)
        if (arguments != null) {
            homeUrl = requireArguments().getString(ARG_HOME_URL)
            htmlContent = requireArguments().getString(ARG_HTML_CONTENT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_html_view, container, false)

        webViewManager = WebViewManager(requireContext(), view, bxoLog)

        // Both callbacks use a safe call, so after onDetach clears the listener they do nothing.
        webViewManager!!.setViewStateCallback(object: WebViewManager.IViewStateCallback {
            override fun close() {
                listener?.onGoToHomeFragment()
            }

            override fun setPrecedence(priority: Int, timeout: Int) {
                listener?.onInhibitPopup(priority, timeout)
            }
        })

        // When both are supplied, homeUrl takes precedence and htmlContent is ignored.
        if (homeUrl != null) {
            loadUrlWithParameters(homeUrl!!)
        } else if (htmlContent != null) {
            webViewManager!!.loadData(htmlContent!!)
        }
        return view
    }

    override fun onDestroy() {
        webViewManager!!.onDestroy()
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the listener here stops WebViewManager callbacks from reaching a host this
        // fragment has left.
        listener = null
    }

    override fun onPause() {
        super.onPause()
        webViewManager!!.onPause()
    }

    override fun onResume() {
        super.onResume()
        webViewManager!!.onResume()
    }

    fun goBack(): Boolean {
        // Returns false when no view has been created yet, so the host can handle back itself.
        return webViewManager?.goBack() ?: false
    }

    interface OnFragmentInteractionListener {
        fun onGoToHomeFragment()
        fun onInhibitPopup(priority: Int, timeout: Int)
    }

    companion object {

        private val ARG_HOME_URL = "homeUrl"
        private val ARG_HTML_CONTENT = "htmlContent"
        const val TAG = "HtmlViewFragment"
        /**
         * Either argument may be null. putString stores the null, and onCreate reads it back as
         * null.
         */
        fun newInstance(homeUrl: String?, htmlContent: String?): HtmlViewFragment {
            val fragment = HtmlViewFragment()
            val args = Bundle()
            args.putString(ARG_HOME_URL, homeUrl)
            args.putString(ARG_HTML_CONTENT, htmlContent)
            fragment.arguments = args
            return fragment
        }
    }
}
