/*
 * Fetches HTTP resources with HttpURLConnection: download reads a whole response as text,
 * getInputStreamFromURL opens a raw stream, and downFile passes that stream to FileUtils to save a
 * file unless it already exists. Failures are printed rather than thrown, so callers see them only
 * as empty or partial text, a null stream or a -1 code.
 */
package com.telrilio.app.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载工具类
 */
public class DownloadUtils {
	/**
	 * Overwritten by each download or getInputStreamFromURL call; it only holds the last URL
	 * parsed.
	 */
	private URL url = null;

	public String download(String urlStr) {
		StringBuffer sb = new StringBuffer();
		String line;
		BufferedReader buffer = null;
		try {
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			buffer = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));
			while ((line = buffer.readLine()) != null) {
				// readLine strips line terminators and none are added back, so a body of "a\nb"
				// comes back as "ab".
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (buffer != null) {
					buffer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * @return -1 下载失败，0 下载成功，1 文件已存在
	 */
	public int downFile(String urlStr, String path, String fileName) {
		InputStream inputStream = null;
		int code = -1;
		try {
			FileUtils fileUtils = new FileUtils();
			// Checked on path + fileName, so path needs its own trailing separator for the check
			// to find the file.
			if (fileUtils.isFileExist(path + fileName)) {
				code = 1;
				return code;
			} else {
				inputStream = getInputStreamFromURL(urlStr);
				File resultFile = FileUtils.write2SDFromInput(path, fileName,
						inputStream);
				if (resultFile == null) {
					return code;
				}
				code = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					// downFile closes the stream it opened here, on success and failure alike.
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return code;
	}

	public InputStream getInputStreamFromURL(String urlStr) {
		HttpURLConnection urlConn = null;
		InputStream inputStream = null;
		try {
			url = new URL(urlStr);
			urlConn = (HttpURLConnection) url.openConnection();
			inputStream = urlConn.getInputStream();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when the URL is malformed or the connection fails; a non-null stream must be closed
		// by the caller.
		return inputStream;
	}
}
