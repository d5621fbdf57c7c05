/*
 * Builds an ArchiTree for one palm. compute resets the tree, id dispenser and parameters, then
 * trunk hangs a trunk axis of internode metamers under the root plant node. frond is then called
 * once per frond, starting at the top internode and stepping down the axis. Each frond is an axis
 * of 15 petiole metamers, bent linearly toward a target angle, followed by 101 rachis metamers
 * whose bending increments come from YoungModulus.localFlexion; leaflets built by leaflet branch
 * off the rachis segment matching their computed position. The prms, tree, plant and
 * uniqueIdDispenser fields are read by every builder and are null until compute sets them.
 */
package jeeb.workspace.palms;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.util.TicketDispenser;
import jeeb.workspace.archimede.geom.YoungModulus;
import jeeb.workspace.archimede.util.normalRandom;

/**
 * Date palm architecture: a trunk bearing fronds made of petiole and rachis
 * segments, with leaflets on both sides of the rachis.
 */
public class DatePalm
{

    /**
     * Set by compute and read by every builder method.
     */
    CoconutParameters prms;
    /**
     * Passed to leafletLength from leaflet; frond declares its own local sens of 0, which it
     * passes to the rachis twist and deviation calls instead.
     */
    static int sens = 1;
    /**
     * Recreated in compute, so each tree draws its node ids from a fresh dispenser.
     */
    private TicketDispenser uniqueIdDispenser;
    private ArchiTree tree;
    private ArchiNode plant;

    ArchiNode trunk() throws Exception
    {
        // create trunk
        ArchiNode trunk = new ArchiNode(uniqueIdDispenser.getNext(),
                ArchiType.AXIS);
        trunk.setName("trunk");

        // Mean plus SD times one draw, stored as the trunk axis's local Y rotation; only the
        // azimuth mean is applied, as an X rotation of the plant node.
        float bending = (float) (prms.trunkBending_M + prms.trunkBending_SD
                * normalRandom.draw());
        trunk.set(ArchiNode.defaultRotLocalYAttribute, bending);
        plant.set(ArchiNode.defaultRotLocalXAttribute, prms.trunkAzimuth_M);
        tree.addComponent(tree.getRoot(), trunk);

        // trunk height determines entrenode number
        float trunkHeight = (float) (prms.trunkHeight_M + prms.trunkHeight_SD
                * normalRandom.draw());
        // Truncated quotient: a height of 3.0 over an internode length of 0.5 gives 6, and the n
        // <= 6 loop then makes 7 internodes.
        int nb_troncons = (int) (trunkHeight / prms.internodeLength_M);

        // trunk diameter:
        float trunkDiameter = (float) prms.trunkDiameter_M;
        for (int n = 0; n <= nb_troncons; n++)
        {
            // entrenodes: width profile and length
            ArchiNode log = new ArchiNode(uniqueIdDispenser.getNext(),
                    new ArchiType("trunkNode", ArchiType.METAMER.getScale())
            );
            log.setName("t" + Integer.toString(n));
            log.set(ArchiNode.defaultOrthotropyAttribute, 0.05);
            // some widening toward the base
            // could be generalized to upper part of the trunk
            float width = trunkDiameter + .25f / ((n * .05f) + 1);
            // from bottom to top:
            float length = (float) prms.internodeLength_M;
            log.set("Width", width);
            log.set("Length", length);
            log.set(ArchiNode.defaultRotLocalXAttribute,
                    CoconutFunctions.phyllotacticAngle(prms));

            trunk.addComponent(log);
        }
        return trunk;
    }

