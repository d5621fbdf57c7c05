package jeeb.workspace.gl5.kernel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.TreeMap;

/**
 * Organ sink intensity from GL plant parameters
 */
public class GLSink {
	// <organType, <phyAge, <birthGC, <expansionAge, sinkValue>>>>
	static private LinkedHashMap<GLType, TreeMap<Integer,TreeMap<Integer,TreeMap<Integer,Double>>>> sinkMap = 
													new LinkedHashMap<GLType, TreeMap<Integer, TreeMap<Integer, TreeMap<Integer, Double>>>>();
	
	/**
	 * Returns 0 when chronoAge is not positive, when no table exists for this type and phyAge, or
	 * when the expansion age is past the last stored age.
	 */
	public static double getSinkAt(int idxOrganType, int phyAgeAxis, int birthGC, int chronoAge){
		/*	organ growth state at time t*/
		int rank = birthGC;
		if(chronoAge>0){
			if(GLPlantParameter.getInstance().delayedBetaJumpStep){
				// The delayed beta jump reads the shape of a later birth cycle. For example,
				// birthGC 3 with a delay of 2 uses the table of birth cycle 5, still capped at
				// maxCUNb.
				rank = birthGC + GLPlantParameter.getInstance().delayBetaExpansion[idxOrganType];
			}
			int iExpantion = chronoAge;
			GLType organType = GLUtil.convertOrganIndexToType(idxOrganType);
			int maxBirthGC = GLPlantParameter.getInstance().maxCUNb;
			if(sinkMap.get(organType)!=null && sinkMap.get(organType).get(phyAgeAxis)!=null){
				// lastKey is the expansion duration of that birth cycle. A zero sink factor stores
				// only age 1, so every lookup returns 0.
				if(iExpantion > 0 &&
						iExpantion <= sinkMap.get(organType).get(phyAgeAxis).get(Math.min(maxBirthGC,rank)).lastKey())
					return sinkMap.get(organType).get(phyAgeAxis).get(Math.min(maxBirthGC,rank)).get(iExpantion);
			}
		}
		return 0;
	}	
	
	/**
	 * 
	 * @param type organ type
	 * @param phyAgeAxis physiological age of axis the organ belongs to (or phytomer phyAge if metamer)
	 * @param birthGC growth cycle when the phytomer was produced 
	 * @param chronoAge expansion age of the organ considered 
	 * @return sink strength
	 */
	public static double getSinkAt(GLType type, int phyAgeAxis, int birthGC, int chronoAge){
		int idxType = GLUtil.convertOrganTypeToIndex(type);
		return getSinkAt(idxType, phyAgeAxis, birthGC, chronoAge);
	}
	
	/**
	 * 
	 * @param type organ type
	 * @param phyAgeAxis physiological age of axis the organ belongs to (or phytomer phyAge if metamer)
	 * @param birthGC growth cycle when the phytomer was produced 
	 * @param chronoAge chronological age of the phytomer considered 
	 * @param growthGC current growth cycle
	 * @return sink strength
	 */
	public static double getSinkAt(GLType type, int phyAgeAxis, int birthGC, int chronoAge, int growthGC){
		int idxType = GLUtil.convertOrganTypeToIndex(type);
		// Converts the phytomer's chronological age to an expansion age. For example, chronoAge 5,
		// growthGC 7 and birthGC 4 give 5 - 3 = 2. A result of 0 or less yields a sink of 0.
		return getSinkAt(idxType, phyAgeAxis, birthGC, chronoAge - (growthGC - birthGC));
	}
	
	/**
	 * 
	 * @param age metamer age
	 * @param birthGC growth cycle when the phytomer was created
	 * @param organType a type of organ
	 * @return whether the organ is in expansion phase
	 */
	public boolean inExpansion(int age, int birthGC, GLType organType){
		return (age<=GLPlantParameter.getInstance().expansionDuration.get(organType).getIntegerValue(birthGC));
	}
	
