package se.drarezo.pager.confirmlogin

/**
 * Told when a pending login confirmation is withdrawn or replaced by a newer one.
 */
interface ILoginConfirmationCancellationListener {
    fun onCancel()
}
