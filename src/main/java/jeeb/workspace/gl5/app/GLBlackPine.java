/*
 * Supplies black pine internode sizes, branch counts, death boundaries and angles to the GL
 * application layer. The constructor either parses a sectioned measurement file or falls back on
 * built-in tables, then derives per-internode diameter profiles from base diameters and a taper
 * angle. The getters look values up by physiological age, rank and axis age, clamp indexes into
 * the stored tables, and scale orders above 2 by sizeRatio applied to the bearer's value. Separate
 * static helpers write a tab-separated scene file that pairs tree coordinates read from an EFM
 * file with randomly chosen .opf files. baseDiameter and internodeLength must be filled before
 * computeInternodeSize runs.
 */
package jeeb.workspace.gl5.app;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

import jeeb.workspace.gl5.kernel.GLOrgan;
import jeeb.workspace.gl5.kernel.GLPlantParameter;
import jeeb.workspace.gl5.kernel.GLType;

import org.apache.commons.math.random.JDKRandomGenerator;

/**
 * Black pine specific data: internode sizes, branch numbers, death outline and angles.
 */
public class GLBlackPine extends GLAppSpecific {
	
	/**
	 * Bounds the loop in computeDeathOutline, which yields 100 boundary entries, one per axis age
	 * from 1 to 100.
	 */
	public final int maxGC = 100; //one C for one year
	
	/**
	 * Indexed by phyAge-1 only for orders above 2, so 0.8 scales order 3 from order 2 and 0.5
	 * scales order 4 from order 3.
	 */
	public final double[] sizeRatio = new double[]{0, 0, 0.8, 0.5};
	//This is the taperangle with an interval of 1 year.
	public double[] taperAngle = new double[]{89.51, 89.75, 89.8, 89.8, 89.8};
	
	////////////////Measured data////////////////
	////% DeathLine
	private TreeMap<Integer, ArrayList<Integer>> deathOutline;
	
	////% 1stOrderedBranchNb
	private TreeMap<Integer, ArrayList<Integer>> branchNb;
	
	////% PA1InternodesLength
	private TreeMap<Integer, double[][]> internodeLength;
	
	////% PA1InternodeDiameter as the basal diameter (for trunks)
	////% PA2InternodeDiameter as the basal diameter (for primary branches)
	private TreeMap<Integer, TreeMap<Integer, TreeMap<Integer, double[]>>> internodeDiameter;
	
	////% The insertion angle (blackpine).
	//and branch angle
	private TreeMap<Integer, double[][]> insertionAngle;
	/**
	 * Filled only by a PA2BranchAngle section, so it stays null with the built-in tables and
	 * getBranchAngle then returns -1.
	 */
	private TreeMap<Integer, double[][]> branchAngle;
	
	/**
	 * Static, so the value is shared by every instance and is what getLeafConstituteFlag reports.
	 */
	public static int leafConstituteFlag = 0;
	
	////////////////Calculated data////////////////
	////% the base diameter
	private TreeMap<Integer, double[][]> baseDiameter;
	
