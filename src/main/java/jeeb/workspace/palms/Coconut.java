/*
 * Builds a coconut palm as an ArchiTree. compute resets the tree and id dispenser and creates the
 * plant root. trunk() then adds an axis of trunk segments, and frond() hangs fronds on successive
 * trunk nodes counted down from the top. Each frond is an axis of 15 petiole segments followed by
 * 101 rachis segments, and leaflet() builds leaflets that hang on rachis segments. Sizes and
 * angles come from CoconutParameters through CoconutFunctions, several with a normal random draw,
 * so two runs with the same parameters can differ. The fields tree, plant, prms and the dispenser
 * are shared by the builder methods and are set only by compute.
 */
package jeeb.workspace.palms;

import java.io.File;

import jeeb.lib.formats.AmapPatternsMeshLoader;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.util.TicketDispenser;
import jeeb.workspace.archimede.geom.YoungModulus;
import jeeb.workspace.archimede.util.normalRandom;

public class Coconut implements java.io.Serializable {

	/**
	 * Parameter set of the current run; compute sets it before any builder method reads it.
	 */
	CoconutParameters prms;
	/**
	 * Read by leaflet() as the sens argument of leafletLength: with 1, a left leaflet (cote 1)
	 * takes the first length set and a right one (cote -1) the second. frond() declares a local
	 * sens that hides this field.
	 */
	static int sens = 1;

	/**
	 * Gives each node a distinct id within one build; compute replaces it, so ids restart with
	 * each tree.
	 */
	private TicketDispenser uniqueIdDispenser;

	private ArchiTree tree;
	private ArchiNode plant;

	/**
	 * Creates the trunk axis under the root and fills it with segments from the base upward. Needs
	 * tree and plant already set, as compute does, because it also rotates the plant by the mean
	 * azimuth.
	 */
	ArchiNode trunk() throws Exception {
		// arbres réguliers

		ArchiNode trunk = new ArchiNode(uniqueIdDispenser.getNext(), ArchiType.AXIS);
		trunk.setName("trunk");

		// Mean plus SD times a normal draw; with the default SD of 0 the bending is the mean, 20.
		float bending = (float) (prms.trunkBending_M + prms.trunkBending_SD * normalRandom.draw());
		trunk.set(ArchiNode.defaultRotLocalYAttribute, bending);
		plant.set(ArchiNode.defaultRotLocalXAttribute, prms.trunkAzimuth_M);

		tree.addComponent(tree.getRoot(), trunk);

		// load bark patterns
		File file = new File("D:/Mes Donnees/Simuls/Symboles/nentn105.smb");

		AmapPatternsMeshLoader loader = new AmapPatternsMeshLoader(file);
		loader.load();


		// trunk segments

		float trunkHeight = (float) (prms.trunkHeight_M + prms.trunkHeight_SD * normalRandom.draw());
		// Drawn height over mean internode length, truncated; the defaults 7.5 / 0.03 give about
		// 250. The loop runs once more than that, through n = nb_troncons.
		int nb_troncons = (int) (trunkHeight / prms.internodeLength_M);
		float trunkDiameter =  (float) prms.trunkDiameter_M;
		for (int n = 0; n <= nb_troncons; n++) {
			ArchiNode log = new ArchiNode(uniqueIdDispenser.getNext(), new ArchiType("trunkNode", ArchiType.METAMER.getScale()));
			log.setName("t" + Integer.toString(n));
			log.set(ArchiNode.defaultOrthotropyAttribute, 0.05);

			// Width tapers toward the diameter: with the default 0.3, segment 0 is 0.55 and
			// segment 100 is 0.3 + 0.25 / 6 ≈ 0.342. It is stored as a float, which compute relies
			// on when it casts Width back to Float.
			float width = trunkDiameter + 0.25f / (float) (n * 0.05f + 1);
			float length = (float) prms.internodeLength_M;
			log.set("Width", width);
			log.set("Length", length);
			// TODO?? : ajouter la courbure du tronc

			// In ArchiViz the rotations specified are not the same as exported by ArchiEdit
			// rotateX, rotateY here in the model
			log.set(ArchiNode.defaultRotLocalXAttribute, CoconutFunctions.phyllotacticAngle(prms));	// AngleNodes
			// using rotateX around Y bearing
			trunk.addComponent(log);

		}

		return trunk;

	}

