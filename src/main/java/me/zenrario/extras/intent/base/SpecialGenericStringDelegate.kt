/*
 * Turns one Intent extra into a delegated property: provideDelegate fixes the extra key, and reads
 * and writes convert the stored String through read and write.
 */
package me.zenrario.extras.intent.base

import android.content.Intent
import kotlin.jvm.internal.CallableReference
import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import me.zenrario.extras.PropertyDelegate

class SpecialGenericStringDelegate(
    private val explicitName: String?,
    private val containerName: String?,
    private val read: (String?) -> Any?,
    private val write: (Any) -> String
) : PropertyDelegate {
    private lateinit var propertyName: String


    override fun getValue(thisRef: Any?, property: KProperty<*>): Any? =
      read((thisRef as Intent).getStringExtra(propertyName))


    /**
     * A null value returns early without touching the Intent, so an existing extra stays in place.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) {
        value?.let {
            val key = propertyName
            val stored = write(it)
            thisRef as Intent
            thisRef.putExtra(key, stored)
        }
    }


    /**
     * explicitName wins; otherwise containerName or the owner's canonical name is joined as
     * "Foo::bar" for property bar; with neither, the bare name is used.
     */
    override fun provideDelegate(thisRef: Any?, property: KProperty<*>) =
      this.also {
          propertyName = explicitName
            ?: ((containerName ?: (property as? CallableReference)?.owner.let { it as? KClass<*> }?.let { it.java.canonicalName })
                ?.let { "$it::${property.name}" } ?: property.name)
      }
}
