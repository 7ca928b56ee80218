/*
 * Checks host names for HTTPS connections by logging the requested host against the session's peer
 * host, then deferring to the platform default verifier captured at class load; a null session is
 * rejected.
 */
package com.cs.ocbc.common.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class OCBCHostnameVerifier implements HostnameVerifier {

	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	@Override
	public boolean verify(String urlHostName, SSLSession session) {
		ApplicationUtil.log(ApplicationConstants.LOG_CLASS_OHNV,
				"Warning: URL Host: " + urlHostName + " vs. " +
						(session != null ? session.getPeerHost() : ""));
		return session != null && PLATFORM_VERIFIER.verify(urlHostName, session);
	}
}
