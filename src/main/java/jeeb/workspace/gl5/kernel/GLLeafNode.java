package jeeb.workspace.gl5.kernel;

import jeeb.lib.structure.ArchiNode;

/**
 * Node of paar of Petiole and blade. Leaf element can't only contains petiole without blade.
 *
 */
public class GLLeafNode extends GLArchiNode {

	public GLLeafNode(int phyAge,int age, GLType[] componentsType  ) throws Exception {
		super(phyAge,age,GLType.Leaf);

		// null supposes that componentsType contains empty leaf (just on supporting organ) 
		if(componentsType!=null) 
			buildLeafNode(componentsType);
	}


	private void buildLeafNode(GLType[] componentsType) throws Exception{
		// Process components
		for(GLType type:componentsType){
			// Each component gets the leaf node's own physiological age and relative age.
			this.addComponent(new GLArchiNode(getPhyAge(),getRelativeCA(),type));
		}
	}


	@Override
	public void setGrowthGCByApexDominance(int growthGC) {
		try {
			for(ArchiNode bladeOrPetiole : this.getLinkedComponents()){
				if(bladeOrPetiole.getType() == GLType.Blade 
				|| bladeOrPetiole.getType() == GLType.Petiole){
					GLArchiNode leafElement = (GLArchiNode) bladeOrPetiole;
					leafElement.setGrowthGCByApexDominance(growthGC);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
