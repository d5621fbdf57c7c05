/*
 * Builds a plant architecture tree from a text file that lists a trunk and then primary, secondary
 * and tertiary axes, one axis per line, and prints tab-separated statistics from it. readAndCheck
 * drives the reading. readTrunk and readPlagio turn each line into an axis node, and readMetamer
 * builds that axis's metamers. addToTree then hangs each non-trunk axis on a metamer of its
 * bearer, found from the axis name. Metamer widths taper linearly along each axis, and leaf areas
 * are estimated from leaf length and the variety taken from the file name. All methods share the
 * tree field and the id dispenser, so readAndCheck must run before extractData, statAxis,
 * axisProfile or exportOpf.
 */
package jeeb.workspace.archimede.coffee;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import jeeb.lib.formats.AmapPatternsMeshLoader;
import jeeb.lib.formats.OPFWriterV2;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.DefaultGeometryBuilder;
import jeeb.lib.structure.MeshGeometry;
import jeeb.lib.structure.conditions.EqualTypeCondition;
import jeeb.lib.structure.mesh.Mesh;
import jeeb.lib.util.TicketDispenser;

import org.apache.commons.math.stat.descriptive.SummaryStatistics;

public class CoffeeArchiTree {
	/**
	 * Hands out the id of every node created here (plant, axes, metamers, leaves), so ids stay
	 * distinct within one instance.
	 */
	private TicketDispenser uniqueIdDispenser;
	/**
	 * The single tree that every method reads or extends; its root is the plant node set by
	 * readAndCheck.
	 */
	private ArchiTree tree;
	/**
	 * Base name of the last file read, reused by exportOpf as the output file name; null until
	 * readAndCheck has run.
	 */
	String treeName;

	/**
	 * The tree and the id counter live as long as the instance, so each file read needs its own
	 * instance.
	 */
	public CoffeeArchiTree() {
		uniqueIdDispenser = new TicketDispenser();
		tree = new ArchiTree();
	}

	/**
	 * Returns the built tree, or null when no Trunk line is found, when the line checked for
	 * Primary lacks it, or when a primary line fails to parse. Errors in secondary and tertiary
	 * lines propagate as exceptions. Sections are read in file order because addToTree can only
	 * attach an axis whose bearer is already in the tree.
	 */
	public ArchiTree readAndCheck(String fileName) throws Exception {
		System.out.println("\nFile:\t" + fileName + "\n");
		ArchiNode plant = new ArchiNode(uniqueIdDispenser.getNext(), ArchiType.PLANT);

		// The file name, without directory and extension, must have at least four
		// underscore-separated fields, plot_variety_treatment_name; with fewer, nextToken throws
		// NoSuchElementException. The directory ends at the last backslash or slash.
		String fullName = fileName.substring(Math.max(fileName.lastIndexOf("\\"), fileName.lastIndexOf("/")) + 1, fileName.lastIndexOf("."));
		treeName = new String(fullName);
		// The variety stored here later selects the leaf area formula used in readMetamer; tokens
		// after the fourth are ignored.
		StringTokenizer nm = new StringTokenizer(fullName, "_");
		plant.set("Plot", nm.nextToken());
		plant.set("Variety", nm.nextToken());
		plant.set("Treatment", nm.nextToken());
		plant.setName(nm.nextToken());
		tree.setRoot(plant);

		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		String line;
		boolean keyWordTrunk = false;
		// Everything before the first line containing Trunk is skipped.
		while ((line = reader.readLine()) != null) {
			if (line.contains("Trunk")) {
				keyWordTrunk = true;
				while ((line = reader.readLine()).length() < 4) {
					// ignorer les lignes trop courtes
				}
				// After the break, line holds the first line of at least four characters after the
				// Trunk header, which readTrunk parses as the trunk line.
				break;
			}
		}

		if (!keyWordTrunk) {
			return null;
		}

		System.out.println("\n======================== Trunk ========================");
		readTrunk(line);

		System.out.println("\n======================== Primary branches ========================");
		boolean keyWordPrimary = false;
		// When the next line exists, this consumes exactly that one line after the trunk line; the
		// following read then takes the line that must contain Primary.
		while ((line = reader.readLine()) == null) {
			;
		}

		if ((line = reader.readLine()) == "Primary") {
			keyWordPrimary = true;
		}
		
		// Only a Primary header lets reading continue; without it no branch is attached and no
		// geometry is built.
		if(line.contains("Primary"))
		{
			// Primary lines end at end of file, at the first line shorter than three characters,
			// or at a line containing Secondary.
			while (((line = reader.readLine()) != null) && (line.length() >= 3)) {
				if (line.contains("Secondary")) {
					break;
				}
				// Any exception from a primary line prints that line and aborts the whole read
				// with null.
				try {
					ArchiNode axis = readPlagio(line);
					addToTree(axis);
				} catch (Exception e) {
					System.out.println("\nerror at line\n" + line + "\n");
					return null;
				}
			}

			// chercher line a niveau de ligne "Secondary"

			System.out.println("\n\n======================== Secondary branches ========================");
			// If the primary loop stopped on the Secondary header, this loop does not move;
			// otherwise it skips lines up to that header.
			while ((line != null) && (!line.contains("Secondary"))) {
				line = reader.readLine();
			}
			// There is no try here, so a bad secondary or tertiary line throws out of
			// readAndCheck.
			while (((line = reader.readLine()) != null) && (line.length() >= 3)) {
				ArchiNode axis = readPlagio(line);
				addToTree(axis);
			}

			System.out.println("\n\n======================== Tertiary branches ========================");
			while ((line != null) && (!line.contains("Tertiary"))) {
				line = reader.readLine();
			}

			while (((line = reader.readLine()) != null) && (line.length() >= 3)) {
				ArchiNode axis = readPlagio(line);
				addToTree(axis);
			}
			System.out.println("\n========================================================================");

			System.out.println("Plant name: " + plant.getName());
			System.out.println("plot: " + plant.get("Plot"));
			System.out.println("treatment: " + plant.get("Treatment"));
			System.out.println("variety: " + plant.get("Variety"));

			// builtGeometry returns the same tree field, with meshes attached.
			tree = builtGeometry();
			return tree;
		}
		else
		{
			System.out.println("\nKey-word 'Primary' not found");
			return null;
		}

	}

