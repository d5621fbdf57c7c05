/*
 * Node types of the plant tree: axes at scale 2, while buds, shoots and segments share scale 3
 * below them.
 */
package jeeb.workspace.dRAFt;

import jeeb.lib.structure.ArchiType;

public class DRAFtType extends ArchiType {

	public DRAFtType(String key, String name, short scale) {
		super(key, name, scale);
	}
	public final static DRAFtType AXE = new DRAFtType("Axe","Axe",(short)2);
	public final static DRAFtType BUD = new DRAFtType("Bud","Bud",(short)3);
	public final static DRAFtType SHOOT = new DRAFtType("Shoot","Shoot",(short)3);
	public final static DRAFtType SEGMENT = new DRAFtType("Segment","Segment",(short)3);
}
