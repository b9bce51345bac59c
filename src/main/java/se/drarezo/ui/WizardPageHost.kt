package se.drarezo.ui

import androidx.fragment.app.Fragment

/**
 * An activity that shows a wizard one page (fragment) at a time.
 */
interface WizardPageHost {
    fun onNext(nextFragment: Fragment)
    fun onFinish()
    fun onBack()
}
