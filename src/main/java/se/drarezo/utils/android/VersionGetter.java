package se.drarezo.utils.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple class to gain access to the current version Info.
 * Requires a Context in the constructor.
 **/

public class VersionGetter
{

	/**
	 * Constructor taking Context argument. <br/> 
	 * MANDATORY !!
	 **/
	public VersionGetter(Context ctx)
	{
		context = ctx;
		// Get current version
		try {
			// Field initialisers run before this body, so if the lookup fails the name stays
			// "(undetectable)" and the code stays 0.
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo( ctx.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException ignored) {
		}
	}


	/**
	 * Null signatures are skipped, so the list can be shorter than the array, or empty.
	 */
	private static List<byte[]> hashAll(Signature[] toHash) throws NoSuchAlgorithmException
	{
		List<byte[]> hashes = new ArrayList<>();
		for (Signature sig : toHash) {
			if (sig != null) {
				hashes.add(sha1(sig));
			}
		}
		return hashes;
	}

	/**
	 * Returns the 20-byte SHA-1 of the encoded certificate, or null when SHA-1 is unavailable.
	 */
	private static byte[] sha1(Signature signature) throws NoSuchAlgorithmException
	{
		byte[] cert = signature.toByteArray();
		byte[] sha1 = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			sha1 = digest.digest(cert);
		}
		catch (NoSuchAlgorithmException e) {
		}
		return sha1;
	}

	/** Returns the SHA-1 hashes of the signing certificates, or null if unavailable. */
	public List<byte[]> getSignature()
	{
		try {
			// GET_SIGNING_CERTIFICATES fills signingInfo only from API 28. Earlier releases fall
			// through and return null.
			@SuppressLint({"InlinedApi", "PackageManagerGetSignatures"})
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);

			// API 28 has new methods for getting signatures:
			if (Build.VERSION.SDK_INT >= 28 && info != null) {
				// With several signers, every current signer is hashed. With one, its certificate
				// history is hashed, which includes past keys after rotation.
				if (info.signingInfo.hasMultipleSigners()) {
					Signature signatures[] = info.signingInfo.getApkContentsSigners();
					return hashAll(signatures);
				}
				else {
					Signature signatures[] = info.signingInfo.getSigningCertificateHistory();
					return hashAll(signatures);
				}
			}
		}
		catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
			// This is our own package, we really should be able to find this. If we can't, something is busted.
		}
		return null;
	}

	/** Returns the version name, if available. */
	public String getVersionName()
	{
		return versionName;
	}

	/** Returns the version number. */
	public int getVersionNumber()
	{
		return versionCode;
	}

	// The context of the version to get Info from.
	Context context;
	// The version name.
	String versionName = "(undetectable)";
	// The version number.
	int versionCode = 0;
}