	/**
	 * Trunk internode lengths indexed by rank in axis minus 1 (100 entries); in default mode this
	 * is the only row for physiological age 1.
	 */
	private final double[] trunkIntLengthByRank = new double[] {20,30,20,30,20,20,30,20,30,20,
																20,30,20,30,20,40,50,40,40,40,
																40,50,40,40,40,30,30,40,30,30,
																20,20,20,20,20,20,30,20,30,20,
																30,20,20,30,20,20,20,20,20,20,
																30,30,20,30,30,20,20,20,20,20,
																10,10,10,10,10,10,10,10,10,20,
																0, 10,0,10,10,10,10,10,20,10,
																10,10,10,10,0,10,0, 0, 10,0,
																10,10,10,10,0,10,10,0, 10,1};
	/**
	 * 69 lengths for first-order branches by rank in axis; ranks past the end are clamped to the
	 * last value by the public getter.
	 */
	private final double[] br1IntlengthByRank = new double[] {15,12.6,11.3,10.5,9.9,9.5,9.1,8.8,8.5,8.3,
																8.1,7.9,7.7,7.6,7.5,7.3,7.2,7.1,7,6.9,
																6.8,6.8,6.7,6.6,6.5,6.5,6.4,6.3,6.3,6.2,
																6.2,6.1,6.1,6,6,5.9,5.9,5.9,5.8,5.8,
																5.7,5.7,5.7,5.6,5.6,5.6,5.5,5.5,5.5,5.5,
																5.4,5.4,5.4,5.4,5.3,5.3,5.3,5.3,5.2,5.2,
																5.2,5.2,5.1,5.1,5.1,5.1,5.1,5,5};
	/**
	 * 105 trunk base diameters indexed by axis age minus 1; computeInternodeSize builds one
	 * diameter profile per entry.
	 */
	private final double[] trunkDiameterByAxisAge = new double[] {2.2,2.37,2.54,2.69,2.84,2.98,4.3,5.38,6.35,7.24,
																8.08,8.88,9.67,10.43,11.17,11.91,12.63,13.34,14.05,14.75,
																15.44,16.13,16.82,17.5,18.17,18.85,19.52,20.19,20.86,21.52,
																22.19,22.85,23.51,24.17,24.83,25.48,26.14,26.79,27.45,28.1,
																28.75,29.4,30.06,30.71,31.35,32,32.65,33.3,33.95,34.59,
																35.24,35.89,36.53,37.18,37.82,38.47,39.11,39.75,40.4,41.04,
																41.68,42.33,42.97,43.61,44.25,44.9,45.54,46.18,46.82,47.46,
																48.1,48.74,49.38,50.02,50.67,51.31,51.95,52.59,53.23,53.87,
																54.51,55.14,55.78,56.42,57.06,57.7,58.34,58.98,59.62,60.26,
																60.9,61.54,62.17,62.81,63.45,64.09,64.73,65.37,66,66.64,
																67.28,67.92,68.56,69.19,69.83};
	/**
	 * 69 first-order branch base diameters by axis age, turned into one profile per age just like
	 * the trunk table.
	 */
	private final double[] br1DiameterByAxisAge = new double[] {0.6,0.9,1.1,1.4,1.6,1.7,1.9,2.1,2.2,2.4,
																2.5,2.7,2.8,2.9,3.1,3.2,3.3,3.4,3.6,3.7,
																3.8,3.9,4,4.1,4.2,4.3,4.4,4.5,4.6,4.7,
																4.8,4.9,5,5.1,5.2,5.3,5.3,5.4,5.5,5.6,
																5.7,5.8,5.9,5.9,6,6.1,6.2,6.3,6.4,6.4,
																6.5,6.6,6.7,6.7,6.8,6.9,7,7,7.1,7.2,
																7.3,7.3,7.4,7.5,7.6,7.6,7.7,7.8,7.8};
	
	/**
	 * Seeded in the constructor, so the random branch counts repeat for the same plant parameter
	 * seed.
	 */
	private JDKRandomGenerator randomGenerator = new JDKRandomGenerator();
	
	/**
	 * constructor
	 * @param specificFileName
	 */
	public GLBlackPine(String specificFileName){
		randomGenerator.setSeed(GLPlantParameter.getInstance().randomSeed);
		
		// With a file, only diameters are derived here, so death outline and branch counts come
		// only from the file's DeathLine and 1stOrderedBranchNb sections, and computeInternodeSize
		// needs the file to have supplied base diameters and lengths.
		if(specificFileName != null && !specificFileName.isEmpty()){
			loadByEFMFile(specificFileName);
			computeInternodeSize();
		}
		else{
			// The built-in path fills lengths and base diameters first because
			// computeInternodeSize reads both.
			loadSizeArray();
			computeInternodeSize();
			computeDeathOutline();
			computeBranchNb();
		}
	}
	
	/**
	 * Each order gets a single row, rank 1, of lengths and of base diameters, so every rank lookup
	 * later clamps to that row.
	 */
	private void loadSizeArray(){
		internodeLength = new TreeMap<Integer, double[][]>();
		
		double[][] pA1Length = new double[1][];
		pA1Length[0] = trunkIntLengthByRank;
		
		double[][] pA2Length = new double[][]{br1IntlengthByRank};
		
		baseDiameter = new TreeMap<Integer, double[][]>();
		internodeLength.put(1, pA1Length);
		internodeLength.put(2, pA2Length);
		
		baseDiameter.put(1, new double[][]{trunkDiameterByAxisAge});
		baseDiameter.put(2, new double[][]{br1DiameterByAxisAge});
	}
	
