package jeeb.workspace.gloups.kernel;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeSet;

/**
 * Reads a gloups fitting target file (text, one series a line) and gives the sizes and index
 * ranges of its data. Format (see the README):
 * <pre>
 * # comment
 * TYPE STANDARD              or PILOTE (default STANDARD)
 * GC 10 20                   STANDARD: target growth cycles, ascending
 * GU 10 18                   STANDARD: measured growth units at each target GC
 * QB 1.2 5.3                 compartment: one value per target GC
 * WB v1 ... v28              per growth unit: GU values of each GC in turn
 * MAXAGE 40                  PILOTE: last cycle; MASS, LAI and compartments give one value per
 * MASS v1 ... v40            cycle 1..MAXAGE, YEILD one value
 * </pre>
 */
public class GLFittingTargetManager {

	/** Per growth unit (getOrganMet slots), compartments (getCompData slots), pilot data. */
	public enum GLTargetDataType {
		/**
		 * Arrays.binarySearch on METORDER, COMPORDER and PILOTEORDER needs each array ascending by
		 * ordinal, so keep every group contiguous and in the same order as those arrays.
		 */
		WB, SB, WP, WI, LI, DI, WF, WM,
		QB, QP, QI, QF, QM, QR,
		MASS, LAI, YEILD
	}

	public enum GLTargetFileType {STANDARD, PILOTE}

	// Each array is sorted by ordinal: Arrays.binarySearch gives the slot.
	public static final GLTargetDataType[] COMPORDER = {GLTargetDataType.QB, GLTargetDataType.QP, GLTargetDataType.QI,
			GLTargetDataType.QF, GLTargetDataType.QM, GLTargetDataType.QR};
	public static final GLTargetDataType[] METORDER = {GLTargetDataType.WB, GLTargetDataType.SB, GLTargetDataType.WP,
			GLTargetDataType.WI, GLTargetDataType.LI, GLTargetDataType.DI, GLTargetDataType.WF, GLTargetDataType.WM};
	public static final GLTargetDataType[] PILOTEORDER = {GLTargetDataType.MASS, GLTargetDataType.LAI, GLTargetDataType.YEILD};

	/**
	 * Ascending, because computeIndexRangeOf searches it with binarySearch.
	 */
	public int[] targetGC = new int[0];
	/**
	 * Set to the last GC, taking the maximum with any earlier MAXAGE. A MAXAGE line read after the
	 * GC line replaces it.
	 */
	public int maxAge;
	/** Types fitted (true) or not; set before loading by the fitter, completed by loadTargetFile. */
	public LinkedHashMap<GLTargetDataType, Boolean> targetTypeSelect = new LinkedHashMap<GLTargetDataType, Boolean>();
	private GLTargetFileType fileType = GLTargetFileType.STANDARD;
	/**
	 * One growth unit count per target GC. loadTargetFile checks that the lengths match for
	 * STANDARD files.
	 */
	private int[] guNumber = new int[0];

	public boolean isStandardTarget() {
		return fileType == GLTargetFileType.STANDARD;
	}

	public boolean isPiloteTarget() {
		return fileType == GLTargetFileType.PILOTE;
	}

	public int getMaxAge() {
		return maxAge;
	}

	public int[] getTargetGC() {
		return targetGC;
	}

	/** Number of growth units measured at the target GCs of index 0..i (0 for i = -1). */
	public int sumGUNumberToIndex(int i) {
		int s = 0;
		// The k bound caps i, so a larger i gives the total. Example: guNumber {10, 18} gives 0
		// for i = -1, 10 for i = 0 and 28 for i = 1.
		for (int k = 0; k <= i && k < guNumber.length; k++) s += guNumber[k];
		return s;
	}

	public boolean isKeySelected(GLTargetDataType t) {
		return Boolean.TRUE.equals(targetTypeSelect.get(t));
	}

	public int getArraySizeByTargetType(GLTargetDataType t) {
		// PILOTE: one value per cycle 1..maxAge, and YEILD a single value. STANDARD: per growth
		// unit types hold all measured units (GU 10 18 gives 28), and compartments hold one value
		// per target GC.
		if (isPiloteTarget()) return t == GLTargetDataType.YEILD ? 1 : maxAge;
		if (Arrays.binarySearch(METORDER, t) >= 0) return sumGUNumberToIndex(targetGC.length - 1);
		return targetGC.length;
	}

	public int computeTargetSize() {
		int n = 0;
		// Only selected types count. This is the row count of the Y and X matrices in
		// GLGLSFitting.
		for (GLTargetDataType t : targetTypeSelect.keySet()) if (isKeySelected(t)) n += getArraySizeByTargetType(t);
		return n;
	}

	private GLTargetDataType[] fileKeys() {
		// Per growth unit or pilot types come first, then compartments. After loading,
		// targetTypeSelect takes this order.
		GLTargetDataType[] k = isPiloteTarget() ? PILOTEORDER : METORDER;
		GLTargetDataType[] all = Arrays.copyOf(k, k.length + COMPORDER.length);
		System.arraycopy(COMPORDER, 0, all, k.length, COMPORDER.length);
		return all;
	}

