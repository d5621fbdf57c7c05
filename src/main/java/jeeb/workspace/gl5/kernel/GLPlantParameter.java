/*
 * Holds one shared set of plant-growth parameters and fills it from a GLSettingsAuto object.
 * settingParameter copies settings into the instance returned by getInstance. It loads automaton
 * arrays and matrices, organ counts per metamer, per-organ durations, sink factors and beta-law
 * values, allometries, default sizes, masks per physiological age and inflorescence tables, and
 * fitting flags when fitting is enabled. A fitting loop can then pass a vector of values to
 * updateParameters, which writes each value into the field chosen by the matching true fitting
 * flag. Flag positions come from getIndexFittingFlag, so the flags must be stored before
 * updateParameters is called.
 */
package jeeb.workspace.gl5.kernel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import jeeb.lib.util.Log;
import jeeb.workspace.gloups.kernel.GLAllometry;
import jeeb.workspace.gloups.kernel.MultiStepValue;

import org.apache.commons.lang.ArrayUtils;

/**
 * Only one instance is reached, through getInstance; the constructor is private and all loading
 * code writes to that instance.
 */
public class GLPlantParameter 
{
	//================================================================================
	// Data
	//================================================================================
	
	// fitting parameter
	private enum GLFittingParameterEnum {
		/**
		 * Declaration order is not used for flag positions; getIndexFittingFlag gives each
		 * constant its slot in fittingFlag.
		 */
		R,		// resistance to water
		Sp,		// projective surface of a plant
		Q0,		// seed biomass
		Bb,
		Pp,
		Bp,
		Pi,
		Bi,
		Pf,
		Bf,
		Pm,
		Bm,
		Pc,
		Lc,
		Pr,
		Br,
		alphaSp,// parameter for taking into account root-shoot interaction in our Water deprivation factor
		vSp     // variance Sp 
	};
	
	// fitting parameters that change the sink calculation
	private static final GLFittingParameterEnum[] GLReflectOnSinkCalculation = { 
		GLFittingParameterEnum.Bb,
		GLFittingParameterEnum.Bp,
		GLFittingParameterEnum.Bi,
		GLFittingParameterEnum.Bf,
		GLFittingParameterEnum.Bm,
		GLFittingParameterEnum.Br
	};

	public enum GLBiomassMode {
		NoBiomass,
		BiomassNormal,
		BiomassSpecial
	};
	
	// parameter
	public GLUtil.GLModelType modelType;
	
	// Maize phyllotaxy
	public boolean maizePhyllotaxy;
	
	// General information on the growing process
	public int maxCUNb;						// Maximum total number of CU over all axes
	public boolean temperateMode;			// true = use seasonal climate, false = use RUE
	public int cuInYear;
	public int maxPhyAge;
	
	public boolean visuMode;
	// Biomass mode 
	public GLBiomassMode biomassMode;
	// Inflorescence mode
	public boolean inflorescenceMode;
	// Minimum age of organs for reporting their potential (in sink-source or in biomass)
	public int infoMinimumPhyAge;	
	
	/**
	 * The float literal 1.0f widens to exactly 1.0 when stored in this double.
	 */
	public double UNIT_SCALE = 1.0f;
	
	// Values used in development of axes:
	public int delayAxisDev[];				// Number of CU restrictive stucture for each
										// axis type created since last this axis was growing
	public int[] delayBetaExpansion;		// Number of constraint UC before growing organ
	/**
	 * settingParameter sets this to false only when fitting is enabled; otherwise it keeps its
	 * previous value, which is false for a new instance.
	 */
	public boolean delayedBetaJumpStep;
	public float ratioMacrostate[];				// Used during the particular string expansion rule
	public int micropauseNb[];					// Number of micro-states to go through during the microcycle
	public int reiterationOrder[];				// Type of reiteration create since last this axis was growing
	public int macroCycleNumberInYear[];		// Number of macro-states to go through during a CU
	public int macroStateNbBeforeMutation[];	// Number of macro-states between two mutations
	public int mutation[];						// Type of mutation to be created (growing axes only)
	/**
	 * settingParameter always sets this to true.
	 */
	public boolean markNoBranch;
	
	// Turtle trajectory rules ////////////////////// 
	public int microStates[][];		// Type of growth for each axis produced since last this axis was growing
	public int microBranchNumber[][];
	public int mixedBranchNumber[][];

	// Inflorescence rules and usemask ////////////////////// 
	public int phyAgeMixedBud[]; // Phytomer index of axillary buds
	/**
	 * After settingParameter the keys are Internode, Leaf, FruitFemale and FruitMale, each holding
	 * the array built from the matching settings list.
	 */
	public HashMap<GLType, int[]> organNbInMetamer; // Number of leaves, internodes, fruits in each phytomeric
											// element according to its index on the plant
	public HashMap<GLType, int[]> organAppearanceIndexOnAxis; // Phytomer index of branching, flowering, fruiting
	/**
	 * settingParameter fills this with five-element arrays of 999 for Leaf, Internode,
	 * FruitFemale, FruitMale and Axis, while organAppearanceIndexOnAxis gets five zeros for the
	 * same keys.
	 */
	public HashMap<GLType, int[]> organDisappearanceIndexOnAxis; // Phytomer index of flowers or fruits abortion
	public int[] insertionAngle;
	public int[] phyllotaxyAngle;
	public int[] organScale;
	
/////vegetative parameters////////////////////////////
	//biomass production mode
	public double seedBiomass = 1.0;		// Weight of the seed (gDW)
	/**
	 * Copied from settings.vQ0 by settingParameter.
	 */
	public double varianceQ0 = 0.0;
	public double resistance = 30.0;		// Intrinsic resistance of plant (MPa)
	public double projectiveSurface = 100000.0;// in cm2
	public double alphaSp = 0.5; // in watering modulation of maximum biomass production,
							// in case root-shoot interaction (maize)
	public double varianceSp = 0.0;
	public double extinctionFactor = 1.0;	// Light Extinction factors: Q/Q0 = exp(-k * LAI)
	
// Component parameters
	public HashMap<GLType, MultiStepValue> functionDuration; // duration from initiation until death of each type of organ 
	public HashMap<GLType, MultiStepValue> expansionDuration; // duration from initiation to mature for each type of organ
	/**
	 * The arrays are stored exactly as settingParameter builds them, so when Update writes element
	 * 0, the array returned by this map changes. Root's array has exactly one element.
	 */
	public HashMap<GLType, double[]> sinkFactorByPhyAge;	// sink factor of each type of organ, indexed by phyllotaxy age
	/**
	 * Copied from settings.cambium.lambdaCambium; fitting slot 13 (Lc) writes it through Update.
	 */
	public double lamdaCabium;
	/**
	 * Update replaces the Blade, Petiole, Internode, FruitFemale, FruitMale and Root entries
	 * during fitting; the Cambium entry is only set by settingParameter.
	 */
	public HashMap<GLType, Double> betaLawA; // alpha, beta: A and B parameters used in beta law for each type of organ
	public HashMap<GLType, Double> betaLawB;
	
// Geometric parameters
	public HashMap<GLType, GLAllometry> allometry;	

