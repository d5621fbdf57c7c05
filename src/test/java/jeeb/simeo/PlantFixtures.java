/*
 * Builds small ArchiTrees for tests: a plant root with one stem internode and, optionally, a leaf
 * borne by the stem. Each node gets a MeshGeometry whose matrix columns place, scale and orient
 * its mesh. writeOpf saves such a plant with OPFWriterV2. The other two helpers serve jME
 * rendering tests: one checks whether rendering is possible, the other accepts jME's settings
 * dialog.
 */
package jeeb.simeo;

import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.vecmath.Matrix4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import jeeb.lib.formats.OPFWriterV2;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.MeshGeometry;
import jeeb.lib.structure.mesh.Mesh;
import jeeb.lib.structure.mesh.MeshMaterial;
import jeeb.xplo.gui.ViewsFixture;

/** Small plants for the tests: a stem 100 high (and a leaf of another material), and GL checks. */
public class PlantFixtures {

	public static ArchiTree plant (boolean withLeaf) {
		ArchiNode root = new ArchiNode (1, ArchiType.PLANT);
		// Column x = (0, 0, 100) stretches the cube's local x axis to 100 along world z, so the
		// stem stands 100 high, 10 wide and 10 deep.
		ArchiNode stem = node (2, "Internode", Mesh.makeCube (), new float[] {0.4f, 0.3f, 0.1f, 1}, new Vector3f (0, 0, 100),
				new Vector3f (10, 0, 0), new Vector3f (0, 10, 0), new Vector3f ());
		root.addComponent (stem);
		if (withLeaf) {
			Mesh leaf = new Mesh (new Point3f[] {new Point3f (0, -0.5f, 0), new Point3f (1, -0.5f, 0), new Point3f (1, 0.5f, 0),
					new Point3f (0, 0.5f, 0)});
			// The quad spans x 0 to 1 and y -0.5 to 0.5, so the leaf is 60 long and 30 wide. It is
			// translated to (0, 0, 100), the stem's top.
			stem.addRamification (node (3, "Leaf", leaf, new float[] {0.2f, 0.6f, 0.2f, 1}, new Vector3f (60, 0, 0),
					new Vector3f (0, 30, 0), new Vector3f (0, 0, 1), new Vector3f (0, 0, 100)));
		}
		return new ArchiTree (root);
	}

	private static ArchiNode node (int id, String type, Mesh m, float[] color, Vector3f x, Vector3f y, Vector3f z, Vector3f t) {
		MeshMaterial mat = new MeshMaterial ();
		mat.setDiffuse (color);
		m.setMaterial (mat);
		Matrix4f tr = new Matrix4f ();
		tr.setIdentity ();
		// Columns 0 to 2 take the three axes with w 0, and setTranslation fills column 3.
		// setIdentity first leaves the bottom row at 0 0 0 1.
		tr.setColumn (0, x.x, x.y, x.z, 0);
		tr.setColumn (1, y.x, y.y, y.z, 0);
		tr.setColumn (2, z.x, z.y, z.z, 0);
		tr.setTranslation (t);
		MeshGeometry g = new MeshGeometry ();
		g.setMesh (m);
		g.setTransformation (tr);
		// Types are built from a name at scale 2.
		ArchiNode n = new ArchiNode (id, new ArchiType (type, (short) 2));
		n.setGeometry (g);
		return n;
	}

	public static File writeOpf (File f, boolean withLeaf) {
		// Creates the parent directories, so the same file name can go into separate directories.
		f.getParentFile ().mkdirs ();
		new OPFWriterV2 (f.getPath ()).save (plant (withLeaf));
		return f;
	}

	/** True where jME can render: LWJGL natives exist for x86_64 only, and a display is needed. */
	public static boolean canRender () {
		String arch = System.getProperty ("os.arch");
		// Needs both an X display (the DISPLAY variable) and a 64-bit x86 JVM.
		return System.getenv ("DISPLAY") != null && ("amd64".equals (arch) || "x86_64".equals (arch));
	}

	/** Presses the "Ok" button of jME's settings dialog when it shows (for AlwaysShow runs). */
	public static void acceptJmeSettingsDialog () {
		Thread t = new Thread (() -> {
			// Polls every 100 ms up to 600 times, about a minute, then gives up silently.
			for (int i = 0; i < 600; i++) {
				try {
					Thread.sleep (100);
				} catch (InterruptedException e) {
					return;
				}
				for (Window w : Window.getWindows ()) {
					// Only a visible window whose class name contains "PropertiesDialog"
					// qualifies, and only a button labelled exactly "Ok".
					AbstractButton ok = w.isVisible () && w.getClass ().getName ().contains ("PropertiesDialog")
							? ViewsFixture.find (w, AbstractButton.class).stream ().filter (b -> "Ok".equals (b.getText ())).findFirst ().orElse (null) : null;
					if (ok != null) {
						// The click runs on the Swing event thread, and the poller stops after the
						// first one.
						SwingUtilities.invokeLater (ok::doClick);
						return;
					}
				}
			}
		});
		// A daemon thread, so it never keeps the JVM alive.
		t.setDaemon (true);
		t.start ();
	}

}
