/*
 * Computes and serves sink strengths per organ type. computeSink fills a shared static table
 * indexed by organ type 0..6, birth cycle minus one, and age step. Each row is a beta-shaped curve
 * over the organ's expansion time, scaled so its peak equals the type's sink factor. getSinkAt
 * reads the table and returns 0 outside a row's range. computeSink must run before any lookup, and
 * again after the parameters change, because every result comes from the table it builds.
 */
package jeeb.workspace.gloups.kernel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;

// can generate a generic class Sink
public class GLSink implements Serializable {

	/**
	 * Indexed [organType][birthGC-1][age step]; row lengths follow each type's expansion time for
	 * that birth cycle.
	 */
	static double[][][] sinkStrength;

	/**
	 * could add functions such as getSinkPerCohort(), getSinkPerAge()
	 */
	public static double getSinkAt(int organType, int birthGC, int chronoAge) { 
		// Type 3 is shifted by fruitDelay. With a delay of 2, age 3 reads step 0, and ages up to
		// row length + 2 stay in range.
		if (organType == 3) {
			if (chronoAge - 1 - GLPlantParameter.getInstance().fruitDelay < 0
					|| chronoAge > sinkStrength[organType][birthGC - 1].length
							+ GLPlantParameter.getInstance().fruitDelay) {
				return 0;
			} else {
				return sinkStrength[organType][birthGC - 1][chronoAge - 1
						- GLPlantParameter.getInstance().fruitDelay];
			}
		} else {
			// Ages are 1-based: age 1 reads step 0, while age 0 or ages past the row length give
			// no sink.
			if (chronoAge <= 0 || chronoAge > sinkStrength[organType][birthGC - 1].length) {
				return 0;
			} else {
				return sinkStrength[organType][birthGC - 1][chronoAge - 1];
			}
		}
	}
	
	public static void computeSink() {
		// 1. Parameter
		// 1.1 Sink Limitation
		//
		// 2. Set up the storage space

		int numberOfGC = GLPlantParameter.getInstance().maxChronoAge;

		// Seven organ types with one row per birth cycle up to maxChronoAge; each row is sized
		// below from the type's expansion time.
		sinkStrength = new double[7][numberOfGC][];
		
		// 3. Compute Sink
		
		// 3.0 start
		GLType type = null;
		// This index-to-type mapping defines the organType codes that organs pass to getSinkAt;
		// GLRoot sets 6.
		for (int organType = 0; organType < 7; organType++) {
			
			switch (organType) {
		    case 0:
		    	type = GLType.Blade;
		        break;
		    case 1:
		    	type = GLType.Petiole;
		        break;
		    case 2:
		    	type = GLType.Internode;
		        break;
		    case 3:
		    	type = GLType.FruitFemale;
		        break;
		    case 4:
		    	type = GLType.FruitMale;
		        break;
		    case 5:
		    	type = GLType.Cambium;
		        break;
		    case 6:
		    	type = GLType.Root;
		        break;
		    default:
		        break;
			}
			
			for (int birthGC = 1; birthGC <= numberOfGC; birthGC++) {
				// Types with no expansion time get a single zero, so their rows exist and lookups
				// return 0.
				if(GLPlantParameter.getInstance().expansionTime.get(type)!=null){
					int expansionTime = GLPlantParameter.getInstance().expansionTime.get(type).getIntegerValue(birthGC);
					double sinkFactor = GLPlantParameter.getInstance().sinkFactor.get(type).doubleValue();
					// 3.1 Beta function attributes
					double betaLawA = GLPlantParameter.getInstance().betaLawA.get(type).doubleValue();
					double betaLawB = GLPlantParameter.getInstance().betaLawB.get(type).doubleValue();
					// 3.2 compute Beta PDF and max value
					double maxStrength = 0;
	
					// An expansion time of 0 gives an empty row, for which getSinkAt returns 0 at
					// every age.
					sinkStrength[organType][birthGC - 1] = new double[expansionTime];
					for (int step = 1; step <= expansionTime; step++) {
						// Samples the beta density at step midpoints x = (step - 0.5)/T. With T =
						// 2 and a = b = 2, both steps give 0.1875/2 = 0.09375, so after
						// normalization both equal sinkFactor.
						sinkStrength[organType][birthGC - 1][step - 1] = Math.pow((step - 0.5) / expansionTime, betaLawA - 1)
								* Math.pow(1 - (step - 0.5) / expansionTime, betaLawB - 1)
								* (1.0 / expansionTime);
						if (maxStrength < sinkStrength[organType][birthGC - 1][step - 1]) {
							maxStrength = sinkStrength[organType][birthGC - 1][step - 1];
						}
					}
					for (int step = 1; step <= expansionTime; step++) {
						// Dividing by the peak makes the largest step equal sinkFactor; an
						// all-zero curve stays zero instead of dividing by zero.
						if (maxStrength == 0) {
							sinkStrength[organType][birthGC - 1][step - 1] = 0;
						} else {
							sinkStrength[organType][birthGC - 1][step - 1] = sinkFactor
									* (sinkStrength[organType][birthGC - 1][step - 1] / maxStrength);
						}
					}
				} else {
					sinkStrength[organType][birthGC - 1] = new double[1];
					sinkStrength[organType][birthGC - 1][0]=0;
				}
			}
		}
	}
	
    /**
     * Writes the sink strength table to the given file.
     * @param fileName The file to write to.
     */
	private static void outputSinkTest(String fileName) {
		FileOutputStream fileOut = null;
        BufferedOutputStream bufferedOut = null;
		
		try {
			fileOut = new FileOutputStream(new File(fileName));
			bufferedOut = new BufferedOutputStream(fileOut);
			
			outputSinkStrengthBuffer(bufferedOut);
			
			bufferedOut.flush();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally{
            try{
                bufferedOut.close();
                fileOut.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

	}
	
	private static void outputSinkStrengthBuffer(BufferedOutputStream buffer) {
		try {
			for (int organType = 0; organType < sinkStrength.length; organType++) {
				buffer.write(("organType " + Integer.toString(organType) + ":\n").getBytes());
				for (int birthGC = 1; birthGC <= sinkStrength[organType]
						.length; birthGC++) {
					buffer.write(("Age" + Integer.toString(birthGC)).getBytes());
					for (int chronoAge = 0; chronoAge < sinkStrength[organType][birthGC - 1].length; chronoAge++) {
						DecimalFormat df = new DecimalFormat("#.########");
						
						buffer.write((" " + df.format(sinkStrength[organType][birthGC - 1][chronoAge]))
								.getBytes());
					}
					buffer.write("\n".getBytes());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
