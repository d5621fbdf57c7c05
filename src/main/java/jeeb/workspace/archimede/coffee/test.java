/*
 * Builds a ten-metamer plant tree in memory, gives its leaves and internodes shapes loaded from
 * two pattern files, and writes the tree to an OPF file. A TicketDispenser hands out the id of
 * each node created here. The tree is filled in order: plant root, then axis, then one metamer per
 * step, each carrying one leaf. DefaultGeometryBuilder runs before the mesh loop because that loop
 * reads and edits the geometry objects already on the nodes.
 */
package jeeb.workspace.archimede.coffee;

import java.io.File;
import java.util.Collection;

import jeeb.lib.formats.AmapPatternsMeshLoader;
import jeeb.lib.formats.OPFWriterV2;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.DefaultGeometryBuilder;
import jeeb.lib.structure.MeshGeometry;
import jeeb.lib.structure.mesh.Mesh;
import jeeb.lib.util.TicketDispenser;

public class test 
{
	public static void main (String[] args)
	{
		TicketDispenser uniqueIdDispenser = new TicketDispenser();
		
		ArchiTree tree = new ArchiTree();
		
		// construction of plant
		ArchiNode plant = new ArchiNode (uniqueIdDispenser.getNext(), ArchiType.PLANT);
		plant.setName("testouille");
		tree.setRoot(plant);
		
		// chargement des formes feuille et entre-noeud
		File f = new File ("D:/Mes Donnees/Simuls/Symboles/feucafe.smb");
		AmapPatternsMeshLoader loader = new AmapPatternsMeshLoader(f);
		// Each loader reads one file, so a second loader is built for the internode shape rather
		// than reusing the first.
		Mesh leaf = loader.load();
		f = new File ("D:/Mes Donnees/Simuls/Symboles/nentn105.smb");
		loader = new AmapPatternsMeshLoader(f);
		Mesh iNode = loader.load();
		
		// construction of axis (metamers & leaves)        
		int nbPhy = 10;
		ArchiNode axis = new ArchiNode (uniqueIdDispenser.getNext(), ArchiType.AXIS);
		axis.setName ("trunk");
		tree.addComponent (tree.getLastNode(), axis);
		float baseRadius = 1.5f, apexRadius = 0.5f;
		// Per-step change in metamer width: (0.5 - 1.5) / 9 is about -0.111, so the widths taper
		// linearly from 1.5 at n = 0 to 0.5 at n = 9.
		float phyLW = (apexRadius - baseRadius) / (nbPhy - 1);
		// These two types are the ones the mesh loop below compares against, so nodes must be
		// built with these exact instances' types to receive a mesh.
		ArchiType leafType = new ArchiType ("Leaf", ArchiType.LEAF.getScale());
		ArchiType inodeType = new ArchiType ("Metamer", ArchiType.INTERNODE.getScale());
		for (int n = 0; n < nbPhy; n++) {
			// add metamer
			Metamer met = new Metamer (uniqueIdDispenser.getNext(), inodeType, (short)2);
			float length = baseRadius + phyLW * n;
			met.set ("Width", length);
			met.set ("Length", 1);
			tree.addComponent (axis, met);
			// add leaf
			ArchiNode leaf1 = new ArchiNode (uniqueIdDispenser.getNext(), leafType);
			leaf1.set ("Width", 2);
			leaf1.set ("Length", 5);
			// Leaves alternate between index 0 for even n and index 1 for odd n, so metamers 0, 2,
			// 4… use 0 and 1, 3, 5… use 1.
			if (n%2 == 0)
				met.addLeaf(leaf1, 0);
			else
				met.addLeaf(leaf1, 1);
		}
		
		DefaultGeometryBuilder builder = new DefaultGeometryBuilder ();
		builder.computeGeometry (tree);
		
		Collection<ArchiNode> nodes = tree.getNodes();
		for (ArchiNode node : nodes)
		{
			MeshGeometry geom = (MeshGeometry) node.getGeometry();
			if (node.getType().equals (leafType))
				geom.setMesh (leaf);
			else if (node.getType().equals (inodeType))
				geom.setMesh (iNode);
			// Plant and axis nodes match neither type and get their geometry set back unchanged.
			node.setGeometry (geom);
		}
		
		String name = "testouille";
		OPFWriterV2 writer = new OPFWriterV2 ("D:\\Mes Donnees\\Simuls\\Outputs\\" + name + ".opf");
		writer.save (tree);
	}
}
