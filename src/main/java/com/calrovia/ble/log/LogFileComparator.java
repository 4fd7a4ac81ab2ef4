/*
 * Sorts log files newest first, using the timestamp that LogFileUtil parses from each name. When
 * timestamps are equal, the higher index comes first. For example, files with timestamps 5 and 9
 * sort with the 9 first.
 */
package com.calrovia.ble.log;

import java.io.File;
import java.util.Comparator;

/**
 * Orders log files by descending timestamp, then by descending index.
 */
final class LogFileComparator implements Comparator {
	@Override
	public int compare(Object a, Object b) {
		return compareFiles((File) a, (File) b);
	}

	public int compareFiles(File filea, File fileb) {

		long ta = LogFileUtil.getTimestamp(filea.getName());
		long tb = LogFileUtil.getTimestamp(fileb.getName());
		if (ta == tb) {
			int ia = LogFileUtil.getIndex(filea.getName());
			int ib = LogFileUtil.getIndex(fileb.getName());

			return ia < ib ? 1 : ia == ib ? 0 : -1;
		} else {
			return ta < tb ? 1 : ta == tb ? 0 : -1;
		}
	}
}