	/**
	 * Computes the internode diameters by physiological age, axis rank and axis age from the base diameters.
	 */
	private void computeInternodeSize(){
		 // Builds a nested map phyAge, then axis rank, then axis age, holding one diameter per
		 // internode; the default trunk gives 105 profiles, each of length min(age, 100).
		 internodeDiameter = new TreeMap<Integer, TreeMap<Integer, TreeMap<Integer, double[]>>>();
		 for(int phyAge:baseDiameter.keySet()) {
			 internodeDiameter.put(phyAge, new TreeMap<Integer, TreeMap<Integer, double[]>>());
			 for(int rankAxis = 1; rankAxis <= baseDiameter.get(phyAge).length; rankAxis ++) {
				 internodeDiameter.get(phyAge).put(rankAxis, new TreeMap<Integer, double[]>());
				 for(int ageAxis = 1; ageAxis <= baseDiameter.get(phyAge)[rankAxis-1].length; ageAxis ++) {
					 // The private overload returns the whole length row for the clamped rank,
					 // which the profile accumulates from the base upward.
					 double[] d = calculateRankDiameter(getInternodeLength(phyAge, rankAxis),phyAge, ageAxis, baseDiameter.get(phyAge)[rankAxis-1][ageAxis-1]);
					 internodeDiameter.get(phyAge).get(rankAxis).put(ageAxis, d);
				 }
			 }
		 }		
	}
	
	/**
	 * Each internode's diameter is the base diameter minus twice the summed length of the
	 * internodes below it divided by the tangent of the order's taper angle. With the default
	 * trunk at age 2: tan(89.51 deg) is about 116.9, base is 2.37 + 260/116.9, about 4.59, and the
	 * second internode is 4.59 - 2*20/116.9, about 4.25.
	 */
	private double[] calculateRankDiameter(double[] intLength, int phyAge, int ageAxis, double baseDia) {
		//the age has to be the smaller of the internode number and the referred age
		int intSize = Math.min(ageAxis, intLength.length);
		double[] rankDia = new double[intSize];
		//plus a reference length (260)
		double baseDiameter = phyAge == 1? baseDia + 260/Math.tan(Math.toRadians(taperAngle[phyAge-1])): baseDia;
		double sumLength = 0;
		// An angle near 90 degrees gives a large tangent, so the diameter narrows slowly with
		// length.
		double coniciteRatio = Math.tan(Math.toRadians(taperAngle[phyAge-1]));
		// The first internode keeps the full base value; the loop starts at 1 and adds only the
		// lengths of internodes below index i.
		rankDia[0] = baseDiameter;
		for(int i = 1; i < intSize; i ++){
			sumLength += intLength[i-1];
			//2 times because it is the diameter
			rankDia[i] = baseDiameter - 2*sumLength/coniciteRatio;
		}
		return rankDia;
	}
	
	/**
	 * Order 1 takes 100 fixed counts indexed by rank; orders 2 and 3 are drawn at random after it.
	 */
	private void computeBranchNb(){
		branchNb = new TreeMap<Integer, ArrayList<Integer>>();
		int[] brNb = new int[]{3,3,4,4,3,3,2,4,3,4,
								4,4,3,4,2,4,5,4,5,4,
								4,4,4,4,3,5,4,4,4,3,
								2,2,2,3,3,3,3,3,3,3,
								3,3,3,3,3,3,3,3,4,4,
								3,3,4,4,3,3,3,3,3,2,
								3,3,3,3,2,3,3,4,4,3,
								2,2,2,2,4,3,3,3,2,2,
								2,2,2,2,2,2,2,2,2,2,
								4,4,2,2,4,1,2,2,2,1};
		branchNb.put(1, new ArrayList<Integer>());
		for(int bNb:brNb) {
			branchNb.get(1).add(bNb);
		}
		
		// A range of 0 to 0 makes every order-2 count zero here, while order 3 gets uniform values
		// from 0 to 2.
		generateBranchNb(2, 0);
		generateBranchNb(3, 2);
	}
	
	/**
	 * Fills the branch numbers of the given physiological age with random values between 0 and maximumNb.
	 */
	private void generateBranchNb(int phyAge, int maximumNb){
		// Created lazily because loadBranchNb also calls this on the file path.
		if(branchNb == null){
			branchNb = new TreeMap<Integer, ArrayList<Integer>>();
		}
		if(branchNb.get(phyAge) == null){
			branchNb.put(phyAge, new ArrayList<Integer>());
		}
		// Clearing makes a repeated call replace the list instead of appending 100 more values.
		branchNb.get(phyAge).clear();
		
		// 100 values, one per rank; getBranchNb clamps larger ranks to the last one.
		for(int i = 0; i < 100; i++) {
			branchNb.get(phyAge).add(generateRandomNb(0, maximumNb));
		}
	}
	
