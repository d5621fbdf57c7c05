package jeeb.xplo.module.gl5.model;

import jeeb.lib.structure.ArchiTree;
import jeeb.workspace.gl5.kernel.GLPlantAgent;
import jeeb.workspace.gl5.kernel.GLPlantParameter;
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
		// grows the whole life (maxCUNb) at once: the later ages read its results
		plantAgent.computeGrowth(null, Math.max(age, GLPlantParameter.getInstance().maxCUNb), null);
		computedFlag = true;
	}

	public GLPlantAgent getPlantAgent() {
		return plantAgent;
	}
	/**
	 * Growth is computed on the first call, up to maxCUNb. Later calls with other ages reuse that
	 * result.
	 */
	public ArchiTree getTreeAtAge(int age) throws Exception {
		if (!computedFlag) {
			compute(age);
		}
		
		return plantAgent.getTreeAtAge(age);
	}

}