	/**
	 * Root gets the one-element array {0} when the settings carry no root geometry.
	 */
	public HashMap<GLType, double[]> sizeDefault;

// Mask
	public boolean readMsk;
	/**
	 * After settingParameter the outer keys are Branch, MixBranch, Leaf, FruitFemale and
	 * FruitMale; each inner TreeMap is keyed by physiological age from 1 to maxPhyAge.
	 */
	public HashMap<GLType, TreeMap<Integer, MaskMap>> msk; // MaskType (Axis, AxisDevelopment), PhyAge, Mask map 
	/**
	 * Maps a rank to a number of organs; useDefaultDevelopment stays true unless settingParameter
	 * copies false from the settings mask.
	 */
	public static class MaskMap {
		public boolean useDefaultDevelopment = true;
		TreeMap<Integer, Integer> mskMap;
		public MaskMap() {
			useDefaultDevelopment = true;
			mskMap = new TreeMap<Integer, Integer>();
		}
		// function for read/write msk setting on group of GUI components: radio button & text field
		public void setMaskRank(int rank, int organNb) {
			// Putting a rank that is already present replaces its organ count.
			mskMap.put(rank, organNb);
		}
		public void setUseDefaultDevelopment(boolean flag) {
			useDefaultDevelopment = flag;
		}
		/**
		 * Looks the rank up in the TreeMap: after setMaskRank(2, 3), getRankNumber(2) gives 3 and
		 * getRankNumber(5) gives -1.
		 */
		public int getRankNumber(int rank) {
			if(mskMap.get(rank) != null)
				return mskMap.get(rank);
			return -1;
		}
	};
	
	// apical dominance
	public boolean apicalDominace = false;
	public boolean topFlower = false;
	public boolean trunkDominance = true;
	
	/**
	 * Null until settingParameter builds it; insertion order follows GLUtil.GLInfloOrganType, and
	 * each array has one slot per physiological age index. The same holds for InfloParamG0 and
	 * InfloParamK.
	 */
	public LinkedHashMap<GLType, boolean[]> InfloOrgan = null;
	public LinkedHashMap<GLType, double[]> InfloParamG0 = null;
	public LinkedHashMap<GLType, double[]> InfloParamK = null;
	
	/**
	 * Holds the array passed to setFittingFlags, positioned as getIndexFittingFlag assigns: 0 to
	 * 16 for R through alphaSp and 19 for vSp; slots 17 and 18 belong to no constant.
	 */
	private boolean[] fittingFlag;
	/**
	 * setFittingFlags sets this to true when any of Bb, Bp, Bi, Bf, Bm or Br is flagged; nothing
	 * in this class sets it back to false.
	 */
	public boolean fittingParameterChangeSink;
	
// Model parameters
	public String plantName = "";
	
	/**
	 * settingParameter replaces this with settings.randomSeed.
	 */
	public int randomSeed = 1696;
	
	//================================================================================
	// Construction
	//================================================================================

	
	public void computeMicroStateNumber(){
		// Sum the micro-states of each physiological age
		macroCycleNumberInYear = new int[microStates.length];
		// Replaces what macroCycleNumberInYear held, including the array loaded from settings,
		// with the row sums of microStates: a row {2, 0, 3} gives 5.
		for(int phyage = 0; phyage < microStates.length; phyage++){
			macroCycleNumberInYear[phyage] = 0;
			for(int bearedPhyAge = 0; bearedPhyAge < microStates[phyage].length; bearedPhyAge++)
				macroCycleNumberInYear[phyage] += microStates[phyage][bearedPhyAge];
		}
	} 
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private GLPlantParameter() {		
	}
	public static GLPlantParameter parameter;
	/**
	 * Creates the instance on the first call and returns that same instance afterwards; parameter
	 * is a public static field, so code that assigns it directly changes what later calls return.
	 */
	public static GLPlantParameter getInstance() {
		if(parameter == null)
			parameter = new GLPlantParameter();
		return parameter;
	}
	
	//================================================================================
	// Methods
	//================================================================================
	
	public void clear() {
	}
	
