/*
 * Root node keeping a node counter, raised by one on each inc call.
 */
package jeeb.workspace.dRAFt;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiType;

public class DRSFtCollet extends ArchiNode {
	int nbnodes = 0;
	
	public DRSFtCollet(ArchiType plant){
		super(plant);
	}
	
	public void inc(){
		nbnodes++;
	}
}
