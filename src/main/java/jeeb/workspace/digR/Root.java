package jeeb.workspace.digR;

import java.io.Serializable;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiType;

/**
 * One root axis of a RootSystem: its components are the segments grown by its RootBud, and its
 * lateral roots are ramifications of those segments. The attribute "type" holds the index of its
 * RootType in DigRParam.rootTypes.
 */
public class Root extends ArchiNode implements Serializable {

	private RootBud bud;
	/**
	 * 0 until setSeed is called.
	 */
	private long seed;

	public Root(int type, double time, DigRParam p, double growthDelay) {
		// super must come first, so the type is looked up inline; a type out of range or with no
		// ArchiType gives AXIS.
		super(type >= 0 && type < p.rootTypes.size() && p.rootTypes.get(type).type != null
				? p.rootTypes.get(type).type : ArchiType.AXIS);
		// The bud reads the type as soon as it is built.
		set("type", Integer.valueOf(type));
		bud = new RootBud(this, time, p, growthDelay);
	}

	public RootBud getBud() {
		return bud;
	}

	public long getSeed() {
		return seed;
	}

	/** Also reseeds the bud, which draws its own growth speed factor from it. */
	public void setSeed(long seed) {
		this.seed = seed;
		bud.setSeed(seed);
	}
}