    /**
     * Builds the frond of the given rank, attaches it to interNode, fills in petiole and rachis
     * metamers, then hangs left and right leaflets on the rachis.
     */
    private ArchiNode frond(int rank, ArchiNode interNode) throws Exception
    {
        // create frond
        ArchiNode frond = new ArchiNode(uniqueIdDispenser.getNext(),
                ArchiType.AXIS);

        frond.setName("frond" + rank);
        int sens = 0;
        int sec = 0;

        float fLength = CoconutFunctions.frondLength(prms);
        double yAngle = CoconutFunctions.frondInsertionAngle(rank);
        // The insertion angle is both the frond's bearer Y rotation and the starting value of the
        // running vertical angle vAngle.
        frond.set(ArchiNode.defaultRotBearerYAttribute, yAngle);

        tree.addRamification(interNode, frond);

        // vertical angle = (bending with Y): start with insertion angle
        double vAngle = yAngle;

        // petiole segments
        int nb_tronconsPet = 15;
        // final PtC angle at the end of the petiole
        double finalAngle = CoconutFunctions.rachisAngle(rank);
        System.out.println("insert: " + yAngle + "\t" + "PtC: " + finalAngle);
        // Splits the gap between insertion and target angle evenly over 15 segments: insertion 20
        // and target 35 give 1 degree each. vAngle keeps the running total while each segment
        // stores only its increment.
        float dVertAngle = (float) (finalAngle - vAngle) / nb_tronconsPet;
        float petioleLength = (float) (fLength * prms.petioleFrondLengthRatio);
        float petioleSegmentLength = petioleLength / nb_tronconsPet;
        for (int n = 0; n < nb_tronconsPet; n++)
        {
            ArchiNode petiole = new ArchiNode(uniqueIdDispenser.getNext(),
                    new ArchiType("Petiole", ArchiType.METAMER.getScale()));
            // Taper from 0.1 at the first petiole segment to about 0.0767 at the fifteenth.
            float width = 0.1f - (0.025f * n / nb_tronconsPet);
            petiole.set("Width", width);
            petiole.set("Length", petioleSegmentLength);
            vAngle += dVertAngle;
            petiole.set(ArchiNode.defaultRotLocalYAttribute, dVertAngle);
            petiole.setName("pet" + n);
            frond.addComponent(petiole);
        }

        // going with/against gravity
        double portee = 100;
        // Young's modulus of palm petioles
        double young = 20000;
        double conicite = .5;
        // just compute in plane of the leaf
        finalAngle = YoungModulus.finalAngle(young, Math.toRadians(vAngle),
                portee, conicite);
        System.out.println("PtC: " + Math.toDegrees(vAngle) + "\tfinal: "
                + Math.toDegrees(finalAngle));

        // Rachis, where leaflets are born
        int nb_troncons = 100;

        float rachisLength = fLength - petioleLength;
        System.out.println("petiole= " + petioleLength + "\t" + "rachis= "
                + rachisLength);
        float rachisSegmentLength = rachisLength / nb_troncons;
        for (int n = 0; n <= nb_troncons; n++)
        {
            ArchiNode rachis = new ArchiNode(uniqueIdDispenser.getNext(),
                    new ArchiType("Rachis", ArchiType.METAMER.getScale()));
            rachis.setName("rac" + Integer.toString(n));
            float width = 0.1f + (0.05f / (n + 1));
            width = CoconutFunctions.rachisWidth(n);
            rachis.set("Width", width);
            rachis.set("Length", rachisSegmentLength);
            // Runs from 0 at the first rachis segment to 1 at the last.
            float position = (float) n / nb_troncons;
            dVertAngle = (float) YoungModulus.localFlexion(
                    Math.toRadians(vAngle), finalAngle, young, conicite,
                    position);
            // The increment is added back in degrees, so each localFlexion call sees the bending
            // accumulated by earlier segments.
            vAngle += Math.toDegrees(dVertAngle);

            float deviAngle = CoconutFunctions.rachisDeviation(rank, n, prms, sens, sec);
            float twist = CoconutFunctions.rachisTwist(rank, n, prms, sens, sec);
            // Twist is applied with a negative sign on the local X axis, deviation on local Z.
            rachis.set(ArchiNode.defaultRotLocalXAttribute, -twist);
            rachis.set(ArchiNode.defaultRotLocalYAttribute,
                    Math.toDegrees(dVertAngle));
            rachis.set(ArchiNode.defaultRotLocalZAttribute,
                    Math.toDegrees(deviAngle));

            frond.addComponent(rachis);
        }

        // leaflet count:
        int nbLeafletsLeft = (int) prms.nbLeafletsLeft;
        ArchiType leafletType = new ArchiType("Leaf",
                ArchiType.LEAF.getScale());
        int n = 0;
        while (n < nbLeafletsLeft)// groups
        {
            // Group size is 2 to 5; n advances per leaflet, so the last group can carry n past
            // nbLeafletsLeft.
            int groupSize = DateFunctions.leafletGrouping();
            for (int l = 0; l < groupSize; l++)
            // leaflets in group
            {
                ArchiNode leaflet = new ArchiNode(uniqueIdDispenser.getNext(),
                        leafletType);
                leaflet.setName("leaflet");
                leaflet.set("groupSize", groupSize);
                leaflet.set("posGroup", l);
                n++;
            }
        }

        // create leaflet and set offsets after
        for (n = 0; n < nbLeafletsLeft; n++)
        {
            float position = (float) CoconutFunctions.leafletPosition(n, nbLeafletsLeft, prms);
            position *= rachisLength;
            // Floor of position over segment length, clamped to 99. Example: rachisLength 3.0
            // gives segments of 0.03; position 1.52 maps to segment 50 with offset 1.52 − 0.03 ×
            // 51 = −0.01, a distance back from that segment's end.
            int rachisSegment = (int) (position / rachisSegmentLength);
            rachisSegment = Math.min(rachisSegment, nb_troncons - 1);
            double offset = position - rachisSegmentLength * (rachisSegment + 1);
            ArchiNode rachis = frond
                    .getLinkedComponent(rachisSegment + nb_tronconsPet);
            // Side 1 marks the left leaflets; the right loop below passes −1.
            ArchiNode leaflet = leaflet(rachisSegment, nb_troncons, 1, 0, nbLeafletsLeft);
            leaflet.set("Offset", offset);
            rachis.addRamification(leaflet);
        }
        int nbLeafletRight = (int) prms.nbLeafletsRight;
        for (n = 0; n < nbLeafletRight; n++)
        {
            float position = (float) CoconutFunctions.leafletPosition(n, nbLeafletRight, prms);
            position *= rachisLength;
            int rachisSegment = (int) (position / rachisSegmentLength);
            rachisSegment = Math.min(rachisSegment, nb_troncons - 1);
            double offset = position - rachisSegmentLength * (rachisSegment + 1);
            ArchiNode rachis = frond
                    .getLinkedComponent(rachisSegment + nb_tronconsPet);
            ArchiNode leaflet = leaflet(rachisSegment, nb_troncons, -1, 0, nbLeafletRight);
            leaflet.set("Offset", offset);
            rachis.addRamification(leaflet);
        }

        return frond;
    }

