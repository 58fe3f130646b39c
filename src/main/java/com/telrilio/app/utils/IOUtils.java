/*
 * Closes a stream, skipping null and logging any IOException, so callers can use it in finally
 * blocks.
 */
package com.telrilio.app.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {
	/**
	 * 关闭流, null 和关闭时的异常都忽略
	 */
	public static void close(Closeable io) {
		if (io != null) {
			try {
				io.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
