/*
 * Holds the parameters of the plant model as public fields of one shared instance. That instance
 * is created on first use by getInstance and can be replaced through setInstance. For fitting,
 * paraFlag marks which of the parameters indexed by Update take part. updateParameters takes an
 * array with one value per true flag and writes the k-th value to the parameter of the k-th true
 * flag; clear empties the per-type maps.
 */
package jeeb.workspace.gloups.kernel;

import java.io.Serializable;
import java.util.HashMap;

import jeeb.lib.util.Log;

public class GLPlantParameter implements Serializable {

/*----------------------------------------------------------------*/
    /*****************The following items are loaded from file*********************/
	//0.for initial              --except resistance and projectiveSurface are fitted by realdata
	public String topologyType = "corner";	   
    public int nbOfLeavesPerGU = 1;                
    public boolean topFruit = true;		      
    public double UNIT_SCALE = 1.0;	
	//1.for growth cycle	                      
    public int maxChronoAge = 20;		//max GC number
    /**
     * Caps the number of metamer rows per target cycle in GLPlant.getTargetOf.
     */
    public int maxGrowthUnitNumber = 20;
    /**
     * Growth units expected per cycle; GLPlant.inRhythm expects round(1 + rythmOfGrowth * (cycle -
     * 1)) units by a given cycle.
     */
    public double rythmOfGrowth = 1.0;
    public double leafGrowthRate = 1.0; 	        //GP/GC
    public double internodeGrowthRate = 1.0; 		//GP/GC
    //ADDITIONAL PARA
    public int fruitDelay = 2;
    public int fruitApparition = 1;
    public boolean infloMode = true;
    public int[] fruitFPosition = {10};
    public int[] fruitMPosition = {21};
    
    public HashMap<GLType, GLMeshParameter> meshParameter;
    public HashMap<GLType, MultiStepValue> insertionAngleParameter;
    public HashMap<GLType, MultiStepValue> phyllotaxyAngleParameter;
    //2.for growth process	        
    public HashMap<GLType, MultiStepValue> functionTime;
    public HashMap<GLType, MultiStepValue> expansionTime;
    //3.for sink estimation
    public double seedBiomass = 1.0;
    public HashMap<GLType, Double> sinkFactor;
    public HashMap<GLType, Double> betaLawA;
    public HashMap<GLType, Double> betaLawB;
    //5.for allometric rules      //some might be fitted
    public HashMap<GLType, GLAllometry> allometry;	
    
    // flags of the parameters to fit, indexed as in Update()
    public boolean[] paraFlag = {true,    true,    false,   true,     true,         true,    true,    true,   true,    true,   true,   false,  false,  false,    false,   false,        false,  false,  false,  false};
    /*-----------------------------------------------------------*/	
    //for stomate condutance model
    public double resistance = 30.0;
    /**
     * Ground area: it divides the leaf area into the leaf area index and, with resistance and
     * extinctionFactor, sets the scale of photosynthesis in GLPlant.
     */
    public double projectiveSurface = 100000.0;
    public double extinctionFactor = 1.0;
  
    public double spParameterSL = 0.4;
    public double spParametera = 4.31; 
	
	public String plantName = "";
	/**
	 * Seed for GLGeometry placement, also read and written through GLPlant.getSeed and setSeed.
	 */
	public int randomSeed = 1696;
	
	public MultiStepValue parameterbOfInternodeGeometry;
	public double parametercofRootGeometry = 4.0; 
    
    
    private String readIdentity = "";
    //singleton
    private GLPlantParameter() {
        this.functionTime = new HashMap<GLType, MultiStepValue>();
        this.expansionTime = new HashMap<GLType, MultiStepValue>();

        this.sinkFactor = new HashMap<GLType, Double>();
        this.betaLawA = new HashMap<GLType, Double>();
        this.betaLawB = new HashMap<GLType, Double>();

        this.allometry = new HashMap<GLType, GLAllometry>();  
       
        this.meshParameter = new HashMap<GLType, GLMeshParameter>();
        this.insertionAngleParameter = new HashMap<GLType, MultiStepValue>();
        this.phyllotaxyAngleParameter = new HashMap<GLType, MultiStepValue>(); 
    }
    public void updateSp(double sp){
    	this.projectiveSurface = sp;
    }
    public int getFittingFlagNumber(){
    	return checkFlagNumber(paraFlag);
    }

