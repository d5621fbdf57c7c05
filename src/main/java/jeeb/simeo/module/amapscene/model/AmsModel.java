package jeeb.simeo.module.amapscene.model;

import capsis.kernel.GModel;
import capsis.kernel.MethodProvider;

import java.util.Arrays;
import java.util.Collection;

import jeeb.lib.sketch.scene.kernel.ItemType;

/**
 * The amapscene module: a scene of plants (.opf files placed by an .ops file) on a soil. The scene
 * does not evolve.
 */
public class AmsModel extends GModel {

	private static final long serialVersionUID = 1L;

	public static final ItemType PLANT = new ItemType ("AmsModel.plant");
	public static final ItemType SOIL = new ItemType ("AmsModel.soil");

	/**
	 * PLANT by default.
	 */
	private ItemType workingType = PLANT;

	public AmsModel () {
		// getSettings casts to AmsInitialParameters, so settings must stay of that type.
		settings = new AmsInitialParameters ();
	}

	@Override
	public AmsInitialParameters getSettings () {
		return (AmsInitialParameters) settings;
	}

	/** The types of the items the user may work on. */
	public Collection<ItemType> getPossibleTypes () {
		// Built again on each call, as a list of fixed size.
		return Arrays.asList (PLANT, SOIL);
	}

	public ItemType getWorkingType () {
		return workingType;
	}

	public void setWorkingType (ItemType t) {
		workingType = t;
	}

	@Override
	protected MethodProvider createMethodProvider () {
		// This module has no method provider.
		return null;
	}

}