	/**
	 * This method is used to generate a random number
	 * @param iBeg the beginning number
	 * @param iEnd the ending number
	 * @return The random number within the interval
	 */
	private int generateRandomNb(int iBeg, int iEnd){
		// round(s*n + 0.5) equals floor(s*n) + 1, so the result is floor(s*n) + iBeg, uniform over
		// iBeg..iEnd. For iBeg 0, iEnd 2 and s 0.7: 2.1 + 0.5 = 2.6 rounds to 3, and 3 - 1 + 0
		// gives 2.
		int nbInteger = iEnd - iBeg + 1;
		float s = randomGenerator.nextFloat();
		return (int)(Math.round(s*nbInteger+0.5)-1L + iBeg);
	}
	
	/**
	 * Generate death outline based on respective ages.
	 */
	public void computeDeathOutline(){
		deathOutline = new TreeMap<Integer, ArrayList<Integer>>();
		deathOutline.put(1, new ArrayList<Integer>());
		
		for(int age = 1; age <= maxGC; age++) {
			// A rounded quadratic in axis age, with negative values clamped to 0: age 1 gives
			// -5.44, stored as 0; age 20 gives 6.72, stored as 7; age 100 gives 34.19, stored as
			// 34.
			int dyingBoundary = (int)Math.round(-0.003*Math.pow(age,2)+0.7033*age-6.143);
			// Only physiological age 1 gets an outline, and the list grows one entry per age in
			// order, so index age-1 always appends.
			deathOutline.get(1).add(age-1, dyingBoundary>0? dyingBoundary:0);
		}
	}
	
	public TreeMap<Integer, ArrayList<Integer>> getDeathOutline(){
		return deathOutline;
	}
	
	/**
	 * Get the death boundary of given age, indicating the order of next dying branches.
	 */
	@Override
	public int getDeathBoudary(int phyAge, int currentAxisAge){
		// Returns -1 when the order has no outline, the age falls outside 1..list size, or the
		// entry is null.
		if(deathOutline.get(phyAge) != null && currentAxisAge >= 1 && currentAxisAge <= deathOutline.get(phyAge).size() && deathOutline.get(phyAge).get(currentAxisAge-1) !=null){
			return deathOutline.get(phyAge).get(currentAxisAge-1);
		}
		else{
			return -1;
		}		
	}
	
	/**
	 * Get branch number of given rank
	 */
	public int getBranchNb(int phyAge, int rank){
		if(branchNb.get(phyAge) != null && branchNb.get(phyAge).size() > 0){
			// Clamps the rank into 1..list size: rank 0 reads the first count and rank 150 with
			// 100 counts reads the last; -1 means the order has no counts.
			int rankCal = Math.min(Math.max(1,rank),branchNb.get(phyAge).size());
			return branchNb.get(phyAge).get(rankCal-1);
		}
		else{
			return -1;
		}			
	}
	
	/**
	 * Get the internode length of an axis of a certain rank
	 * @param phyAge
	 * @param rankOfAxis
	 * @return
	 */
	private double[] getInternodeLength(int phyAge, int rankOfAxis){
		// Used by computeInternodeSize to fetch a whole row; the rank is clamped to the rows
		// present, and null means the order has no lengths.
		if(internodeLength.get(phyAge) != null){
			int rankAxis = Math.max(1, Math.min(internodeLength.get(phyAge).length, rankOfAxis));
			return internodeLength.get(phyAge)[rankAxis - 1];
		}
		return null;
	}
	
	/**
	 * For the trunk, rankInAxis is used without clamping, so it must lie in 1..row length.
	 */
	@Override
	public double getInternodeLength(int phyAge, int rankInAxis, int[] rankOfBearer){
		if(phyAge == 1){
			return internodeLength.get(phyAge)[0][rankInAxis-1];
		}
		else if(phyAge == 2 && rankOfBearer != null && rankOfBearer.length > 0){
			// For order 2 the bearer's rank picks the row and the rank in axis is clamped to that
			// row's length; with the built-in tables there is only row 1.
			int rankOfAxis = Math.min(internodeLength.get(phyAge).length, Math.max(1, rankOfBearer[0]));
			int rank = Math.min(internodeLength.get(phyAge)[rankOfAxis-1].length, Math.max(1, rankInAxis));
			
			return internodeLength.get(phyAge)[rankOfAxis-1][rank-1];
		}
		else if(phyAge > 2 && rankOfBearer!= null && rankOfBearer.length >= (phyAge-1)){
			// Orders above 2 shift the rank by the bearer's own rank at position phyAge-2 and
			// scale the parent order's value. With rankOfBearer {5, 3} and rankInAxis 2, order 3
			// returns 0.8 times the order-2 length at rank 5, which is 0.8 * 9.9 = 7.92 with
			// default tables.
			return sizeRatio[phyAge-1]*getInternodeLength(phyAge-1, rankOfBearer[phyAge-2] + rankInAxis, rankOfBearer);
		}
		else{
			return -1d;
		}
	}
	
