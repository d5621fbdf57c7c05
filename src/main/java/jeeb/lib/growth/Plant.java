package jeeb.lib.growth;

import java.io.Serializable;
import java.util.List;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.conditions.EqualTypeCondition;

/**
 * A plant grown by a bud rule: a PLANT root carrying a trunk AXIS. Time goes by whole units; at
 * each unit the rule is applied once to every axis that existed before that unit.
 */
public class Plant implements Serializable {

	private ArchiTree topology;
	private TestGrowth.BudTest bud;
	private double time;

	public Plant() {
		topology = new ArchiTree();
		ArchiNode root = new ArchiNode(ArchiType.PLANT);
		topology.setRoot(root);
		ArchiNode trunk = new ArchiNode(ArchiType.AXIS);
		trunk.set("BirthTime", Double.valueOf(0));
		topology.addComponent(root, trunk);
	}

	public void setBud(TestGrowth.BudTest bud) {
		this.bud = bud;
	}

	public ArchiTree getTopology() {
		return topology;
	}

	/** Grows the topology up to time t (by whole units; a time already reached does nothing). */
	public void computeTo(double t) {
		// Only whole units are run: from time 0, computeTo(2.5) runs units 1 and 2 and leaves time
		// at 2.
		while (time + 1 <= t) {
			time++;
			// Axes are collected before the rule runs, so axes born during this unit first grow in
			// the next one.
			List<ArchiNode> axes = topology.getRoot().getDescendants(new EqualTypeCondition(ArchiType.AXIS));
			// bud must be set before computeTo advances a unit.
			for (ArchiNode axis : axes) bud.grow(topology, axis, time);
		}
	}
}
