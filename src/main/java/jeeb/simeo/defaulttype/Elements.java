package jeeb.simeo.defaulttype;

import java.util.ArrayList;
import java.util.List;

import jeeb.lib.formats.OPFLoaderV1;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.geometry.BoundingBox;
import jeeb.lib.util.Vertex3d;

/**
 * Static tools on the elements of a scene.
 */
public class Elements {

	/** The elements having a file with the given extension (e.g. ".opf"). */
	public static List<FileElement> getFileElements (ElementList scene, String extension) {
		List<FileElement> l = new ArrayList<FileElement> ();
		for (Element e : scene.getElements ())
			if (e instanceof FileElement && ((FileElement) e).getFile (extension) != null) l.add ((FileElement) e);
		return l;
	}

	public static List<ArchiTreeElement> getArchiTreeElements (ElementList scene) {
		List<ArchiTreeElement> l = new ArrayList<ArchiTreeElement> ();
		for (Element e : scene.getElements ())
			if (e instanceof ArchiTreeElement) l.add ((ArchiTreeElement) e);
		return l;
	}

	/** The architecture of the element, read from its .opf file if needed, or null. */
	public static ArchiTree getArchiTree (Element e) {
		// An architecture the element already holds comes first. The .opf path below loads the
		// file again on every call.
		if (e instanceof ArchiTreeElement && ((ArchiTreeElement) e).getArchiTree () != null)
			return ((ArchiTreeElement) e).getArchiTree ();
		if (e instanceof FileElement && ((FileElement) e).getFile (".opf") != null)
			return new OPFLoaderV1 (((FileElement) e).getFile (".opf")).load ();
		return null;
	}

	/**
	 * The box of the element in the scene, [0] min, [1] max: the box of its architecture,
	 * scaled, turned and moved (a point at its position if it has no geometry).
	 */
	public static Vertex3d[] getAbsoluteBBox (Element e) {
		ArchiTree t = getArchiTree (e);
		BoundingBox b = t == null ? null : t.getBBox ();
		// With no box, a single corner {0, 0, 0} is used, so min and max both equal the element's
		// position.
		double[][] corners = b == null ? new double[][] {{0, 0, 0}} : new double[8][];
		if (b != null)
			for (int i = 0; i < 8; i++)
				corners[i] = new double[] {(i & 1) == 0 ? b.min.x : b.max.x, (i & 2) == 0 ? b.min.y : b.max.y, (i & 4) == 0 ? b.min.z : b.max.z};
		Vertex3d min = null, max = null;
		for (double[] c : corners) {
			double[] p = toScene (e, c);
			// The first corner seeds both min and max.
			if (min == null) {
				min = new Vertex3d (p[0], p[1], p[2]);
				max = new Vertex3d (p[0], p[1], p[2]);
			}
			min.x = Math.min (min.x, p[0]); min.y = Math.min (min.y, p[1]); min.z = Math.min (min.z, p[2]);
			max.x = Math.max (max.x, p[0]); max.y = Math.max (max.y, p[1]); max.z = Math.max (max.z, p[2]);
		}
		return new Vertex3d[] {min, max};
	}

	/** A point of the element's own coordinates in the scene's (see Element). */
	public static double[] toScene (Element e, double[] p) {
		// Scale first, then turn around z, x and y in that order, then move: the order of
		// getPlacement's matrix. A zTwist of pi / 2 maps (1, 0, 0) to (0, 1, 0).
		double s = e.getScale (), x = p[0] * s, y = p[1] * s, z = p[2] * s, a, u;
		a = e.getZTwist (); u = x * Math.cos (a) - y * Math.sin (a); y = x * Math.sin (a) + y * Math.cos (a); x = u;
		a = e.getXTwist (); u = y * Math.cos (a) - z * Math.sin (a); z = y * Math.sin (a) + z * Math.cos (a); y = u;
		// Around y: x' = x cos a + z sin a and z' = z cos a - x sin a, as Matrix4f.rotY.
		a = e.getYTwist (); u = z * Math.sin (a) + x * Math.cos (a); z = z * Math.cos (a) - x * Math.sin (a); x = u;
		return new double[] {x + e.getX (), y + e.getY (), z + e.getZ ()};
	}

	public static double getX (Element e) {
		return e.getX ();
	}

	public static double getY (Element e) {
		return e.getY ();
	}

	public static double getZ (Element e) {
		return e.getZ ();
	}

	public static double getXTwist (Element e) {
		return e.getXTwist ();
	}

	public static double getYTwist (Element e) {
		return e.getYTwist ();
	}

	public static double getZTwist (Element e) {
		return e.getZTwist ();
	}

}
