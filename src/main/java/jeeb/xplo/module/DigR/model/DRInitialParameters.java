package jeeb.xplo.module.DigR.model;

import capsis.kernel.EvolutionParameters;
import capsis.kernel.GModel;
import capsis.kernel.GScene;
import capsis.kernel.InitialParameters;

import java.io.Serializable;

import jeeb.workspace.digR.DigRParam;
import jeeb.xplo.kernel.XploSettings;

/** 
 * This is the Settings Object in DRModel.
 * 
 * It is also the return type of DRRelay.getInitialParameters () and DRRelay.getEvolutionParameters ().
 */
public class DRInitialParameters 
extends XploSettings
implements Serializable, InitialParameters, EvolutionParameters {
	
	
	// the parameters
	private DigRParam param;				// My "DigRParam" object has all the model parameters
	/**
	 * Transient, so it is null after deserialization and until buildInitScene runs.
	 */
	private transient GScene initScene;		// My initial scene
	
	
	/**	Constructor
	*/
	public DRInitialParameters (DigRParam p) {
		this.param = p;
	}
	

	public DigRParam getParam() {
		return param;
	}	
	
	
	public void setParam (DigRParam param) {
		this.param=param;
	}
	
	
	/**	Needed for InitialParameters
	*/
	@Override
	public GScene getInitScene () {
		return initScene;
	}
	
	
	/**	Create the initScene, call this when settings change
	*/
	public void buildInitScene (GModel model) throws Exception {
		// Must come before computeInitialScene, which reads the parameters through getSettings.
		model.setSettings (this);
		initScene = ((DRModel) model).computeInitialScene ();
	}

}
