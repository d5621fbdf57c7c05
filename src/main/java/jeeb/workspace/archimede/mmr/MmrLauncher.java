package jeeb.workspace.archimede.mmr;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3f;
import javax.vecmath.Point3i;
import javax.vecmath.Vector3f;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.SimpleGeometry;
import jeeb.lib.structure.mesh.Mesh;
import jeeb.workspace.archimede.configuration.ArchimedConfig;
import jeeb.workspace.archimede.configuration.DirectoryConfig;
import jeeb.workspace.archimede.configuration.MmrConfig;
import jeeb.workspace.archimede.light.RadiativeModel;
import jeeb.workspace.archimede.light.Turtle;
import jeeb.workspace.archimede.old.Vecteur3D;
import jeeb.workspace.archimede.scene.Plant;
import jeeb.workspace.archimede.scene.Scene;
import jeeb.workspace.archimede.scene.Soil;
import jeeb.workspace.archimede.scene.Species;
import jeeb.workspace.archimede.util.ImageTabbedView;

/**
 * MMR: the light of the 46 turtle sectors (config's incident light, MJ m-2 across each sector's
 * beam) intercepted by the organs of the plants and the soil cells, then rescattered (MuscEntities).
 * Each pixel of the plot gives its sector energy, flux x cos(zenith) x pixel area, to the highest
 * element seen through it. Results are set on the nodes ("interception" and "irradiation" plus the
 * attribute suffix, MJ) and written to the output folder, one line per organ and soil cell.
 */
public class MmrLauncher {

	private MmrConfig cfg;
	private ImageTabbedView itv;
	/** the organs and soil cells, and their meshes in world coordinates */
	public List<ArchiNode> nodes = new ArrayList<ArchiNode>();
	/**
	 * Parallel to nodes: index k in meshes and owners belongs to nodes.get(k).
	 */
	private List<Mesh> meshes = new ArrayList<Mesh>();
	private List<String> owners = new ArrayList<String>();

	public MmrLauncher(MmrConfig cfg, ImageTabbedView itv) {
		this.cfg = cfg;
		this.itv = itv;
	}

