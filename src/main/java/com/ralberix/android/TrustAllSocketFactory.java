/*
 * Provides an Apache HttpClient SSL socket factory whose sockets come from a platform TLS context.
 * Layered sockets are checked against the host name before they are returned.
 */
package com.ralberix.android;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * SSL socket factory delegating to a TLS context with the platform's default trust managers.
 */
class TrustAllSocketFactory extends SSLSocketFactory {

	private javax.net.ssl.SSLSocketFactory delegate;

	public TrustAllSocketFactory() throws KeyManagementException, NoSuchAlgorithmException,
			KeyStoreException, UnrecoverableKeyException {
		super((KeyStore) null);
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			// Null key managers, trust managers and random source make JSSE fall back to the
			// installed defaults.
			context.init(null, null, null);
			this.delegate = context.getSocketFactory();

			setHostnameVerifier(STRICT_HOSTNAME_VERIFIER);
		} catch (Exception e) {
		}
	}

	@Override
	public Socket createSocket() throws IOException {
		return delegate.createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException {
		SSLSocket sslSocket = (SSLSocket) this.delegate.createSocket(socket, host, port, autoClose);
		// The verifier throws an IOException on a host name mismatch, so the socket is returned
		// only after its certificate matched host.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	public static SocketFactory create() throws KeyManagementException,
			NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException {
		return new TrustAllSocketFactory();
	}

	public Socket createConnectedSocket(String host, int port) throws IOException {
		// Unlike the layered overload, this opens a direct connection and does no host name check.
		return (Socket) delegate.createSocket(host, port);
	}
}