	/**
	 * The petiole bends the vertical angle linearly from the insertion angle to rachisAngle(rank).
	 * The rachis then bends further following YoungModulus flexion, and leaflets of both sides
	 * hang on rachis segments.
	 */
	private ArchiNode frond(int rank, ArchiNode interNode) throws Exception {

		ArchiNode frond = new ArchiNode(uniqueIdDispenser.getNext(), ArchiType.AXIS);
		frond.setName("frond" + rank);
		// Hide the static sens; both are passed as 0 to rachisDeviation and rachisTwist.
		int sens = 0;
		int sec = 0;
		float fLength = CoconutFunctions.frondLength(prms);
		double yAngle = CoconutFunctions.frondInsertionAngle(rank);
		frond.set(ArchiNode.defaultRotBearerYAttribute, yAngle);
		tree.addRamification(interNode, frond);

		double vAngle = yAngle;

		// Petiole
		int nb_tronconsPet = 15;
		double finalAngle = CoconutFunctions.rachisAngle(rank);

		System.out.println("insert: " + yAngle + "\tPtC: " + finalAngle);

		// Equal step per petiole segment: rank 10 inserts at 20 and rachisAngle gives about 35, so
		// each of the 15 segments turns about 1 degree around local Y.
		float dVertAngle = (float) (finalAngle - vAngle) / nb_tronconsPet;
		float petioleLength = (float) (fLength * prms.petioleFrondLengthRatio);
		float petioleSegmentLength = petioleLength / nb_tronconsPet;

		for (int n = 0; n < nb_tronconsPet; n++) {

			ArchiNode petiole = new ArchiNode(uniqueIdDispenser.getNext(), new ArchiType("Petiole", ArchiType.METAMER.getScale()));
			// Falls linearly from 0.1 at segment 0 to 0.1 - 0.025 × 14/15 ≈ 0.0767 at segment 14.
			float width = 0.1f - 0.025f * (float) n / nb_tronconsPet;

			petiole.set("Width", width);
			petiole.set("Length", petioleSegmentLength);

			// After the loop vAngle has reached finalAngle in degrees and seeds the rachis
			// bending.
			vAngle += dVertAngle;
			petiole.set(ArchiNode.defaultRotLocalYAttribute, dVertAngle);

			petiole.setName("pet" + n);
			frond.addComponent(petiole);
		}

		// Rachis
		double portee = 100; // TODO : mettre portée vraie
		double young = 20000.0f;
		double conicite = 0.5;
		// The code treats the result as radians, as the print converts it, and passes it as the
		// target to every localFlexion call.
		finalAngle = YoungModulus.finalAngle(young, Math.toRadians(vAngle), portee, conicite);

		System.out.println("PtC: " + Math.toDegrees(vAngle) + "\tfinal: " + Math.toDegrees(finalAngle));

		int nb_troncons = 100;
		// With the default ratio 0.274, the rachis gets 72.6% of the frond length.
		float rachisLength = fLength - petioleLength;

		System.out.println("petiole= " + petioleLength + "\trachis= " + rachisLength);

		float rachisSegmentLength = rachisLength / nb_troncons;

		// n = 0 must come first, because rachisTwist draws the frond's base twist only at segment
		// 0.
		for (int n = 0; n <= nb_troncons; n++) {

			ArchiNode rachis = new ArchiNode(uniqueIdDispenser.getNext(), new ArchiType("Rachis", ArchiType.METAMER.getScale()));

			rachis.setName("rac" + Integer.toString(n));

			float width = 0.1f + 0.05f / (float) (n + 1);
			width = CoconutFunctions.rachisWidth(n);

			rachis.set("Width", width);
			rachis.set("Length", rachisSegmentLength);

			float position = (float) n / nb_troncons;

			// localFlexion returns radians; vAngle is in degrees.
			dVertAngle = YoungModulus.localFlexion(Math.toRadians(vAngle), finalAngle, young, conicite, position);

			// Accumulating in degrees lets the next call see the current inclination.
			vAngle += Math.toDegrees(dVertAngle);

			float deviAngle = CoconutFunctions.rachisDeviation(rank, n, prms, sens, sec);
			float twist = CoconutFunctions.rachisTwist(rank, n, prms, sens, sec);

			// Twist is in degrees and applied negated; deviation comes back in radians and is
			// converted.
			rachis.set(ArchiNode.defaultRotLocalXAttribute, -twist);
			rachis.set(ArchiNode.defaultRotLocalYAttribute, Math.toDegrees(dVertAngle));
			// rachis pointe toujours dans la direction locale 1 0 0
			rachis.set(ArchiNode.defaultRotLocalZAttribute, Math.toDegrees(deviAngle));

			frond.addComponent(rachis);
		}

		int nbLeafletsLeft = (int) prms.nbLeafletsLeft;
		for (int n = 0; n < nbLeafletsLeft; n++) {
		}

		// leaflets
		for (int n = 0; n < nbLeafletsLeft; n++) {

			// leafletPosition gives a fraction of the rachis; the default coefficients reach 1.0
			// at r = 1.
			float position = (float) CoconutFunctions.leafletPosition(n, nbLeafletsLeft, prms);
			position *= rachisLength;
			// Clamping to 99 keeps the last segment free of leaflets. For example, a position of
			// 2.5 segment lengths gives segment 2 and an offset of -0.5 segment length, measured
			// back from that segment's end.
			int rachisSegment = (int) (position / rachisSegmentLength);
			rachisSegment = Math.min(rachisSegment, nb_troncons-1);
			double offset = position - rachisSegmentLength * (rachisSegment+1);

			// The index skips the 15 petiole segments, which were added to the frond first.
			ArchiNode rachis = frond.getLinkedComponent(rachisSegment + nb_tronconsPet);

			// place leaflets on parent rachis node
			ArchiNode leaflet = leaflet(rachisSegment, nb_troncons, 1, 0, nbLeafletsLeft);
			leaflet.set("Offset", offset);

			rachis.addRamification(leaflet);

		}

		// Mirrors the left loop with cote -1 and its own count.
		int nbLeafletRight = (int) prms.nbLeafletsRight;
		for (int n = 0; n < nbLeafletRight; n++) {

			float position = (float) CoconutFunctions.leafletPosition(n, nbLeafletRight, prms);
			position *= rachisLength;
			int rachisSegment = (int) (position / rachisSegmentLength);
			rachisSegment = Math.min(rachisSegment, nb_troncons-1);
			double offset = position - rachisSegmentLength * (rachisSegment+1);

			ArchiNode rachis = frond.getLinkedComponent(rachisSegment + nb_tronconsPet);

			// place leaflets on parent rachis node
			ArchiNode leaflet = leaflet(rachisSegment, nb_troncons, -1, 0, nbLeafletRight);
			leaflet.set("Offset", offset);

			rachis.addRamification(leaflet);
		}

		return frond;
	}


