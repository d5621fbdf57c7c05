/*
 * Simulates a plant cycle by cycle. In each growth cycle it builds new topology, shares the common
 * biomass pool among metamers, roots and the cambium against their total demand, and sizes the
 * organs. It then refills the pool from leaf-area photosynthesis for the next cycle. Every step
 * walks the node collection of the topology held by topoBuilder and reads the GLPlantParameter
 * singleton, which initialPlant captures into the parameter field and each cycle reinstalls.
 * growth runs a plain simulation; getTargetOf runs the same cycles and copies compartment, metamer
 * or pilot values into fitting arrays. initialPlant has to run before computeGrowthCycle so that
 * parameter holds an instance to reinstall.
 */
package jeeb.workspace.gloups.kernel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.plotableAttributes.XYNodeAttribute;
import jeeb.lib.util.Log;

public class GLPlant implements Serializable {
	/**
	 * Biomass available for sharing in the coming cycle: the seed biomass before the first cycle,
	 * afterwards the output of computePhotosynthesis.
	 */
	private double biomassCommonPool ; //at each GC
    /**
     * Running sum of every pool value that entered a cycle, reported as the first pilot value by
     * getLaiMass.
     */
    private double totalBiomass ;
    /**
     * Total demand of all sinks, summed by the latest computeBiomassPartition.
     */
    private double plantDemand =0.0;
    /**
     * Current cycle number, used by the rhythm test, for stamping new cambium layers and as the
     * key of the recorded demand.
     */
    private int chronoAge;
    private GLTopologyBuilder topoBuilder;
    private GLGeomBuilder geomBuilder;
    /**
     * Parameter instance captured by initialPlant; it stays null until initialPlant runs.
     */
    private GLPlantParameter parameter;
    public GLCambium cambium;
    /**
     * Builds the same starting state as initialPlant, except that parameter stays unset and
     * GLSink.computeSink is not called.
     */
    public GLPlant() {					
    	biomassCommonPool = GLPlantParameter.getInstance().seedBiomass;
        totalBiomass = 0.0;
        chronoAge = 0;                	                                                                              			
        topoBuilder = new GLCornerTopologyBuilder();
        geomBuilder = new GLGeomBuilder();
        cambium = new GLCambium();      
    }
    /**
     * Restarts the simulation: it clears the old topology before replacing the builders and
     * cambium, captures the current singleton for later reinstallation, and resets the pool to
     * seed biomass with age and running total at zero.
     */
    public void initialPlant() throws Exception {
    	if (topoBuilder != null) topoBuilder.clear();          
    	parameter = GLPlantParameter.getInstance();
    	topoBuilder = new GLCornerTopologyBuilder();
    	geomBuilder = new GLGeomBuilder();
    	cambium = new GLCambium();
    	biomassCommonPool = GLPlantParameter.getInstance().seedBiomass;
        totalBiomass = 0.0;
        chronoAge = 0;  
        GLSink.computeSink();	
    }
    public GLGeomBuilder getGeomBuilder(){
    	return geomBuilder;
    }
    /**
     * Restarts the plant and runs cycles 1 to age; after each cycle it records that cycle's demand
     * and the pool produced for the next one.
     */
    public void growth(int age) throws Exception {
        initialPlant();
        double[] biomassTotal = new double[age];
        double[] plantDemanding = new double[age];
        for (int currentAge = 1 ; currentAge <= age ; currentAge++) {

            computeGrowthCycle(currentAge);

            plantDemanding[currentAge - 1] = this.plantDemand ;
            biomassTotal[currentAge - 1] = this.biomassCommonPool ;
        }
    }

    /**
     * The step order matters because each step reads what the previous one left in the organs, the
     * cambium and the pool.
     */
    public void computeGrowthCycle(int currentAge) {
        this.chronoAge = currentAge;
        // Reinstalls the captured parameters, so every step below reads the instance taken at
        // initialPlant even if the singleton was replaced in between.
        GLPlantParameter.setInstance(parameter);
        // The rhythm test and the functional leaf count are taken before build adds this cycle's
        // units. Example: rythmOfGrowth 0.5 at cycle 3 expects round(2) = 2 units; with 1 unit
        // built, inRhythm() returns 1, so the cycle is in rhythm.
        boolean inRhythm = (inRhythm () > 0);
        int leafNb = getCurrentLeafNb();      //current leaf number for cambium

        // The pool entering this cycle counts toward the running total before it is shared out.
        totalBiomass += biomassCommonPool ;

        // build receives the integer gap from inRhythm(), whereas the partition below only gets
        // whether that gap was positive.
        topoBuilder.build(currentAge, inRhythm());

        computeBiomassPartition(inRhythm, leafNb);															

        computeOrganSize();

        // Zeroes the pool and lets each metamer and root close the cycle, so afterwards the pool
        // holds only the new photosynthesis.
        updateAfterGrowthCycle();

        // Refills the pool for the next cycle from the leaf area reached after this cycle's
        // growth.
        computePhotosynthesis();
    }