	/** Gives a zero array to every type of the file's kind. */
	public void allocateTargetMapData(HashMap<GLTargetDataType, double[]> map) {
		// Types of the other file kind are dropped, so data.containsKey tells whether a type
		// belongs to this kind.
		map.clear();
		for (GLTargetDataType t : fileKeys()) map.put(t, new double[getArraySizeByTargetType(t)]);
	}

	/** [start, end) of the values of cycle gc in the data of t. */
	public int[] computeIndexRangeOf(GLTargetDataType t, int gc) {
		// Pilot cycle gc sits at index gc - 1.
		if (isPiloteTarget()) return t == GLTargetDataType.YEILD ? new int[] {0, 1} : new int[] {gc - 1, gc};
		int i = Arrays.binarySearch(targetGC, gc);
		// A gc that is not a target gives the empty range [0, 0).
		if (i < 0) return new int[] {0, 0};
		// Example: guNumber {10, 18} and gc equal to the second target give [10, 28).
		if (Arrays.binarySearch(METORDER, t) >= 0) return new int[] {sumGUNumberToIndex(i - 1), sumGUNumberToIndex(i)};
		return new int[] {i, i + 1};
	}

	/**
	 * Reads the file into data. The types present are selected unless the fitter deselected them;
	 * types absent are not fitted and get zero data.
	 */
	public void loadTargetFile(String fileName, HashMap<GLTargetDataType, double[]> data) throws ParseException {
		HashMap<GLTargetDataType, double[]> read = new HashMap<GLTargetDataType, double[]>();
		// Everything is reset first, so nothing from a previously loaded file survives.
		fileType = GLTargetFileType.STANDARD;
		targetGC = new int[0];
		guNumber = new int[0];
		maxAge = 0;
		int n = 0;
		try {
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					n++;
					int c = line.indexOf('#');
					// Text after # is dropped. Values may be separated by blanks, commas or
					// semicolons.
					String[] tk = (c >= 0 ? line.substring(0, c) : line).trim().split("[\\s,;]+");
					// An empty or comment-only line splits into one empty token.
					if (tk[0].length() == 0) continue;
					String key = tk[0].toUpperCase();
					// An unknown TYPE name or a missing value throws a RuntimeException, which is
					// reported below as a ParseException with the line.
					if (key.equals("TYPE")) fileType = GLTargetFileType.valueOf(tk[1].toUpperCase());
					else if (key.equals("GC") || key.equals("GU")) {
						int[] v = new int[tk.length - 1];
						for (int i = 0; i < v.length; i++) v[i] = Integer.parseInt(tk[i + 1]);
						if (key.equals("GC")) {
							TreeSet<Integer> s = new TreeSet<Integer>();
							for (int g : v) s.add(g);
							// The size test refuses duplicate cycles. A GC line with no values
							// throws in s.last() and is reported as a parse error.
							if (s.size() != v.length || s.last() != v[v.length - 1]) throw new ParseException("GC must be ascending", n);
							targetGC = v;
							maxAge = Math.max(maxAge, v.length > 0 ? v[v.length - 1] : 0);
						} else guNumber = v;
					} else if (key.equals("MAXAGE")) maxAge = Integer.parseInt(tk[1]);
					else {
						double[] v = new double[tk.length - 1];
						for (int i = 0; i < v.length; i++) v[i] = Double.parseDouble(tk[i + 1]);
						// Any other key must name a GLTargetDataType, otherwise valueOf throws. A
						// repeated key replaces the earlier values.
						read.put(GLTargetDataType.valueOf(key), v);
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new ParseException(fileName + ": " + e.getMessage(), n);
		} catch (RuntimeException e) {
			// Number format errors, unknown keys and missing tokens are all reported with the line
			// number n.
			throw new ParseException(fileName + " line " + n + ": " + e, n);
		}
		// This is checked after the whole read because GC and GU may come in either order.
		if (isStandardTarget() && guNumber.length != targetGC.length) throw new ParseException(fileName + ": GU needs one number per GC", n);
		// The sizes depend on fileType, targetGC and guNumber, so allocation must follow the whole
		// read.
		allocateTargetMapData(data);
		for (GLTargetDataType t : read.keySet()) {
			// A type of the other kind, e.g. MASS in a STANDARD file, is refused.
			if (!data.containsKey(t)) throw new ParseException(fileName + ": " + t + " is not a " + fileType + " target", n);
			if (read.get(t).length != data.get(t).length) throw new ParseException(fileName + ": " + t + " needs " + data.get(t).length + " values", n);
			data.put(t, read.get(t));
		}
		LinkedHashMap<GLTargetDataType, Boolean> select = new LinkedHashMap<GLTargetDataType, Boolean>();
		// A type present in the file is fitted unless it was set to false before loading. An
		// absent type is never fitted. Only the keys of this file kind are kept.
		for (GLTargetDataType t : fileKeys()) select.put(t, read.containsKey(t) && !Boolean.FALSE.equals(targetTypeSelect.get(t)));
		targetTypeSelect = select;
	}
}
