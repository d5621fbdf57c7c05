/*
 * Builds a coconut palm as an ArchiTree and saves it. main sets up the shared parameters, the id
 * dispenser and the tree. trunk then adds an axis of stacked segments under the plant root, and
 * frond is called twenty times to hang a frond on successive trunk segments, counting down from
 * the top. Each frond is a fifteen-segment petiole followed by a 101-segment rachis bent with
 * YoungModulus, and each rachis segment carries two leaflets built by leaflet. Sizes and angles
 * come from coconutFunctions using the static CoconutParameters, which must be assigned before any
 * builder runs.
 */
package jeeb.workspace.archimede.palms;

import java.io.File;

import jeeb.lib.formats.AmapPatternsMeshLoader;
import jeeb.lib.formats.OPFWriterV2;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.DefaultGeometryBuilder;
import jeeb.lib.util.TicketDispenser;
import jeeb.workspace.archimede.geom.YoungModulus;

public class Coconut {
	
	/**
	 * Shared by all builders and read by coconutFunctions; it stays null until main assigns it.
	 */
	static CoconutParameters prms;
	/**
	 * Passed to leafletLength by leaflet; with value 1, side 1 picks the first length parameter
	 * set and side -1 the second.
	 */
	static int sens = 1;
	private TicketDispenser uniqueIdDispenser;
	private ArchiTree tree;
	
	ArchiNode trunk(float haut_stipe, float aplb_stipe, float azim, int nb_troncons) throws Exception {
	    ArchiNode trunk = new ArchiNode(uniqueIdDispenser.getNext(), ArchiType.AXIS);
	    trunk.setName("trunk");
	    trunk.set("YEuler", 20);
	    // Hangs the trunk under the tree's last node, which is the plant root when called right
	    // after setRoot as in main.
	    tree.addComponent(tree.getLastNode(), trunk);
	    
	    String smbPath = "D:/Mes Donnees/Simuls/Symboles/nentn105.smb";
	    File file = new File(smbPath);
	    AmapPatternsMeshLoader reader = new AmapPatternsMeshLoader(file);
	    reader.load();

	    // The inclusive bound yields nb_troncons + 1 segments, 251 for main's value of 250.
	    for (int n = 0; n <= nb_troncons; n++) {
	        ArchiNode log = new ArchiNode(uniqueIdDispenser.getNext(), new ArchiType("trunkNode", ArchiType.METAMER.getScale()));
	        log.setName("t"+Integer.toString(n));
	        log.set(ArchiNode.defaultOrthotropyAttribute, 0.05);
	        // Tapers from 0.45 at n = 0 to 0.375 at n = 1, approaching 0.3 toward the top.
	        float width = 0.3f + 0.15f/(n+1);
	        float length = 0.03f; // for the example
	        log.set("Width", width); // Cn
	        log.set("Length", length); // C1
	        
	        log.set("XEuler",coconutFunctions.phyllotacticAngle(prms));

	        trunk.addComponent(log);
	        
	    }
	    return trunk;
	}
	 
	private ArchiNode frond(int rank, ArchiNode interNode) throws Exception {
	    ArchiNode frond = new ArchiNode(uniqueIdDispenser.getNext(), ArchiType.AXIS);
	    frond.setName("frond"+rank);
	    // Shadows the static sens, so only rachisDeviation and rachisTwist see this 0, while
	    // leaflet still uses the static value.
	    int sens = 0;
	    int sec = 0;
	    float fLength = coconutFunctions.frondLength(prms);
	    double yAngle = coconutFunctions.frondInsertionAngle(rank);
	    frond.set("YInsert",yAngle);
	    tree.addRamification(interNode, frond);
	    double vAngle = yAngle;
	    int nb_troncons = 15;
	    double finalAngle = coconutFunctions.rachisAngle(rank);
	    System.out.println("insert: "+yAngle+"\tPtC: "+finalAngle);
	    
	    // Angles here are in degrees; for rank 5 the insertion is 10 and rachisAngle gives about
	    // 16.4, so each of the 15 petiole segments adds about 0.43.
	    float dVertAngle = (float)(finalAngle-vAngle)/nb_troncons;
	    		
	    // About 27% of the frond, so a 5.17 m frond has a petiole of about 1.42 m, split into 15
	    // equal segments.
	    float petioleLength = fLength * prms.petioleFrondLengthRatio;
	    float length = petioleLength / nb_troncons;
	    for (int n = 0; n < nb_troncons ; n++) {
	        ArchiNode petiole = new ArchiNode(uniqueIdDispenser.getNext(), new ArchiType("Petiole", ArchiType.METAMER.getScale()));
	        float width = 0.1f + 0.05f/(n+1);
	        petiole.set("Width", width);
	        petiole.set("Length", length);
	        // vAngle accumulates in degrees and ends at the target angle, then seeds the bending
	        // below.
	        vAngle += dVertAngle;
	        petiole.set("YEuler", dVertAngle);
	        petiole.setName("pet"+n);
	        frond.addComponent(petiole);
	    }
	    // rachis bending computed from the Young modulus
	    double portee = 100;
	    double young = 20000;
	    double conicite = 0.5;
	    // The petiole tip angle goes in as radians, and finalAngle now holds radians, replacing
	    // the degree target used above.
	    finalAngle =  YoungModulus.finalAngle(young, Math.toRadians(vAngle), portee, conicite);
	    System.out.println("PtC: "+Math.toDegrees(vAngle)+"\tfinal: "+Math.toDegrees(finalAngle));
	    
	    nb_troncons = 100;
	    float rachisLength = fLength - petioleLength;
	    System.out.println("petiole= "+petioleLength+"\trachis= "+rachisLength);
	    float long_troncon = rachisLength / nb_troncons;
	    // The inclusive bound gives 101 segments of rachisLength / 100 each.
	    for (int n = 0; n <= nb_troncons; n++) {
	        ArchiNode rachis = new ArchiNode(uniqueIdDispenser.getNext(), new ArchiType("Rachis", ArchiType.METAMER.getScale()));
	        rachis.setName("rac"+Integer.toString(n));
	        float width = 0.1f + 0.05f/(n+1);
	        width=coconutFunctions.rachisWidth(n);
	        
	        rachis.set("Width", width); // Cn
	        rachis.set("Length", long_troncon); // C1
	        // Position runs from 0 to 1 along the rachis in steps of 0.01.
	        float position = (float)n/nb_troncons;
	        dVertAngle= YoungModulus.localFlexion(     
	        		Math.toRadians(vAngle),
	        		finalAngle,
	        		young,
	        		conicite,
	        		position);
	        // localFlexion returns radians; the result is accumulated into vAngle in degrees and
	        // stored as the segment's YEuler.
	        vAngle += Math.toDegrees(dVertAngle);
	        // n rises from 0, which rachisTwist needs so it can draw the frond's twist at n = 0.
	        float deviAngle = coconutFunctions.rachisDeviation(rank, n, prms, sens, sec);
	        float twist = coconutFunctions.rachisTwist(rank, n, prms, sens, sec);
	        twist = 0;
	        rachis.set("YEuler",Double.valueOf(Math.toDegrees(dVertAngle)));
	        rachis.set("ZEuler",Double.valueOf(Math.toDegrees(deviAngle)));
	        
	        // one leaflet on each side of the rachis
	        if (n % 1 == 0) {
	            ArchiNode leaflet = leaflet(n, nb_troncons, 1, twist);
	            rachis.addRamification(leaflet);
	            System.out.println(twist);
	            leaflet = leaflet(n, nb_troncons, -1, twist);
	            rachis.addRamification(leaflet);
	        }
	        
	        frond.addComponent(rachis);
	    }
	    return frond;
	}
	
