package jeeb.lib.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * CSVFile reads a text file of separated values into rows of cells (trimmed, surrounding quotes
 * removed). The default separator is the tab, as the extraction views write their tables.
 * Every line is a row, comment lines included.
 */
public class CSVFile {

	public static final char DEFAULT_SEPARATOR = '\t';

	private List<String[]> rows = new ArrayList<String[]> ();
	private int colsCount;

	public CSVFile (String path) throws FileNotFoundException {
		this (path, DEFAULT_SEPARATOR);
	}

	public CSVFile (String path, char separator) throws FileNotFoundException {
		// FileReader uses the platform charset. A missing file throws here; read errors are
		// logged, and the rows read so far are kept.
		BufferedReader in = new BufferedReader (new FileReader (path));
		try {
			String line;
			// Quoted, so separators such as '|' or '.' are taken literally by split.
			String sep = java.util.regex.Pattern.quote (String.valueOf (separator));
			while ((line = in.readLine ()) != null) {
				// The -1 limit keeps trailing empty cells: "a\tb\t" gives three cells.
				String[] cells = line.split (sep, -1);
				for (int i = 0; i < cells.length; i++) {
					String c = cells[i].trim ();
					// Only one surrounding pair of quotes is removed. A separator inside quotes
					// still splits the cell.
					if (c.length () >= 2 && c.startsWith ("\"") && c.endsWith ("\""))
						c = c.substring (1, c.length () - 1);
					cells[i] = c;
				}
				rows.add (cells);
				// Rows may differ in length.
				colsCount = Math.max (colsCount, cells.length);
			}
		} catch (IOException e) {
			Log.println (Log.ERROR, "CSVFile ()", "Error while reading " + path, e);
		} finally {
			try {
				in.close ();
			} catch (IOException e) {}
		}
	}

	public int getRowsCount () {
		return rows.size ();
	}

	/** The largest number of cells of a row. */
	public int getColsCount () {
		return colsCount;
	}

	/** Returns the cell, or "" if the file has no such cell. */
	public String getData (int row, int col) {
		if (row < 0 || row >= rows.size ()) return "";
		String[] r = rows.get (row);
		// A short row reads as "" past its last cell.
		return col >= 0 && col < r.length ? r[col] : "";
	}

}