	/**
	 * Calculate the sink of every organ with parameters in GLPlantParameter
	 */
	public static void computeSink(){
		// Levels of sinkMap are created only when absent, so a later call reuses them; the
		// stored ages of each birth cycle are cleared before being stored again.
		int numberOfGC = GLPlantParameter.getInstance().maxCUNb;
		int maxPhyAge = GLPlantParameter.getInstance().maxPhyAge;
		// For each organ type
		for(GLType type : GLUtil.GLOrganType) {
			if(!isValidOrgan(type)) sinkMap.remove(type);
			if(isValidOrgan(type)){
				if(sinkMap.get(type)==null) sinkMap.put(type, new TreeMap<Integer,TreeMap<Integer,TreeMap<Integer,Double>>>());
				// For each physiological age (the root has one sink factor, at phyAge 1)
				for (int phyAge=1; phyAge<=(type == GLType.Root ? 1 : maxPhyAge); phyAge++) {
					if(sinkMap.get(type).get(phyAge) == null) sinkMap.get(type).put(phyAge,new TreeMap<Integer,TreeMap<Integer,Double>>());
					// For each birth GC
					for(int birthGC = 1; birthGC<=numberOfGC; birthGC++){
						if(sinkMap.get(type).get(phyAge).get(birthGC) == null) sinkMap.get(type).get(phyAge).put(birthGC,new TreeMap<Integer,Double>());
						if(GLPlantParameter.getInstance().expansionDuration.get(type)!=null){
							sinkMap.get(type).get(phyAge).get(birthGC).clear();
	
							// compute expansion duration which is stable with time
							int expansionTime = GLPlantParameter.getInstance().expansionDuration.get(type).getIntegerValue(birthGC);
							int expAge = 0; // reference age for the S shape
							// sink factor
							/* TODO: take into account the organ dose  */
							double[]sinkFactorOfAnOrgan = GLPlantParameter.getInstance().sinkFactorByPhyAge.get(type);
							// Physiological age 1 uses the first factor. Other ages scale their
							// own factor by that first one.
							double sinkFactor = phyAge==1? sinkFactorOfAnOrgan[0] :
						            sinkFactorOfAnOrgan[GLUtil.convertPhyAgeToIndex(phyAge)] * sinkFactorOfAnOrgan[0];  // OCF	
							
							double betaLawA = GLPlantParameter.getInstance().betaLawA.get(type).doubleValue();
							double betaLawB = GLPlantParameter.getInstance().betaLawB.get(type).doubleValue();
							
							double maxStrength=0.0;	
							double[] tempSinkStrength = new double[expansionTime];
							// if sinkFactor==0, sinkMap always = 0;
							if(sinkFactor!=0.0){
								for(int a=1;a<=expansionTime;a++){
									expAge = a;
									// Discrete beta shape evaluated at cell midpoints (a-0.5)/N.
									// For example, N=4 and a=1 give x=0.125. The 1/N width cancels
									// in the rescaling below.
									tempSinkStrength[expAge-1] = Math.pow(((double)expAge-0.5)/expansionTime, betaLawA-1) 	// beta density f(x) 
										* Math.pow(1.0-((double)expAge-0.5)/expansionTime, betaLawB-1)
										* (1.0/expansionTime); //delta x, x increase by step 1
									maxStrength = Math.max(tempSinkStrength[expAge-1], maxStrength);
								}
								// scale so that the maximum sink equals sinkFactor for each type of organ
								for(int a=1;a<=expansionTime;a++){
									// in case of computation failed, put sink strength zero rather than Distribution Compute Failed
									if(maxStrength == 0.0){
										// All ages get 0 when every value of the shape is 0, which
										// avoids dividing by maxStrength.
										sinkMap.get(type).get(phyAge).get(birthGC).put(a,0.0);									
									}
									else{
										// scale with 'sinkFactor' as it was normalized;
										// examine in which case the maxstrength can be zero! 
										sinkMap.get(type).get(phyAge).get(birthGC).put(a,sinkFactor*(tempSinkStrength[a-1]/maxStrength));
									}
								}
							}
							else { sinkMap.get(type).get(phyAge).get(birthGC).put(1,0.0);}
						}
					}
				}
			}
		}
		//Transformation to display the sinks of each organ per expansion age
		outputSinkTest("f:\\backup\\jeeb\\trunk\\data\\GLOUPS2\\output\\sinkTest.txt");		
	}

	private static void outputSinkTest(String fileName) {
		
		FileOutputStream outSTr = null;
		BufferedOutputStream Buff=null;
		try
		{
			outSTr = new FileOutputStream(new File(fileName));
			Buff=new BufferedOutputStream(outSTr);

			outputSinkStrengthBuffer(Buff);
			
			Buff.flush(); // Don't forget to flush!
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				Buff.close();
				outSTr.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Writes one type line, then an "Axis n:" line, then one line per birth cycle with sinks in
	 * expansion-age order. Types keep their insertion order.
	 */
	private static void outputSinkStrengthBuffer(BufferedOutputStream buffer) {
		try{		
			// output sink strength map
			for(GLType organType: sinkMap.keySet()){
				buffer.write((organType.toString()+"\n").getBytes());	
				for(int phyAge: sinkMap.get(organType).keySet()){
					buffer.write(("Axis " + phyAge+":\n").getBytes());	
					for(int birthGC: sinkMap.get(organType).get(phyAge).keySet()){
						buffer.write(("birthGC " + birthGC+ ": ").getBytes());
						for(int ageOrgan: sinkMap.get(organType).get(phyAge).get(birthGC).keySet()){
							// Prints up to 8 decimals and drops trailing zeros.
							DecimalFormat df = new DecimalFormat("#.########");
							buffer.write((" "+df.format(sinkMap.get(organType).get(phyAge).get(birthGC).get(ageOrgan))).getBytes());			
						}
						buffer.write("\n".getBytes());
					}
				}
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Expects computeSink to have built this type, phyAge and birthGC. Produces tab-separated
	 * values with 4 decimals, for example "0.5000\t1.0000\t", using the default locale's decimal
	 * separator.
	 */
	public static String sinkString(GLType type, int phyAge, int birthGC){
		String str = "";
		for(int ageOrgan: sinkMap.get(type).get(phyAge).get(birthGC).keySet()){
			str += String.format("%5.4f", sinkMap.get(type).get(phyAge).get(birthGC).get(ageOrgan)) + "\t";			
		}
		return str;
	}
	
	/**
	 * True if any factor is positive. Other types get no sink table, so getSinkAt returns 0 for
	 * them.
	 */
	public static boolean isValidOrgan(GLType type){
		boolean sinkOrgan = false;
		for(double sink:GLPlantParameter.getInstance().sinkFactorByPhyAge.get(type)){
			sinkOrgan |= sink>0;
		}
		return sinkOrgan;
	}
}