	public void initialize() {
	}
	/**
	 * Reads matrixPara in order and gives each value to the next true flag. Example: with flags
	 * true only at 0 and 5, {40.0, 2.5} sets resistance to 40.0 and the Petiole beta law A to 2.5.
	 * fittingFlag must already be set through setFittingFlags.
	 */
	public void updateParameters(double[] matrixPara) {
		// A vector whose length differs from the flag count returned by GLUtil.countFlag is
		// ignored without any message.
		if(matrixPara.length != GLUtil.countFlag(fittingFlag)) return;
		int idxMatrixPara = 0;
		for(int i = 0; i < fittingFlag.length; i++) {
			if(fittingFlag[i]) {
				// idxMatrixPara advances only on true flags, so position k of the vector goes to
				// the k-th flagged slot, and that slot number becomes the id in Update.
				Update(matrixPara[idxMatrixPara++], i);
			}
		}
	}	
	/**
	 * Returns false when the index falls outside the flag array, e.g. vSp (slot 19) checked
	 * against a 17-element array.
	 */
	public boolean getFittingFlag(GLFittingParameterEnum param) {
		int idxParam = getIndexFittingFlag(param);
		if(idxParam < 0 || idxParam >= fittingFlag.length) return false;
		return(fittingFlag[idxParam]);
	}	

	/**
	 * Checks the sink-related slots 3, 5, 7, 9, 11 and 15, so paramFlags needs at least 16
	 * entries. It stops at the first true slot, and it leaves fittingParameterChangeSink as it was
	 * when none is true.
	 */
	public static void setFittingFlags(boolean[] paramFlags) {
		// Stores the caller's array itself, so later writes to that array change what
		// getFittingFlag and updateParameters see.
		getInstance().fittingFlag = paramFlags;
		for(GLFittingParameterEnum param : GLReflectOnSinkCalculation) {
			if(paramFlags[getIndexFittingFlag(param)]) {
				getInstance().fittingParameterChangeSink = true;
				return;
			}
		}
	}	
	/**
	 * Returns the stored array itself, so writing into it changes which values updateParameters
	 * consumes.
	 */
	public boolean[] getFittingFlag() {
		return getInstance().fittingFlag;
	}	
	/**
	 * True only for indexes 3, 5, 7, 9, 11 and 15, the slots of the parameters listed in
	 * GLReflectOnSinkCalculation.
	 */
	public boolean checkSinkCalculationInfluenced(int indexToShift) {
		for(GLFittingParameterEnum param : GLReflectOnSinkCalculation) {
			if(getIndexFittingFlag(param) == indexToShift)
				return true;
		}
		return false;
	}
	/**
	 * Fixes the slot of each parameter in fittingFlag and the order in which updateParameters
	 * consumes values; the case numbers in Update use the same numbering, so both must change
	 * together.
	 */
	private static int getIndexFittingFlag(GLFittingParameterEnum param) {
		switch (param) {
		// vegetative parameters
		case R:
			return 0;
		case Sp:
			return 1;
		case Q0:
			return 2;
		// sink factor
		case Bb:
			return 3;
		case Pp:
			return 4;
		case Bp:
			return 5;
		case Pi:
			return 6;
		case Bi:
			return 7;
		case Pf:
			return 8;
		case Bf:
			return 9;
		case Pm:
			return 10;
		case Bm:
			return 11;
		case Pc:
			return 12;
		case Lc:
			return 13;
		case Pr:
			return 14;
		case Br:
			return 15;
		// Sp additional parameters
		case alphaSp:
			return 16;
		case vSp:
			return 19;

		default:
			// Reached only by a constant that has no case here; getFittingFlag then returns false
			// because -1 fails its range check.
			return -1;	// unknown state
		}
	}
	//================================================================================
	// Private Methods
	//================================================================================
	
	private void Update(double newValue, int id) 
	{
		// An id outside 0 to 19 is logged, but execution still reaches the switch, where no case
		// matches and nothing changes; ids 17 and 18 also match no case.
		if(id < 0 || id > 19)
			Log.println("Error in Update(): index to update is wrong");

		switch(id) 
		{
			case 0: // resistance
				this.resistance = newValue;
				break;
			case 1: // projective surface
				this.projectiveSurface = newValue;
				break;
			case 2: // seed biomass
				this.seedBiomass = newValue;
				break;
			// Slot 3 (Bb) writes the beta law A of Blade.
			case 3: // leaf beta law A
				this.betaLawA.put(GLType.Blade, newValue);
				break;
			case 4: // petiole sink factor
				// Replaces only element 0 of the array, so values for higher physiological ages
				// stay the same. The map must have been filled by settingParameter first.
				this.sinkFactorByPhyAge.get(GLType.Petiole)[0] = newValue;
				break;
			case 5: // petiole beta law A
				this.betaLawA.put(GLType.Petiole, newValue);
				break;
			case 6: // inter node sink factor
				this.sinkFactorByPhyAge.get(GLType.Internode)[0] = newValue;
				break;
			case 7: // inter node beta law A
				this.betaLawA.put(GLType.Internode, newValue);
				break;
			case 8: // fruit female sink factor
				this.sinkFactorByPhyAge.get(GLType.FruitFemale)[0] = newValue;
				break;
			case 9: // fruit female beta law A
				this.betaLawA.put(GLType.FruitFemale, newValue);
				break;
			case 10: // fruit male sink factor
				this.sinkFactorByPhyAge.get(GLType.FruitMale)[0] = newValue;
				break;
			case 11: // fruit male beta law A
				this.betaLawA.put(GLType.FruitMale, newValue);
				break;
			case 12: // cambium sink factor
				this.sinkFactorByPhyAge.get(GLType.Cambium)[0] = newValue;
				break;
			case 13: // cambium lambda
				// Slot 13 (Lc) changes lamdaCabium, not a beta-law value.
				this.lamdaCabium = newValue;
				break;
			case 14: // root sink factor
				this.sinkFactorByPhyAge.get(GLType.Root)[0] = newValue;
				break;
			case 15: // root beta law A
				this.betaLawA.put(GLType.Root, newValue);
				break;
			case 16: // alphaSp
				this.alphaSp = newValue;
				break;
			case 19: // vSp
				this.varianceSp = newValue;
				break;
		}
	}