    /**
     * Builds the 3D form of the current topology. GLGeometry is seeded with randomSeed from the
     * reinstalled parameters and places the nodes through geomBuilder; geomBuilder then produces
     * the geometry from the topology.
     */
    public void computeGeometry() {  	
    	GLPlantParameter.setInstance(parameter);
    	GLGeometry geometry = new GLGeometry(GLPlantParameter.getInstance().randomSeed);
       
        geometry.compute(topoBuilder.getTopology(), geomBuilder) ;
        //build vertexs,faces and MTGNode bottom-up
        geomBuilder.computeGeometry(topoBuilder.getTopology());
    }

    /**
     * Only GLMetamer and GLRoot nodes take part; every other node kind is skipped, here and in the
     * other node walks.
     */
    private void updateAfterGrowthCycle(){
    	biomassCommonPool = 0.0;
    	Collection<ArchiNode> archiNodes = topoBuilder.getTopology().getNodes();
        Iterator iterator = archiNodes.iterator();
        while (iterator.hasNext()) {
            Item item = (Item) iterator.next();
            if (item instanceof GLMetamer) {
                GLMetamer metamer = (GLMetamer) item ;
                metamer.updateAfterGrowthCycle();
            }
            if (item instanceof GLRoot) {
                GLRoot root = (GLRoot) item ;
                root.updateAfterGrowthCycle();
            }
        }
    }

    private void computePhotosynthesis() {
        double leavesArea = 0.0 ;
        Collection<ArchiNode> archiNodes = topoBuilder.getTopology().getNodes();
        Iterator iterator = archiNodes.iterator();
        while (iterator.hasNext()) {
            Item item = (Item) iterator.next();
            if (item instanceof GLMetamer) {
                GLMetamer metamer = (GLMetamer) item ;
                leavesArea += metamer.computeLeavesArea();
            }
        }
        // Exponential light interception: projectiveSurface / resistance * (1 -
        // exp(-extinctionFactor * leafArea / projectiveSurface)). With surface 100000, resistance
        // 30, factor 1 and leaf area 100000, this gives 3333.33 * 0.632 = 2107.07. Zero leaf area
        // gives zero, and large areas approach surface / resistance.
        biomassCommonPool = GLPlantParameter.getInstance().projectiveSurface / GLPlantParameter.getInstance().resistance * (1-Math.exp((-1) * GLPlantParameter.getInstance().extinctionFactor * leavesArea /GLPlantParameter.getInstance().projectiveSurface));              
    }

    private void computeOrganSize() {
        Collection<ArchiNode> archiNodes = topoBuilder.getTopology().getNodes();
        Iterator iterator = archiNodes.iterator();
        while (iterator.hasNext()) {
            Item item = (Item) iterator.next();

            if (item instanceof GLMetamer) {
                GLMetamer metamer = (GLMetamer) item ;

                metamer.computeOrganSize();
            }

            if (item instanceof GLRoot) {
                GLRoot root = (GLRoot) item ;
                root.computeOrganSize();
            }
        }
        // The cambium sizes internodes only after every metamer and root has computed its own
        // organ size.
        cambium.updateInternodeSize();
    }

