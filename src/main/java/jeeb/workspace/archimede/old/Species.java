package jeeb.workspace.archimede.old;

import java.util.ArrayList;

/**
 * A species of the old model: a name and its materials, indexed by organ index.
 */
public class Species {
	private String name;
	/**
	 * Indexed by organ index. getMatList returns this list itself, so changes to it reach the
	 * species.
	 */
	private ArrayList<Material> matList = new ArrayList<Material>();

	public Species(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Material> getMatList() {
		return matList;
	}

	public void setMatList(ArrayList<Material> matList) {
		this.matList = matList;
	}
}