	/**
	 * 
	 * @param numMet
	 *            numero du metamere
	 * @param st
	 *            chaine qui decrit le metamere, champs separes par des ;
	 */
	public void readMetamer(int numMet, String st, ArchiNode axis) {
		// Creates one metamer on axis from a token of the form <n;length;leaf1;leaf2;...>, whose
		// first and last characters are stripped first. Fields are cut by position between
		// semicolons. For <2;5.0;2.83;3.1;> the metamer gets Length 5.0, a first leaf of length
		// 2.83 and a second of 3.1; an empty field means no leaf. The root must already hold a
		// Variety, which readAndCheck sets.
		ArchiNode plant = null;
		try {
			plant = tree.getRoot();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String variety = plant.getString("Variety");

		// Metamers are added as components of the axis in call order, so the first call for an
		// axis gives the first component, which the width code and addToTree index by.
		Metamer met = new Metamer(uniqueIdDispenser.getNext(), new ArchiType("Metamer", ArchiType.INTERNODE.getScale()),
				(short) 2);
		tree.addComponent(axis, met);

		st = st.substring(1, st.length() - 1);

		// parcourir chaque élément du metamère. Mais cet algorithme classé
		// devrait tenir compte d'une absence d'un champs ou d'un autre.
		// par exemple
		// 2;5.0;2.83;;;;;
		// n'a pas de placette d'axe. si on veut inclure les écarts d'espacements,
		// alors il faut impérativement entrer un ;; même s'il n'y a pas de valeur

		String var = st.substring(0, st.indexOf(";"));
		// A mismatch between the stored number and the call count is only reported; the metamer is
		// still created and placed by call order.
		int numNode = Integer.valueOf(var);
		if (numMet != numNode)
			System.out.println("\tcheck num metamer " + numNode + "   !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

		st = st.substring(st.indexOf(";")); // position; length; gap; leaf1;
											// leaf2; lenght1; length2; nbraints

		var = st.substring(1);
		var = var.substring(0, var.indexOf(";"));
		// An unparsable length only prints a warning and leaves Length unset on this metamer.
		try {
			met.set("Length", Double.valueOf(var));
		} catch (Exception e) {
			System.out.print(" metamer length?");
		}

		st = st.substring(1);
		// Drops the length field, so the next field read is the first leaf length.
		st = st.substring(st.indexOf(";") + 1);
		var = st; // omettre le ; suivant qui correspond a l'écart d'axe
		var = var.substring(0, var.indexOf(";"));
		double leafArea = 0;
		ArchiType type = new ArchiType("Leaf", ArchiType.LEAF.getScale());
		int position = 0;
		// Width is derived as area over length; for variety Ru and length 10, the area is 35.286
		// and the width 3.5286.
		if (var.length() > 0) {
			double leafLength = Double.valueOf(var);
			ArchiNode leaf = new ArchiNode(uniqueIdDispenser.getNext(), type);
			met.addLeaf(leaf, 0);
			// leafArea returns null for a variety containing neither I5 nor Ru, and assigning that
			// to the double local throws NullPointerException.
			leafArea = leafArea(variety, leafLength);
			leaf.set("Length", leafLength);
			leaf.set("Area", leafArea);
			leaf.set("Width", leafArea / leafLength);
		}
		st = st.substring(st.indexOf(";") + 1);
		var = st;
		// With no semicolon left, l is 0 and the field counts as empty, so a second leaf is read
		// only when its length is followed by a semicolon.
		int l = Math.max(0, var.indexOf(";"));
		var = var.substring(0, l);
		position = 1;
		if (var.length() > 0) {
			double leafLength = Double.valueOf(var);
			ArchiNode leaf = new ArchiNode(uniqueIdDispenser.getNext(), type);
			// The second leaf is attached as a ramification of the metamer, while the first goes
			// through addLeaf at position 0.
			met.setLeafPosition(1);
			tree.addRamification(met, leaf);
			leafArea = leafArea(variety, leafLength);
			leaf.set("Length", leafLength);
			leaf.set("Area", leafArea);
			leaf.set("Width", leafArea / leafLength);
		}
	}

	/**
	 * Turns the separators ; < > into spaces so that a StringTokenizer with default delimiters can
	 * split the field; <30;6> becomes " 30 6 ".
	 */
	public String delimitate(String field) {
		field = field.replace(";", " ");
		field = field.replace("<", " ");
		field = field.replace(">", " ");

		return field;
	}

	/**
	 * Tokens on the trunk line are separated by whitespace. The first is the plant name between
	 * one-character delimiters, read but not used. The second is <basal diameter;node count>, and
	 * every later token is one metamer, so metamer tokens must not contain spaces.
	 */
	public ArchiNode readTrunk(String line) {
		StringTokenizer st = new StringTokenizer(line);
		String plantName = st.nextToken().toString();
		plantName = plantName.substring(1, plantName.length() - 1);

		String field = st.nextToken().toString();
		field = delimitate(field);

		StringTokenizer st2 = new StringTokenizer(field);

		// The value is divided by 10 here, and readPlagio applies the same division.
		double basalDiameter = Double.valueOf(st2.nextToken()) / 10;
		int nbNodes = Integer.valueOf(st2.nextToken());
		ArchiNode axis = new ArchiNode(uniqueIdDispenser.getNext(), ArchiType.AXIS);

		axis.setName("trunk");
		tree.addComponent(tree.getLastNode(), axis);

		int numMetam = 0;
		while (st.hasMoreTokens()) {
			numMetam++;
			readMetamer(numMetam, st.nextToken(), axis);
		}

		// assigner diametre evolutif
		ArchiNode firstMetamer = null;
		double endDiameter = 0.5;
		double incrementDiameter = 0;
		// Widths taper linearly from the basal value to 0.5 at node nbNodes. A basal token of 30
		// with nbNodes 6 gives 3.0 and a step of (0.5 - 3.0) / 5 = -0.5, so the widths are 3.0,
		// 2.5, 2.0, 1.5, 1.0 and 0.5. With nbNodes 1 the step divides by zero and becomes infinite
		// or NaN.
		incrementDiameter = (endDiameter - basalDiameter) / (nbNodes - 1);

		try {
			// Fails when no metamer token followed the header; the exception is printed, and the
			// successor walk below then fails and is only printed too.
			firstMetamer = axis.getLinkedComponents().iterator().next();
			firstMetamer.set("Width", basalDiameter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ArchiNode nextMeta = firstMetamer;
		int numNode = 0;
		try {
			// Walks the successor chain from the first metamer, so a width depends on position
			// along the chain, not on the stored metamer number.
			while ((nextMeta = nextMeta.getLinkedSuccessor()) != null) {
				numNode++;
				double diameter = basalDiameter + (incrementDiameter * numNode);
				nextMeta.set("Width", diameter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.out.print("read: " + (numNode + 1) + " / " + nbNodes + " nodes");
		// Fewer metamers than announced are flagged; more are accepted as Ok.
		if (numNode + 1 < nbNodes) {
			System.out.println("\tproblem at " + numNode);
		} else {
			System.out.println("\tOk");
		}

		return axis;
	}

	/**
	 * 
	 * @param line
	 *            ligne qui decrit l'axe plagiotrope
	 */
	public ArchiNode readPlagio(String line) {
		// Parses a branch line laid out like the trunk line, with the header <basal diameter;node
		// count;insertion angle>, where the angle is optional. It returns the axis without
		// attaching it; readAndCheck passes it to addToTree. The name is upper-cased and loses its
		// first and last characters, so (5-2b) becomes 5-2B.
		StringTokenizer st = new StringTokenizer(line);
		String name = st.nextToken().toString();
		name = name.toUpperCase();
		name = name.substring(1, name.length() - 1);

		ArchiNode axis = new ArchiNode(uniqueIdDispenser.getNext(), ArchiType.AXIS);
		axis.setName(name);
		System.out.print("\n" + axis.getName());

		String field = st.nextToken().toString();
		field = field.replace("<", " ");
		field = field.replace(">", " ");
		// Without the added space, StringTokenizer would skip the empty field in ";;" and later
		// fields would shift. With it, <12;8;;> becomes " 12; 8; ; ", the third token is blank,
		// and no angle is set.
		field = field.replace(";", "; "); // pour traiter le cas ;;
		StringTokenizer st2 = new StringTokenizer(field, ";");
		String var = st2.nextToken();
		var = var.replace(" ", "");
		double basalDiameter = 0;
		// An empty or unparsable diameter silently leaves 0, so the taper then starts at 0.
		try {
			basalDiameter = Double.valueOf(var) / 10.;
		} catch (Exception e) {
		}

		var = st2.nextToken();
		var = var.replace(" ", "");
		// The node count is required: a blank or missing value throws here, which readAndCheck
		// turns into null for primaries.
		int nbNodes = Integer.valueOf(var);
		System.out.print("; " + nbNodes + " nodes: ");

		if (st2.hasMoreElements()) {
			var = st2.nextToken();
			var = var.replace(" ", "");
			if (var.length() > 0) {
				float insertAngle = Float.valueOf(var);
				axis.set("insertAngle", (double) insertAngle);
			}
		}
		// assigner diametre evolutif
		double finalDiameter = 0.03;
		double incrementDiameter = 0;
		// Uses the same linear taper as the trunk but ends at 0.03. A basal value of 12 with 8
		// nodes gives 1.2 and a step of (0.03 - 1.2) / 7, about -0.167, reaching 0.03 at the
		// eighth metamer.
		incrementDiameter = (finalDiameter - basalDiameter) / (nbNodes - 1);

		int numMetam = 0;
		while (st.hasMoreTokens()) {
			numMetam++;
			readMetamer(numMetam, st.nextToken(), axis);
		}
		System.out.print("read: " + numMetam + " / " + nbNodes);
		// Any difference between the metamers read and the announced count is only reported.
		if(numMetam == nbNodes)
		{
			System.out.print("\tok");
		}
		else
		{
			System.out.println("\tcheck number of metamers   !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}

		// assigner diametre evolutif
		ArchiNode firstMetamer = null;
		try {
			firstMetamer = axis.getLinkedComponents().iterator().next();
			firstMetamer.set("Width", basalDiameter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ArchiNode nextMeta = firstMetamer;
		int numNode = 0;
		try {
			while ((nextMeta = nextMeta.getLinkedSuccessor()) != null) {
				numNode++;
				double diameter = basalDiameter + (incrementDiameter * numNode);
				nextMeta.set("Width", diameter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return axis;
	}

	/**
	 * Reads name;value pairs between < and > and stores each value as LeafDM on the axis found by
	 * getAxis. Fields of three characters or fewer are skipped, and unknown names are ignored. A
	 * field with a name but no value makes nextToken throw.
	 */
	private void readAxisDryMatter(String line) {
		System.out.println("dry matter");

		StringTokenizer st = new StringTokenizer(line, "><");
		while (st.hasMoreTokens()) {
			String field = st.nextToken();
			StringTokenizer st2 = new StringTokenizer(field, ";");
			if ((field.length() > 3) && (st2.hasMoreTokens())) {
				String axisName = st2.nextToken();
				Double dryMatter = Double.valueOf(st2.nextToken());
				ArchiNode axis = getAxis(axisName);
				if (axis != null) {
					axis.set("LeafDM", dryMatter);
					System.out.println("DM (" + axis.getName() + "): " + dryMatter);
				}
			}
		}
	}

	/**
	 * Attaches axis to a metamer of its bearer, numbered by the text after the last hyphen: 4-2B
	 * goes on metamer 2 of axis 4. A name without a hyphen, such as 7, goes on metamer 7 of the
	 * trunk. Bearer names are matched ignoring case, so the lower-case trunk still matches. A
	 * duplicate name is only reported, and the axis is hung on the first bearer found.
	 */
	public void addToTree(ArchiNode axis) throws Exception {
		String axisName = axis.getName();
		String bearerName = axis.getName();
		String position = axis.getName();
		int p = bearerName.lastIndexOf("-");
		if (p != -1) {
			bearerName = bearerName.substring(0, p);
			position = position.substring(p + 1);
		} else {
			bearerName = "trunk";
		}

		tree.getRoot();

		Collection<ArchiNode> nodes = tree.getNodes(new EqualTypeCondition(ArchiType.AXIS));

		for (ArchiNode node : nodes) {
			if (node.getName().equalsIgnoreCase(axisName)) {
				System.out.println("\t" + axisName + " already exists   !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}
		}

		boolean found = false;
		for (ArchiNode node : nodes) {
			if (node.getName().equalsIgnoreCase(bearerName)) {
				Object[] components = null;
				try {
					components = node.getLinkedComponents().toArray();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// getPos counts from 1, so position 1 is the first component. A position past the
				// end is reported, and the array access below then throws
				// ArrayIndexOutOfBoundsException. A position with no leading digits gives -1 from
				// getPos and throws the same way.
				int numMetam = getPos(position) - 1;
				if (numMetam >= components.length) {
					System.out.println("\nMetamer position " + (numMetam + 1) + " > " + components.length + " !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				}
				Metamer met = (Metamer) components[numMetam];
				if (met != null) {
					tree.addRamification(met, axis);
					found = true;
				}
				break;
			}
		}

		// A missing bearer only prints a message, and the axis is left out of the tree.
		if (!found) {
			System.out.println("\tbearer axis doesn't exist   !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}
	}

	/**
	 * Returns the first ramification of the root whose name contains axisName as a substring, so 1
	 * also matches 12 if that comes first; returns null when none matches.
	 */
	private ArchiNode getAxis(String axisName) {
		ArchiNode plant = null;
		try {
			plant = tree.getRoot();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Collection<ArchiNode> axes = null;
		axes = plant.getRamifications();

		Iterator<ArchiNode> i = axes.iterator();
		while (i.hasNext()) {
			ArchiNode axis = i.next();
			if (axis.getName().contains(axisName)) {
				return axis;
			}
		}
		return null;
	}

	/**
	 * Reads the leading run of characters up to '9' as an integer, so 12B gives 12 and B3 gives
	 * -1. Every character below '9' counts, including '-' and spaces, so 3-2 is taken whole and
	 * Integer.valueOf throws.
	 */
	public static int getPos(String name) {
		int p;
		for (p = 0; (p < name.length()) && (name.charAt(p) <= '9'); p++)
			;
		if (p == 0)
			return -1;
		return Integer.valueOf(name.substring(0, p));
	}


	/**
	 *  estimate leaf area
	 */
	private Double leafArea(String variety, double length) {
		// Estimates leaf area from leaf length with a quadratic chosen by the variety text. For
		// length 10, I5 gives 37.1929 and Ru gives 35.286, and any other variety returns null. I5
		// is tested first, so a variety containing both uses the I5 formula.
		if (variety.contains("I5")) {
			return -0.1661 + (0.3909 * length) + (0.3345 * length * length);
		}
		if (variety.contains("Ru")) {
			return (0.4616 * length) + (0.3067 * length * length);
		}

		return null;
	}

	private Double leavesArea(String variety, Collection<ArchiNode> leaves) {
		double area = 0;
		// Adding each result unboxes it, so an unknown variety throws NullPointerException here.
		for (ArchiNode leaf : leaves) {
			area += leafArea(variety, leaf.getLength());
		}
		return area;
	}

	/**
	 * Sums the Length of each linked component; a component without Length makes the cast unbox
	 * null and throw.
	 */
	public float getAxisLength(ArchiNode axis) throws Exception {
		float totLength = 0;
		Collection<ArchiNode> metams = axis.getLinkedComponents();
		for (ArchiNode met : metams) {
			double length = (Double)met.get("Length");
			totLength += length;
		}
		return totLength;
	}

	/**
	 * Selects the table printed by extractData: 0 gives one summary row per axis, 1 gives
	 * per-metamer profiles, and other values print nothing.
	 */
	int outputSwitch = 0;
	float root1DM;
	float root2DM;
	float root3DM;

	/**
	 * Prints the columns of one axis row on the current line, in the order of extractData's
	 * header. They are the first metamer's width, then the sum, count, mean and standard deviation
	 * of metamer lengths, then the same four for leaf areas, then the number of axis
	 * ramifications. Leaf areas are recomputed from length and variety, not read from Area. No
	 * line break is printed; the caller adds the note and ends the line.
	 */
	public void statAxis(ArchiNode axis, String variety) throws Exception
	{
		ArchiType leafType = new ArchiType("Leaf", ArchiType.LEAF.getScale());
		ArchiNode firstMet = axis.getLinkedComponents().iterator().next();
		// The first metamer must have a Width, which readTrunk and readPlagio set; otherwise
		// unboxing null throws.
		double diam = (Double)firstMet.get("Width");
		float diameter = (float) diam;
		Collection<ArchiNode> metams = axis.getLinkedComponents();
		SummaryStatistics statInode = new SummaryStatistics();

		for (ArchiNode met : metams) {
			statInode.addValue(met.getLength());
		}

		System.out.print("\t" + diameter + "\t" + (float) statInode.getSum());
		System.out.print("\t" + statInode.getN() + "\t" + (float) statInode.getMean() + "\t" + (float) statInode.getStandardDeviation());
		/**
		 * leaves 
		 */
		SummaryStatistics statLeaves = new SummaryStatistics();
		Collection<ArchiNode> leaves = axis.getRamifications(new EqualTypeCondition(leafType));
		Double area = 0.;
		for (ArchiNode leaf : leaves) {
			area = leafArea(variety, leaf.getLength());
			statLeaves.addValue(area);
		}		
		System.out.print("\t" + (float) statLeaves.getSum() + "\t" + statLeaves.getN() + "\t" + (float) statLeaves.getMean() + "\t" + (float) statLeaves.getStandardDeviation());

		/**
		 * lateral branches
		 */
		Collection<ArchiNode> branches = axis.getRamifications(new EqualTypeCondition(ArchiType.AXIS));
		System.out.print("\t" + branches.size());

	}

	/**
	 * Prints four rows for one axis: metamer lengths, leaf counts, summed leaf Area, and axis
	 * ramification counts. Each row starts with axisId and lists metamers from the tip back to the
	 * base. Rows are padded with NA up to 50 metamer columns, so axes with more metamers give
	 * longer rows.
	 */
	public void axisProfile(ArchiNode axis, String axisId) throws Exception
	{
		// The cast requires getLinkedComponents to return an ArrayList; any other collection type
		// throws ClassCastException.
		ArrayList<ArchiNode> mets = (ArrayList<ArchiNode>) axis.getLinkedComponents();
		System.out.print("\nmetLength\t" + axisId);
		for(int m = mets.size()-1; m >= 0; m--)
		{
			ArchiNode met = mets.get(m);
			System.out.print("\t" + met.get("Length"));
		}
		for(int m = mets.size(); m < 50; m++)
		{
			System.out.print("\t" + "NA");
		}

		/*
		 * leaves
		 */
		ArchiType leafType = new ArchiType("Leaf", ArchiType.LEAF.getScale());
		System.out.print("\nnbLeaves\t" + axisId);
		for(int m = mets.size()-1; m >= 0; m--)
		{
			ArchiNode met = mets.get(m);
			Collection<ArchiNode> leaves = met.getRamifications(new EqualTypeCondition(leafType));
			System.out.print("\t" + leaves.size());
		}
		for(int m = mets.size(); m < 50; m++)
		{
			System.out.print("\t" + "NA");
		}

		System.out.print("\nareaLeaves\t" + axisId);
		for(int m = mets.size()-1; m >= 0; m--)
		{
			ArchiNode met = mets.get(m);
			Collection<ArchiNode> leaves = met.getRamifications(new EqualTypeCondition(leafType));
			float area = 0;
			for(ArchiNode leaf: leaves)
			{
				// Summed from the stored Area attribute, which readMetamer sets on every leaf it
				// creates.
				double a = (Double)leaf.get("Area");
				area += a;
			}
			System.out.print("\t" + area);
		}
		for(int m = mets.size(); m < 50; m++)
		{
			System.out.print("\t" + "NA");
		}

		/*
		 * lateral branches
		 */
		System.out.print("\nnbRamifs\t" + axisId);
		for(int m = mets.size()-1; m >= 0; m--)
		{
			ArchiNode met = mets.get(m);
			Collection<ArchiNode> ramifs = met.getRamifications(new EqualTypeCondition(ArchiType.AXIS));
			System.out.print("\t" + ramifs.size());
		}
		for(int m = mets.size(); m < 50; m++)
		{
			System.out.print("\t" + "NA");
		}

	}

	/**
	 * When true, extractData prints a column header before its rows; nothing here clears it.
	 */
	boolean header = true;
	/**
	 * Prints the table chosen by outputSwitch to standard output and returns a line break. Rows
	 * walk the trunk, then primaries, secondaries and tertiaries, depth first. Each row carries
	 * plot, variety, treatment, plant and the axis name split into parts a1, a2 and a3.
	 */
	public String extractData() throws Exception 
	{
		ArchiNode plant = tree.getRoot();
		// The trunk is taken as the first linked component of the plant, which readTrunk added
		// before any branch.
		ArchiNode trunk = plant.getLinkedComponents().iterator().next();
		String plot = (String)plant.get("Plot");
		String variety = (String)plant.get("Variety");
		String treatment = (String)plant.get("Treatment");
		String plantId = plant.getName();
		int order = 0;
		int rank = 0;
		int rankFromTip = 0;
		String a1, a2, a3;
		String note = "ok";

		if(outputSwitch == 0){

			if(header == true)
			{
				System.out.println("plot\tvariety\ttreatment\tplant\taxis\ta1\ta2\ta3\torder\trank\trankFromTip\tdiameter\tlength\tnbNodes\tentnLength\tentnSTD\tleavesArea\tnbLeaves" +
						"\tleafArea\tleafSTD\tnbAxillaries\tnote");
			}
			System.out.print(plot + "\t" + variety+ "\t" + treatment+ "\t" + plantId+ "\t" + trunk.getName() + "\t" + "\t" +"\t" + "\t" + order +"\t" + rank + "\t" + rankFromTip);
			statAxis(trunk, variety);
			System.out.println("\t" + note);

			Collection<ArchiNode> primaries =	trunk.getRamifications(new EqualTypeCondition(ArchiType.AXIS));
			for(ArchiNode prim: primaries)
			{
				order =1;
				rank = getPos(prim.getName());
				// Rank from tip counts back from the bearer's last metamer: a primary at rank 5 on
				// a trunk of 20 metamers gives 15.
				rankFromTip = trunk.getLinkedComponents().size() - rank;
				a1 = prim.getName();
				System.out.print(plot + "\t" + variety+ "\t" + treatment+ "\t" + plantId+ "\t" + prim.getName() + "\t" + a1 + "\t" + "\t" + "\t" + order +"\t" + rank + "\t" + rankFromTip);
				statAxis(prim, variety);
				// The note flags an axis whose name part ends in a character up to '9', such as a
				// digit. Deeper levels are tested first and get more plus signs, so a secondary
				// whose a2 ends in a digit gets ++.
				if(a1.charAt(a1.length()-1) <= '9')
					note = "+";
				else
					note = "ok";
				System.out.println("\t" + note);

				Collection<ArchiNode> secundaries =	prim.getRamifications(new EqualTypeCondition(ArchiType.AXIS));
				for(ArchiNode sec: secundaries)
				{
					order =2;
					a1 = sec.getName();
					// Secondary names need a hyphen: a2 is the text after the last one and a1 the
					// text before the first, so 5-3B gives a1 5 and a2 3B. Without a hyphen,
					// substring(0, -1) throws.
					a2 = a1.substring(a1.lastIndexOf("-") +1);
					a1 = a1.substring(0, a1.indexOf("-"));
					rank = getPos(a2);
					rankFromTip = prim.getLinkedComponents().size() - rank;
					System.out.print(plot + "\t" + variety+ "\t" + treatment+ "\t" + plantId+ "\t" + sec.getName() + "\t" + a1 + "\t" + a2 +  "\t" + "\t" + order +"\t" + rank + "\t" + rankFromTip);
					statAxis(sec, variety);

					if(a2.charAt(a2.length()-1) <= '9')
						note = "++";
					else if(a1.charAt(a1.length()-1) <= '9')
						note = "+";
					else
						note = "ok";
					System.out.println("\t" + note);

					Collection<ArchiNode> tertaries =	sec.getRamifications(new EqualTypeCondition(ArchiType.AXIS));
					for(ArchiNode ter: tertaries)
					{
						order =3;
						a1 = ter.getName();
						// Tertiary names need two hyphens: 5-3B-2 splits into a1 5, a2 3B and a3
						// 2.
						a2 = a1.substring(a1.indexOf("-")+1);
						a1 = a1.substring(0, a1.indexOf("-"));
						a3 = a2.substring(a2.indexOf("-")+1);
						a2 = a2.substring(0, a2.indexOf("-"));
						rank = getPos(a3);
						rankFromTip = sec.getLinkedComponents().size() - rank;
						System.out.print(plot + "\t" + variety+ "\t" + treatment+ "\t" + plantId+ "\t" + ter.getName() + "\t" + a1 + "\t" + a2 +  "\t" + a3 + "\t" + order +"\t" + rank + "\t" + rankFromTip);
						statAxis(ter, variety);
						if(a3.charAt(a3.length()-1) <= '9')
							note = "+++";
						else if(a2.charAt(a2.length()-1) <= '9')
							note = "++";
						else if(a1.charAt(a1.length()-1) <= '9')
							note = "+";
						else
							note = "ok";
						System.out.println("\t" + note);
					}
				}

			}
		}
		else if(outputSwitch == 1)
		{
			if(header == true)
			{
				System.out.println("Data for each metamer in axes");
				System.out.print("var\tplot\tvariety\ttreatment\tplant\taxis\ta1\ta2\ta3\torder\trank\trankFromTip");
				for(int i =1; i < 52; i++) System.out.print("\tRfT" + i);
			}
			// Ends the header line, or prints an empty line when there is no header; the trunk
			// itself gets no profile in this mode.
			System.out.println();
			Collection<ArchiNode> primaries =	trunk.getRamifications(new EqualTypeCondition(ArchiType.AXIS));
			for(ArchiNode prim: primaries)
			{
				order =1;
				rank = getPos(prim.getName());
				rankFromTip = trunk.getLinkedComponents().size() - rank;
				a1 = prim.getName();
				String axisId = plot + "\t" + variety+ "\t" + treatment+ "\t" + plantId+ "\t" + prim.getName() + "\t" + a1 + "\t" + "\t" + "\t" + order +"\t" + rank + "\t" + rankFromTip;
				axisProfile(prim, axisId);

				Collection<ArchiNode> secundaries =	prim.getRamifications(new EqualTypeCondition(ArchiType.AXIS));
				for(ArchiNode sec: secundaries)
				{
					order =2;
					a1 = sec.getName();
					a2 = a1.substring(a1.lastIndexOf("-") +1);
					a1 = a1.substring(0, a1.indexOf("-"));
					rank = getPos(a2);
					rankFromTip = prim.getLinkedComponents().size() - rank;
					axisId = plot + "\t" + variety+ "\t" + treatment+ "\t" + plantId+ "\t" + sec.getName() + "\t" + a1 + "\t" + a2 +  "\t" + "\t" + order +"\t" + rank + "\t" + rankFromTip;
					axisProfile(sec, axisId);

					Collection<ArchiNode> tertaries =	sec.getRamifications(new EqualTypeCondition(ArchiType.AXIS));
					for(ArchiNode ter: tertaries)
					{
						order =3;
						a1 = ter.getName();
						a2 = a1.substring(a1.indexOf("-")+1);
						a1 = a1.substring(0, a1.indexOf("-"));
						a3 = a2.substring(a2.indexOf("-")+1);
						a2 = a2.substring(0, a2.indexOf("-"));
						rank = getPos(a3);
						rankFromTip = sec.getLinkedComponents().size() - rank;
						axisId = plot + "\t" + variety+ "\t" + treatment+ "\t" + plantId+ "\t" + ter.getName() + "\t" + a1 + "\t" + a2 +  "\t" + a3 + "\t" + order +"\t" + rank + "\t" + rankFromTip;
						axisProfile(ter, axisId);
					}
				}

			}
		}

		return "\n";
	}

	/**
	 * Collects the node's own ramifications plus those borne by each of its linked components,
	 * such as an axis's metamers. Exceptions from reading components are printed, and the list
	 * built so far is returned.
	 */
	public List<ArchiNode> getAxillaries(ArchiNode node) {
		List<ArchiNode> ramifs = new ArrayList<ArchiNode>();
		if (node.hasLinkedRamifications()) {
			ramifs.addAll(node.getRamifications());
		}
		try {

			Collection<ArchiNode> childrenNode = node.getLinkedComponents();
			if (childrenNode != null) {
				for (ArchiNode child : childrenNode) {
					if (child.hasRamifications()) {
						ramifs.addAll(child.getRamifications());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ramifs;
	}

	public List<ArchiNode> getAxillaries(ArchiNode node, ArchiType type) {
		List<ArchiNode> ramifs = new ArrayList<ArchiNode>();
		if (node.hasLinkedRamifications()) {
			List<ArchiNode> rams = node.getLinkedRamifications();
			for (ArchiNode ram : rams) {
				if (ram.getType()==type) {
					ramifs.add(ram);
				}
			}
		}
		try {

			// Each component ramification is printed next to the wanted type as it is compared.
			Collection<ArchiNode> childrenNode = node.getLinkedComponents();
			if (childrenNode != null) {
				for (ArchiNode child : childrenNode) {
					if (child.hasRamifications()) {
						List<ArchiNode> rams = child.getLinkedRamifications();
						for (ArchiNode ram : rams) {
							System.out.println("("+ram.getType()+") (" + type + ")");
							if (ram.getType().equals(type)) {
								ramifs.add(ram);
							}

						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ramifs;
	}

	/**
	 * Computes geometry, sets Phyllotaxy 180 on each leaf, then computes again so that the
	 * attribute is in place. It then gives leaves and metamers meshes loaded from two fixed symbol
	 * files, and removes geometry from every other node. Leaves and metamers are recognized by
	 * equality with a newly built ArchiType of the same name and scale, as created in readMetamer.
	 */
	public ArchiTree builtGeometry()
	{		
		DefaultGeometryBuilder builder = new DefaultGeometryBuilder();
		// Fetched once and reused by both loops; this method adds no node.
		Collection<ArchiNode> nodes = tree.getNodes();
		builder.computeGeometry(tree);

		File file = new File("D:/Mes Donnees/Simuls/Symboles/feucafe.smb");
		AmapPatternsMeshLoader loader = new AmapPatternsMeshLoader(file);
		Mesh leafGeom = loader.load();	

		file = new File("D:/Mes Donnees/Simuls/Symboles/nentn105.smb");
		loader = new AmapPatternsMeshLoader(file);
		Mesh inodeGeom = loader.load();	

		ArchiType typeLeaf = new ArchiType("Leaf", ArchiType.LEAF.getScale());
		ArchiType typeMetamer = new ArchiType("Metamer", ArchiType.INTERNODE.getScale());

		for(ArchiNode node: nodes) {
			MeshGeometry geom = (MeshGeometry)node.getGeometry();
			if(node.getType().equals(typeLeaf)) {
				node.set("Phyllotaxy", 180);
			}
		}
		builder.computeGeometry(tree);

		// Every node must have a geometry here, or setMesh throws NullPointerException.
		for(ArchiNode node: nodes) {
			MeshGeometry geom = (MeshGeometry)node.getGeometry();
			if(node.getType().equals(typeLeaf)) {
				geom.setMesh(leafGeom);
			}
			else if(node.getType().equals(typeMetamer)) {
				geom.setMesh(inodeGeom);
			}
			else{
				geom.setMesh(null);
				node.setGeometry(null);
			}
		}
		return tree;
	}
	
	/**
	 * Writes the tree to path + treeName + .opf, so path must end with a separator. Before
	 * readAndCheck, treeName is null and the file is named null.opf.
	 */
	public void exportOpf(String path)
	{
		String fileName = path + treeName + ".opf";
		OPFWriterV2 writer = new OPFWriterV2(fileName);
		writer.save(tree);
	}
}
