/*
 * Base activity that passes lifecycle, key, menu, activity-result and preference-change events to
 * components held in an injected PausableComponentContainer. Each event goes through
 * container.useComponents with a per-component lambda. For key, options-menu and context-item
 * events, a true result counts as handled, and a false result falls back to the superclass. The
 * container is paused, resumed, saved and restored together with the activity. The activity can
 * also defer an action until runtime permissions are granted, and before its content is created it
 * can apply fullscreen flags that show it over the lock screen.
 */
package se.drarezo.pager.ui

import android.app.KeyguardManager
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.ContextMenu
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics

import javax.inject.Inject

import se.drarezo.pager.ui.impl.PausableComponentContainer
import se.drarezo.utils.logging.IBxoLog

/**
 * An activity with done using pausable components. It contains some
 * other boilerplate, most particularly regarding fullscreen mode
 */
abstract class AbstractPagerActivity : FullScreenModeConfiguringActivity() {
    /**
     * Marks requests made by executeWithPermissions; onRequestPermissionsResult ignores any other
     * request code.
     */
    private val permissionRequestCode: Int = 100
    private val logTag = "AbstractPagerActivity"

    @Inject
    lateinit var bxoLog: IBxoLog

    /**
     * Must be injected before onCreate reaches useComponents, or the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var container: PausableComponentContainer

    // Pending means that permission had to be requested before executing
    private var pendingAction: Runnable? = null
    /**
     * Holds the full requested list, not only the missing permissions, so the result handler
     * rechecks every one of them.
     */
    private var pendingPermissions: Array<String>? = null