	@Override
	public double getInternodeDiameter(int phyAge, int currentAxisAge, int rankInAxis, int[] rankOfBearer){
		if(phyAge == 1){
			// The trunk reads the rank-1 profile for currentAxisAge, which must be a stored age
			// key, with rankInAxis used unclamped.
			return ((double[])(internodeDiameter.get(phyAge).firstEntry().getValue()).get(currentAxisAge))[rankInAxis-1];
		}
		else if(rankOfBearer != null){
			if(phyAge == 2 && rankOfBearer != null && rankOfBearer.length >= 1){
				int rankAxis = Math.min(internodeDiameter.get(phyAge).size(), Math.max(1, rankOfBearer[0]));
				// Axis age is clamped to the count of stored ages, which matches the largest age
				// since ages are stored from 1 without gaps.
				int ageAxis = Math.min(internodeDiameter.get(phyAge).get(rankAxis).size(), Math.max(1, currentAxisAge));
				int rank = Math.min(internodeDiameter.get(phyAge).get(rankAxis).get(ageAxis).length, Math.max(1, rankInAxis));
				
				return internodeDiameter.get(phyAge).get(rankAxis).get(ageAxis)[rank-1];
			}
			else if(phyAge > 2 && rankOfBearer.length >= (phyAge -1)){
				// Both axis age and rank are shifted by the bearer's rank, so {5, 3} with age 4
				// and rank 2 gives 0.8 times the order-2 diameter at age 7, rank 5.
				return sizeRatio[phyAge-1]*getInternodeDiameter(phyAge-1, currentAxisAge+rankOfBearer[phyAge-2], rankInAxis+rankOfBearer[phyAge-2], rankOfBearer);
			}
		}
		return -1d;
	}
	
