package jeeb.xplo.module.gl5.model;

import jeeb.lib.structure.ArchiTree;
import jeeb.workspace.gl5.kernel.GLPlantAgent;
import jeeb.workspace.gl5.kernel.GLSettingsAuto;

public class GLPlant {
	
	
	private GLPlantAgent plantAgent;
	
	// Flag for the progressive computation in the history and evolution
	private boolean computedFlag;
	
	public GLPlant(GLSettingsAuto gs) throws Exception {
		
		if(null != gs) {
			plantAgent = new GLPlantAgent(gs);
		}
		// A null gs leaves plantAgent unset, so this call fails.
		plantAgent.initialize(
				gs.fittingConfiguration.fitGlobalFlag &&
				gs.fittingConfiguration.fittingParameter.paramSSp
				);
		computedFlag = false;

	}

	private void compute(int age) throws Exception {
		plantAgent.computeGrowth(null, age, null);
		computedFlag = true;
	}

	public GLPlantAgent getPlantAgent() {
		return plantAgent;
	}
	/**
	 * Growth is computed only on the first call, for that first age. Later calls with other ages
	 * reuse that result.
	 */
	public ArchiTree getTreeAtAge(int age) throws Exception {
		if (!computedFlag) {
			compute(age);
		}
		
		return plantAgent.getTreeAtAge(age);
	}

}
