/*
 * Plant node that records which of its nbPositions slots hold a leaf and which hold an axillary
 * child, in two Boolean arrays that start all false. The caller first sets the current leaf or
 * axillary slot and then adds the child. The addRamification override flags the leaf slot when the
 * child's name is "Leaf" and the axillary slot for any other child. getLeafPosition converts the
 * nth occupied leaf slot back into its slot number.
 */
package jeeb.workspace.archimede.coffee;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiType;

public class Metamer extends ArchiNode{
	
	short nbPositions;
	short currentLeafPos;
	short currentAxilPos; 
	Boolean[] leaves;
	Boolean[] axillary;
	
	public Metamer(int itemId, short nb_pos) {
		super(itemId);
		nbPositions = nb_pos;
		axillary = new Boolean[nb_pos];
		leaves = new Boolean[nb_pos];
		
		for(int p = 0; p < nb_pos; p++) {
			axillary[p]=false;
			leaves[p] = false;
		}
	}
	
public Metamer(int itemId, ArchiType type, short nb_pos) {
		super(itemId, type);
		nbPositions = nb_pos;
		axillary = new Boolean[nb_pos];
		leaves = new Boolean[nb_pos];
		
		for(int p = 0; p < nb_pos; p++) {
			axillary[p]=false;
			leaves[p] = false;
		}
	}
	
	@Override
	public void addRamification(ArchiNode son) {
		super.addRamification(son);
		
		if ("Leaf".equals(son.getName())) {
		leaves[currentLeafPos] = true;
	} else
		axillary[currentAxilPos] = true;
	}
	
	/**
	 * pos must lie in 0 to nbPositions minus 1, or the next addRamification fails with an array
	 * index error.
	 */
	public void setLeafPosition(int pos) {
		this.currentLeafPos = (short)pos;
	}
	
	public void setAxillaryPosition(int pos) {
		this.currentAxilPos = (short)pos;
	}
	
	/**
	 * Returns the slot of the leaf with index indexLeaf: for leaves F,T,F,T and indexLeaf 1, the
	 * count reaches 1 at slot 3, so the result is 3; the result is -1 when there are too few
	 * leaves.
	 */
	public int getLeafPosition(int indexLeaf) {
		int index = -1;
		for (int p = 0; p < nbPositions; p++) {
			if (leaves[p]) {
				index++;
			}
			if (index == indexLeaf) {
				return p;
			}
		}
		return -1;
	}
	
	/**
	 * The slot is flagged only if the leaf's name is "Leaf", because flagging goes through the
	 * override.
	 */
	public void addLeaf(ArchiNode leaf, int pos) {
			this.currentLeafPos = (short)pos;
			addRamification(leaf);
	}


}