    private double getStemLengthToBase(){
    	return 0.0;
    }
    /**
     * Sums the lengths of all GLInternode components linked under every metamer of the topology.
     */
    private double computeCurrentStemTotalLength(){
    	double stemTotalLength = 0.0;
    	Collection<ArchiNode> archiNodes = topoBuilder.getTopology().getNodes();
        Iterator iterator = archiNodes.iterator();
        while (iterator.hasNext()) {
            Item item = (Item) iterator.next();
            if (item instanceof GLMetamer) {
                GLMetamer metamer = (GLMetamer) item ;
                Collection<ArchiNode>  nodes = null;
    			try {
    				nodes = metamer.getLinkedComponents();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
			    Iterator ims = nodes.iterator();
			    while( ims.hasNext())
			    {
			    	ArchiNode node = (ArchiNode)ims.next();
			    	if(node instanceof GLInternode){
			    		GLInternode internode = (GLInternode)node;
			    		stemTotalLength += internode.getInternodeLength();  		
			    	}
			    }              
            }           
        }
    	return stemTotalLength;
    }
    /**
     * Gap between the growth units expected by the current cycle, round(1 + rythmOfGrowth *
     * (chronoAge - 1)), and those already built; computeGrowthCycle treats a positive value as in
     * rhythm.
     */
    public int inRhythm() {
        return (int) (Math.round(1 + GLPlantParameter.getInstance().rythmOfGrowth * (chronoAge - 1)) - topoBuilder.getGUNumber());
    }

    /**
     * Two passes over the nodes: the first sums every sink's demand and the second shares the
     * pool, so no organ receives its share before the total demand is known.
     */
    private void computeBiomassPartition(boolean inRhythm, int functionLeafNb) {
        Collection<ArchiNode> archiNodes = topoBuilder.getTopology().getNodes();
        plantDemand = 0.0;
        Iterator iterator = archiNodes.iterator();
        while (iterator.hasNext()) {
            Item item = (Item) iterator.next();
            if (item instanceof GLMetamer) {
                GLMetamer metamer = (GLMetamer) item ;
                plantDemand += metamer.computeOrgansSinks();
                // In rhythm cycles, each metamer older than one cycle gets one cambium layer
                // stamped with the current age; the containsKey check stops a second layer for the
                // same metamer.
                if (inRhythm && metamer.getChronoAge() > 1 && !cambium.getMapLayer().containsKey(metamer)){ 
                	    cambium.addNewLayer(metamer,new GLLayer(chronoAge));
                }
            }
            if (item instanceof GLRoot) {
                GLRoot root = (GLRoot) item ;               
                plantDemand += root.getSinkAt(chronoAge);
            }
        }
        // Cambium demand uses the functional leaf count taken before this cycle's build.
        plantDemand += cambium.computeSinks(functionLeafNb);
        // The demand history lives on the topology root as an XY attribute keyed by cycle; it is
        // created in the first cycle that finds none.
        XYNodeAttribute attrD = (XYNodeAttribute)topoBuilder.getTopology().getRoot().getAttribute("Demand");
        if(topoBuilder.getTopology().getRoot().getString("Demand")== null){
			attrD = new XYNodeAttribute("Demand");
			topoBuilder.getTopology().getRoot().set(attrD);
    	}
        attrD.addValue(chronoAge,plantDemand);
        
        Iterator partitionIterator = archiNodes.iterator();
        while (partitionIterator.hasNext()) {
            Item item = (Item) partitionIterator.next();
            if (item instanceof GLMetamer) {
                GLMetamer metamer = (GLMetamer) item ;
                metamer.computeBiomassPartition(biomassCommonPool, plantDemand);
            }
            if (item instanceof GLRoot) {
                GLRoot root = (GLRoot) item ;
                root.computePartition(biomassCommonPool, plantDemand);
            }
        }
        // The cambium receives its share after all metamers and roots, using the same pool and
        // total demand.
        cambium.computePartition(biomassCommonPool, plantDemand);
    }

    public GLTopologyBuilder getTopoBuilder() {
        return this.topoBuilder;
    }
    
    /**
     * Writes the seed into whichever instance is the singleton right now, while computeGeometry
     * reads the seed from the instance captured by initialPlant.
     */
    public void setSeed(int l){
    	GLPlantParameter.getInstance().randomSeed = l; 	
    }
    public int getSeed(){
    	return GLPlantParameter.getInstance().randomSeed;
    }
    /**
     * Fills six slots with summed biomass per organ type. getTargetOf reads the slot at each key's
     * position in GLFittingTargetManager.COMPORDER, so this slot order has to match that array.
     */
    private void getCompData( double [] data) {
        // data is null or array size < the number of Type
       if (data == null || data.length < 6){
              Log.println("Error in get CompData(): data is null or wrong size!");
       }
       data[0] = getCompDataof(GLType.Blade);
       data[1] = getCompDataof(GLType.Petiole);
       data[2] = getCompDataof(GLType.Internode);
       data[3] = getCompDataof(GLType.FruitFemale);
       data[4] = getCompDataof(GLType.FruitMale);       
       data[5] = getCompDataof(GLType.Root);
    }
    public int getCurrentLeafNb(){
    	return this.topoBuilder.getFunctionalLeafNumber();
    }
    /**
     * Sums the biomass field of every node of the given type; each match is cast to GLOrgan, so
     * only types carried by GLOrgan nodes may be requested.
     */
    private double getCompDataof(GLType wanted ) {
        double compBiomass = 0.0;               
        Collection<ArchiNode> subjects = topoBuilder.getTopology().getNodes();
        Iterator iterator = subjects.iterator();
        while (iterator.hasNext()) {
       		Item subject = (Item) iterator.next();
       		ArchiNode currentNode = (ArchiNode)subject;
       		if (currentNode.getType() == wanted) {
       			GLOrgan organ = (GLOrgan)currentNode;
       			compBiomass += organ.biomass;
       		}
        }  
       return compBiomass;
    }

    /**
     * Writes one row per metamer, starting at beginIndex. It walks every non-root axis linked from
     * the plant's first component and, within each axis, its metamers in order. The row counter
     * carries on across axes and stops once rows run out.
     */
    private void getMetData (double[][] data, int beginIndex) {
      if (data == null || data.length-beginIndex < topoBuilder.getGUNumber() || data[beginIndex].length < 8){
             Log.println("Error in getMetData(double[][] data(): data size is wrong!");
      }  
      int i = 0;
      ArchiNode plant = topoBuilder.getTopology().getRoot().getFirstComponent();            
      Collection<ArchiNode>  archiNodes = plant.getLinkedRamifications();
	    Iterator ims = archiNodes.iterator();
	    while( ims.hasNext())
	    {
	    	ArchiNode node = (ArchiNode)ims.next();
	    	if (node instanceof GLRoot) continue;
	    	Collection<ArchiNode>  metamers = null;
			try {
				metamers = node.getLinkedComponents();
			} catch (Exception e) {
				e.printStackTrace();
			}
		    Iterator iMetamer = metamers.iterator();  
		    while( iMetamer.hasNext() && beginIndex + i < data.length)
		    {
		    	Item item = (Item)iMetamer.next();
		    	if(item instanceof GLMetamer){
		    	 	GLMetamer metamer = (GLMetamer)item; 
		    	 	metamer.getOrganMet(data[beginIndex+i]);
		    	 	i++;
		    	}
		    }        
      }
   }
   /**
    * Replays the whole simulation from scratch and fills the arrays held in mapData; exceptions
    * from initialPlant are only printed.
    */
   public void getTargetOf(GLFittingTargetManager manager, HashMap<GLFittingTargetManager.GLTargetDataType, double[]> mapData){
	   try {
			initialPlant();			
		} catch (Exception e) {
			e.printStackTrace();
		}
	   int [] gc = manager.targetGC;  
	   // Runs to the latest of manager.maxAge, the last target cycle and maxChronoAge; e.g. maxAge
	   // 10, gc {4, 8, 12} and maxChronoAge 20 give 20 cycles. gc has to be sorted ascending for
	   // this and for Arrays.binarySearch below.
	   int age = Math.max(Math.max(manager.maxAge,gc!=null && gc.length>0?gc[gc.length-1]:0),GLPlantParameter.getInstance().maxChronoAge);
       double[] biomassTotal = new double[age];
       double[] plantDemanding = new double[age];  
       for(int i = 1; i <= age; i ++){
    	   // These pre-cycle values are overwritten by the post-cycle values at the end of the
    	   // loop.
    	   plantDemanding[i - 1] = this.plantDemand ;
    	   biomassTotal[i - 1] = this.biomassCommonPool ;
    	   
    	   computeGrowthCycle(i);
    	   double[] compData = new double[6];
    	   // One row of eight values per metamer, with the row count growing with the cycle number
    	   // up to maxGrowthUnitNumber.
    	   double[][] metData = new double[Math.min(i, GLPlantParameter.getInstance().maxGrowthUnitNumber)][8];
           if(manager.isStandardTarget()){  	   
               // A non-negative result means cycle i is a target cycle and gives its position in
               // gc, which selects the output slot.
               int currentGCIdx = Arrays.binarySearch(gc, i);
               if(currentGCIdx >= 0){
            	   getCompData(compData);
            	   getMetData(metData, 0); 
            	   
            	   // Each compartment array gets, in slot currentGCIdx, the compData value at the
            	   // key's position in COMPORDER; absent or empty arrays are skipped.
            	   for(GLFittingTargetManager.GLTargetDataType key : GLFittingTargetManager.COMPORDER){
            		   double[] op = mapData.get(key);       		  
            		   if(op != null && op.length > 0)	
            			   op[currentGCIdx] = compData[Arrays.binarySearch(GLFittingTargetManager.COMPORDER, key)];       		  
            	   } 
            	   for(GLFittingTargetManager.GLTargetDataType key : GLFittingTargetManager.METORDER){
            		   double[] op = mapData.get(key);       		  
            		   if(op != null && op.length > 0){  
            			   // This target cycle's metamer values fill indices from
            			   // sumGUNumberToIndex(currentGCIdx - 1) inclusive to
            			   // sumGUNumberToIndex(currentGCIdx) exclusive, taking metData rows from
            			   // row 0.
            			   int j = manager.sumGUNumberToIndex(currentGCIdx - 1);
            			   int k = 0;
            			   while (j < manager.sumGUNumberToIndex(currentGCIdx)){
            				   op[j] = metData[k][Arrays.binarySearch(GLFittingTargetManager.METORDER, key)];
            				   j ++;
            				   k ++;
            			   }
            		   }  
            	   } 
               }
           }else if(manager.isPiloteTarget()){
        	   // Pilot arrays have one slot per cycle up to getMaxAge; later cycles still run but
        	   // record nothing.
        	   if(i > manager.getMaxAge()){  
        		   continue;
        	   }
        	   // One slot fewer than PILOTEORDER because the yield key is handled apart;
        	   // getLaiMass fills it with total biomass and leaf area index.
        	   double[] piloteData = new double[GLFittingTargetManager.PILOTEORDER.length - 1];
        	   getCompData(compData);
      		   getLaiMass(piloteData);

      		   for(GLFittingTargetManager.GLTargetDataType key : GLFittingTargetManager.PILOTEORDER){
      			   // Yield is a single value, computed only at the final pilot cycle maxAge.
      			   if(key == GLFittingTargetManager.GLTargetDataType.YEILD){
      				   if(i == manager.maxAge)
      					   getGrainYeildAt(i,mapData.get(GLFittingTargetManager.GLTargetDataType.YEILD));
      			   }else{
      				   double[] op = mapData.get(key);       		  
          			   if(op != null && op.length > 0)
            		   op[i - 1] = piloteData[Arrays.binarySearch(GLFittingTargetManager.PILOTEORDER, key)];  
      			   }       		  
          	   }
      		   // Compartment arrays in pilot mode hold one value per cycle, at index i - 1.
      		   for(GLFittingTargetManager.GLTargetDataType key : GLFittingTargetManager.COMPORDER){
      			   double[] op = mapData.get(key);       		  
      			   if(op != null && op.length > 0)
      				   op[i - 1] = compData[Arrays.binarySearch(GLFittingTargetManager.COMPORDER, key)];  
          	   }
           }
           plantDemanding[i - 1] = this.plantDemand ;
    	   biomassTotal[i - 1] = this.biomassCommonPool ;   
       }
   }  	    
    /**
     * Writes the summed biomass of all female fruits into the first slot, replacing any earlier
     * value.
     */
    private void getGrainYeildAt(int iGC, double [] yeild ){    
		yeild[0] = 0.0;
		Collection<ArchiNode> subjects = topoBuilder.getTopology().getNodes();
        Iterator iterator = subjects.iterator();
        while (iterator.hasNext()) {
       		Item subject = (Item) iterator.next();
       		if (subject.getType() == GLType.FruitFemale) {
       			GLOrgan femaleFruit = (GLOrgan)subject;
       			yeild[0] += femaleFruit.biomass;
       		}
        } 
   }
    /**
     * Slot 0 gets the cumulative pool total and slot 1 the leaf area index, total leaf area over
     * projectiveSurface; e.g. 50000 of leaf area on 100000 gives 0.5.
     */
    private void getLaiMass(double [] piloteData){
    	piloteData[0] = totalBiomass;
      	piloteData[1] = 0.0;
      	Collection<ArchiNode> archiNodes = topoBuilder.getTopology().getNodes();
        Iterator iterator = archiNodes.iterator();
        while (iterator.hasNext()) {
            Item item = (Item) iterator.next();
            if (item instanceof GLMetamer) {
                GLMetamer metamer = (GLMetamer) item ;
                piloteData[1] += metamer.computeLeavesArea();
            }
        }
        piloteData[1] /= GLPlantParameter.getInstance().projectiveSurface;
    }
    /**
     * Writes one simulation report to fileName, flushing before both streams are closed in the
     * finally block; errors are printed, not thrown.
     */
    private static void OutputSimulationTest(String fileName, double[] biomassTotal, double[] plantDemanding){
        BufferedOutputStream Buff = null;
    	FileOutputStream ostr = null;
    	try{
    		ostr = new FileOutputStream(new File(fileName));
            Buff = new BufferedOutputStream(ostr);  
            outputSimulation(Buff, biomassTotal, plantDemanding);
            Buff.flush();
    	}catch (Exception e) {
			e.printStackTrace();
		} finally
		{
	    	try {
	    		Buff.close();
	    		ostr.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	/**
	 * Report layout: a header, then one line of 17 parameters in the same order as ids 0 to 16 of
	 * GLPlantParameter.Update, then one line of pool values and one of demand values, one value
	 * per cycle.
	 */
	private static void outputSimulation(BufferedOutputStream buffer, double[] biomassTotal, double[] plantDemanding) {//one simulation (after a number of GC)		
		try { 
	        // Up to six decimals, with trailing zeros dropped.
	        DecimalFormat df = new DecimalFormat("#.######");	
	        buffer.write("One simulation:\n".getBytes());
	        buffer.write("parameters:\n".getBytes());
	        buffer.write((df.format(GLPlantParameter.getInstance().resistance) + " " +
	    		df.format(GLPlantParameter.getInstance().projectiveSurface)+ " " +
	    		df.format(GLPlantParameter.getInstance().seedBiomass) + " " +
	    		df.format(GLPlantParameter.getInstance().betaLawA.get(GLType.Blade)) + " " +
	    		df.format(GLPlantParameter.getInstance().sinkFactor.get(GLType.Petiole)) + " " +
	    		df.format(GLPlantParameter.getInstance().betaLawA.get(GLType.Petiole)) + " " +
		   		df.format(GLPlantParameter.getInstance().sinkFactor.get(GLType.Internode)) + " " +
		   		df.format(GLPlantParameter.getInstance().betaLawA.get(GLType.Internode)) + " " +
		   		df.format(GLPlantParameter.getInstance().sinkFactor.get(GLType.FruitFemale)) + " " +
		   		df.format(GLPlantParameter.getInstance().betaLawA.get(GLType.FruitFemale)) + " " +
		   		df.format(GLPlantParameter.getInstance().sinkFactor.get(GLType.FruitMale)) + " " +
		   		df.format(GLPlantParameter.getInstance().betaLawA.get(GLType.FruitMale)) + " " +
			    df.format(GLPlantParameter.getInstance().sinkFactor.get(GLType.Cambium)) + " " +	   		
	    		df.format(GLPlantParameter.getInstance().sinkFactor.get(GLType.Root)) + " " +
	    		df.format(GLPlantParameter.getInstance().betaLawA.get(GLType.Root)) + " " +
	    		df.format(GLPlantParameter.getInstance().leafGrowthRate) + " " +
	    		df.format(GLPlantParameter.getInstance().internodeGrowthRate) + "\n").getBytes());
	        buffer.write("biomassPerGC:\n".getBytes());
	        for(int i = 0;i < biomassTotal.length;i ++){	        	
	        	buffer.write((df.format(biomassTotal[i]) + " ").getBytes());	        	
	        }
	        buffer.write("\n".getBytes()); 
	        buffer.write("demandPerGC:\n".getBytes());
	        for(int i = 0;i < plantDemanding.length;i ++){	        	
	        	buffer.write((df.format(plantDemanding[i]) + " ").getBytes());	        	
	        }
	        buffer.write("\n".getBytes()); 
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
    /**
     * Loads parameters from an XML file, then grows a plant for the maxChronoAge read from the
     * singleton.
     */
    public static void main(String[] args) {
    	String paraFilename = "..\\data\\GLOUPS\\ParaFile\\glcoton_para_test.xml";
    	GLParameterParser xmlParser = new GLParameterParser(paraFilename);
    	xmlParser.load();
    	GLPlant plant = new GLPlant();
    	try{
    		plant.growth(GLPlantParameter.getInstance().maxChronoAge);
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    }

	
}
