package com.telmerix.juju99;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form POST for myPostPhp: sends the params as application/x-www-form-urlencoded and returns the
 * reply body, or "" on any failure or a status other than 200.
 */
public class HttpUtils {

	public static String submitPostData(String strUrlPath, Map<String, String> params, String encode) {
		try {
			// 拼接送信参数
			StringBuffer sb = new StringBuffer();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				sb.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue(), encode));
			}
			byte[] data = sb.toString().getBytes(encode);

			HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(strUrlPath).openConnection();
			httpURLConnection.setConnectTimeout(3000);
			httpURLConnection.setReadTimeout(3000);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			httpURLConnection.setRequestProperty("Content-Length", String.valueOf(data.length));
			OutputStream outputStream = httpURLConnection.getOutputStream();
			outputStream.write(data);
			outputStream.close();

			// 只在 200 时读回应
			if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inptStream = httpURLConnection.getInputStream();
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = inptStream.read(buffer)) != -1) {
					byteArrayOutputStream.write(buffer, 0, len);
				}
				inptStream.close();
				return new String(byteArrayOutputStream.toByteArray(), encode);
			}
		} catch (Throwable e) {
		}
		return "";
	}
}
