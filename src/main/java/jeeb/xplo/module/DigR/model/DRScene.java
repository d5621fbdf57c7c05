/*
 * Holds one root system as the scene's plant, with the parameters that built it; DRModel builds
 * one per output step from deep copies.
 */
package jeeb.xplo.module.DigR.model;

import jeeb.lib.structure.ArchiTree;
import jeeb.workspace.digR.RootSystem;
import jeeb.xplo.kernel.XploScene;

/**
 * DRScene is a kernel class for DRModel.
 *
 */
public class DRScene extends XploScene<RootSystem> {


  private DRInitialParameters param;


	/**
   * Empty Constructor needed for a scene
   */
  public DRScene()
  {
  }

  
  public DRScene (RootSystem plant, DRInitialParameters p) {
  	addPlant (plant);
  	this.param = (DRInitialParameters) p;
  }
  
  
	public DRInitialParameters getParam() {
		return this.param;
	}


	public void setInitialParameters(DRInitialParameters drp) {
		this.param = drp;
	}


	
@Override
public ArchiTree getArchiTreeIn(RootSystem plant) {
	// RootSystem is itself an ArchiTree, so the plant is returned directly, unconverted.
	return plant;
}
	
}