    /**
     * Only an array holding exactly one value per true flag is applied; any other length leaves
     * all parameters unchanged. With the default flags, indices 0, 1 and 3 to 10 are true. So ten
     * values go to resistance, projectiveSurface and then ids 3 to 10, and seedBiomass stays
     * fixed.
     */
    public void updateParameters(double[] data) {
        if (data.length == getFittingFlagNumber()) {
            for (int i = 0 ; i < data.length ; i++) {
                Update(data[i], idToUpdate(i + 1));
            }
        }
    }

    /**
     * Ids 0 to 16 each set one field or map entry; any other id logs an error and matches no case,
     * so nothing changes.
     */
    private void Update(double newValue, int id){
       if (id < 0 || id > 16){
           Log.println("Error in Update(): index to update is wrong");
       }
       switch (id) {
           case 0: this.resistance = newValue; 
        	   break;
           case 1: this.projectiveSurface = newValue; 
        	   break;
           case 2: this.seedBiomass = newValue; 
        	   break;
           case 3: this.betaLawA.put(GLType.Blade, newValue);
        	   break;
           case 4: this.sinkFactor.put(GLType.Petiole, newValue); 
        	   break;
           case 5: this.betaLawA.put(GLType.Petiole, newValue); 
        	   break;
           case 6: this.sinkFactor.put(GLType.Internode, newValue); 
        	   break;
           case 7: this.betaLawA.put(GLType.Internode, newValue); 
        	   break;
           case 8: this.sinkFactor.put(GLType.FruitFemale, newValue); 
        	   break;
           case 9: this.betaLawA.put(GLType.FruitFemale, newValue);      
        	   break;
           case 10: this.sinkFactor.put(GLType.FruitMale, newValue); 
           	   break;
           case 11: this.betaLawA.put(GLType.FruitMale, newValue); 
        	   break;
           case 12: this.sinkFactor.put(GLType.Cambium, newValue); 
        	   break;
           case 13: this.sinkFactor.put(GLType.Root, newValue); 
        	   break;
           case 14: this.betaLawA.put(GLType.Root, newValue);      
        	   break;
           case 15: this.leafGrowthRate = newValue;
        	   break;
           case 16: this.internodeGrowthRate = newValue;      
        	   break;
       }
    }
    
    /**
     * Returns the paraFlag index of the noOfTrue-th true flag, counting from 1; e.g. with the
     * defaults, 3 gives index 3 because index 2 is false. It returns 0 when there are fewer true
     * flags.
     */
    private int idToUpdate(int noOfTrue) {
        int countOfTrue = 0;
        for (int i = 0 ; i < paraFlag.length ; i++) {
            if (paraFlag[i] == true) {
                countOfTrue++;
            }
            if (countOfTrue == noOfTrue) return i;
        }
        return 0;
    }

    /**
     * Counts the true entries; a null array counts as zero.
     */
    private int  checkFlagNumber(boolean[] state) {
        int count =0;
        if (state != null) {
            for (int i = 0 ; i < state.length ; i++) {
                if (state[i] == true) {
                    count++;
                }
            }
        }
        return count;
    }
    public static GLPlantParameter parameter;
    /**
     * Creates the shared instance lazily; after setInstance(null), the next call builds a fresh
     * one with default values.
     */
    public static GLPlantParameter getInstance() {
        if (parameter == null) {
            parameter = new GLPlantParameter();
        }
        return parameter;
    }
    /**
     * GLPlant uses this to reinstall the instance it captured in initialPlant.
     */
    public static void setInstance(GLPlantParameter instance){
    	 parameter = instance;
    }
    /**
     * Empties every per-type map but keeps all scalar fields and paraFlag.
     */
    public void clear() {
       this.functionTime.clear();
       this.expansionTime.clear();

       this.sinkFactor.clear();
       this.betaLawA.clear();
       this.betaLawB.clear();

       this.allometry.clear();      
       this.meshParameter.clear();
       this.insertionAngleParameter.clear();
       this.phyllotaxyAngleParameter.clear();
   }
}