	/**
	 * Method specifically used for GLBlackPine to load data from EFM file
	 */
	public void loadByEFMFile(String filename) {
		// LoadDataBySection reads its section's data lines from the same reader, so this loop
		// resumes at the line after each section.
		try{
			FileReader fileReader = new FileReader(filename);
			
			BufferedReader buffReader = new BufferedReader(fileReader);
			if(buffReader != null){
				try{
					String tempLine = buffReader.readLine();
					
					while(tempLine != null){
						
						//This means the current line is not empty anymore
						if(tempLine.length() > 0){
							LoadDataBySection(buffReader, tempLine);
						}
						
						tempLine = buffReader.readLine();
					}
					
				}
				catch(IOException e){
					System.err.println("Error reading Gloups file: " + e.toString());
				}
				finally{
					try{
						buffReader.close();
					}
					catch(IOException e){
						System.err.println("Erreur closing Gloups file: " + e.toString());
					}
				}
			}

			System.runFinalization();
			System.gc();
		}
		catch(FileNotFoundException e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * This function is provided specifically for GL Black Pine
	 * 
	 * @param buffReader
	 * @param line
	 */
	private void LoadDataBySection(BufferedReader buffReader, String line){
		// A header holds a section id and a count of following data lines; headers starting with %
		// or having fewer than two tokens are skipped.
		String[] data = line.trim().split("\\s+");
		if(data[0] != "" && data.length >=2 && !data[0].startsWith("%")){
			String sectionId = data[0];
			System.out.println("sectionId is " + data[0]);
			// A non-integer count throws NumberFormatException, which is not caught here.
			int sectionLength = Integer.parseInt(data[1]);
			
			// A count below 1 consumes no lines, so the next line is treated as a new header.
			if(sectionLength < 1){
				return;
			}
			
			String[] lines = new String[sectionLength];
			
			try{
				for(int i = 0; i < sectionLength; i ++){
					lines[i] = buffReader.readLine();
				}
				
				// Ids are matched by substring in this order, so the first matching branch handles
				// the section.
				if(sectionId.contains("DeathLine")){
					loadDeathBoundary(lines);
					return;
				}
				else if(sectionId.contains("1stOrderedBranchNb")){
					loadBranchNb(lines);
					return;
				}
				else if(sectionId.contains("PA1InternodesLength")){
					if(internodeLength == null){
						internodeLength = new TreeMap<Integer, double[][]>();
					}
					loadMeasurements(internodeLength, 1, lines, 1);
					return;
				}
				else if(sectionId.contains("PA1InternodeDiameter")){
					if(baseDiameter == null){
						baseDiameter = new TreeMap<Integer, double[][]>();
					}
					loadMeasurements(baseDiameter, 1, lines, 1);
					return;
				}
				else if(sectionId.contains("PA2InternodesDiameter")){
					// loadMeasurements ignores a null map, so these diameters are kept only if a
					// PA1InternodeDiameter section came earlier.
					loadMeasurements(baseDiameter, 2, lines, 1);
					return;
				}
				else if(sectionId.contains("PA2InternodesLength")){
					// Kept only after a PA1InternodesLength section created the map; every value
					// is multiplied by 1.2.
					loadMeasurements(internodeLength, 2, lines, 1.2d);
					return;
				}
				else if(sectionId.contains("PA2InsertionAngle")){
					if(insertionAngle == null){
						insertionAngle = new TreeMap<Integer, double[][]>();
					}
					// Angle values are scaled by 0.9 when loaded.
					loadMeasurements(insertionAngle, 2, lines, 0.9d);
					return;
				}
				else if(sectionId.contains("PA2BranchAngle")){
					System.out.println("enter PA2BranchAngle!!");
					if(branchAngle == null){
						branchAngle = new TreeMap<Integer, double[][]>();
					}
					loadMeasurements(branchAngle, 2, lines, 0.9d);
					return;
				}
				else if(sectionId.contains("ConiciteAngle")){
					System.out.println("enter coniciteangle!!");
					loadConiciteAngle(lines);
					return;
				}
				// A section with an unknown id still has its data lines read and dropped.
				return;
			}
			catch(IOException e){
				e.printStackTrace();
				return;
			}
		}
		return;
	}
	
	/**
	 * Only the first data line is read; it replaces the whole taper table, indexed by phyAge-1,
	 * before computeInternodeSize uses it.
	 */
	private void loadConiciteAngle(String[] lines){
		String[] tempStr = lines[0].trim().split("\\s+");
		taperAngle = new double[tempStr.length];
		for (int i = 0; i < tempStr.length; i++) {
			taperAngle[i] = Double.parseDouble(tempStr[i]);
		}
	}
	
	@Override
	public double getInsertionAngle(int phyAge, int axisOfRank, int age) {
		if(insertionAngle == null || insertionAngle.get(phyAge) == null) {
			return -1;
		}
		
		// Rank and age are each clamped into their row bounds, so any positive or non-positive
		// input maps to a stored value; -1 means no table.
		int axisRank = Math.min(insertionAngle.get(phyAge).length, Math.max(1,axisOfRank));
		int axisAge = Math.min(insertionAngle.get(phyAge)[axisRank - 1].length,Math.max(1,age));
		
		return insertionAngle.get(phyAge)[axisRank - 1][axisAge - 1];
	}
	
	public double getBranchAngle(int phyAge, int rankOfAxis, int age){
		if(branchAngle == null || branchAngle.get(phyAge) == null) {
			return -1;
		}
		
		int axisRank = Math.min(branchAngle.get(phyAge).length, Math.max(1,rankOfAxis));
		int axisAge = Math.min(branchAngle.get(phyAge)[axisRank - 1].length,Math.max(1,age));
		
		return branchAngle.get(phyAge)[axisRank - 1][axisAge - 1];
	}
	
	/**
	 * One row per line, rows may differ in length, and each value is multiplied by ratio, so "10
	 * 12" with ratio 1.2 becomes {12, 14.4}. Any earlier entry for the same order is replaced.
	 */
	private void loadMeasurements(TreeMap<Integer, double[][]> measurements, int phyAge, String[] lines, double ratio){
		if(measurements != null){
			measurements.put(phyAge,new double[lines.length][]);
			for(int i = 0; i < lines.length; i ++){
				String[] data = lines[i].trim().split("\\s+");
				measurements.get(phyAge)[i] = new double[data.length];
				for(int j = 0; j < data.length; j++){
					measurements.get(phyAge)[i][j] = Double.parseDouble(data[j]) * ratio;
				}
			}
			
		}
	}
	
	/**
	 * Uses the first data line only, as order-1 counts by rank, then regenerates orders 2 and 3
	 * with other maxima than the built-in path.
	 */
	private void loadBranchNb(String[] lines){
		String[] data = lines[0].trim().split("\\s+");
		if(branchNb == null){
			branchNb = new TreeMap<Integer, ArrayList<Integer>>();
		}
		if(branchNb.get(1) == null){
			branchNb.put(1, new ArrayList<Integer>());
		}
		branchNb.get(1).clear();
		for(int i = 0; i < data.length; i++) {
			branchNb.get(1).add(Integer.parseInt(data[i]));
		}
		
		//generate branch number for branch 2.(max bn = 2)
		generateBranchNb(2,2);
		
		//generate branch number for branch 3. (max bn = 1)
		generateBranchNb(3,1);
	}
	
	/**
	 * Uses the first data line only; entry i is the boundary for axis age i+1 of order 1.
	 */
	private void loadDeathBoundary(String[] lines){
		String[] data = lines[0].trim().split("\\s+");
		if(deathOutline == null) {
			deathOutline = new TreeMap<Integer, ArrayList<Integer>>();
		}
		if(deathOutline.get(1) == null) {
			deathOutline.put(1, new ArrayList<Integer>());
		}
		
		deathOutline.get(1).clear();
		for(String boundary:data){
			deathOutline.get(1).add(Integer.parseInt(boundary));
		}
	}

	/**
	 * Empty body, so no organ sizes are added to the library.
	 */
	@Override
	public void loadOrgansizeToLibrary(
			LinkedHashMap<GLType, TreeMap<Integer, TreeMap<Integer, TreeMap<Integer, GLOrgan>>>> organLibrary) {
		
	}
	
	/**
	 * This is a state method used for configure an AMAP scene file by entering a EFM as input and by writing one line per tree location
	 * 
	 * @param ca The value identifying the rows to read in the EFM file, also written as the scene id
	 * @param efmFileName
	 * @param opfFolderPath The path where the opf files are stored.
	 * @param relativePath The relative path of opf folder, written in the scene file and based on opf name
	 * @param outputFileName
	 */
	public static void configureSceneFile(float ca, String efmFileName, String opfFolderPath, String relativePath, String outputFileName){
		// Builds the whole file in memory: a header, then one row per coordinate with ca truncated
		// to an int as scene id, plant ids from 1, relativePath plus a random .opf name, scale 1,
		// zero inclination and a random stem twist in [0, 360). Math.random is unseeded, so the
		// output differs between runs.
		String separatorWrite = "\t";
		List<String> opfFileList = getOPFFileList(opfFolderPath);
		List<String> treeCoordinateList = getStandLocationList(efmFileName, ca, "\t");
		if(treeCoordinateList == null){
			System.out.println("treeCoordinateList is null!");
			return;
		}
		else{
			System.out.println("treeCoordinateList has " + treeCoordinateList.size() + " items");
		}
		try{
			FileWriter fileWriter = new FileWriter(outputFileName);
			
			BufferedWriter buffWriter = new BufferedWriter(fileWriter);
			if(buffWriter != null){
				try{
					String content = "# Added a first column with the sceneId (new .ops specification, jd-21.1.2011)\n"
									+"# This sceneId is the date of the scene when the file contains a single scene\n"
									+"# see http://scene-docs.example/projects/simeo/wiki/ > The Open Plant Scene format (ops)\n"
									+"\n"
									+ "#sceneId\tplantId\topfFileName\tx\ty\tz\tscale\tinclinationAzimuth\tinclinationAngle\tstemTwist \n";
					int i = 1;
					int scale = 1;
					int inclinationAzimuth = 0;
					int inclinationAngle = 0;
					for(String coor: treeCoordinateList){
						// For ca 50 the row starts "50", then the plant id, then relativePath
						// joined directly to a name such as "/a.opf".
						content +=  String.valueOf((int)ca) + separatorWrite + String.valueOf(i++)+ separatorWrite + relativePath + 
									String.valueOf(opfFileList.get((int)Math.floor(Math.random()*opfFileList.size()))) + separatorWrite + coor + 
									separatorWrite + String.valueOf(scale) + separatorWrite + String.valueOf(inclinationAzimuth) + separatorWrite +
									String.valueOf(inclinationAngle) + separatorWrite + String.valueOf(Math.random() * 360) + "\n";
					}
					
					buffWriter.write(content);
				}
				catch(IOException e){
					System.err.println("Error GLBlackPine->configureSceneFile: " + e.toString());
				}
				finally{
					try{
						buffWriter.close();
					}
					catch(IOException e){
						System.err.println("Error GLBlackPine->configureSceneFile: " + e.toString());
					}
				}
			}
			
			System.runFinalization();
			System.gc();
		}
		catch(IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * This method is for locating the place to search the coordinates
	 * 
	 * @param efmFileName
	 * @param ca
	 * @param separatorWrite
	 * @return
	 */
	private static List<String> getStandLocationList(String efmFileName, float ca, String separatorWrite){
		// Scans for the tree characteristics header and searches the lines after it; the loop
		// stops once coordinates are found, otherwise it looks for a later header. The list it
		// returns may be empty on errors.
		String segName = "# CARACTERISTIQUES des ARBRES";
		
		List<String> coordinatesList = new ArrayList<String>();
		
		try{
			FileReader fileReader = new FileReader(efmFileName);
			
			BufferedReader buffReader = new BufferedReader(fileReader);
			
			if(buffReader != null){
				try{
					String tempLine = buffReader.readLine();
					
					while(tempLine != null && coordinatesList.size() == 0){
						
						//the coordinates follow the tree characteristics header
						if(tempLine.startsWith(segName)){
							searchCoordinates(buffReader, ca, coordinatesList, separatorWrite);
						}
						
						tempLine = buffReader.readLine();
					}
					
				}
				catch(IOException e){
					System.err.println("Error in GLBlackPine->getStandLocationList: " + e.toString());
				}
				finally{
					try{
						buffReader.close();
					}
					catch(IOException e){
						System.err.println("Error in GLBlackPine->getStandLocationList: " + e.toString());
					}
				}
			}

			System.runFinalization();
			System.gc();
		}
		catch(FileNotFoundException e){
			e.printStackTrace();
		}
		
		return coordinatesList;
	}
	
	private static void searchCoordinates(BufferedReader buffReader, float ca, List<String> locationList, String separatorWrite){
		String separatorRead = ";";
		String caStr = String.valueOf(ca);
		try {
			String tempLine = buffReader.readLine();
			// The prefix is String.valueOf(ca), so 50f requires lines starting with "50.0".
			while(tempLine != null && !tempLine.startsWith(caStr)){
				tempLine = buffReader.readLine();
			}
		
			// Reads only the consecutive block of matching lines; the exact float check on field 0
			// drops lines such as "50.05" that share the prefix.
			while(tempLine != null && tempLine.startsWith(caStr)){
				String[] items = tempLine.split(";");
				if(items.length > 4 && Float.parseFloat(items[0]) == ca){
					// Fields 2 and 3 become x and y and z is always 0, so "50.0;12;3.5;7.25;1"
					// yields "3.5", "7.25", "0" joined by the separator.
					locationList.add(String.valueOf(Double.parseDouble(items[2])) + separatorWrite + String.valueOf(Double.parseDouble(items[3])) + separatorWrite + 0);
				}
				tempLine =  buffReader.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Get the opf file list in a given folder
	 * 
	 * @param opfDirectory
	 */
	private static List<String> getOPFFileList(String opfDirectory){
		// Keeps regular files ending in .opf and strips the directory string from each absolute
		// path, so a file in that folder leaves a leading separator plus its name.
		File dir = new File(opfDirectory);

		//create a filter which will be input in the method of listFiles
		FilenameFilter filter = new FilenameFilter() {
		    @Override
		    public boolean accept(File dir, String name){
		        return name.endsWith(".opf");
		    }
		};
		
		File[] listFile = dir.listFiles(filter);
		
		List<String> list = new ArrayList<String>();
		
		for (int i = 0; i < listFile.length; i++){
			if (listFile[i].isFile()){
				list.add(listFile[i].getAbsolutePath().replace(opfDirectory, ""));
			}
		}
		
		return list;
	}
	
	/**
	 * This method is used to test
	 * @param args
	 */
	public static void main(String[] args){
		// Builds an instance with the built-in tables, then writes a scene for ca 50.
		new GLBlackPine(null);
		configureSceneFile(50f, "E:\\Work\\2010\\Alex Sample\\20101214_new data\\FullTreeList\\exp__ (n2_6000_prethg_thg).csv", 
							"F:\\Backup\\Jeeb\\trunk\\data\\simeo\\AmapScene\\blee\\scene50pre\\opf50", "opf50", 
							"F:\\Backup\\Jeeb\\trunk\\data\\simeo\\AmapScene\\blee\\scene50pre\\pre_50_6000_3.ops");
	}

	@Override
	public int getLeafConstituteFlag() {
		// Returns the static flag shared by all instances.
		return leafConstituteFlag;
	}
	
}
