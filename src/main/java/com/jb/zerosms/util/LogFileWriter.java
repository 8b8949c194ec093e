package com.jb.zerosms.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Appends lines to one named log file under FileUtil.ZEROSMS_DIR and reads them back.
 */
class LogFileWriter {
	private final File file;

	LogFileWriter(String name) {
		file = new File(FileUtil.ZEROSMS_DIR + name);
	}

	synchronized void write(String line) throws IOException {
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file, true);
		try {
			writer.write(line + "\n");
		} finally {
			writer.close();
		}
	}

	/**
	 * A missing or unreadable file gives the lines read so far, possibly none.
	 */
	synchronized ArrayList<String> readAll() {
		ArrayList<String> lines = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					lines.add(line);
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
		}
		return lines;
	}

	synchronized void clear() {
		file.delete();
	}
}