    /**
     * Makes one leaflet node holding one lamina component. Its angles use (100 − troncon)/100, so
     * segment 0 maps to 1 and segment 99 to 0.01.
     */
    private ArchiNode leaflet(int troncon, int nb_troncons, int side,
            float twist, int nbLeaflets) throws Exception
    {
        ArchiType leafletType = new ArchiType("Leaf",
                ArchiType.LEAF.getScale());
        ArchiNode leaflet = new ArchiNode(uniqueIdDispenser.getNext(),
                leafletType);
        leaflet.setName("leaflet");
        // relative horizontal angle, whatever the side..
        float hAngle = CoconutFunctions.ang_h_fol((100 - troncon) / (float) 100, prms);
        hAngle *= side;
        float vAngle = CoconutFunctions.ang_v_fol((100 - troncon) / (float) 100, prms);
        // bearer angles are cumulative
        vAngle = 90 - vAngle;
        // Example: a vertical angle of 60 becomes 30, then −30 on the left (side 1) and 30 on the
        // right.
        vAngle *= -side;

        leaflet.set(ArchiNode.defaultRotBearerXAttribute, vAngle);
        leaflet.set(ArchiNode.defaultRotBearerZAttribute, hAngle);

        twist = 40f;
        float length = CoconutFunctions.leafletLength(troncon, side, prms, sens, nb_troncons);
        float width = CoconutFunctions.leafletWidth(length, troncon, prms);
        width = length / 5;
        // lamina of the leaflet
        ArchiNode ll1 = new ArchiNode(uniqueIdDispenser.getNext(),
                new ArchiType("ll", (short) 3));
        ll1.set("Width", width);
        ll1.set("Length", length);
        // alternate twist (towards the outside)
        float leafletTwist = 10 * side;
        ll1.set(ArchiNode.defaultRotLocalXAttribute, leafletTwist);
        leaflet.addComponent(ll1);

        return leaflet;
    }

    /**
     * Compute the palm tree.
     */
    public void compute(CoconutParameters param) throws Exception
    {
        // Tree, parameters and dispenser must be in place before trunk() runs, because trunk reads
        // all three.
        tree = new ArchiTree();
        this.prms = param;
        uniqueIdDispenser = new TicketDispenser();

        plant = new ArchiNode(uniqueIdDispenser.getNext(), ArchiType.PLANT);
        String treeName = "monCoco";
        tree.setRoot(plant);

        ArchiNode trunk = trunk();
        // start with bearer = top of the trunk
        ArchiNode bearer = trunk.getLastComponent();

        // Truncated to int; with a zero SD the count is the mean.
        int nbFronds = (int) (prms.nbFronds_M + normalRandom.draw()
                * prms.nbFronds_SD);
        int f;
        for (f = 0; f < nbFronds; f++)
        {
            frond(f, bearer);
            // The cast needs Width stored as a Float, as trunk stores it. Scaling by f/nbFronds
            // zeroes the top internode's width (f = 0) and halves the one at f = 10 of 20.
            float width = (Float) bearer.get("Width");
            width *= (float) f / nbFronds;
            bearer.set("Width", width);
            // Each following frond goes on the next internode down the trunk axis.
            bearer = bearer.getPredecessorInAxis();
        }

        System.out.println("inode scale: "
                + ArchiType.INTERNODE.getScale());
        System.out.println("metamer scale: "
                + ArchiType.METAMER.getScale());
        System.out.println("leaf scale: "
                + ArchiType.LEAF.getScale());
        System.out.println("blade scale: "
                + ArchiType.BLADE.getScale());

    }

    /**
     * Null until compute has run.
     */
    public ArchiTree getTree()
    {
        return tree;
    }

}
