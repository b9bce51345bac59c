package se.drarezo.utils.android

import android.content.Context
import android.net.Uri
import androidx.annotation.RawRes

/**
 * The android.resource URI of a raw resource, as sound and notification APIs take it.
 */
fun getUriForResource(@RawRes id: Int, context: Context): Uri =
	Uri.parse("android.resource://${context.packageName}/$id")