	/**
	 * Rebuilds every collection on the shared instance, so earlier maps and arrays are replaced,
	 * not merged. Order matters: maxPhyAge is copied before the mask and inflorescence loops read
	 * it back from the instance.
	 */
	public static void settingParameter(GLSettingsAuto settings) { 
		getInstance().randomSeed = settings.randomSeed;
		getInstance().maizePhyllotaxy = settings.leafGeometry.maizePhyllotaxy;

		getInstance().delayAxisDev = new int[settings.automaton.delayAxisDev.size()];
		Integer[] tempDelayAxisDev = settings.automaton.delayAxisDev.toArray(new Integer[settings.automaton.delayAxisDev.size()]);
		// toPrimitive turns the Integer array into an int array; a null element in the settings
		// list makes it throw.
		getInstance().delayAxisDev = ArrayUtils.toPrimitive(tempDelayAxisDev);
		getInstance().delayBetaExpansion = new int[]{0, 0, 0, 1, 0, 0, 0};
		
		// A fresh mask map, filled later by the five mask loops.
		getInstance().msk = new HashMap<GLType, TreeMap<Integer, MaskMap>>();
		getInstance().modelType = settings.modelType;
		
		// basic settings
		getInstance().maxPhyAge =  settings.maxPhyAge;
		getInstance().maxCUNb = settings.maxCUNb;
		getInstance().temperateMode = (settings.temperateMode);
		getInstance().inflorescenceMode = settings.inflorescenceMode;
		getInstance().visuMode = settings.visuMode;
		getInstance().biomassMode = settings.biomassMode;
		
		getInstance().cuInYear = settings.cuInYear;
		
		getInstance().ratioMacrostate = new float[settings.automaton.ratioMacroState.size()];
		Float[] tempRatiomacroState = settings.automaton.ratioMacroState.toArray(new Float[settings.automaton.ratioMacroState.size()]);
		getInstance().ratioMacrostate = ArrayUtils.toPrimitive(tempRatiomacroState);
		getInstance().reiterationOrder = new int[settings.automaton.reiterationOrder.size()];
		Integer[] tempIterationOrder = settings.automaton.reiterationOrder.toArray(new Integer[settings.automaton.reiterationOrder.size()]);
		getInstance().reiterationOrder = ArrayUtils.toPrimitive(tempIterationOrder);
		getInstance().micropauseNb = new int[settings.automaton.micropauseNb.size()];
		Integer[] tempMicropauseNb = settings.automaton.micropauseNb.toArray(new Integer[settings.automaton.micropauseNb.size()]);
		getInstance().micropauseNb = ArrayUtils.toPrimitive(tempMicropauseNb);
		getInstance().macroCycleNumberInYear = new int[settings.automaton.macroCycleNumberInYear.size()];
		Integer[] tempMacroCycleNumberInYear = settings.automaton.macroCycleNumberInYear.toArray(new Integer[settings.automaton.macroCycleNumberInYear.size()]);
		getInstance().macroCycleNumberInYear = ArrayUtils.toPrimitive(tempMacroCycleNumberInYear);
		getInstance().macroStateNbBeforeMutation  = new int[settings.automaton.macroStateBeforeMutation.size()];
		Integer[] tempMacroStateBeforeMutation = settings.automaton.macroStateBeforeMutation.toArray(new Integer[settings.automaton.macroStateBeforeMutation.size()]);
		getInstance().macroStateNbBeforeMutation = ArrayUtils.toPrimitive(tempMacroStateBeforeMutation);
		getInstance().mutation = new int[settings.automaton.mutation.size()];
		Integer[] tempMutation = settings.automaton.mutation.toArray(new Integer[settings.automaton.mutation.size()]);
		getInstance().mutation = ArrayUtils.toPrimitive(tempMutation);

		// Each matrix starts as n by n, with n the size of the microStates list. Rows 0 to
		// maxPhyAge-1 are then replaced by arrays sized to each settings row, so microStates,
		// microBranchNumber and mixedBranchNumber must each supply at least maxPhyAge rows.
		getInstance().microStates = new int[settings.automaton.microStates.size()][settings.automaton.microStates.size()];    
		getInstance().microBranchNumber = new int[settings.automaton.microStates.size()][settings.automaton.microStates.size()];
		getInstance().mixedBranchNumber = new int[settings.automaton.microStates.size()][settings.automaton.microStates.size()];

		// If the list is longer than maxPhyAge, the rows at and beyond it stay zero-filled arrays
		// of length n.
		for(int nb = 0; nb < settings.maxPhyAge; nb++) {
			Integer[] mcs = settings.automaton.microStates.get(nb).toArray(new Integer[settings.automaton.microStates.get(nb).size()]);
			getInstance().microStates[nb] = ArrayUtils.toPrimitive(mcs);
			Integer[] ncs = settings.automaton.microBranchNumber.get(nb).toArray(new Integer[settings.automaton.microBranchNumber.get(nb).size()]);
			getInstance().microBranchNumber[nb] = ArrayUtils.toPrimitive(ncs);
			Integer[] scs = settings.automaton.mixedBranchNumber.get(nb).toArray(new Integer[settings.automaton.mixedBranchNumber.get(nb).size()]);
			getInstance().mixedBranchNumber[nb] = ArrayUtils.toPrimitive(scs);
		}

		getInstance().phyAgeMixedBud = new int[settings.automaton.phyAgeMixedBud.size()];
		Integer[] tempPhyAgeMixedBud = settings.automaton.phyAgeMixedBud.toArray(new Integer[settings.automaton.phyAgeMixedBud.size()]);
		getInstance().phyAgeMixedBud = ArrayUtils.toPrimitive(tempPhyAgeMixedBud);
		
		// These four per-metamer arrays become the values of organNbInMetamer.
		int[] internodeNbMetamer = new int[settings.automaton.internodeNbInMetamer.size()];
		Integer[] tempInternodeNbInMetamer = settings.automaton.internodeNbInMetamer.toArray(new Integer[settings.automaton.internodeNbInMetamer.size()]);
		internodeNbMetamer = ArrayUtils.toPrimitive(tempInternodeNbInMetamer);
		int[] leafNbMetamer = new int[settings.automaton.leafNbInMetamer.size()];
		Integer[] tempLeafNbInMetamer = settings.automaton.leafNbInMetamer.toArray(new Integer[settings.automaton.leafNbInMetamer.size()]);
		leafNbMetamer = ArrayUtils.toPrimitive(tempLeafNbInMetamer);
		int[] fruitFemaleNbMetamer = new int[settings.automaton.femaleFruitNbInMetamer.size()]; 
		Integer[] tempFemaleFruitNbInMetamer = settings.automaton.femaleFruitNbInMetamer.toArray(new Integer[settings.automaton.femaleFruitNbInMetamer.size()]);
		fruitFemaleNbMetamer = ArrayUtils.toPrimitive(tempFemaleFruitNbInMetamer);
		int[] fruitMaleNbMetamer = new int[settings.automaton.maleFruitNbInMetamer.size()]; 
		Integer[] tempMaleFruitNbInMetamer = settings.automaton.maleFruitNbInMetamer.toArray(new Integer[settings.automaton.maleFruitNbInMetamer.size()]);
		fruitMaleNbMetamer = ArrayUtils.toPrimitive(tempMaleFruitNbInMetamer);
		
		getInstance().organNbInMetamer = new HashMap<GLType, int[]>();
		getInstance().organNbInMetamer.put(GLType.Internode, internodeNbMetamer);
		getInstance().organNbInMetamer.put(GLType.Leaf, leafNbMetamer);
		getInstance().organNbInMetamer.put(GLType.FruitFemale, fruitFemaleNbMetamer);
		getInstance().organNbInMetamer.put(GLType.FruitMale, fruitMaleNbMetamer);
		
		//leaf, internode, InflorescenceFemale, infloresenceMale, branch
		int[] leafParam = new int[]{0, 0, 0, 0, 0};
		int[] internodeParam = new int[]{0, 0, 0, 0, 0};
		int[] fruitFemaleParam = new int[]{0, 0, 0, 0, 0};
		int[] fruitMaleParam = new int[]{0, 0, 0, 0, 0};
		int[] axisParam = new int[]{0, 0, 0, 0, 0};

		// Each type gets its own five-element array, in the leaf, internode, female, male, branch
		// order named above, all starting at zero.
		getInstance().organAppearanceIndexOnAxis = new HashMap<GLType, int[]>();
		getInstance().organAppearanceIndexOnAxis.put(GLType.Leaf, leafParam);
		getInstance().organAppearanceIndexOnAxis.put(GLType.Internode, internodeParam);
		getInstance().organAppearanceIndexOnAxis.put(GLType.FruitFemale, fruitFemaleParam);
		getInstance().organAppearanceIndexOnAxis.put(GLType.FruitMale, fruitMaleParam);
		getInstance().organAppearanceIndexOnAxis.put(GLType.Axis, axisParam);
		
		
		// New arrays are built instead of reusing the ones above, so the disappearance map shares
		// no array with the appearance map.
		leafParam = new int[]{999, 999, 999, 999, 999};
		internodeParam = new int[]{999, 999, 999, 999, 999};
		fruitFemaleParam = new int[]{999, 999, 999, 999, 999};
		fruitMaleParam = new int[]{999, 999, 999, 999, 999};
		axisParam = new int[]{999, 999, 999, 999, 999};

		getInstance().organDisappearanceIndexOnAxis = new HashMap<GLType, int[]>();
		getInstance().organDisappearanceIndexOnAxis.put(GLType.Leaf, leafParam);
		getInstance().organDisappearanceIndexOnAxis.put(GLType.Internode, internodeParam);
		getInstance().organDisappearanceIndexOnAxis.put(GLType.FruitFemale, fruitFemaleParam);
		getInstance().organDisappearanceIndexOnAxis.put(GLType.FruitMale, fruitMaleParam);
		getInstance().organDisappearanceIndexOnAxis.put(GLType.Axis, axisParam);
		
		// These vegetative scalars overwrite the field defaults declared at the top of the class.
		getInstance().seedBiomass = settings.seedBiomass; 
		getInstance().varianceQ0 = settings.vQ0;
		getInstance().resistance = settings.resistance;
		getInstance().projectiveSurface = settings.projectiveSurface; 
		getInstance().alphaSp = settings.alphaSp;
		getInstance().varianceSp = settings.vSp;
		getInstance().extinctionFactor = settings.extinctionFactor; 
		
		MultiStepValue[] functionTime;
		MultiStepValue[] expansionTime;
		double[][] sink;
		
		// Slot order for the seven per-organ arrays here and below is blade, petiole, internode,
		// female fruit, male fruit, cambium, root; GLUtil.convertOrganTypeToIndex must return
		// indexes in this same order.
		functionTime = new MultiStepValue[7];
		
		functionTime[0] = new MultiStepValue(MultiStepValue.MSVComputeType.LINEAR_INTERPOLATION, settings.leaf.bladeFunctionDuration.getControlPoints());
		functionTime[1] = new MultiStepValue(MultiStepValue.MSVComputeType.LINEAR_INTERPOLATION, settings.leaf.petioleFunctionDuration.getControlPoints());
		functionTime[2] = new MultiStepValue(MultiStepValue.MSVComputeType.LINEAR_INTERPOLATION, settings.internode.internodeFunctionDuration.getControlPoints());
		functionTime[3] = new MultiStepValue(MultiStepValue.MSVComputeType.LINEAR_INTERPOLATION, settings.fruit.femaleFruitFunctionDuration.getControlPoints());
		functionTime[4] = new MultiStepValue(MultiStepValue.MSVComputeType.LINEAR_INTERPOLATION, settings.fruit.maleFruitFunctionDuration.getControlPoints());
		functionTime[5] = new MultiStepValue(MultiStepValue.MSVComputeType.LINEAR_INTERPOLATION, settings.cambium.cambiumFunctionDuration.getControlPoints());
		functionTime[6] = new MultiStepValue(MultiStepValue.MSVComputeType.LINEAR_INTERPOLATION, settings.root.rootFunctionDuration.getControlPoints());

		expansionTime = new MultiStepValue[7];
		expansionTime[0] = new MultiStepValue(MultiStepValue.MSVComputeType.LINEAR_INTERPOLATION, settings.leaf.bladeExpansionDuration.getControlPoints());
		expansionTime[1] = new MultiStepValue(MultiStepValue.MSVComputeType.LINEAR_INTERPOLATION, settings.leaf.petioleExpansionDuration.getControlPoints());
		expansionTime[2] = new MultiStepValue(MultiStepValue.MSVComputeType.LINEAR_INTERPOLATION, settings.internode.internodeExpansionDuration.getControlPoints());
		expansionTime[3] = new MultiStepValue(MultiStepValue.MSVComputeType.LINEAR_INTERPOLATION, settings.fruit.femaleFruitExpansionDuration.getControlPoints());
		expansionTime[4] = new MultiStepValue(MultiStepValue.MSVComputeType.LINEAR_INTERPOLATION, settings.fruit.maleFruitExpansionDuration.getControlPoints());
		expansionTime[5] = new MultiStepValue(MultiStepValue.MSVComputeType.LINEAR_INTERPOLATION, settings.cambium.cambiumExpansionDuration.getControlPoints());
		expansionTime[6] = new MultiStepValue(MultiStepValue.MSVComputeType.LINEAR_INTERPOLATION, settings.root.rootExpansionDuration.getControlPoints());
	
		// Each row keeps the length of its settings list and is indexed by physiological age.
		sink = new double[7][];
		//leaf
		Double[] tempBladeSinkFactor = settings.leaf.bladeSinkFactorByPhyAge.toArray(new Double[settings.leaf.bladeSinkFactorByPhyAge.size()]);
		sink[0] = ArrayUtils.toPrimitive(tempBladeSinkFactor);
		Double[] tempPetioleSinkFactor = settings.leaf.petioleSinkFactorByPhyAge.toArray(new Double[settings.leaf.petioleSinkFactorByPhyAge.size()]);
		sink[1] = ArrayUtils.toPrimitive(tempPetioleSinkFactor);
		//internode
		Double[] tempInternodeSinkFactor = settings.internode.internodeSinkFactorByPhyAge.toArray(new Double[settings.internode.internodeSinkFactorByPhyAge.size()]); 
		sink[2] = ArrayUtils.toPrimitive(tempInternodeSinkFactor);
		//fruit female
		Double[] tempFemaleFruitSinkFactor = settings.fruit.femaleFruitSinkFactorByPhyAge.toArray(new Double[settings.fruit.femaleFruitSinkFactorByPhyAge.size()]); 
		sink[3] = ArrayUtils.toPrimitive(tempFemaleFruitSinkFactor);
		//fruit male
		Double[] tempMaleFruitSinkFactor = settings.fruit.maleFruitSinkFactorByPhyAge.toArray(new Double[settings.fruit.maleFruitSinkFactorByPhyAge.size()]); 
		sink[4] = ArrayUtils.toPrimitive(tempMaleFruitSinkFactor);
		//cambium
		Double[] tempCambiumSinkFactor = settings.cambium.cambiumSinkFactorByPhyAge.toArray(new Double[settings.cambium.cambiumSinkFactorByPhyAge.size()]); 
		sink[5] = ArrayUtils.toPrimitive(tempCambiumSinkFactor);		
		//root
		sink[6] = new double[1];
		sink[6][0] = settings.root.rootSinkFactorByPhyAge;
				
		getInstance().lamdaCabium = settings.cambium.lambdaCambium;
		
		double[] betaA = new double[]{
			settings.leaf.bladeBetaLawA,
			settings.leaf.petioleBetaLawA,
			settings.internode.internodeBetaLawA,
			settings.fruit.femaleFruitBetaLawA,
			settings.fruit.maleFruitBetaLawA,
			settings.cambium.cambiumBetaLawA,
			settings.root.rootBetaLawA
		};
		double[] betaB = new double[]{
			settings.leaf.bladeBetaLawB,
			settings.leaf.petioleBetaLawB,
			settings.internode.internodeBetaLawB,
			settings.fruit.femaleFruitBetaLawB,
			settings.fruit.maleFruitBetaLawB,
			settings.cambium.cambiumBetaLawB,
			settings.root.rootBetaLawB
		};
			
		// Per-organ expansion delays in the same seven-slot order; this replaces the array
		// assigned near the top of the method.
		getInstance().delayBetaExpansion = new int[]{
			settings.leaf.expansionDelayBlade,
			settings.leaf.expansionDelayPetiole,
			settings.internode.expansionDelayInternode,
			settings.fruit.expansionDelayFruitFemale,
			settings.fruit.expansionDelayFruitMale,
			settings.cambium.expansionDelayCambium,
			settings.root.expansionDelayRoot
		};
		
		// Put the components
		getInstance().functionDuration = new HashMap<GLType, MultiStepValue>();
		getInstance().expansionDuration = new HashMap<GLType, MultiStepValue>();
		getInstance().sinkFactorByPhyAge = new HashMap<GLType, double[]>();
		getInstance().betaLawA = new HashMap<GLType, Double>();
		getInstance().betaLawB = new HashMap<GLType, Double>();
		// Each organ type takes slot convertOrganTypeToIndex(type) from every array. Durations are
		// passed through the MultiStepValue constructor, while sink arrays are stored as they are,
		// so two types that map to the same index would share one sink array.
		for(GLType type : GLUtil.GLOrganType) {
			int organIndex = GLUtil.convertOrganTypeToIndex(type);
			getInstance().functionDuration.put(type, new MultiStepValue(functionTime[organIndex]));
			getInstance().expansionDuration.put(type, new MultiStepValue(expansionTime[organIndex]));
			getInstance().sinkFactorByPhyAge.put(type, sink[organIndex]);
			getInstance().betaLawA.put(type, betaA[organIndex]);
			getInstance().betaLawB.put(type, betaB[organIndex]);
		}
		getInstance().markNoBranch = true;

		// Blade uses the thinkness curve, Internode uses two curves (a as parameter 0, b as
		// parameter 1) and Root uses the hrRatio curve; all interpolate linearly between control
		// points.
		MultiStepValue alloBlade = new MultiStepValue(MultiStepValue.MSVComputeType.LINEAR_INTERPOLATION, settings.bladeAllometry.thinkness.getControlPoints());
		MultiStepValue alloInternodeA = new MultiStepValue(MultiStepValue.MSVComputeType.LINEAR_INTERPOLATION, settings.internodeAllometry.a.getControlPoints());
		MultiStepValue alloInternodeB = new MultiStepValue(MultiStepValue.MSVComputeType.LINEAR_INTERPOLATION, settings.internodeAllometry.b.getControlPoints());
		MultiStepValue alloRoot = new MultiStepValue(MultiStepValue.MSVComputeType.LINEAR_INTERPOLATION, settings.rootAllometry.hrRatio.getControlPoints());
	
		// Put the allometries
		getInstance().allometry = new HashMap<GLType, GLAllometry>();
		// Only Blade, Internode and Root get an allometry; other types have no entry in the map.
		getInstance().allometry.put(GLType.Blade, new GLAllometry(GLAllometry.AllometryType.slab));
		getInstance().allometry.put(GLType.Internode, new GLAllometry(GLAllometry.AllometryType.cylinder));
		getInstance().allometry.put(GLType.Root, new GLAllometry(GLAllometry.AllometryType.cone));
		getInstance().allometry.get(GLType.Blade).setParameter(alloBlade, 0);
		getInstance().allometry.get(GLType.Internode).setParameter(alloInternodeA, 0);
		getInstance().allometry.get(GLType.Internode).setParameter(alloInternodeB, 1);
		getInstance().allometry.get(GLType.Root).setParameter(alloRoot, 0);

		getInstance().sizeDefault = new HashMap<GLType, double[]>();
		getInstance().sizeDefault.put(GLType.Blade, GLBlade.computeDefaultSize(settings.leafGeometry.sizeDefaultBlade));
		getInstance().sizeDefault.put(GLType.Internode, GLInternode.computeDefaultSize(settings.axisGeometry.lengthDefault, settings.axisGeometry.diameterDefault));
		getInstance().sizeDefault.put(GLType.FruitFemale, GLFruit.computeDefaultSize(settings.fruitGeometry.sizeDefaultFemale));
		getInstance().sizeDefault.put(GLType.FruitMale, GLFruit.computeDefaultSize(settings.fruitGeometry.sizeDefaultMale));
		// When the settings have no root geometry, Root gets a one-element zero size.
		getInstance().sizeDefault.put(GLType.Root, (settings.rootGeometry != null) ? GLRoot.computeDefaultSize(settings.rootGeometry.sizeDefaultRoot) : new double[]{0});
		
		// The same steps repeat for Branch, MixBranch, Leaf, FruitFemale and FruitMale. Each
		// builds one MaskMap per physiological age from 1 to maxPhyAge, taken from the settings
		// list at GLUtil.convertPhyAgeToIndex(phyAge), so each list needs an entry for every age.
		ArrayList<GLSettingsAuto.MaskArray> branchMsk = settings.automaton.branchMsk;
		getInstance().msk.put(GLType.Branch, new TreeMap<Integer, MaskMap>());
		for(int phyAge = 1; phyAge <= getInstance().maxPhyAge; phyAge++) {
			getInstance().msk.get(GLType.Branch).put(phyAge, new MaskMap());
			GLSettingsAuto.MaskArray maskForPhyAge = branchMsk.get(GLUtil.convertPhyAgeToIndex(phyAge));
			getInstance().msk.get(GLType.Branch).get(phyAge).setUseDefaultDevelopment(maskForPhyAge.useDefaultDevelopment);
			// Ranks are copied only when the mask array reports entries; when a rank repeats, the
			// later entry replaces the earlier one.
			if(maskForPhyAge.size() > 0) {
				for(GLSettingsAuto.MaskRank maskRank : maskForPhyAge.mask)
				getInstance().msk.get(GLType.Branch).get(phyAge).setMaskRank(maskRank.rank, maskRank.numberOfOrgan);
			}
		}
		// Mixed branches follow the same steps using branchMixedMsk.
		ArrayList<GLSettingsAuto.MaskArray> mixedBranchMsk = settings.automaton.branchMixedMsk;
		getInstance().msk.put(GLType.MixBranch, new TreeMap<Integer, MaskMap>());
		for(int phyAge = 1; phyAge <= getInstance().maxPhyAge; phyAge++) {
			getInstance().msk.get(GLType.MixBranch).put(phyAge, new MaskMap());
			GLSettingsAuto.MaskArray maskForPhyAge = mixedBranchMsk.get(GLUtil.convertPhyAgeToIndex(phyAge));
			getInstance().msk.get(GLType.MixBranch).get(phyAge).setUseDefaultDevelopment(maskForPhyAge.useDefaultDevelopment);
			if(maskForPhyAge.size() > 0) {
				for(GLSettingsAuto.MaskRank maskRank : maskForPhyAge.mask)
				getInstance().msk.get(GLType.MixBranch).get(phyAge).setMaskRank(maskRank.rank, maskRank.numberOfOrgan);
			}
		}
		// Leaves follow the same steps using leafMsk.
		ArrayList<GLSettingsAuto.MaskArray> leafMsk = settings.automaton.leafMsk;
		getInstance().msk.put(GLType.Leaf, new TreeMap<Integer, MaskMap>());
		for(int phyAge = 1; phyAge <= getInstance().maxPhyAge; phyAge++) {
			getInstance().msk.get(GLType.Leaf).put(phyAge, new MaskMap());
			GLSettingsAuto.MaskArray maskForPhyAge = leafMsk.get(GLUtil.convertPhyAgeToIndex(phyAge));
			getInstance().msk.get(GLType.Leaf).get(phyAge).setUseDefaultDevelopment(maskForPhyAge.useDefaultDevelopment);
			if(maskForPhyAge.size() > 0) {
				for(GLSettingsAuto.MaskRank maskRank : maskForPhyAge.mask)
				getInstance().msk.get(GLType.Leaf).get(phyAge).setMaskRank(maskRank.rank, maskRank.numberOfOrgan);
			}
		}
		// Female fruits follow the same steps using femaleFruitMsk.
		ArrayList<GLSettingsAuto.MaskArray> fruitFemaleMsk = settings.automaton.femaleFruitMsk;
		getInstance().msk.put(GLType.FruitFemale, new TreeMap<Integer, MaskMap>());
		for(int phyAge = 1; phyAge <= getInstance().maxPhyAge; phyAge++) {
			getInstance().msk.get(GLType.FruitFemale).put(phyAge, new MaskMap());
			GLSettingsAuto.MaskArray maskForPhyAge = fruitFemaleMsk.get(GLUtil.convertPhyAgeToIndex(phyAge));
			getInstance().msk.get(GLType.FruitFemale).get(phyAge).setUseDefaultDevelopment(maskForPhyAge.useDefaultDevelopment);
			if(maskForPhyAge.size() > 0) {
				for(GLSettingsAuto.MaskRank maskRank : maskForPhyAge.mask)
				getInstance().msk.get(GLType.FruitFemale).get(phyAge).setMaskRank(maskRank.rank, maskRank.numberOfOrgan);
			}
		}
		// Male fruits follow the same steps using maleFruitMsk.
		ArrayList<GLSettingsAuto.MaskArray> fruitMaleMsk = settings.automaton.maleFruitMsk;
		getInstance().msk.put(GLType.FruitMale, new TreeMap<Integer, MaskMap>());
		for(int phyAge = 1; phyAge <= getInstance().maxPhyAge; phyAge++) {
			getInstance().msk.get(GLType.FruitMale).put(phyAge, new MaskMap());
			GLSettingsAuto.MaskArray maskForPhyAge = fruitMaleMsk.get(GLUtil.convertPhyAgeToIndex(phyAge));
			getInstance().msk.get(GLType.FruitMale).get(phyAge).setUseDefaultDevelopment(maskForPhyAge.useDefaultDevelopment);
			if(maskForPhyAge.size() > 0) {
				for(GLSettingsAuto.MaskRank maskRank : maskForPhyAge.mask)
				getInstance().msk.get(GLType.FruitMale).get(phyAge).setMaskRank(maskRank.rank, maskRank.numberOfOrgan);
			}
		}

		// Dominance switches come straight from the automaton settings and replace the field
		// defaults.
		getInstance().apicalDominace = settings.automaton.apicalDominance;
		getInstance().topFlower = settings.automaton.topFlower;
		getInstance().trunkDominance = settings.automaton.trunkDominance;
		
		getInstance().InfloOrgan = new LinkedHashMap<GLType, boolean[]>();
		getInstance().InfloParamG0 = new LinkedHashMap<GLType, double[]>();
		getInstance().InfloParamK = new LinkedHashMap<GLType, double[]>();
		
		// The settings lists are indexed by physiological age index, then by position in
		// GLInfloOrganType, so each age row needs one entry per inflorescence type. booleanValue
		// and doubleValue unbox, so a null element throws.
		for (int iType = 0; iType < GLUtil.GLInfloOrganType.length; iType++) {
			GLType type = GLUtil.GLInfloOrganType[iType];
			getInstance().InfloOrgan.put(type, new boolean[getInstance().maxPhyAge]);
			getInstance().InfloParamG0.put(type, new double[getInstance().maxPhyAge]);
			getInstance().InfloParamK.put(type, new double[getInstance().maxPhyAge]);
			for (int idxPhyAge = 0; idxPhyAge < getInstance().maxPhyAge; idxPhyAge++) {
				getInstance().InfloOrgan.get(type)[idxPhyAge] = settings.automaton.infloFlag.get(idxPhyAge).get(iType).booleanValue();
				getInstance().InfloParamG0.get(type)[idxPhyAge] = settings.automaton.InfloG0.get(idxPhyAge).get(iType).doubleValue();
				getInstance().InfloParamK.get(type)[idxPhyAge] = settings.automaton.InfloK.get(idxPhyAge).get(iType).doubleValue();
			}
		}		

		// Fitting flags are stored only when fitting is enabled; otherwise fittingFlag keeps its
		// previous value, null on a fresh instance, and updateParameters relies on it.
		if(settings.enableFitting) {
			getInstance().delayedBetaJumpStep = false; // just for fitting parameters
			setFittingFlags(settings.fittingConfiguration.fittingParameter.getParamFlags());
		}
		// Called last, after every field above is in place.
		getInstance().initialize();
	}
}