	/**
	 * Builds one leaflet; cote 1 is the left side and -1 the right, and it mirrors both bearer
	 * angles. The troncon argument is the rachis segment bearing the leaflet, out of 100.
	 */
	private ArchiNode leaflet(int troncon, int nb_troncons, int cote, float twist, int nbLeaflets) throws Exception {

		// cree les folioles. cote 1 = cote gauche, cote -1 = cote droit
		ArchiType leafletType = new ArchiType("Leaf", ArchiType.LEAF.getScale());
		ArchiNode leaflet = new ArchiNode(uniqueIdDispenser.getNext(), leafletType);
		leaflet.setName("leaflet");

		// (100 - troncon) / 100 runs from 1 at the rachis base to 0.01 at segment 99; with the
		// defaults ang_h_fol gives about 90 there and about 17.6 near the tip.
		float hAngle = CoconutFunctions.ang_h_fol((100-troncon) / 100f, prms);
		hAngle *= cote;

		// At the base ang_v_fol gives about 66.6 before its random factor, so vAngle becomes about
		// 23.4, negated for left leaflets.
		float vAngle = CoconutFunctions.ang_v_fol((100-troncon) / 100f, prms);
		vAngle = 90-vAngle;
		vAngle *= -cote;

		// bearer rotations
		leaflet.set(ArchiNode.defaultRotBearerXAttribute, vAngle);
		leaflet.set(ArchiNode.defaultRotBearerZAttribute, hAngle);

		twist = 40f;	// TODO calibrer twist selon position le long du rachis

		// Passes the field sens (1), so cote picks the left or right length set.
		float length = CoconutFunctions.leafletLength(troncon, cote, prms, sens, nb_troncons);
		float width = CoconutFunctions.leafletWidth(length, troncon, prms);
		width = length / 5f;

		// Symbol
		ArchiNode ll1 = new ArchiNode(uniqueIdDispenser.getNext(), new ArchiType("ll", (short)3));
		ll1.set("Width", width);
		ll1.set("Length", length);
		float leafletTwist = 10*cote;
		ll1.set(ArchiNode.defaultRotLocalXAttribute, leafletTwist);
		leaflet.addComponent(ll1);
		// end symbol

		return leaflet;
	}

	/**
	 * Each call discards the previous tree and restarts ids; getTree returns null before the first
	 * call.
	 */
	public void compute(CoconutParameters param) throws Exception {
		tree = new ArchiTree();
		prms = param;
		uniqueIdDispenser = new TicketDispenser();

		plant = new ArchiNode(uniqueIdDispenser.getNext(), ArchiType.PLANT);
		String treeName = "monCoco";
		tree.setRoot(plant);

		ArchiNode trunk = trunk();
		// Frond 0 sits on the topmost trunk segment.
		ArchiNode bearer = trunk.getLastComponent();

		// The default mean 20 with SD 0 gives 20 fronds; the sum is truncated.
		int nbFronds = (int) (prms.nbFronds_M + normalRandom.draw() * prms.nbFronds_SD);
		for (int f = 0; f < nbFronds; f++) {
			frond(f, bearer);

			float width = (Float) bearer.get("Width");
			width *= (float)f / nbFronds;
			bearer.set("Width", width);

			// Steps one node down, so frond f sits f nodes below the top.
			bearer = bearer.getPredecessorInAxis();
		}

		System.out.println("inode scale: " + ArchiType.INTERNODE.getScale());
		System.out.println("metamer scale: " + ArchiType.METAMER.getScale());
		System.out.println("leaf scale: " + ArchiType.LEAF.getScale());
		System.out.println("blade scale: " + ArchiType.BLADE.getScale());
	}


	public ArchiTree getTree() {
		return tree;
	}
}
