/*
 * Holds the pager's site name and its serialized menu items in a shared PagerState. It loads both
 * from SharedPreferences on start, writes them back on stop, and then clears the in-memory state.
 * The menu text stays a raw string until getMenuItemArray deserializes it into MenuItemModel
 * entries.
 */
package se.drarezo.pager.client

import android.annotation.SuppressLint
import android.app.Application
import android.content.SharedPreferences
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.pager.IStartable
import se.drarezo.pager.R
import se.drarezo.pager.StartPriority
import se.drarezo.pager.models.MenuItemModel

@Singleton
class PagerStateProvider @Inject constructor(
    private val prefs: SharedPreferences,
    private val optionsJsonLoader: OptionsJsonLoader,
    private val context: Application
): IStartable {
    val pagerState = PagerState()

    /**
     * Apply the given prefs editor, handling older API versions that do not have the apply()-method.
     */
    private fun applyEditor(editor: SharedPreferences.Editor) {
        @SuppressLint("ApplySharedPref")
        try {
            editor.apply()
        } catch (se: NoSuchMethodError) {
            editor.commit()
        }
    }

    /**
     * Null or empty stored text, and text the loader cannot deserialize (a null result), both
     * yield an empty array rather than null.
     */
    fun getMenuItemArray(): Array<MenuItemModel?> {
        val menuItems = pagerState.menuItems
        if(menuItems.isNullOrEmpty()) return arrayOf()

        return optionsJsonLoader.deserializeMenuItemArray(menuItems) ?: arrayOf()
    }

    override fun start() {
        // The site name falls back to the app name string when no value has been saved yet.
        pagerState.siteText = prefs.getString("pagerStateSiteName", context.getString(R.string.app_name))!!
        pagerState.menuItems = prefs.getString("pagerStateMenuItems", "")
    }

    override fun stop() {
        val editor = prefs.edit()
        editor.putString("pagerStateSiteName", pagerState.siteText)
        editor.putString("pagerStateMenuItems", pagerState.menuItems)
        applyEditor(editor)

        // The state is reset only after the editor is applied, so the values written are the ones
        // held before stop.
        pagerState.reset()
    }

    override val priority: StartPriority get() {
        return StartPriority.High
    }

    companion object
}
