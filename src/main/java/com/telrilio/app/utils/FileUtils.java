/*
 * Copies an input stream into a file in 4 KB chunks after creating the target directory, and
 * checks whether a path exists.
 */
package com.telrilio.app.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/**
	 * 将输入流写入 path 目录下的 fileName, 失败时返回 null
	 */
	public static File write2SDFromInput(String path, String fileName, InputStream input) {
		File dir = new File(path);
		dir.mkdirs();
		File file = new File(dir, fileName);
		OutputStream output = null;
		try {
			// An existing file with that name is truncated and overwritten. The input stream is
			// not closed here; closing it is the caller's job.
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			IOUtils.close(output);
		}
	}
}