    fun addPausableComponent(component: IPausableComponent) {
        container.addPausableComponent(component)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        if (container.useComponents({ component, unused -> dispatchKeyEventToComponent(event, component, unused) }, null))
            true
        else
            super.dispatchKeyEvent(event)

    /**
     * Only IPagerComponent instances see key events; any other component returns false and does
     * not claim the event.
     */
    private fun dispatchKeyEventToComponent(event: KeyEvent, component: IPausableComponent, unused: Array<Any?>): Boolean {
        if (component is IPagerComponent) {
            return component.dispatchKeyEvent(event)
        }
        return false
    }

    /**
     * Runs actions at once if every permission is already granted. Otherwise it stores actions and
     * requests only the missing permissions, for example only LOCATION when CAMERA is granted and
     * [CAMERA, LOCATION] is passed. Only one action can be pending, and a second call made before
     * the result overwrites the first.
     */
    @Suppress("DEPRECATION")
    fun executeWithPermissions(permissions: Array<String>, actions: Runnable){
        val filteredPermissions = permissions.filter { permission ->
            (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
        }
        if (filteredPermissions.isNotEmpty()){
            pendingAction = actions
            pendingPermissions = permissions
            ActivityCompat.requestPermissions(this, filteredPermissions.toTypedArray(), permissionRequestCode)
        }
        else {
            actions.run()
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The lambda always returns false, so no component claims the result and the return value
        // is ignored.
        container.useComponents({ component, unused -> activityResultToComponent(requestCode, resultCode, data, component, unused) }, null)
    }

    private fun activityResultToComponent(requestCode: Int, resultCode: Int, data: Intent?, component: IPausableComponent, unused: Array<Any?>) : Boolean {
        if (component is IPagerComponent) {
            component.onActivityResult(requestCode, resultCode, data)
        }
        return false
    }

    override fun onContextItemSelected(item: MenuItem): Boolean =
        if (container.useComponents({ component, unused -> contextItemSelectedToComponent(item, component, unused) }, null))
            true
        else
            super.onContextItemSelected(item)

    /**
     * Context-menu selections go to the same IMenuComponent.onOptionsItemSelected handler as
     * options-menu selections.
     */
    private fun contextItemSelectedToComponent(
        item: MenuItem,
        component: IPausableComponent,
        unused: Array<Any?>
    ) : Boolean {
        if (component is IMenuComponent) {
            return component.onOptionsItemSelected(item)
        }
        return false
    }

    /**
     * Fullscreen flags are applied before super.onCreate because requestWindowFeature must run
     * before any content is added. Components are created only after the subclass hook and the
     * preference listener registration.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val fullScreen = shouldRequestFullScreen()
        if (fullScreen) applyFullScreenFlags()

        super.onCreate(savedInstanceState)
        // Subclass hook that runs after the platform onCreate and before any component receives
        // its create call.
        onCustomCreate(savedInstanceState)

        val settings = PreferenceManager.getDefaultSharedPreferences(this)
        // The stored listener field is registered so that onDestroy can unregister that same
        // instance.
        settings.registerOnSharedPreferenceChangeListener(preferenceListener)
        container.useComponents({ component, unused -> dispatchCreateToComponent(savedInstanceState, this, settings, component, unused) }, null)
    }

    open protected fun onCustomCreate(savedInstanceState: Bundle?) {
    }

    open protected fun shouldRequestFullScreen(): Boolean {
        return false
    }

    /**
     * Left empty, so this activity adds no context-menu items of its own.
     */
    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
    }

    /**
     * The Menu is passed in the lambda's array argument because the callback signature has no
     * other slot for it.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean =
        if (container.useComponents({ component, unused -> createOptionsMenuForComponent(component, unused) }, arrayOf<Any?>(menu)))
            true
        else
            super.onCreateOptionsMenu(menu)

    private fun createOptionsMenuForComponent(component: IPausableComponent, unused: Array<Any?>) : Boolean {
        if (component is IMenuComponent) {
            // Relies on onCreateOptionsMenu passing arrayOf(menu); a null or empty array would
            // throw here.
            val menu: Menu = unused[0] as Menu
            return component.onCreateOptionsMenu(menu)
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()

        val settings = PreferenceManager.getDefaultSharedPreferences(this)
        settings.unregisterOnSharedPreferenceChangeListener(preferenceListener)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (container.useComponents({ component, unused -> optionsItemSelectedForComponent(item, component, unused) }, null))
            true
        else
            super.onOptionsItemSelected(item)

    /**
     * The result is handed back so the container's useComponents can report whether some component
     * handled the item.
     */
    private fun optionsItemSelectedForComponent(item: MenuItem, component: IPausableComponent, unused: Array<Any?>) : Boolean {
        if (component is IMenuComponent) {
            return component.onOptionsItemSelected(item)
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        container.pause()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        container.useComponents({ component, unused -> postCreateForComponent(savedInstanceState, component, unused)}, null)
    }

    /**
     * Only IMenuComponent instances get onPostCreate. A failure is logged to Crashlytics and does
     * not leave the lambda, so it does not abort the activity's post-create.
     */
    private fun postCreateForComponent(savedInstanceState: Bundle?, component: IPausableComponent, unused: Array<Any?>) : Boolean {
        if (component is IMenuComponent) {
            try {
                component.onPostCreate(savedInstanceState)
            }
            catch (exception: Exception) {

                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.log("Component onPostCreate failed for $component")
                crashlytics.recordException(exception)
            }
        }
        return false
    }

    /**
     * A property initializer, so it is set during construction, before onCreate registers it.
     */
    private val preferenceListener: SharedPreferences.OnSharedPreferenceChangeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { settings, key ->
            notifySettingChanged(this, settings, key)
        }

    /**
     * The key can be null; it is passed on unchanged to each IPagerComponent.
     */
    private fun notifySettingChanged(unused: Any, settings: SharedPreferences, key: String?) {
        container.useComponents({component, unusedArray -> settingChangedForComponent(settings, key, component, unusedArray)}, null)
    }

    private fun settingChangedForComponent(settings: SharedPreferences, key: String?, component: IPausableComponent, unused: Array<Any?>) : Boolean {

        if (component is IPagerComponent) {
            component.onSettingChanged(settings, key)
        }
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if(requestCode == permissionRequestCode) {
            // Without an earlier executeWithPermissions request on this same instance, the
            // pending fields are null and nothing runs.
            if (pendingPermissions?.all { permission ->
            (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) } == true)
            {
                pendingAction?.run()
            }

            // Cleared whether or not the action ran, so a denied request drops the action rather
            // than keeping it for later.
            pendingAction = null
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Components restore their state after the platform has restored the views.
        container.restoreState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        container.resume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Component state is written into the same Bundle after the platform's own state.
        container.saveState(outState)
    }

    /**
     * On API 27 and above, this uses the activity's turn-screen-on and show-when-locked methods
     * and asks to dismiss a locked keyguard, ignoring the outcome through empty callbacks. Below
     * 27, it sets the matching window flags instead. Fullscreen is set on every version.
     */
    private fun applyFullScreenFlags() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        if (Build.VERSION.SDK_INT >= 27) {
            setTurnScreenOn(true)
            setShowWhenLocked(true)

            if (Build.VERSION.SDK_INT >= 26) {
                val keyguardManager = getSystemService(KEYGUARD_SERVICE) as KeyguardManager

                if (keyguardManager.isKeyguardLocked) {
                    keyguardManager.requestDismissKeyguard(
                        this, object : KeyguardManager.KeyguardDismissCallback() {
                            override fun onDismissError() {}
                            override fun onDismissSucceeded() {}
                            override fun onDismissCancelled() {}
                        })
                }
            }
        }
        if (Build.VERSION.SDK_INT < 27) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            )
        }
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    /**
     * A component that implements both interfaces gets onCreate first and then onSettingChanged.
     * Each call has its own try block, so a failing onCreate still lets the settings call run.
     */
    private fun dispatchCreateToComponent(
        savedInstanceState: Bundle?,
        activity: AbstractPagerActivity,
        settings: SharedPreferences,
        component: IPausableComponent,
        unused: Array<Any?>
    ) : Boolean {
        if (component is IMenuComponent) {
            try {
                component.onCreate(savedInstanceState)
            }
            catch (exception: Exception) {
                Log.e(activity.logTag, exception.toString())

                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.log("Component onCreate failed for $component")
                crashlytics.recordException(exception)
            }
        }

        if (component is IPagerComponent) {
            try {
                // Uses a null key, so at creation the component gets the current preferences
                // before any change event arrives.
                component.onSettingChanged(settings, null)
            }
            catch (exception: Exception) {

                Log.e(activity.logTag, exception.toString())

                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.log("Component onCreate failed for $component")
                crashlytics.recordException(exception)
            }
        }

        return false
    }
}
