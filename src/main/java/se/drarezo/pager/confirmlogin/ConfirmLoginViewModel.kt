package se.drarezo.pager.confirmlogin

import androidx.lifecycle.ViewModel

/**
 * The confirm-login screen's view model. The screen binds no values from it yet.
 */
class ConfirmLoginViewModel : ViewModel()
