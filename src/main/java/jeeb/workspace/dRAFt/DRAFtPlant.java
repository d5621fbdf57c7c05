/*
 * Plant architecture tree whose trunk is taken as the root node's first component.
 */
package jeeb.workspace.dRAFt;

import java.io.Serializable;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;

public class DRAFtPlant extends ArchiTree implements Serializable{
	public ArchiNode getTrunk(){
		return this.getRoot().getFirstComponent();
	}
}
