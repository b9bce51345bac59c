/*
 * Marker annotation that can be read by reflection at runtime, with an exitOnBack flag that
 * defaults to false.
 */
package se.drarezo.pager.ui

@Retention(AnnotationRetention.RUNTIME)
annotation class ModalFragment(val exitOnBack:Boolean = false)