	public void run() {
		try {
			cfg.config();
			Scene scn = cfg.getScene();
			// The species map is built only when missing, and later runs reuse it.
			if (scn.plantSpeciesMap == null) {
				scn.createPlantSpeciesMap();
				scn.setSpeciesTypes();
			}
			for (Plant plant : scn.stand) {
				ArchiTree tree = plant.getTransformedTree();
				Species species = scn.plantSpeciesMap.get(plant);
				// Nodes of a plant without a species get no model.
				for (ArchiNode node : tree.getNodes())
					add(node, plant.getName(), species == null ? null : species.getRadiativeModel(node.getType()));
			}
			Point3i split = scn.getPlot().getSplitting();
			// Soil cells are added after every plant organ. MirNew.project relies on them being
			// last.
			for (ArchiNode cell : Soil.createSoilCells(scn.getPlotMin(), scn.getPlotMax(), split.x, split.y))
				add(cell, "soil", scn.soil.model);
			for (ArchiNode node : nodes) {
				// Counters start at zero. NbPixels keeps one count per sector.
				node.set("irradiance", Float.valueOf(0));
				node.set("received", Float.valueOf(0));
				node.set("added", Float.valueOf(0));
				node.set("NbPixels", new int[46]);
			}
			MuscEntities entities = new MuscEntities(nodes);

			// The incident light must already be integrated, since the cumulated radiation is null
			// until then.
			Float[] flux = cfg.getIncidentLight().getCumulatedRad().globalTurtle;
			float pixelArea = cfg.getPixelSize().x * cfg.getPixelSize().y;
			Turtle turtle = new Turtle();
			for (int d = 0; d < 46; d++) {
				Vecteur3D v = turtle.directions.get(d);
				Vector3f direction = new Vector3f(v.getX(), v.getY(), v.getZ());
				// A new projection for each direction, so each table holds only that sector's
				// pixels.
				MirNew mir = new MirNew(cfg);
				mir.project(nodes, meshes, direction);
				// The sector flux is across the beam, and direction.z stands for cos(zenith) on
				// the horizontal pixel. For example, flux 2, z 0.5 and a 0.01 m2 pixel give 0.01
				// MJ.
				float energy = flux[d] * direction.z * pixelArea;
				PixelTable table = mir.table;
				for (int i = 0; i < table.imgSizeX; i++)
					for (int j = 0; j < table.imgSizeY; j++) {
						ArrayList<PixelTable.PixelInfo> stack = table.pixTable[i][j].stack;
						if (stack.isEmpty()) continue;
						// Only the highest element of a stack intercepts the pixel's energy, but
						// every element in it counts the pixel for this sector.
						ArchiNode top = stack.get(0).node;
						top.set("irradiance", (Float) top.get("irradiance") + energy);
						for (PixelTable.PixelInfo info : stack) ((int[]) info.node.get("NbPixels"))[d]++;
					}
				table.viewFactors(d, entities);
				// Images are built only when requested and a view exists.
				if (cfg.isImageView() && itv != null) {
					final java.awt.image.BufferedImage img = MirImage.getImage(mir);
					final String name = "dir " + d;
					// The view is a Swing dialog: fill it on the event thread, and pack it to show the tab.
					javax.swing.SwingUtilities.invokeLater(() -> { itv.addImage(img, name); itv.view(); });
				}
			}
			// Runs once, after all 46 sectors have been projected.
			entities.propagate();
			write(scn);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Keeps the nodes that have a mesh. */
	private void add(ArchiNode node, String owner, RadiativeModel model) {
		// Nodes without geometry or with an empty mesh are skipped, so they are neither lit nor
		// written.
		SimpleGeometry geom = node.getGeometry();
		Mesh mesh = geom == null ? null : geom.getTrandformedMesh();
		if (mesh == null || mesh.getPaths() == null || mesh.getPaths().length == 0) return;
		// A model is set only when one is known.
		if (model != null) node.set("model", model);
		nodes.add(node);
		meshes.add(mesh);
		owners.add(owner);
	}

	/** Area of the faces of a mesh (fans of triangles). */
	static float area(Mesh mesh) {
		// Each face is a fan from its first point: triangles (0, p, p+1), each worth half its
		// cross product's length. For example, the unit square gives two triangles of 0.5, so area
		// 1. Paths under 3 points add nothing.
		float area = 0;
		Point3f[] pts = mesh.getPoints();
		for (int[] path : mesh.getPaths())
			for (int p = 1; p + 1 < path.length; p++) {
				Vector3f a = new Vector3f(pts[path[p]]), b = new Vector3f(pts[path[p + 1]]), c = new Vector3f();
				a.sub(pts[path[0]]);
				b.sub(pts[path[0]]);
				c.cross(a, b);
				area += c.length() / 2;
			}
		return area;
	}

	private void write(Scene scn) throws IOException {
		DirectoryConfig dirs = ArchimedConfig.getInstance().dirConfig;
		// Falls back to the default folders when no output path is set.
		if (dirs.getOutputPath() == null) dirs.setDefault();
		// The output path is joined without a separator.
		String fileName = dirs.getOutputPath() + scn.getName() + cfg.getOutputSuffix() + "_mmr.txt";
		String suffix = cfg.getAttributeSuffix();
		PrintWriter out = new PrintWriter(new FileWriter(fileName));
		out.println("plant\tnode\ttype\tarea\tintercepted\tirradiation\tirradiationPerArea");
		for (int k = 0; k < nodes.size(); k++) {
			ArchiNode node = nodes.get(k);
			float intercepted = (Float) node.get("irradiance");
			float irradiation = MuscEntities.getEntity(node).irrad;
			float area = area(meshes.get(k));
			node.set("interception" + suffix, Float.valueOf(intercepted));
			node.set("irradiation" + suffix, Float.valueOf(irradiation));
			out.println(owners.get(k) + "\t" + node + "\t" + node.getType() + "\t" + area + "\t" + intercepted
				+ "\t" + irradiation + "\t" + (area > 0 ? irradiation / area : 0));
		}
		out.close();
		System.out.println("MMR results: " + fileName);
	}
}
