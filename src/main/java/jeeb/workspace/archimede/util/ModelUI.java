package jeeb.workspace.archimede.util;

import javax.swing.JPanel;

import jeeb.workspace.archimede.light.RadiativeModel;

/**
 * To define UI for radiative model
 *
 */
public abstract class ModelUI {

	/* a JPanel to param the model */
	public abstract JPanel getPanel();

	/* get the values as input of the model */
	public abstract void getValues();
	
	/**
	 * Returns the RadiativeModel that this UI sets up.
	 */
	public abstract RadiativeModel getModel();
	
}
