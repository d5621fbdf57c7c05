/*
 * Root organ, born and growing from cycle 1, that turns stored biomass into a cone-shaped size:
 * computeOrganSize fills the diameter and length maps created in the constructor, and the width
 * and length getters read them back through getSize.
 */
package jeeb.workspace.gl5.kernel;

import java.util.TreeMap;

public class GLRoot extends GLOrgan {
	
	public static double[] computeDefaultSize(double sizeRoot) {

		double[] res = new double[2];
		res[0] = sizeRoot;
		res[1] = sizeRoot;

		return res;
	}

	public GLRoot(int id, int phyAge) {
		super(1, phyAge, 1, id);
		sizes.put(GLSizeType.L, new TreeMap<Integer, Double>());
		sizes.put(GLSizeType.D, new TreeMap<Integer, Double>());
		setType(GLType.Root);
	}

	@Override
	public String getName() {
		return "Root";
	}
	
	@Override
	public void computeOrganSize(int age) {
		super.computeOrganSize(age);
		
		double c = GLPlantParameter.getInstance().allometry.get(GLType.Root).coneRation(birthGC);
		
		// Treats biomass as a cone volume b = pi*c*r^3/3, with r = D/2 and length c*r; biomass
		// must already be stored for this age.
		sizes.get(GLSizeType.D).put(age, 2 * Math.pow((3 * biomassDynamic.get(age) / (Math.PI * c)), (1d/3d)));
		sizes.get(GLSizeType.L).put(age, c * sizes.get(GLSizeType.D).get(age)/2);
	}
	
	@Override
	public double getWidthAtAge(int ca) {
		return getSize(GLSizeType.D, ca);
	}
	
	@Override
	public double getLengthAtAge(int ca) {
		return getSize(GLSizeType.L, ca);
	}
}
