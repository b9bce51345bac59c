package se.drarezo.pager.ui

/**
 * Gets a back press before the activity does. Returns true when the press is consumed.
 */
interface IBackKeyListener {
    fun goBack(): Boolean
}