	private ArchiNode leaflet(int troncon, int nb_troncons, int side, float twist)
	        throws Exception {
	    ArchiType leafletType = new ArchiType("Leaf", ArchiType.LEAF.getScale());
	    ArchiNode leaflet = new ArchiNode(uniqueIdDispenser.getNext(), leafletType);
	    leaflet.setName("leaflet");
	    // pos runs from 1 at the rachis base to 0 at troncon 100, so the horizontal angle goes
	    // from about 90 degrees to about 16, mirrored by side.
	    float hAngle = coconutFunctions.ang_h_fol((100-troncon)/100.0f, prms);
	    hAngle *= side;
	    hAngle = (float) Math.toDegrees( hAngle);
	    // Side 1 gives -20 degrees and side -1 gives 20.
	    float vAngle =- 20 * side ;
	    leaflet.set("XInsert", vAngle);
	    leaflet.set("ZInsert", hAngle);
	    
	    twist = 40;
	    float length=coconutFunctions.leafletLength(troncon, side, prms, sens);
	    float width=coconutFunctions.leafletWidth(length, troncon,prms);
	    width=length/5;
	    ArchiNode ll1 = new ArchiNode(uniqueIdDispenser.getNext(), new ArchiType("ll", (short)3));
	    ll1.set("Width", width);
	    ll1.set("Length", length);
	    float leafletTwist = 10*side;
	    ll1.set("XEuler", leafletTwist);
	    leaflet.addComponent(ll1);

	    return leaflet;
}

	public static void main(String[] args) throws Exception {
	    Coconut coco = new Coconut();
	    prms = new CoconutParameters();
	    coco.tree = new ArchiTree();
	    coco.uniqueIdDispenser = new TicketDispenser();
	    
	    ArchiNode plant = new ArchiNode(coco.uniqueIdDispenser.getNext(), ArchiType.PLANT);
	    String treeName = "monCoco";
	    // The root must be set before trunk runs, since trunk attaches to the tree's last node.
	    coco.tree.setRoot(plant);
	    
	    float haut_stipe = 20;
	    float aplb_stipe = 5;
	    float azim =0;
	    int nb_troncons = 250;
	    ArchiNode trunk = coco.trunk(haut_stipe, aplb_stipe, azim, nb_troncons);
// ramification des palmes	    
	    ArchiNode bearer = trunk.getLastComponent();
	    // Frond f hangs on trunk segment 250 - f, walking down from the top segment.
	    for (int f = 0; f<20; f++) {
	    	coco.frond(f,bearer);
	    	bearer = bearer.getPredecessorInAxis();
	    }
	    
	    DefaultGeometryBuilder dgb = new DefaultGeometryBuilder();
	    // Geometry is computed over the whole tree before it is saved.
	    dgb.computeGeometry(coco.tree);
	    OPFWriterV2 opw = new OPFWriterV2("D:\\Mes Donnees\\Simuls\\Outputs\\"+treeName+".opf");
	    opw.save(coco.tree);
	    
	    System.out.println("inode scale: "+ArchiType.INTERNODE.getScale());
	    System.out.println("metamer scale: "+ArchiType.METAMER.getScale());
	    System.out.println("leaf scale: "+ArchiType.LEAF.getScale());
	    System.out.println("blade scale: "+ArchiType.BLADE.getScale());
	    
	}

}
