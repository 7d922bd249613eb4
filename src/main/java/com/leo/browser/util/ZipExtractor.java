/*
 * Extracts every entry of a zip file under a destination directory and returns the files written,
 * leaving directories out of the list. Each entry path is re-read from its ISO-8859-1 bytes as
 * GB2312. isInside then checks it against canonical paths, and it must resolve inside the
 * destination before anything is created.
 */
package com.leo.browser.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipExtractor {

	public static ArrayList unzip(File file, String destDir) throws IOException {
		ArrayList fileList = new ArrayList();
		File destinationDir = new File(destDir);
		if (!destinationDir.exists()) {
			destinationDir.mkdirs();
		}
		ZipFile zipFile = new ZipFile(file);
		Enumeration entries = zipFile.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			if (entry.isDirectory()) {
				String content = destDir + File.separator + entry.getName();
				content = new String(content.getBytes("8859_1"), "GB2312");
				File dir = new File(content);
				if (!isInside(destDir, dir)) {
					zipFile.close();
					// A rejected entry stops extraction, and files already written stay on disk.
					throw new IOException("zip entry outside target directory: " + entry.getName());
				}
				if (!dir.exists()) {
					dir.mkdir();
				}
			} else {
				String content = destDir + File.separator + entry.getName();
				content = new String(content.getBytes("8859_1"), "GB2312");
				File f = new File(content);
				if (!isInside(destDir, f)) {
					zipFile.close();
					throw new IOException("zip entry outside target directory: " + entry.getName());
				}
				InputStream inputStream = zipFile.getInputStream(entry);
				if (!f.exists()) {
					File dir = f.getParentFile();
					if (!dir.exists()) {
						dir.mkdirs();
					}
					f.createNewFile();
				}
				OutputStream outputStream = new FileOutputStream(f);
				// Copies in 1 MiB chunks, replacing the content of any existing file.
				byte[] buffer = new byte[0x100000];
				int length;
				while ((length = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, length);
				}
				outputStream.flush();
				outputStream.close();
				inputStream.close();
				fileList.add(f);
			}
		}
		zipFile.close();
		return fileList;
	}

	private static boolean isInside(String destDir, File target) throws IOException {
		// The base is decoded the same way as entry paths, so both sides are compared in one form.
		String prefix = new String((destDir + File.separator).getBytes("8859_1"), "GB2312");
		String basePath = new File(prefix).getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (targetPath.equals(basePath)) {
			return true;
		}
		// The separator keeps sibling prefixes out: base /d accepts /d/a but not /dx/a, and an
		// entry ../x that resolves to /x fails.
		String baseWithSep = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(baseWithSep);
	}
}
