package jeeb.workspace.gl5.kernel;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.ParseException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Reads a gl5 fitting target file (text, one series a line) and gives the sizes and index ranges
 * of its data. Format (see the README):
 * <pre>
 * # comment
 * GC 5 10 15                        target growth cycles, ascending
 * PLANT 0 12.1 45.3 99.0            global series: phyAge 0, one value per GC
 * A_BLADE 1 2.1 6.3 12.9            axis compartment: phyAge, one value per GC
 * M_BLADE 1 2 3 3 : v1 v2 ... v8    phytomers: phyAge, observed depth per GC, ':', values
 * </pre>
 * Missing values are coded 99 or 999.
 */
public class GLFittingTargetManager {

	public enum GLTargetDataType {
		// global compartments (key 0)
		PLANT, BLADE, PETIOLE, INTERNODE, FRUITFEMALE, FRUITMALE, ROOT,
		// variance of the global compartments (key 0)
		V_PLANT, V_BLADE, V_PETIOLE, V_INTERNODE, V_FRUITFEMALE, V_FRUITMALE, V_ROOT,
		// compartments by phyAge
		A_BLADE, A_PETIOLE, A_INTERNODE, A_FRUITFEMALE, A_FRUITMALE,
		// phytomer organ weights by phyAge and rank
		M_BLADE, M_PETIOLE, M_INTERNODE, M_FRUITFEMALE, M_FRUITMALE
	}

	/** Target groups taken into account: global, axis, phytomer. */
	public static boolean[] targetFlag = {true, true, true};

	/**
	 * Groups are slices of the declaration order: a constant added inside a group joins it.
	 */
	public static final GLTargetDataType[] COMPORDER = range(GLTargetDataType.PLANT, GLTargetDataType.ROOT);
	public static final GLTargetDataType[] VARORDER = range(GLTargetDataType.V_PLANT, GLTargetDataType.V_ROOT);
	public static final GLTargetDataType[] AXISORDER = range(GLTargetDataType.A_BLADE, GLTargetDataType.A_FRUITMALE);
	public static final GLTargetDataType[] PHYTOMERORDER = range(GLTargetDataType.M_BLADE, GLTargetDataType.M_FRUITMALE);

	/** The model type of each target: an organ type, or GLType.Plant. */
	public static final Map<GLTargetDataType, GLType> dicoTargetModelType = new EnumMap<GLTargetDataType, GLType>(GLTargetDataType.class);
	static {
		// Same order as COMPORDER; the axis and phytomer groups have no Plant or Root, so i = 1
		// (Blade) maps A_BLADE and M_BLADE.
		GLType[] types = {GLType.Plant, GLType.Blade, GLType.Petiole, GLType.Internode, GLType.FruitFemale, GLType.FruitMale, GLType.Root};
		for (int i = 0; i < types.length; i++) {
			dicoTargetModelType.put(COMPORDER[i], types[i]);
			dicoTargetModelType.put(VARORDER[i], types[i]);
			if (i >= 1 && i <= 5) {
				dicoTargetModelType.put(AXISORDER[i - 1], types[i]);
				dicoTargetModelType.put(PHYTOMERORDER[i - 1], types[i]);
			}
		}
	}

	/** type -> phyAge -> length of the data. */
	public LinkedHashMap<GLTargetDataType, TreeMap<Integer, Integer>> targetMapSize = new LinkedHashMap<GLTargetDataType, TreeMap<Integer, Integer>>();
	public int targetSize;
	/** Phytomer types: phyAge -> observed depth at each target GC. */
	public Map<GLTargetDataType, Map<Integer, int[]>> obsDeepCount = new HashMap<GLTargetDataType, Map<Integer, int[]>>();
	private int[] targetGC = new int[0];

	private static GLTargetDataType[] range(GLTargetDataType from, GLTargetDataType to) {
		return Arrays.copyOfRange(GLTargetDataType.values(), from.ordinal(), to.ordinal() + 1);
	}

	public static void setTargetFlag(boolean[] flags) {
		// Cloned, so later changes to the caller's array have no effect.
		targetFlag = flags.clone();
	}

	private static boolean in(GLTargetDataType t, GLTargetDataType[] order) {
		return Arrays.asList(order).contains(t);
	}

	/** True when the type is loaded and its group is enabled by targetFlag. */
	public boolean isKeySelected(GLTargetDataType t) {
		if (!targetMapSize.containsKey(t)) return false;
		// Global and variance types fall to targetFlag[0].
		if (in(t, PHYTOMERORDER)) return targetFlag[2];
		if (in(t, AXISORDER)) return targetFlag[1];
		return targetFlag[0];
	}

	public int[] getTargetGC() {
		return targetGC;
	}

	public int getMaxAge() {
		return targetGC.length == 0 ? 0 : targetGC[targetGC.length - 1];
	}

	public int getTargetSize() {
		return targetSize;
	}

	public boolean fitWithVariance() {
		for (GLTargetDataType t : VARORDER) if (isKeySelected(t)) return true;
		return false;
	}

	public int getMapSize(GLTargetDataType t, int phyAge) {
		// Unboxing throws NullPointerException when the type or phyAge is not loaded.
		return targetMapSize.get(t).get(phyAge);
	}

