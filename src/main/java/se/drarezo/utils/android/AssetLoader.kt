package se.drarezo.utils.android

import android.content.Context

object AssetLoader {
	/**
	 * Reads a whole asset as UTF-8 text. A missing asset throws IOException, unchecked for Java
	 * callers.
	 */
	@JvmStatic
	fun loadStringFromAsset(context: Context, name: String): String =
		context.assets.open(name).bufferedReader().use { it.readText() }
}
