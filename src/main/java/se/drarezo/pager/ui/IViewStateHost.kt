/*
 * Implemented by an object that exposes its ViewStateManager to others.
 */
package se.drarezo.pager.ui

import se.drarezo.pager.ui.impl.ViewStateManager

interface IViewStateHost {
    val viewStateManager: ViewStateManager
}
