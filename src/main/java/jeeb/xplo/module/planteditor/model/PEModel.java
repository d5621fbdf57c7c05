package jeeb.xplo.module.planteditor.model;

import capsis.kernel.GModel;
import capsis.kernel.MethodProvider;
import jeeb.lib.structure.DefaultGeometryBuilder;

/**
 * The plant editor: a project holding plants imported from files (OPF, LIG+DTA, MTG), shown
 * and edited in the sketch.
 */
public class PEModel extends GModel {

	private static final long serialVersionUID = 1L;

	/** Computes the geometry of the nodes added by the user; null until the first edition. */
	private DefaultGeometryBuilder builder;

	public PEModel () {
		// The constructor puts a PEInitialParameters in settings, so the cast in getSettings holds
		// from the start.
		settings = new PEInitialParameters ();
	}

	@Override
	public PEInitialParameters getSettings () {
		return (PEInitialParameters) settings;
	}

	public DefaultGeometryBuilder getBuilder () {
		return builder;
	}

	public void setBuilder (DefaultGeometryBuilder builder) {
		this.builder = builder;
	}

	@Override
	protected MethodProvider createMethodProvider () {
		return null;
	}

}
