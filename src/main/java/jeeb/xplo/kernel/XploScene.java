package jeeb.xplo.kernel;

import java.util.ArrayList;
import java.util.List;

import jeeb.lib.defaulttype.JeebScene;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;

/**
 * The scene of a jeeb.xplo module: a list of plants, each giving an architecture
 * (getArchiTreeIn). getScene () is the architecture shown: the plant's tree when there is one
 * plant, else a tree whose root is a scene node with the plants' roots as components.
 */
public abstract class XploScene<T> extends JeebScene {

	private static final long serialVersionUID = 1L;

	protected List<T> plants = new ArrayList<T> ();
	private ArchiTree scene;
	/**
	 * Starts at -1 so the first call with zero or several plants builds the tree.
	 */
	private int scenePlants = -1;

	public void addPlant (T plant) {
		plants.add (plant);
	}

	public T getPlant (int i) {
		return plants.get (i);
	}

	/** The architecture of a plant of the scene. */
	public abstract ArchiTree getArchiTreeIn (T plant);

	public ArchiTree getScene () {
		// With one plant, its own tree is shown, with no scene root above it.
		if (plants.size () == 1) return getArchiTreeIn (plants.get (0));
		// Rebuilt only when the number of plants changes, otherwise the cached tree is returned.
		if (scene == null || scenePlants != plants.size ()) {
			ArchiNode root = new ArchiNode (ArchiType.SCENE);
			for (T p : plants) {
				ArchiTree t = getArchiTreeIn (p);
				// Plants with no tree or no root are left out. With no plants the root has no
				// components.
				if (t != null && t.getRoot () != null) root.addComponent (t.getRoot ());
			}
			scene = new ArchiTree ();
			scene.setRoot (root);
			scenePlants = plants.size ();
		}
		return scene;
	}

}
