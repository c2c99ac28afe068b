package com.telmerix.juju99;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Makes the HttpClient for myPostPhp and juMainPad, with the connect and read timeouts (ms) they pass.
 */
public class MyHttpClient {

	public DefaultHttpClient getHttpClient(int connTimeout, int soTimeout) {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, connTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, soTimeout);
		return new DefaultHttpClient(httpParams);
	}
}
