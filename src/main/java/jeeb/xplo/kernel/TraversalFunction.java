/*
 * Collects, into a fresh list, the nodes that one of nine named relations reaches from a node.
 * Callers get null, not an empty list, when nothing is reached.
 */
package jeeb.xplo.kernel;

import java.util.ArrayList;
import java.util.Collection;

import jeeb.lib.structure.ArchiNode;

/**
 * Ways to go from a node to other nodes of its architecture.
 */
public class TraversalFunction {

	public enum EnumTraversalFunction {
		COMPLEX, COMPONENTS, BASE_COMPONENTS, RAMIFICATIONS, DESCENDANTS, AXIS, BEARER, SUCCESSOR, PREDECESSOR
	}

	/** The nodes reached from node by f; null when none can be reached. */
	public static Collection<ArchiNode> getTraversalNodes (ArchiNode node, EnumTraversalFunction f) {
		Collection<ArchiNode> res = new ArrayList<ArchiNode> ();
		switch (f) {
		case COMPLEX: res.add (node.getComplex ()); break;
		case COMPONENTS: if (node.hasLinkedComponents ()) res.addAll (node.getLinkedComponents ()); break;
		case BASE_COMPONENTS: res.addAll (node.getBaseComponents ()); break;
		case RAMIFICATIONS: res.addAll (node.getRamifications ()); break;
		// The node itself is taken out of its descendants if it is listed there.
		case DESCENDANTS: res.addAll (node.getDescendants ()); res.remove (node); break;
		case AXIS:
			// The axis is listed from the node back through its predecessors, then forward through
			// its successors, so the node appears once.
			for (ArchiNode n = node; n != null; n = n.getPredecessorInAxis ()) res.add (n);
			for (ArchiNode n = node.getSuccessorInAxis (); n != null; n = n.getSuccessorInAxis ()) res.add (n);
			break;
		case BEARER: res.add (node.getBearer ()); break;
		case SUCCESSOR: res.add (node.getSuccessorInAxis ()); break;
		case PREDECESSOR: res.add (node.getPredecessorInAxis ()); break;
		}
		// Single-target relations may add null. It is dropped before the empty check, so for
		// example a node with no predecessor gives null for PREDECESSOR.
		res.remove (null);
		return res.isEmpty () ? null : res;
	}

}