	/** Clears the map and gives it a zero array for every loaded type and phyAge. */
	public void allocateTargetMapData(LinkedHashMap<GLTargetDataType, TreeMap<Integer, double[]>> map) {
		map.clear();
		for (GLTargetDataType t : targetMapSize.keySet()) {
			TreeMap<Integer, double[]> m = new TreeMap<Integer, double[]>();
			for (Map.Entry<Integer, Integer> e : targetMapSize.get(t).entrySet()) m.put(e.getKey(), new double[e.getValue()]);
			map.put(t, m);
		}
	}

	/** [start, end) of the values of target GC gc in the data of (t, phyAge). */
	public int[] computeIndexRangeOf(GLTargetDataType t, int phyAge, int gc) {
		// binarySearch needs targetGC ascending, which the TreeSet of the GC line guarantees; a gc
		// not in it gives the empty range {0, 0}.
		int i = Arrays.binarySearch(targetGC, gc);
		if (i < 0) return new int[] {0, 0};
		if (!in(t, PHYTOMERORDER)) return new int[] {i, i + 1};
		int[] depth = obsDeepCount.get(t).get(phyAge);
		int start = 0;
		// Depths {2, 3, 3} and gc at index 2 give [5, 8).
		for (int k = 0; k < i; k++) start += depth[k];
		return new int[] {start, start + depth[i]};
	}

	/** Reads the file into data (type -> phyAge -> values), keeping the series of the enabled groups. */
	public void loadTargetFile(String fileName, LinkedHashMap<GLTargetDataType, TreeMap<Integer, double[]>> data) throws Exception {
		targetMapSize.clear();
		obsDeepCount.clear();
		data.clear();
		targetSize = 0;
		// Null until a GC line is read; a failed load can leave it null.
		targetGC = null;
		BufferedReader in;
		try {
			in = new BufferedReader(new FileReader(fileName));
		} catch (Exception e) {
			// An unopenable file is reported at offset 0.
			throw new ParseException(fileName + ": " + e, 0);
		}
		try {
			String line;
			int n = 0;
			while ((line = in.readLine()) != null) {
				n++;
				int c = line.indexOf('#');
				// '#' starts a comment; tokens are split on whitespace, ',' and ';'. A blank or
				// comment-only line gives one empty token.
				String[] tk = (c >= 0 ? line.substring(0, c) : line).trim().split("[\\s,;]+");
				if (tk[0].length() == 0) continue;
				try {
					if (tk[0].equalsIgnoreCase("GC")) {
						TreeSet<Integer> gcs = new TreeSet<Integer>();
						// Duplicates merge and the GCs come out ascending; a later GC line
						// replaces an earlier one.
						for (int i = 1; i < tk.length; i++) gcs.add(Integer.parseInt(tk[i]));
						targetGC = new int[gcs.size()];
						int i = 0;
						for (int g : gcs) targetGC[i++] = g;
						continue;
					}
					if (targetGC == null) throw new ParseException("GC line expected first", n);
					// An unknown name throws IllegalArgumentException, reported below with its
					// line.
					GLTargetDataType t = GLTargetDataType.valueOf(tk[0].toUpperCase());
					int phyAge = Integer.parseInt(tk[1]);
					int first = 2;
					int[] depth = null;
					if (in(t, PHYTOMERORDER)) {
						depth = new int[targetGC.length];
						for (int i = 0; i < depth.length; i++) depth[i] = Integer.parseInt(tk[2 + i]);
						// Too few tokens throw ArrayIndexOutOfBoundsException, also reported with
						// the line.
						if (!tk[2 + depth.length].equals(":")) throw new ParseException("':' expected after the depths", n);
						first = 3 + depth.length;
					}
					double[] v = new double[tk.length - first];
					for (int i = 0; i < v.length; i++) v[i] = Double.parseDouble(tk[first + i]);
					int expected = targetGC.length;
					if (depth != null) {
						expected = 0;
						for (int d : depth) expected += d;
					}
					// "M_BLADE 1 2 3 3 :" with three GCs expects 2 + 3 + 3 = 8 values.
					if (v.length != expected) throw new ParseException(tk[0] + ": " + expected + " values expected, " + v.length + " found", n);
					boolean enabled = in(t, PHYTOMERORDER) ? targetFlag[2] : in(t, AXISORDER) ? targetFlag[1] : targetFlag[0];
					// A disabled series is still checked, then dropped and not counted in
					// targetSize.
					if (!enabled) continue;
					if (!targetMapSize.containsKey(t)) {
						targetMapSize.put(t, new TreeMap<Integer, Integer>());
						data.put(t, new TreeMap<Integer, double[]>());
					}
					targetMapSize.get(t).put(phyAge, v.length);
					data.get(t).put(phyAge, v);
					if (depth != null) {
						if (!obsDeepCount.containsKey(t)) obsDeepCount.put(t, new TreeMap<Integer, int[]>());
						obsDeepCount.get(t).put(phyAge, depth);
					}
					targetSize += v.length;
				} catch (ParseException e) {
					// Passed on unchanged so it is not wrapped twice.
					throw e;
				} catch (RuntimeException e) {
					// Runtime parse errors become ParseException carrying the line number.
					throw new ParseException(fileName + " line " + n + ": " + e, n);
				}
			}
		} finally {
			// Closed on failure too.
			in.close();
		}
		// A file with no GC line fails.
		if (targetGC == null) throw new ParseException(fileName + ": no GC line", 0);
	}
}
