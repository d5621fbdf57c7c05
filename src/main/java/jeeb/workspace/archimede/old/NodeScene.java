/*
 * Scene tree node that finds leaves in depth-first order and forwards geometric transforms down to
 * its children. A node whose children list is null is a leaf. The father link and the order of the
 * children list let getFinalNode find the next sibling by index. Transforms change nothing on the
 * node itself; they recurse into the children and return the node, except rotateTrigoAxisX.
 */
package jeeb.workspace.archimede.old;

import java.util.ArrayList;

public class NodeScene implements Transformable {
	NodeScene father;
	ArrayList<NodeScene> children;

	/**
	 * Returns the first leaf below node if it has children. Otherwise it returns the next sibling
	 * itself, not that sibling's first leaf. Failing both, it returns the first leaf of the next
	 * sibling of the nearest ancestor that has one, or null.
	 */
	public NodeScene getFinalNode(NodeScene node) {
		//if a son exist give it
		if (node.children != null) {
			while (node.children != null) {
				node = getSon(node);
			}
			return node;
		}
		//else give the son with same father
		NodeScene brother = node.getBrother(node, node.father.children.indexOf(node));
		if (brother != null) {
			return brother;
		}
		//else give the son with != father;
		NodeScene father = node.father;
		// Stops below the root, since the root has no father and so no siblings to try.
		while (father != null && father.father != null) {
			NodeScene grandfather = father.father;
			// Takes the next sibling of the nearest ancestor that has one, then its first leaf.
			NodeScene uncle = father.getBrother(father, grandfather.children.indexOf(father));
			if (uncle != null) {
				while (uncle.children != null) {
					uncle = getSon(uncle);
				}
				return uncle;
			}
			father = grandfather;
		}
		return null;
	}

	/**
	 * Always takes the first child; an empty, non-null children list makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	public NodeScene getSon(NodeScene node) {
		node = node.children.get(0);
		return node;
	}

	public NodeScene getSon(NodeScene node, int index) {
		// An index at or past the end returns null instead of throwing.
		if (index >= node.children.size()) {
			return null;
		}
		return node.children.get(index);
	}

	/**
	 * index must be node's own position in its father's list. E.g. with 4 children, index 2
	 * returns the child at 3, while index 3 returns null.
	 */
	public NodeScene getBrother(NodeScene node, int index) {
		int rank = index + 1;
		if (node.father.children.size() > rank){
			return node.father.children.get(rank);
		}
		else return null;
	}

	@Override
	public Transformable reScale(float scale) {
		// Transforms act only on descendants; a leaf keeps children null and has none to
		// transform.
		if (children == null) return this;
		for (NodeScene child : children){
			child.reScale(scale);
		}
		return this;
	}

	@Override
	public Transformable rotate(float angle, Point3D axis) {
		if (children == null) return this;
		for (NodeScene child : children){
			child.rotate(angle, axis);
		}
		return this;
	}

	@Override
	public Transformable rotateAxisX(float angle) {
		if (children == null) return this;
		for (NodeScene child : children){
			child.rotateAxisX(angle);
		}
		return this;
	}

	@Override
	public Transformable rotateAxisY(float angle) {
		if (children == null) return this;
		for (NodeScene child : children){
			child.rotateAxisY(angle);
		}
		return this;
	}

	@Override
	public Transformable rotateAxisZ(float angle) {
		if (children == null) return this;
		for (NodeScene child : children){
			child.rotateAxisZ(angle);
		}
		return this;
	}

	@Override
	public Transformable translate(float x, float y, float z) {
		if (children == null) return this;
		for (NodeScene child : children){
			child.translate(x, y, z);
		}
		return this;
	}

	@Override
	public Transformable translate(Point3D translation) {
		if (children == null) return this;
		for (NodeScene child : children){
			child.translate(translation);
		}
		return this;
	}

	@Override
	public Transformable translate(Vecteur3D translation) {
		if (children == null) return this;
		for (NodeScene child : children){
			child.translate(translation);
		}
		return this;
	}

	@Override
	public Transformable rotateTrigoAxisX(float angle) {
		return null;
	}
}
