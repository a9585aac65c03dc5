/*
 * Compresses and expands zip data in two forms: one byte array held as a single entry, and a whole
 * directory tree written to or read from a zip file. Directory zipping lets a DirectoryScanner
 * walk the source and calls ZipFilePredicate for each file. The predicate writes the entries into
 * a shared ZipOutputStream, which the caller closes once the scan ends. Extraction refuses any
 * entry whose path resolves outside the target directory.
 */
package com.gardatra.fishnet.utils;

import com.google.common.base.Preconditions;
import com.google.common.io.Files;
import com.gardatra.fishnet.utils.io.DirectoryScanner;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Compressions {
	
	private final static Logger logger = LoggerFactory.getLogger(Compressions.class);
	
	/**
	 * This chunk size is shared by the byte-array unzip and by file extraction, so changing it
	 * affects both.
	 */
	static int readBufferSize = 2 * 1024;
	
	private Compressions() {}
	
	public static byte[] zip(byte[] data) throws IOException {
		byte[] result = null;
		
		ZipOutputStream zipOut = null;
		ByteArrayOutputStream out = null;
		
		try {
			out = new ByteArrayOutputStream();
			zipOut = new ZipOutputStream(out);
			
			// The data is stored under one entry named "0"; unzip(byte[]) reads back only the
			// first entry.
			ZipEntry entry = new ZipEntry("0");
			zipOut.putNextEntry(entry);
			
			zipOut.write(data);
			zipOut.closeEntry();
			result = out.toByteArray();
		} finally {
			if ( zipOut != null ) zipOut.close();
			if ( out != null ) out.close();
		}
		
		return result;
	}
	
	public static byte[] unzip(byte[] data) throws IOException {
		byte[] result = null;
		
		ByteArrayInputStream in = null;
		ZipInputStream zipIn = null;
		ByteArrayOutputStream out = null;
		
		try {
			out = new ByteArrayOutputStream();
			in = new ByteArrayInputStream(data);
				
			zipIn = new ZipInputStream(in);
			// Only the first entry is read; anything after it is ignored.
			zipIn.getNextEntry();
				
			byte[] buffer = new byte[readBufferSize];
			for ( ;; ) {
				int count = zipIn.read(buffer);
				if ( count == -1 ) {
					break;
				}
				out.write(buffer, 0, count);
			}
			result = out.toByteArray();
		} finally {
			if ( zipIn != null ) zipIn.close();
			if ( in != null ) in.close();
			if ( out != null ) out.close();
		}
		return result;
	}
	
	public static void zip(final File source, File dest) throws IOException {
		 // A null suffix is passed on to the scanner's suffix filter.
		 zip(source, dest, null);
	}
	
	public static void zip(final File source, File dest, String suffix) throws IOException {
		ZipOutputStream zos = null;
		
		try {
			zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dest)));
			
			DirectoryScanner scanner = new DirectoryScanner(source); 
			// false means entry names are relative to source and do not include source's own name.
			final DirectoryScanner.FilePredicate predicate = new ZipFilePredicate(source, zos, false);
			
			scanner.suffix(suffix).scan(predicate);
		} finally {
			if ( zos != null ) zos.close();
		}
	}
	
	public static void unzip(File source, File destDir) throws IOException {
		// The target must already exist as a directory.
		Preconditions.checkArgument(destDir.isDirectory(), "unzip target should be a dir");
		ZipFile zipFile = new ZipFile(source);
		
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			
			while(entries.hasMoreElements()){
				ZipEntry entry = entries.nextElement();
				File destFile = new File(destDir, entry.getName());
				
				// reject entries that would be written outside the target dir
				if ( !destFile.getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator) ) {
					throw new IOException("zip entry outside target dir: " + entry.getName());
				}
				
				// Parent directories are created first, so nested files extract even when the
				// archive has no directory entries for them.
				Files.createParentDirs(destFile);

				if (entry.isDirectory()) {
					destFile.mkdirs();
					continue;
				}
				
				BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile), readBufferSize);
				
				byte[] data = new byte[readBufferSize];
				
				int count = 0;
				while( (count = bis.read(data, 0, readBufferSize)) != -1 ) {
					bos.write(data, 0, count);
				}
				
				bos.flush();
				bos.close();
				bis.close();
			}
		} finally {
			zipFile.close();
		}
	}
	
	/**
	 * Turns each scanned file into a zip entry whose name is relative to the base path. The path
	 * field is overwritten on every call.
	 */
	static class ZipFilePredicate implements DirectoryScanner.FilePredicate {

		String path;
		int basePathLength;
		ZipOutputStream outputStream;
		
		ZipFilePredicate(File baseFile, ZipOutputStream outputStream, boolean includeBaseDirectory) {
			// For base "/data/logs" and file "/data/logs/a.txt": with false the cut is at length
			// 10, which gives "a.txt"; with true it is at the parent "/data", length 5, which
			// gives "logs/a.txt".
			this.basePathLength = (includeBaseDirectory ? baseFile.getParent() : baseFile.getPath()).length();
			this.outputStream = outputStream;
		}
		
		@Override
		public boolean apply(File file) {
			boolean success = false;
			
			// The +1 skips the separator after the base path.
			path = file.getPath().substring(basePathLength + 1);
			
			try {
				if ( !file.isDirectory() ) {
					FileInputStream in = new FileInputStream(file);
					try {
						System.out.println(path);
						outputStream.putNextEntry(new ZipEntry(path));
						
						byte[] buf = new byte[512];
						int readSize;
						
						while( (readSize = in.read(buf)) > 0 ) {
							outputStream.write(buf, 0, readSize);
						}
						
						outputStream.closeEntry();
					} finally {
						in.close();
					}
				} else if ( path.length() > 0 ) {
					// The trailing "/" marks a directory entry in the zip format, and a directory
					// whose relative path is empty gets no entry.
					outputStream.putNextEntry(new ZipEntry(path + "/"));
				}
				
			    success = true;
			} catch ( Exception e ) {
				// The error is logged and false is returned, so one bad file does not throw out of
				// the scan.
				logger.error("zip entry error: {}", file.getName());	
			}
			
			return success;
		}
	}

}
