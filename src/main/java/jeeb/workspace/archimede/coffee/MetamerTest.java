/*
 * Plant node that behaves like Metamer: it tracks leaf and axillary occupancy across nbPositions
 * slots, with the current slot set before a child is added. The addRamification override flags the
 * current leaf slot for children named "Leaf" and the current axillary slot for all others. Unlike
 * Metamer, addLeaf marks its slot whatever the child's name. getLeafPosition maps the nth flagged
 * leaf back to its slot number.
 */
package jeeb.workspace.archimede.coffee;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiType;

public class MetamerTest extends ArchiNode {

	short nbPositions;
	short currentLeafPos;
	short currentAxilPos;
	Boolean[] leaves;
	Boolean[] axillary;

	public MetamerTest(int itemId, short nb_pos) {
		super(itemId);
		this.nbPositions = nb_pos;
		this.axillary = new Boolean[nb_pos];
		this.leaves = new Boolean[nb_pos];

		for (int p = 0; p < nb_pos; p++) {
			axillary[p] = false;
			leaves[p] = false;
		}
	}

	public MetamerTest(int itemId, ArchiType type, short nb_pos) {
		super(itemId, type);
		this.nbPositions = nb_pos;
		this.axillary = new Boolean[nb_pos];
		this.leaves = new Boolean[nb_pos];

		for (int p = 0; p < nb_pos; p++) {
			axillary[p] = false;
			leaves[p] = false;
		}
	}

	@Override
	public void addRamification(ArchiNode son) {
		super.addRamification(son);

		// The name decides which array is updated, and the current position of that kind is used,
		// so that position must be set before the child is added.
		if ("Leaf".equals(son.getName())) {
			this.leaves[currentLeafPos] = true;
		} else {
			axillary[currentAxilPos] = true;
		}
	}

	public void setLeafPosition(int pos) {
		this.currentLeafPos = (short) pos;
	}

	public void setAxillaryPosition(int pos) {
		this.currentAxilPos = (short) pos;
	}

public void addLeaf(ArchiNode leaf, int pos) {
	this.currentLeafPos = (short)pos;
	// Calls the parent method directly and flags the given leaf slot, so getLeafPosition
	// counts leaves added this way.
	super.addRamification(leaf);
	this.leaves[currentLeafPos] = true;
}

/**
 * Counts flagged slots from the start: for leaves T,F,T and indexLeaf 1, the count reaches 1 at
 * slot 2, so the result is 2; the result is -1 if fewer leaves exist.
 */
public int getLeafPosition(int indexLeaf) {
	int index = -1;
	for (int p = 0; p < this.nbPositions; p++) {
		if (this.leaves[p]) {
			index++;
		}
		if (index == indexLeaf) {
			return p;
		}
	}
	return -1;
}

}
