/*
 * Resolves host names through a shared cache plus a per-host preset address that is used when a
 * lookup fails. get suspends on a lookup bounded by a timeout. tryGet answers at once from the
 * cache or the presets and resolves in the background so later calls hit the cache. Each map is
 * touched only while its own lock is held.
 */
package se.drarezo.utils

import android.util.Log
import java.net.InetAddress
import java.net.UnknownHostException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

object DnsResolver {
  private val hostCache: HashMap<String, InetAddress> = HashMap();
  private val fallbackCache: HashMap<String, InetAddress> = HashMap();

  private fun putCache(hostname: String, inetAddress: InetAddress) {
    synchronized(hostCache) {
      hostCache[hostname] = inetAddress;
    }
  }

  private fun lookup(hostname: String): InetAddress {
    val inetAddress = InetAddress.getByName(hostname);
    putCache(hostname, inetAddress);
    return inetAddress;
  }

  fun addFallbackEntry(hostname: String, address: InetAddress) {
    synchronized(fallbackCache) {
      fallbackCache[hostname] = address;
    }
  }

  suspend operator fun get(hostname: String, timeoutMillis: Long): InetAddress? {
    synchronized(hostCache) {
      val ret = (hostCache[hostname])
      if (ret != null) {
        return ret;
      }
    }
    // The lookup runs in GlobalScope, so a timeout ends only the wait; the lookup keeps going and
    // still caches its result.
    val deferredAddress = GlobalScope.async {
      lookup(hostname)
    }
    // Going past timeoutMillis throws TimeoutCancellationException; only an UnknownHostException
    // falls back to a preset.
    return withTimeout(timeoutMillis) {
      try {
        deferredAddress.await()
      } catch (e: UnknownHostException) {
        // Use a preset address when resolution fails, otherwise rethrow
        synchronized(fallbackCache) {
          fallbackCache[hostname]
              ?: throw e;
        }
      }
    }
  }

  fun tryGet(hostname: String): InetAddress? {
    var ret = synchronized(hostCache) { hostCache[hostname] };
    if (ret == null) {
      GlobalScope.launch {
        try {
          val resolvedAddress = lookup(hostname);
          synchronized(hostCache) {
            hostCache[hostname] = resolvedAddress;
          }
        } catch (unknownHostException: UnknownHostException) {
          Log.w("DnsResolver", "Failed to resolve host ${hostname}");
        } catch (e: Exception) {
          Log.w("DnsResolver", "Unexpected error: ${e.message}");
        }
      }
      // While the background lookup is pending, this returns the preset or null.
      ret = synchronized(fallbackCache) { fallbackCache[hostname] };
    }
    return ret;
  }
}
