/*
 * Models a female or male fruit as a sphere whose diameter is stored per age under size type D and
 * computed from biomass when biomass mode is on; length and width both read that diameter.
 */
package jeeb.workspace.gl5.kernel;

import java.util.TreeMap;

public class GLFruit extends GLOrgan {

	public GLFruit(int birthGC,int phyAge, int growthGC,int id,GLType type) {
        super(birthGC, phyAge, growthGC,id);
        setType(type);
        this.sizes.put(GLSizeType.D, new TreeMap<Integer, Double>());
    }
		
	@Override
	public String getName(){
		return getType()==GLType.FruitFemale?"FruitFemale":"FruitMale";
	}
    
    public static double[] computeDefaultSize(double sizeFruit){
    	double radium = sizeFruit;
    	return new double[]{2*radium,2*radium};
    }

	@Override
	public void computeOrganSize(int age) {
		if(this.getBiomassMode()){
			// Biomass is treated as volume, so d = 2·(3V/(4π))^(1/3); a biomass of 4.19 gives
			// radius 1 and diameter 2.
			this.sizes.get(GLSizeType.D).put(age, Math.pow((0.75d*this.biomassDynamic.get(age)/Math.PI),0.3333333333333333d)*2d);
		}
	}	
	
	@Override
	public double getLengthAtAge(int ca){
		// The result is zero until the age passes growthGC − birthGC; for example, birth 2 and
		// growth 5 give zero up to age 3.
		int growthTime = ca-(growthGC-birthGC);
		return growthTime > 0?this.getSize(GLSizeType.D, ca):0d;
	}
	@Override
	public double getWidthAtAge(int ca){
		return this.getLengthAtAge(ca);
	}
	
}
