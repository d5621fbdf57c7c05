/*
 * Holds the initial parameters of a GL plant simulation as public fields that an annotation-driven
 * editor (@AutoUI and @Editor) shows in numbered groups, with organ, geometry, allometry and
 * fitting settings gathered in nested parameter objects. Many fields are lists indexed by
 * physiological age minus one, and maxPhyAge must match their length. The constructor builds five
 * ages through initParameters, and addNewPhyAge and removePhyAge grow or shrink all those lists
 * and the age-by-age matrices by one age at the end. As a Capsis InitialParameters object it keeps
 * an initial scene that buildInitScene obtains from the GL model and getInitScene returns
 * afterwards.
 */
package jeeb.workspace.gl5.kernel;

import capsis.kernel.GModel;
import capsis.kernel.GScene;
import capsis.kernel.InitialParameters;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;

import jeeb.lib.math.PiecewiseFunction;
import jeeb.lib.util.autoui.annotations.AutoUI;
import jeeb.lib.util.autoui.annotations.Editor;
import jeeb.lib.util.autoui.editors.EnablerGroupEditor;
import jeeb.lib.util.autoui.editors.FilenameEditor;
import jeeb.lib.util.autoui.editors.PiecewiseFunctionEditor;
import jeeb.xplo.kernel.XploSettings;
import jeeb.xplo.module.gl5.gui.GLAutomatonMatrixEditor;
import jeeb.xplo.module.gl5.gui.GLAutomatonMicrostateMatrixEditor;
import jeeb.xplo.module.gl5.gui.GLInfloParamEditor;
import jeeb.xplo.module.gl5.gui.GLPAIndexedEditor;
import jeeb.xplo.module.gl5.gui.GLPhyAgeNumberEditor;
import jeeb.xplo.module.gl5.model.GLModel;

/**
 * The title and translation strings are handed to the auto-UI. The class is Serializable so the
 * whole settings tree can be written out. The nested parameter objects are non-static inner
 * classes, so each one carries a reference to this enclosing instance and is serialized with it.
 * Only initScene is excluded, being transient.
 */
@AutoUI(title="GLSettings.initialize", translation="GLSettings.Labels")
public class GLSettingsAuto extends XploSettings implements java.io.Serializable, InitialParameters{

		//___________________________________________________________________________________________________________________
	// general parameter
	@Editor(group= "1-General")
	public String plantName= "Default_Name";
	@Editor(group= "1-General")
	public boolean perennial= false;
	@Editor(group= "1-General")
	public GLUtil.GLModelType modelType= GLUtil.GLModelType.GEN;
	@Editor(group= "1-General", label= "specific definition file", editorClass = FilenameEditor.class)
	public String specificFileName= "";
	@Editor(group= "1-General")
	public int cuNb= 1;	
	@Editor(group= "1-General")
	public int outputStep= 1;
	@Editor(group= "1-General")
	public int maxCUNb= 5;
	@Editor(group= "1-General")
	public int randomSeed= 246;
	@Editor(group= "1-General")
	public boolean visuMode= true;
	/**
	 * Number of physiological ages. Each per-age list below holds exactly this many entries, with
	 * age a at index a-1. Change it through addNewPhyAge or removePhyAge, which update it together
	 * with the lists; assigning it directly leaves the lists at their old length. The default 5 is
	 * the value the constructor passes to initParameters.
	 */
	@Editor(group= "1-General", editorClass = GLPhyAgeNumberEditor.class)
	public int maxPhyAge= 5;
	
	/**
	 * Shown with EnablerGroupEditor at the head of the "2-Temperate" group, which also holds
	 * cuInYear; "3-Inflo" below follows the same pattern with inflorescenceMode and
	 * infloMinimumPhyAge.
	 */
	@Editor(group= "2-Temperate", editorClass = EnablerGroupEditor.class)
	public boolean temperateMode= false;
	@Editor(group= "2-Temperate")
	public int cuInYear= 1;
	
	@Editor(group= "3-Inflo", editorClass = EnablerGroupEditor.class)
	public boolean inflorescenceMode= false;
	@Editor(group= "3-Inflo")
	public int infloMinimumPhyAge= 5;
	
	@Editor(group= "4-Mode")
	public GLPlantParameter.GLBiomassMode biomassMode= GLPlantParameter.GLBiomassMode.NoBiomass;	
	@Editor(group= "4-Mode")
	public double seedBiomass= 1;
	@Editor(group= "4-Mode")
	public double vQ0= 0;
	@Editor(group= "4-Mode")
	public GLUtil.GLEnvirType EType= GLUtil.GLEnvirType.NULL;
	@Editor(group= "4-Mode")
	public double resistance= 10;
	@Editor(group= "4-Mode")
	public double projectiveSurface= 1000000000;
	@Editor(group= "4-Mode")
	public boolean SpEvolution= false;
	@Editor(group= "4-Mode")
	public double alphaSp= 1;
	@Editor(group= "4-Mode")
	public double vSp= 0;
	@Editor(group= "4-Mode")
	public double extinctionFactor= 1;
	
	//__________________________________________________________________________________________________________________
		
	// Array structure for mask	
	@AutoUI(title="MaskArray.initialize", translation="GLSettings.Labels")
	public class MaskArray implements java.io.Serializable{
		/**
		 * MaskArray is a non-static inner class, so each instance belongs to a GLSettingsAuto and
		 * is created inside its methods. One fresh MaskArray per age is appended to each of the
		 * automaton's five mask lists.
		 */
		@Editor(label = "Use default number development of Organ/Branch")
		public boolean useDefaultDevelopment= true;
		/**
		 * Starts empty; the user adds MaskRank entries through the editor, which is told their
		 * element class here.
		 */
		@Editor(elementClass = MaskRank.class)
		public ArrayList<MaskRank> mask= new ArrayList<MaskRank>();
		
		/**
		 * Returns a fixed label whatever the contents, so the list's entries are not described in
		 * its string form.
		 */
		public String toString(){
			return "Click to edit";
		}
		
		/**
		 * Counts only the MaskRank entries, not the useDefaultDevelopment flag, and is 0 for a
		 * freshly created array.
		 */
		public int size(){			
			return mask.size();
		}
		
	}
	
	// Array structure for mask rank
	@AutoUI(title="MaskRank.initialize", translation="GLSettings.Labels")
	public static class MaskRank implements java.io.Serializable{
		/**
		 * MaskRank is a static nested class, unlike MaskArray, so it can be created without an
		 * enclosing settings object. Both ints stay 0 until edited.
		 */
		@Editor
		public int rank;
		@Editor
		public int numberOfOrgan;
		
		/**
		 * Builds its label from both fields; rank 2 with numberOfOrgan 3 gives "Rank 2 -> Number
		 * of organ : 3".
		 */
		public String toString(){
			return "Rank "+rank+" -> Number of organ : "+numberOfOrgan;
		}
	}
	
	//___________________________________________________________________________________________________________________
	// automaton parameter
	@Editor(group= "5-Architecture", label= "Automaton")
	public AutomatonParameter automaton= new AutomatonParameter();
	/**
	 * Describes the automaton. Its flat lists have one entry per age. microStates,
	 * microBranchNumber, mixedBranchNumber and the three inflorescence tables are lists of rows,
	 * one row per age. The field initializers create them empty; the age-maintenance methods of
	 * the enclosing object fill and trim them in step.
	 */
	@AutoUI(title="AutomatonParameter.initialize", translation="GLSettings.Labels")
	public class AutomatonParameter implements Serializable{												
		
		//_______________________________________________________________________
		// 		Management Time Section
		//_______________________________________________________________________
		
		@Editor(group= "1-Time.Time", editorClass = GLPAIndexedEditor.class)
		public ArrayList<Float> ratioMacroState= new ArrayList<Float>();
		/**
		 * New ages get ratioMacroState 1, micropauseNb 0, macroCycleNumberInYear 1 and
		 * delayAxisDev 0, both from initParameters and from addNewPhyAge.
		 */
		@Editor(group= "1-Time.Time", editorClass = GLPAIndexedEditor.class)
		public ArrayList<Integer> micropauseNb= new ArrayList<Integer>();
		@Editor(group= "1-Time.Time", editorClass = GLPAIndexedEditor.class)
		public ArrayList<Integer> macroCycleNumberInYear= new ArrayList<Integer>();		
		/**
		 * Each of these lists is edited through GLPAIndexedEditor, like every other list kept at
		 * one entry per age.
		 */
		@Editor(group= "1-Time.Time", editorClass = GLPAIndexedEditor.class)
		public ArrayList<Integer> delayAxisDev= new ArrayList<Integer>();
		
		//_______________________________________________________________________
		// 		Management Reiteration Section
		//_______________________________________________________________________
		
		@Editor(group= "2-Reiteration.Reiteration", editorClass = GLPAIndexedEditor.class)
		public ArrayList<Integer> reiterationOrder= new ArrayList<Integer>();
						
		//_______________________________________________________________________
		// 		Mutation Section
		//_______________________________________________________________________
		
		@Editor(group= "3-Mutation.Mutation", editorClass = GLPAIndexedEditor.class)
		public ArrayList<Integer> macroStateBeforeMutation= new ArrayList<Integer>();
		/**
		 * initParameters sets age pa to (pa+1) mod (nbPhyAge+1). With 5 ages this gives 2, 3, 4, 5
		 * and 0: each age holds the next age number and the last holds 0. addNewPhyAge appends 0
		 * for the age it adds. macroStateBeforeMutation defaults to 999 for each age.
		 */
		@Editor(group= "3-Mutation.Mutation", editorClass = GLPAIndexedEditor.class)
		public ArrayList<Integer> mutation= new ArrayList<Integer>();
				
		//_______________________________________________________________________
		//				Transition Section
		//_______________________________________________________________________
		@Editor(group= "4-Transition.Transition", editorClass = GLAutomatonMicrostateMatrixEditor.class, label= "microStates.metamerNb")
		public ArrayList<ArrayList<Integer>> microStates= new ArrayList<ArrayList<Integer>>();
		//_______________________________________________________________________
		//				Vertcille Section
		//_______________________________________________________________________
		@Editor(group= "5-Vertcille.Vertcille", editorClass = GLAutomatonMatrixEditor.class)
		public ArrayList<ArrayList<Integer>> microBranchNumber= new ArrayList<ArrayList<Integer>>();;
		/**
		 * microBranchNumber and mixedBranchNumber are age-by-age matrices. Row i is age i+1, and
		 * each row has maxPhyAge entries, column j standing for age j+1. initParameters puts a 1
		 * in the column of the next age, so with 5 ages row 0 is [0,1,0,0,0] and the last row is
		 * all zeros.
		 */
		@Editor(group= "5-Vertcille.Vertcille", editorClass = GLAutomatonMatrixEditor.class)
		public ArrayList<ArrayList<Integer>> mixedBranchNumber= new ArrayList<ArrayList<Integer>>();;	
		/**
		 * One entry per age, 0 by default.
		 */
		@Editor(group= "5-Vertcille.Vertcille", editorClass = GLPAIndexedEditor.class)
		public ArrayList<Integer> phyAgeMixedBud= new ArrayList<Integer>();
		
		//_______________________________________________________________________
		//				Organ Number Section
		//_______________________________________________________________________
		
		@Editor(group= "7-OrganNumber.Internode", editorClass = GLPAIndexedEditor.class)
		public ArrayList<Integer> internodeNbInMetamer= new ArrayList<Integer>();
		/**
		 * Per-age organ counts per metamer: each new age gets 1 internode and 0 leaves, 0 female
		 * fruits and 0 male fruits.
		 */
		@Editor(group= "7-OrganNumber.Leaf", editorClass = GLPAIndexedEditor.class)
		public ArrayList<Integer> leafNbInMetamer= new ArrayList<Integer>();
		@Editor(group= "7-OrganNumber.FemaleFruit", editorClass = GLPAIndexedEditor.class)
		public ArrayList<Integer> femaleFruitNbInMetamer= new ArrayList<Integer>();
		@Editor(group= "7-OrganNumber.MaleFruit", editorClass = GLPAIndexedEditor.class)
		public ArrayList<Integer> maleFruitNbInMetamer= new ArrayList<Integer>();
		
		//_______________________________________________________________________
		//				Mask Rank Section
		//_______________________________________________________________________
				
		@Editor(group= "6-Mask.Branch", editorClass = GLPAIndexedEditor.class)		
		public ArrayList<MaskArray> branchMsk= new ArrayList<MaskArray>();
		/**
		 * The five mask lists get one new MaskArray per age when ages are added. They lose their
		 * last element when an age is removed.
		 */
		@Editor(group= "6-Mask.BranchMixed", editorClass = GLPAIndexedEditor.class)
		public ArrayList<MaskArray> branchMixedMsk= new ArrayList<MaskArray>();
		@Editor(group= "6-Mask.Leaf", editorClass = GLPAIndexedEditor.class)
		public ArrayList<MaskArray> leafMsk= new ArrayList<MaskArray>();
		@Editor(group= "6-Mask.FemaleFruit", editorClass = GLPAIndexedEditor.class)
		public ArrayList<MaskArray> femaleFruitMsk= new ArrayList<MaskArray>();
		@Editor(group= "6-Mask.MaleFruit", editorClass = GLPAIndexedEditor.class)
		public ArrayList<MaskArray> maleFruitMsk= new ArrayList<MaskArray>();	
		
		//_______________________________________________________________________
		//				Inflorescence Section
		//_______________________________________________________________________		
		@Editor(group= "8-Inflo.1_ApicalDominance", label= "Apical Dominance")
		public boolean apicalDominance= false;	
		@Editor(group= "8-Inflo.2_TopFlower", label= "2-Top Flower")
		public boolean topFlower= false;
		@Editor(group= "8-Inflo.3_TrunkDominance", label= "3-Trunk Dominance")
		public boolean trunkDominance= true;
		/**
		 * infloFlag, InfloG0 and InfloK are tables with one row per age and one column per element
		 * of GLUtil.GLInfloOrganType. Flags start false for age 1 and true for every later age; G0
		 * and K start at 0.0.
		 */
		@Editor(group= "8-Inflo.4_AffectFlag", editorClass = GLInfloParamEditor.class, label= "4-Inflorescence Affact on:")
		public ArrayList<ArrayList<Boolean>> infloFlag= new ArrayList<ArrayList<Boolean>>();
		@Editor(group= "8-Inflo.5_G0", editorClass = GLInfloParamEditor.class, label= "5-Inflorescence G0:")
		public ArrayList<ArrayList<Double>> InfloG0= new ArrayList<ArrayList<Double>>();		
		@Editor(group= "8-Inflo.6_K", editorClass = GLInfloParamEditor.class, label= "6-Inflorescence K:")
		public ArrayList<ArrayList<Double>> InfloK= new ArrayList<ArrayList<Double>>();
				
		
		/**
		 * Returns an empty label. Most parameter objects below do the same, while a few return
		 * "Click to edit" or a short fixed description.
		 */
		public String toString(){
			return "";
		}
	}
	
	//______________________________________________________________________________________________________________________
	// Inetrnode parameters
	
	@Editor(group= "4-Mode", label= "Internode")
	public InternodeParameter internode= new InternodeParameter();
	/**
	 * Internode, cambium, leaf (blade and petiole), fruit (female and male) and root each pair two
	 * PiecewiseFunction durations with two beta-law coefficients defaulting to 1.0 and an
	 * expansion delay. initParameters adds one control point to each duration function. All but
	 * root also keep a sink factor list with one entry per age.
	 */
	@AutoUI(title="InternodeParameter.initialize", translation="GLSettings.Labels")
	public class InternodeParameter implements Serializable{		
		
		/**
		 * initParameters gives internodeFunctionDuration the single point (1, 0) and
		 * internodeExpansionDuration the single point (1, 3).
		 */
		@Editor(group= "1-Internode", editorClass = PiecewiseFunctionEditor.class)
		public PiecewiseFunction internodeFunctionDuration= new PiecewiseFunction(true);
		@Editor(group= "1-Internode", editorClass = PiecewiseFunctionEditor.class)
		public PiecewiseFunction internodeExpansionDuration= new PiecewiseFunction(true);
		/**
		 * Starts at 1.0 for each age and is grown and trimmed with the other per-age lists.
		 */
		@Editor(group= "1-Internode", editorClass = GLPAIndexedEditor.class)
		public ArrayList<Double> internodeSinkFactorByPhyAge= new ArrayList<Double>();
		@Editor(group= "1-Internode")
		public Double internodeBetaLawA= 1.0;
		@Editor(group= "1-Internode")
		public Double internodeBetaLawB= 1.0;
		@Editor(group= "1-Internode", label = "expansionDelay")
		public int expansionDelayInternode= 0;
		public String toString(){
			return "";
		}
	}
	
	//______________________________________________________________________________________________________________________
	// Cambium parameters
	@Editor(group= "4-Mode", label= "Cambium")
	public CambiumParameter cambium= new CambiumParameter();
	/**
	 * Same layout as the internode set plus lambdaCambium, default 1.0. initParameters gives the
	 * function duration the point (1, 0) and the expansion duration the point (1, 1).
	 */
	@AutoUI(title="CambiumParameter.initialize", translation="GLSettings.Labels")
	public class CambiumParameter implements Serializable{
		
		@Editor(group= "2-Cambium", editorClass = PiecewiseFunctionEditor.class)
		public PiecewiseFunction cambiumFunctionDuration= new PiecewiseFunction(true);
		@Editor(group= "2-Cambium", editorClass = PiecewiseFunctionEditor.class)
		public PiecewiseFunction cambiumExpansionDuration= new PiecewiseFunction(true);
		@Editor(group= "2-Cambium", editorClass = GLPAIndexedEditor.class)
		public ArrayList<Double> cambiumSinkFactorByPhyAge= new ArrayList<Double>();
		@Editor(group= "2-Cambium")
		public Double cambiumBetaLawA= 1.0;
		@Editor(group= "2-Cambium")
		public Double cambiumBetaLawB= 1.0;
		@Editor(group= "2-Cambium", label = "expansionDelay")
		public int expansionDelayCambium= 0;	
		@Editor(group= "2-Cambium")
		public Double lambdaCambium= 1.0;
		
		public String toString(){
			return "";
		}
	}	
	//______________________________________________________________________________________________________________________
	// Leaf Parameter
	@Editor(group= "4-Mode", label= "Leaf")
	public LeafParameter leaf= new LeafParameter();
	@AutoUI(title="LeafParameter", translation="GLSettings.Labels")
	public class LeafParameter implements Serializable{
		
		/**
		 * The blade's function duration gets the point (1, 1) from initParameters, unlike the
		 * other organs' (1, 0). Its expansion duration gets (1, 3).
		 */
		@Editor(group= "3-Blade.Blade", editorClass = PiecewiseFunctionEditor.class)
		public PiecewiseFunction bladeFunctionDuration= new PiecewiseFunction(true);
		@Editor(group= "3-Blade.Blade", editorClass = PiecewiseFunctionEditor.class)
		public PiecewiseFunction bladeExpansionDuration= new PiecewiseFunction(true);
		@Editor(group= "3-Blade.Blade", editorClass = GLPAIndexedEditor.class)
		public ArrayList<Double> bladeSinkFactorByPhyAge= new ArrayList<Double>();
		@Editor(group= "3-Blade.Blade")
		public Double bladeBetaLawA= 1.0;
		@Editor(group= "3-Blade.Blade")
		public Double bladeBetaLawB= 1.0;
		@Editor(group= "3-Blade.Blade", label = "expansionDelay")
		public int expansionDelayBlade= 0;
		
		/**
		 * Petiole durations get (1, 0) and (1, 3); its sink factors also start at 1.0 per age.
		 */
		@Editor(group= "4-Petiole.Petiole", editorClass = PiecewiseFunctionEditor.class)
		public PiecewiseFunction petioleFunctionDuration= new PiecewiseFunction(true);
		@Editor(group= "4-Petiole.Petiole", editorClass = PiecewiseFunctionEditor.class)
		public PiecewiseFunction petioleExpansionDuration= new PiecewiseFunction(true);
		@Editor(group= "4-Petiole.Petiole", editorClass = GLPAIndexedEditor.class)
		public ArrayList<Double> petioleSinkFactorByPhyAge= new ArrayList<Double>();
		@Editor(group= "4-Petiole.Petiole")
		public Double petioleBetaLawA= 1.0;
		@Editor(group= "4-Petiole.Petiole")
		public Double petioleBetaLawB= 1.0;
		@Editor(group= "4-Petiole.Petiole", label = "expansionDelay")
		public int expansionDelayPetiole= 0;
				
		
		public String toString(){
			return "";
		}
	}
	//______________________________________________________________________________________________________________________
	// Fruit Parameter
	@Editor(group= "4-Mode", label= "Fruit")
	public FruitParameter fruit= new FruitParameter();
	@AutoUI(title="FruitParameter.initialize", translation="GLSettings.Labels")
	public class FruitParameter implements Serializable{
			


		@Editor(group= "5-FemaleFruit.FemaleFruit", editorClass = PiecewiseFunctionEditor.class)
		public PiecewiseFunction femaleFruitFunctionDuration= new PiecewiseFunction(true);				
		@Editor(group= "5-FemaleFruit.FemaleFruit", editorClass = PiecewiseFunctionEditor.class)
		public PiecewiseFunction femaleFruitExpansionDuration= new PiecewiseFunction(true);
		@Editor(group= "5-FemaleFruit.FemaleFruit", editorClass = GLPAIndexedEditor.class)
		public ArrayList<Double> femaleFruitSinkFactorByPhyAge= new ArrayList<Double>();
		@Editor(group= "5-FemaleFruit.FemaleFruit")
		public Double femaleFruitBetaLawA= 1.0;
		@Editor(group= "5-FemaleFruit.FemaleFruit")
		public Double femaleFruitBetaLawB= 1.0;
		/**
		 * Unlike every other organ's expansion delay, which defaults to 0, the female fruit's
		 * defaults to 1.
		 */
		@Editor(group= "5-FemaleFruit.FemaleFruit", label = "expansionDelay")
		public int expansionDelayFruitFemale= 1;

		/**
		 * Both fruit kinds get (1, 0) and (1, 3) as duration control points from initParameters.
		 */
		@Editor(group= "6-MaleFruit.MaleFruit", editorClass = PiecewiseFunctionEditor.class)
		public PiecewiseFunction maleFruitFunctionDuration= new PiecewiseFunction(true);
		@Editor(group= "6-MaleFruit.MaleFruit", editorClass = PiecewiseFunctionEditor.class)
		public PiecewiseFunction maleFruitExpansionDuration= new PiecewiseFunction(true);
		@Editor(group= "6-MaleFruit.MaleFruit", editorClass = GLPAIndexedEditor.class)
		public ArrayList<Double> maleFruitSinkFactorByPhyAge= new ArrayList<Double>();
		@Editor(group= "6-MaleFruit.MaleFruit")
		public Double maleFruitBetaLawA= 1.0;
		@Editor(group= "6-MaleFruit.MaleFruit")
		public Double maleFruitBetaLawB= 1.0;
		@Editor(group= "6-MaleFruit.MaleFruit", label = "expansionDelay")
		public int expansionDelayFruitMale= 0;
		public String toString(){
			return "";
		}
	}
	//______________________________________________________________________________________________________________________
	// Root Parameter	
	@Editor(group= "4-Mode", label= "Root")
	public RootParameter root= new RootParameter();
	@AutoUI(title="RootParameter.initialize", translation="GLSettings.Labels")
	public class RootParameter implements Serializable{
		
		/**
		 * rootSinkFactorByPhyAge below is a single Double, not a per-age list, so the
		 * age-maintenance methods never touch it. initParameters gives the root durations the
		 * points (1, 0) and (1, 99).
		 */
		@Editor(group= "Functioning", editorClass = PiecewiseFunctionEditor.class)
		public PiecewiseFunction rootFunctionDuration= new PiecewiseFunction(true);
		@Editor(group= "Functioning", editorClass = PiecewiseFunctionEditor.class)
		public PiecewiseFunction rootExpansionDuration= new PiecewiseFunction(true);
		@Editor(group= "Functioning")
		public Double rootSinkFactorByPhyAge= 1.0;
		@Editor(group= "Functioning")
		public Double rootBetaLawA= 1.0;
		@Editor(group= "Functioning")
		public Double rootBetaLawB= 1.0;
		@Editor(group= "Functioning", label = "expansionDelay")
		public int expansionDelayRoot= 0;

		public String toString(){
			return "";
		}
	}
	//______________________________________________________________________________________________________________________
	//_______________________________________________________________________	
	// Definition de la structure pour la classe PiecewiseFunction
		
	@AutoUI(title="PiecewiseFunctionAngles.initialize", translation="GLSettings.Labels")
	public class PiecewiseFunctionAngles implements Serializable{
		// PieceWiseFunction Structure		
		@Editor(editorClass = PiecewiseFunctionEditor.class)	
		public PiecewiseFunction anglePiecewise= new PiecewiseFunction(true);
		/**
		 * Starts the angle function with one control point at x = 0 and angle 60; insertion-angle
		 * lists use this constructor.
		 */
		public PiecewiseFunctionAngles(){
			anglePiecewise.addControlPoint(new Point2D.Double(0d, 60d));
		}
		/**
		 * Same single-point start with a chosen angle, widened from float to double; the
		 * age-maintenance methods pass 180 for phyllotaxy angles.
		 */
		public PiecewiseFunctionAngles(float defAngle){
			anglePiecewise.addControlPoint(new Point2D.Double(0d, (double)defAngle));
		}
		public String toString(){
			return "Click to edit";
		}
	}
	//______________________________________________________________________________________________________________________________
	// Geometrie Section
	@Editor(group= "6-Geometry", label= "Using phyAge Color")
	public boolean usingDefaultColor= true;
	@Editor(group= "6-Geometry", label= "Axis Geometry")
	public AxisGeometryParameter axisGeometry= new AxisGeometryParameter();
	
	@AutoUI(title="AxisBendingGeometryParameter.initialize", translation="GLSettings.Labels")
	public class AxisBendingGeometryParameter implements Serializable{
		/**
		 * Defaults are youngModulus 100000 and straightenUp 1. One of these objects is kept per
		 * age in axisBendingAngleParameter.
		 */
		@Editor()
		double youngModulus= 100000;
		@Editor()
		double straightenUp= 1;

		public String toString(){
			return "Click to edit";
		}
	}
	/**
	 * Components default to 0, so each color starts black.
	 */
	@AutoUI(title="RGBColor.Initialize", translation="GLSettings.Labels")
	public class RGBColorSet implements Serializable{
		/**
		 * min and max bound the values the editor accepts; plain assignments to R, G and B are not
		 * checked here.
		 */
		@Editor(min=0, max=255)	
		public int R= 0;
		
		@Editor(min=0, max=255)	
		public int G= 0;
		
		@Editor(min=0, max=255)	
		public int B= 0;
		
		/**
		 * Builds a new Color from the three ints on each call. java.awt.Color throws
		 * IllegalArgumentException if any component lies outside 0 to 255.
		 */
		public Color getRGBColor(){
			return new Color(R,G,B);
		}
		
		public String toString(){
			return "";
		}
	}
	
	/**
	 * Keeps three per-age lists: insertion angles starting at 60, phyllotaxy angles starting at
	 * 180, and bending parameters. Internode symbol, color and default sizes are single values
	 * shared by all ages.
	 */
	@AutoUI(title="AxisGeometryParameter.initialize", translation="GLSettings.Labels")
	public class AxisGeometryParameter implements Serializable{
		@Editor(group= "1-Axis", label= "Insertion Angles", editorClass = GLPAIndexedEditor.class)		
		public ArrayList<PiecewiseFunctionAngles> axisInsertionAngleParameter= new ArrayList<PiecewiseFunctionAngles>();
		@Editor(group= "1-Axis", label= "Phyllotaxy Angles", editorClass = GLPAIndexedEditor.class)
		public ArrayList<PiecewiseFunctionAngles> axisPhyllotaxyAngleParameter= new ArrayList<PiecewiseFunctionAngles>();
		@Editor(group= "1-Axis", label= "Bending Angles", editorClass = GLPAIndexedEditor.class)
		public ArrayList<AxisBendingGeometryParameter> axisBendingAngleParameter= new ArrayList<AxisBendingGeometryParameter>();
		@Editor(group= "2-Internode", label= "Symbol File of Internode", editorClass = FilenameEditor.class)
		public String symbolFileInternode= "";
		@Editor(group= "2-Internode", label= "Set RGB Color")
		public RGBColorSet internodeRGB= new RGBColorSet();
		@Editor(group= "2-Internode")
		public double scaleSymbolInternode= 1.0;
		@Editor(group= "2-Internode")
		public double diameterDefault= 0.1;
		@Editor(group= "2-Internode")
		public double lengthDefault= 0.3;
		public String toString(){
			return "";
		}
	
	}
	@Editor(group= "6-Geometry", label= "Leaf Geometry")
	public LeafGeometryParameter leafGeometry= new LeafGeometryParameter();
	/**
	 * Only the leaf insertion angles are per age, each starting at 60. The orientation, symbol,
	 * scale, color and default-size values are shared by all ages.
	 */
	@AutoUI(title="LeafGeometryParameter.initialize", translation="GLSettings.Labels")
	public class LeafGeometryParameter implements Serializable{
		
		@Editor(group= "1-Angles", editorClass = GLPAIndexedEditor.class)
		public ArrayList<PiecewiseFunctionAngles> leafInsertionAngleParameter= new ArrayList<PiecewiseFunctionAngles>();

		@Editor(group= "2-Orientation")
		public boolean normalUp= false;
		
		@Editor(group= "3-Symbol", editorClass = FilenameEditor.class)		
		public String symbolFileLeaf= "";
		@Editor(group= "3-Symbol", editorClass = FilenameEditor.class)		
		public String symbolFileBlade= "";
		@Editor(group= "3-Symbol", editorClass = FilenameEditor.class)		
		public String symbolFilePetiole= "";
		
		@Editor(group= "4-SymbolScale")		
		public double scaleSymbolLeaf=1.0;
		@Editor(group= "4-SymbolScale")		
		public double scaleSymbolBlade= 1.0;
		@Editor(group= "4-SymbolScale")		
		public double scaleSymbolPetiole= 1.0;
		
		@Editor(group= "5-Color", label= "RGB Color of Leaf")
		public RGBColorSet LeafRGB= new RGBColorSet();
		@Editor(group= "5-Color", label= "RGB Color of Blade")
		public RGBColorSet bladeRGB= new RGBColorSet();
		@Editor(group= "5-Color", label= "RGB Color of Petiole")
		public RGBColorSet petioleRGB= new RGBColorSet();
		
		/**
		 * Of the three default sizes only the leaf's is non-zero, at 0.2.
		 */
		@Editor(group= "6-SizeDefault")
		public double sizeDefaultLeaf= 0.2;
		@Editor(group= "6-SizeDefault")
		public double sizeDefaultBlade= 0.0;
		@Editor(group= "6-SizeDefault")
		public double sizeDefaultPetiole= 0.0;
		
		@Editor(group= "7-Specific", label= "Maize phyllotaxy")
		public boolean maizePhyllotaxy= false;
		public String toString(){
			return "";
		}
	}
	@Editor(group= "6-Geometry", label= "Fruit Geometry")
	public FruitGeometryParameter fruitGeometry= new FruitGeometryParameter();
	/**
	 * Male and female fruits each keep a per-age insertion-angle list starting at 60, plus a
	 * symbol file, color, scale and default size. The default size is 0.0 for male and 0.3 for
	 * female.
	 */
	@AutoUI(title="FruitGeometryParameter.initialize", translation="GLSettings.Labels")
	public class FruitGeometryParameter implements Serializable{
				
		@Editor(group= "1-Male Fruit", label= "Angles", editorClass = GLPAIndexedEditor.class)
		public ArrayList<PiecewiseFunctionAngles> maleFruitInsertionAngleParameter= new ArrayList<PiecewiseFunctionAngles>();	

		@Editor(group= "1-Male Fruit", label= "Symbol File", editorClass = FilenameEditor.class)
		public String symbolFileMaleFruit= "";
		@Editor(group= "1-Male Fruit", label= "RGB Color of Fruit Male")
		public RGBColorSet fruitMaleRGB= new RGBColorSet();
		@Editor(group= "1-Male Fruit")
		public double scaleSymbolMaleFruit= 1.0;
		@Editor(group= "1-Male Fruit")
		public double sizeDefaultMale= 0.0;

		@Editor(group= "2-Female Fruit", label= "Angles", editorClass = GLPAIndexedEditor.class)
		public ArrayList<PiecewiseFunctionAngles> femaleFruitInsertionAngleParameter= new ArrayList<PiecewiseFunctionAngles>();

		@Editor(group= "2-Female Fruit", label= "Symbol File", editorClass = FilenameEditor.class)
		public String symbolFileFemaleFruit= "";
		@Editor(group= "2-Female Fruit", label= "RGB Color of Fruit Female")
		public RGBColorSet fruitFemaleRGB= new RGBColorSet();
		
		@Editor(group= "2-Female Fruit")
		public double scaleSymbolFemaleFruit= 1.0;
		@Editor(group= "2-Female Fruit")
		public double sizeDefaultFemale= 0.3;
		
		public String toString(){
			return "";
		}
	}
	
	@Editor(group= "6-Geometry", label= "Root Geometry")
	public rootGeometryParameter rootGeometry= new rootGeometryParameter();
	@AutoUI(title="rootGeometryParameter.initialize", translation="GLSettings.Labels")
	public class rootGeometryParameter implements Serializable{

		@Editor(editorClass = FilenameEditor.class)
		public String symbolFileRoot= "";
		/**
		 * Only the color names an editor group here; the other root geometry fields are placed
		 * without a group.
		 */
		@Editor(group="Root", label= "RGB Color of Root")
		public RGBColorSet rootRGB= new RGBColorSet();
		@Editor
		public double scaleSymbolRoot= 1.0;
		@Editor
		public double sizeDefaultRoot= 0.0;
		
		public String toString(){
			return "";
		}	
	}
	
	@Editor(group= "7-Allometry", label= "Blade Allometry")
	public BladeAllometryParameter bladeAllometry= new BladeAllometryParameter();
	@AutoUI(title="BladeAllometryParameter.initialize", translation="GLSettings.Labels")
	public class BladeAllometryParameter implements Serializable{

		/**
		 * Built with the two-argument PiecewiseFunction constructor. The duration functions above
		 * instead use PiecewiseFunction(true) and get points added later by initParameters.
		 */
		@Editor(group="Thickness", editorClass = PiecewiseFunctionEditor.class)
		public PiecewiseFunction thinkness= new PiecewiseFunction(1.0, 0.024);
		public String toString(){
			return "Blade allometry: thickness";
		}

	}
		
	@Editor(group= "7-Allometry", label= "Internode Allometry")
	public InternodeAllometryParameter internodeAllometry= new InternodeAllometryParameter();
	@AutoUI(title="InternodeAllometryParameter.initialize", translation="GLSettings.Labels")
	public class InternodeAllometryParameter implements Serializable{

		/**
		 * Parameters a and b use the same two-argument constructor, with 0.00 and 10.0 as their
		 * second values.
		 */
		@Editor(group="allometryA", editorClass = PiecewiseFunctionEditor.class)
		public PiecewiseFunction a= new PiecewiseFunction(1.0, 0.00);

		@Editor(group="allometryB", editorClass = PiecewiseFunctionEditor.class)
		public PiecewiseFunction b= new PiecewiseFunction(1.0, 10.0);
		public String toString(){
			return "Internode allometry: parameter a & b";
		}
	}
	
	@Editor(group= "7-Allometry", label= "Root Allometry")
	public RootAllometryParameter rootAllometry= new RootAllometryParameter();
	@AutoUI(title="RootAllometryParameter.initialize", translation="GLSettings.Labels")
	public class RootAllometryParameter implements Serializable{

		/**
		 * Unlike the other allometry functions, hrRatio names no editorClass.
		 */
		@Editor(group="HeightRadiumRatio")
		public PiecewiseFunction hrRatio= new PiecewiseFunction(0.0, 4.0);
		public String toString(){
			return "Root allometry: height radium ratio";
		}
	}
	
	/**
	 * Reached through FittingConfiguration.fittingParameter rather than as a field of the
	 * settings. All selection flags default to false and fittingShift to 0.0.
	 */
	@AutoUI(title="FittingParameter.initialize", translation="GLSettings.Labels")
	public class FittingParameter implements Serializable{	
		// fitting parameter setting
		// unified upper and lower bound
		@Editor(group="1-Fitting.GLS.BetaLaw", label= "computing shift step")
		public double fittingShift;
		// Modifiable current generic parameters
		@Editor(group="1-Fitting.GLS.BetaLaw", label= "R")
		public boolean paramR;
		@Editor(group="1-Fitting.GLS.BetaLaw", label= "Sp")
		public boolean paramSp;
		@Editor(group="1-Fitting.GLS.BetaLaw", label= "Q0")
		public boolean paramSeed;
		// Beta coefficients of Axis Type
		@Editor(group="1-Fitting.GLS.BetaLaw", label= "Bb")
		public boolean paramBb;
		
		@Editor(group="1-Fitting.GLS.BetaLaw", label= "Pp")
		public boolean paramPp;
		@Editor(group="1-Fitting.GLS.BetaLaw", label= "Bp")
		public boolean paramBp;
		// Beta coefficients of Internode 
		@Editor(group="1-Fitting.GLS.BetaLaw", label= "Pi")
		public boolean paramPi;
		@Editor(group="1-Fitting.GLS.BetaLaw", label= "Bi")
		public boolean paramBi;
		// Beta coefficients of Female Fruit
		@Editor(group="1-Fitting.GLS.BetaLaw", label= "Pf")
		public boolean paramPf;
		@Editor(group="1-Fitting.GLS.BetaLaw", label= "Bf")
		public boolean paramBf;
		// Beta coefficients of Male Fruit 
		@Editor(group="1-Fitting.GLS.BetaLaw", label= "Pm")
		public boolean paramPm;
		@Editor(group="1-Fitting.GLS.BetaLaw", label= "Bm")
		public boolean paramBm;
		// Beta coefficients of Blade
		@Editor(group="1-Fitting.GLS.BetaLaw", label= "Pl")
		public boolean paramPl;
		@Editor(group="1-Fitting.GLS.BetaLaw", label= "Ll")
		public boolean paramLl;
		// Beta coefficients of Root
		@Editor(group="1-Fitting.GLS.BetaLaw", label= "Pr")
		public boolean paramPr;
		@Editor(group="1-Fitting.GLS.BetaLaw", label= "Br")
		public boolean paramBr;
		
		@Editor(group="1-Fitting.GLS.BetaLaw", label= "alpha")
		public boolean paramAlphaSp;
		@Editor(group="1-Fitting.GLS.BetaLaw", label= "sSp")
		public boolean paramSSp;
		
		public String toString(){
			return "";
		}
		/**
		 * Packs the selections into a new 20-slot array at fixed positions. Slot 0 is R, 1 Sp, 2
		 * Q0 (paramSeed), 3 to 15 the beta coefficients in declaration order, 16 alpha and 19 sSp.
		 * Slots 17 and 18 are never assigned and stay false, as Java initializes boolean arrays to
		 * false. Callers must read by these positions, and changing the array does not change the
		 * fields.
		 */
		public boolean[] getParamFlags(){
			boolean[] flags= new boolean[20];
			flags[0]= paramR;
			flags[1]= paramSp;
			flags[2]= paramSeed;
			flags[3]= paramBb;
			flags[4]= paramPp;
			flags[5]= paramBp;
			flags[6]= paramPi;
			flags[7]= paramBi;
			flags[8]= paramPf;
			flags[9]= paramBf;
			flags[10]= paramPm;
			flags[11]= paramBm;
			flags[12]= paramPl;
			flags[13]= paramLl;
			flags[14]= paramPr;
			flags[15]= paramBr;
			flags[16]= paramAlphaSp;
			flags[19]= paramSSp;
			return flags;
		}
	}
	
	/**
	 * Held in fittingConfiguration below. targetFile has no initializer, so it is null until set.
	 */
	@AutoUI(title="FittingConfiguration.initialize", translation="GLSettings.Labels")
	public class FittingConfiguration implements Serializable{
		@Editor(label= "Enable New-sink Expansion")
		public boolean fitNewSinkFlag= false;
		
		@Editor(label= "Enable PSO module")
		public boolean fitPsoFlag= false;
		
		@Editor(label= "With Global Measurement")
		public boolean fitGlobalFlag= false;
		
		@Editor(label= "Enable Axis Measurement")
		public boolean fitAxisFlag= false;
		
		@Editor(label= "Enable Phytomer Measurement")
		public boolean fitPhyFlag= true;
				
		@Editor(label= "Fitting configuration")
		public FittingParameter fittingParameter= new FittingParameter();
		
		@Editor(label= "Target File", editorClass = FilenameEditor.class)
		public String targetFile;
				
		public String toString(){
			return "";
		}
		/**
		 * Returns a new 3-slot array in the order global, axis, phytomer; with the defaults it is
		 * [false, false, true]. fitNewSinkFlag and fitPsoFlag are not part of it.
		 */
		public boolean[] getTargetFlags(){
			boolean[] targetFlags= new boolean[3];
			targetFlags[0]= fitGlobalFlag;
			targetFlags[1]= fitAxisFlag;
			targetFlags[2]= fitPhyFlag;
			return targetFlags;
		}
	}
	@Editor(group= "8-Fitting", label= "Enable Fitting")
	public boolean enableFitting= false;	
	@Editor(group= "8-Fitting", label= "Fitting configuration")
	public FittingConfiguration fittingConfiguration= new FittingConfiguration();
	
	/**
	 * Transient, so it is not serialized. It is null after construction and after deserialization
	 * until buildInitScene runs.
	 */
	private transient GScene initScene;

	/**
	 * Field initializers run before this body, so the nested parameter objects already exist and
	 * their lists are empty when initParameters appends five ages to them.
	 */
	public GLSettingsAuto(){

		this.initParameters(this.maxPhyAge);

	}
	//____________________________________________________________________________________________________________________________

	public void addNewPhyAge(){
		// maxPhyAge is raised first, so below maxPhyAge-1 is the index of the new age's row. Going
		// from 5 to 6 ages, the new row index is 5.
		maxPhyAge++;
		// Per-age defaults match initParameters, except mutation, which gets 0 here, the value
		// initParameters gives the last age.
		this.automaton.ratioMacroState.add(1f);
		this.automaton.micropauseNb.add(0);
		this.automaton.delayAxisDev.add(0);
		this.automaton.reiterationOrder.add(1);
		automaton.macroCycleNumberInYear.add(1);		
		this.automaton.macroStateBeforeMutation.add(999);
		this.automaton.mutation.add(0);		
		// The new matrix and table rows start empty and are filled below, after the existing rows
		// gain their extra column.
		this.automaton.microStates.add(new ArrayList<Integer>());
		this.automaton.microBranchNumber.add(new ArrayList<Integer>());
		this.automaton.mixedBranchNumber.add(new ArrayList<Integer>());
		this.automaton.infloFlag.add(new ArrayList<Boolean>());
		this.automaton.InfloG0.add(new ArrayList<Double>());
		this.automaton.InfloK.add(new ArrayList<Double>());
		this.automaton.leafNbInMetamer.add(0);
		this.automaton.internodeNbInMetamer.add(1);
		this.automaton.maleFruitNbInMetamer.add(0);
		this.automaton.femaleFruitNbInMetamer.add(0);
		this.automaton.branchMsk.add(new MaskArray());
		this.automaton.branchMixedMsk.add(new MaskArray());
		this.automaton.leafMsk.add(new MaskArray());
		this.automaton.maleFruitMsk.add(new MaskArray());
		this.automaton.femaleFruitMsk.add(new MaskArray());
		// Create 0 in microStates either for new microStates and existed ones
		for(int nb=0; nb<maxPhyAge-1; nb++){
			if(nb==maxPhyAge);
			else{
				// nb runs over the existing rows (0..maxPhyAge-2), appending one 0 column to
				// each for the new phyAge; the new row is filled below.
				this.automaton.microStates.get(nb).add(0);	
				this.automaton.microBranchNumber.get(nb).add(0);
				this.automaton.mixedBranchNumber.get(nb).add(0);
			}
		}
		// Add 0 in microstates(existing+added elements) line
		for(int nb=0; nb<=maxPhyAge;nb++){
			// microStates rows are one longer than the age count. The new row gets maxPhyAge+1
			// zeros because nb runs 0..maxPhyAge, so going to 6 ages it gets 7, matching the 7
			// entries the old rows now have. It stays all zeros, like the last row initParameters
			// builds.
			this.automaton.microStates.get(maxPhyAge-1).add(0);
			}
		for(int nb=1; nb<=maxPhyAge;nb++){
			// Branch-matrix rows have one entry per age, so the new rows get maxPhyAge zeros (nb
			// runs 1..maxPhyAge), six when going to 6 ages.
			this.automaton.microBranchNumber.get(maxPhyAge-1).add(0);
			this.automaton.mixedBranchNumber.get(maxPhyAge-1).add(0);			
		}
		
		// Initialize the flag in inflorescence
		for(int nbOrgan= 0; nbOrgan<GLUtil.GLInfloOrganType.length; nbOrgan++){
			// For new added PhyAge, the flag by defalt is true
			this.automaton.infloFlag.get(this.maxPhyAge-1).add(this.maxPhyAge== 1 ? false : true);
			
			// Initialize G0 and K
			this.automaton.InfloG0.get(this.maxPhyAge-1).add(0.0);
			this.automaton.InfloK.get(this.maxPhyAge-1).add(0.0);
		}

		// The rest of the per-age lists get their defaults: mixed bud 0 and every sink factor 1.0.
		this.automaton.phyAgeMixedBud.add(0);
		this.leaf.bladeSinkFactorByPhyAge.add(1.0);
		this.internode.internodeSinkFactorByPhyAge.add(1.0);
		this.leaf.petioleSinkFactorByPhyAge.add(1.0);
		this.fruit.maleFruitSinkFactorByPhyAge.add(1.0);
		this.fruit.femaleFruitSinkFactorByPhyAge.add(1.0);
		this.cambium.cambiumSinkFactorByPhyAge.add(1.0);

		// Geometry entries for the new age: a default bending object, insertion angles at 60 and
		// phyllotaxy at 180.
		this.axisGeometry.axisBendingAngleParameter.add(new AxisBendingGeometryParameter());
		this.axisGeometry.axisInsertionAngleParameter.add(new PiecewiseFunctionAngles());
		this.axisGeometry.axisPhyllotaxyAngleParameter.add(new PiecewiseFunctionAngles((float)180));
		this.leafGeometry.leafInsertionAngleParameter.add(new PiecewiseFunctionAngles());
		this.fruitGeometry.maleFruitInsertionAngleParameter.add(new PiecewiseFunctionAngles());
		this.fruitGeometry.femaleFruitInsertionAngleParameter.add(new PiecewiseFunctionAngles());

	}

	/**
	 * Drops the last age, using index maxPhyAge-1 of the current value throughout and decrementing
	 * only at the end. maxPhyAge is an int, so ArrayList.remove(int) removes by position even on
	 * Integer lists instead of searching for an equal value. With maxPhyAge 0 the index is -1 and
	 * the first remove throws IndexOutOfBoundsException before anything changes.
	 */
	public void removePhyAge(){

		this.automaton.ratioMacroState.remove(maxPhyAge-1);
		this.automaton.micropauseNb.remove(maxPhyAge-1);
		this.automaton.delayAxisDev.remove(maxPhyAge-1);
		this.automaton.reiterationOrder.remove(maxPhyAge-1);
		this.automaton.macroCycleNumberInYear.remove(maxPhyAge-1);
		this.automaton.macroStateBeforeMutation.remove(maxPhyAge-1);
		this.automaton.mutation.remove(maxPhyAge-1);
		// Each matrix or table row is cleared and then removed from its outer list.
		this.automaton.microStates.get(maxPhyAge-1).clear();
		this.automaton.microStates.remove(maxPhyAge-1);
		this.automaton.microBranchNumber.get(maxPhyAge-1).clear();
		this.automaton.microBranchNumber.remove(maxPhyAge-1);
		this.automaton.mixedBranchNumber.get(maxPhyAge-1).clear();
		this.automaton.mixedBranchNumber.remove(maxPhyAge-1);
		this.automaton.infloFlag.get(maxPhyAge-1).clear();
		this.automaton.infloFlag.remove(maxPhyAge-1);
		this.automaton.InfloG0.get(maxPhyAge-1).clear();
		this.automaton.InfloG0.remove(maxPhyAge-1);
		this.automaton.InfloK.get(maxPhyAge-1).clear();
		this.automaton.InfloK.remove(maxPhyAge-1);
		this.automaton.leafNbInMetamer.remove(maxPhyAge-1);
		this.automaton.internodeNbInMetamer.remove(maxPhyAge-1);
		this.automaton.maleFruitNbInMetamer.remove(maxPhyAge-1);
		this.automaton.femaleFruitNbInMetamer.remove(maxPhyAge-1);
		this.automaton.branchMsk.remove(maxPhyAge-1);
		this.automaton.branchMixedMsk.remove(maxPhyAge-1);
		this.automaton.leafMsk.remove(maxPhyAge-1);
		this.automaton.maleFruitMsk.remove(maxPhyAge-1);
		this.automaton.femaleFruitMsk.remove(maxPhyAge-1);
		// After the last row is gone, the loop visits the remaining rows (nb-1 = 0..maxPhyAge-2)
		// and deletes their last column. microStates rows have maxPhyAge+1 entries, so their last
		// index is maxPhyAge; branch rows have maxPhyAge entries ending at maxPhyAge-1. From 5
		// ages, microStates rows shrink from 6 to 5 and branch rows from 5 to 4.
		for(int nb=1; nb<maxPhyAge; nb++){

			this.automaton.microStates.get(nb-1).remove(maxPhyAge);
			this.automaton.microBranchNumber.get(nb-1).remove(maxPhyAge-1);
			this.automaton.mixedBranchNumber.get(nb-1).remove(maxPhyAge-1);
			
		}
		// The remaining per-age lists lose their last entry, so all lists again hold maxPhyAge-1
		// entries.
		this.automaton.phyAgeMixedBud.remove(maxPhyAge-1);
		this.leaf.bladeSinkFactorByPhyAge.remove(maxPhyAge-1);
		this.internode.internodeSinkFactorByPhyAge.remove(maxPhyAge-1);
		this.leaf.petioleSinkFactorByPhyAge.remove(maxPhyAge-1);
		this.fruit.maleFruitSinkFactorByPhyAge.remove(maxPhyAge-1);
		this.fruit.femaleFruitSinkFactorByPhyAge.remove(maxPhyAge-1);
		this.cambium.cambiumSinkFactorByPhyAge.remove(maxPhyAge-1);
		this.axisGeometry.axisBendingAngleParameter.remove(maxPhyAge-1);
		this.axisGeometry.axisInsertionAngleParameter.remove(maxPhyAge-1);
		this.axisGeometry.axisPhyllotaxyAngleParameter.remove(maxPhyAge-1);
		this.leafGeometry.leafInsertionAngleParameter.remove(maxPhyAge-1);
		this.fruitGeometry.maleFruitInsertionAngleParameter.remove(maxPhyAge-1);
		this.fruitGeometry.femaleFruitInsertionAngleParameter.remove(maxPhyAge-1);		
		
		// Decremented last so that every index above refers to the age being removed.
		maxPhyAge-- ;
	}
	
	/**
	 * Sets maxPhyAge, then appends nbPhyAge entries to each per-age list, and adds one control
	 * point to each duration function. Nothing is cleared first, so it relies on the empty lists
	 * and point-free functions of a fresh object, as the constructor provides. With nbPhyAge 0 the
	 * loop is skipped and only the control points are added.
	 */
	public void initParameters(int nbPhyAge) {

		this.maxPhyAge= nbPhyAge;
		for(int pa=1; pa<=nbPhyAge; pa++){			
					
			this.automaton.ratioMacroState.add(1f);
			this.automaton.micropauseNb.add(0);
			this.automaton.delayAxisDev.add(0);
			this.automaton.reiterationOrder.add(1);
			this.automaton.macroCycleNumberInYear.add(1);
			this.automaton.macroStateBeforeMutation.add(999);
			// Gives each age the next age number and the last one 0; with nbPhyAge 5 the values
			// are 2, 3, 4, 5, 0.
			this.automaton.mutation.add((pa+1)%(nbPhyAge+1));
			this.automaton.microStates.add(new ArrayList<Integer>());
			this.automaton.microBranchNumber.add(new ArrayList<Integer>());
			this.automaton.mixedBranchNumber.add(new ArrayList<Integer>());
			this.automaton.infloFlag.add(new ArrayList<Boolean>());
			this.automaton.InfloG0.add(new ArrayList<Double>());
			this.automaton.InfloK.add(new ArrayList<Double>());
			this.automaton.leafNbInMetamer.add(0);
			this.automaton.internodeNbInMetamer.add(1);
			this.automaton.maleFruitNbInMetamer.add(0);
			this.automaton.femaleFruitNbInMetamer.add(0);
			this.automaton.branchMsk.add(new MaskArray());
			this.automaton.branchMixedMsk.add(new MaskArray());
			this.automaton.leafMsk.add(new MaskArray());
			this.automaton.maleFruitMsk.add(new MaskArray());
			this.automaton.femaleFruitMsk.add(new MaskArray());
			// Initialize the flag in inflorescence
			
			for(int nbOrgan= 0; nbOrgan<GLUtil.GLInfloOrganType.length; nbOrgan++){

				
				// For new added PhyAge, the flag by defalt is true
				this.automaton.infloFlag.get(pa-1).add(pa == 1 ? false : true);
				// Initialize G0 and K
				this.automaton.InfloG0.get(pa-1).add(0.0);
				this.automaton.InfloK.get(pa-1).add(0.0);
			}

			// Add micor Index possibilities and macro transitions

			for(int nb=0; nb<=nbPhyAge; nb++){
				// Row pa-1 gets nbPhyAge+1 entries (nb 0..nbPhyAge) with a 1 at index pa+1. With 5
				// ages row 0 is [0,0,1,0,0,0] and row 3 has its 1 at index 5. Row 4, the last age,
				// stays all zeros since index 6 is past the end.
				if(nb== pa+1)this.automaton.microStates.get(pa-1).add(1);
				else this.automaton.microStates.get(pa-1).add(0);
			}

			// Here nb runs 1..nbPhyAge, so entry nb lands at index nb-1 and the 1 sits at index
			// pa. Row 0 becomes [0,1,0,0,0] in both branch matrices.
			for(int nb=1; nb<=nbPhyAge; nb++){
				if(nb== pa+1){
					this.automaton.microBranchNumber.get(pa-1).add(1);
					this.automaton.mixedBranchNumber.get(pa-1).add(1);
				}
				else{
					this.automaton.microBranchNumber.get(pa-1).add(0);
					this.automaton.mixedBranchNumber.get(pa-1).add(0);
				}
			}
								
			// Per-age defaults shared with addNewPhyAge: mixed bud 0 and every sink factor 1.0.
			this.automaton.phyAgeMixedBud.add(0);
			this.leaf.bladeSinkFactorByPhyAge.add(1.0);			
			this.internode.internodeSinkFactorByPhyAge.add(1.0);
			this.leaf.petioleSinkFactorByPhyAge.add(1.0);
			this.fruit.maleFruitSinkFactorByPhyAge.add(1.0);
			this.fruit.femaleFruitSinkFactorByPhyAge.add(1.0);
			this.cambium.cambiumSinkFactorByPhyAge.add(1.0);
			
			this.axisGeometry.axisBendingAngleParameter.add(new AxisBendingGeometryParameter());
			this.axisGeometry.axisInsertionAngleParameter.add(new PiecewiseFunctionAngles());
			this.axisGeometry.axisPhyllotaxyAngleParameter.add(new PiecewiseFunctionAngles((float)180));
			this.leafGeometry.leafInsertionAngleParameter.add(new PiecewiseFunctionAngles());
			this.fruitGeometry.maleFruitInsertionAngleParameter.add(new PiecewiseFunctionAngles());
			this.fruitGeometry.femaleFruitInsertionAngleParameter.add(new PiecewiseFunctionAngles());
			
		}		
		
		// Each function duration gets one control point at x = 1: the blade's with value 1, the
		// others with 0.
		this.leaf.bladeFunctionDuration.addControlPoint(new Point2D.Double(1, 1));
		this.internode.internodeFunctionDuration.addControlPoint(new Point2D.Double(1, 0));
		this.leaf.petioleFunctionDuration.addControlPoint(new Point2D.Double(1, 0));
		this.fruit.maleFruitFunctionDuration.addControlPoint(new Point2D.Double(1, 0));
		this.fruit.femaleFruitFunctionDuration.addControlPoint(new Point2D.Double(1, 0));
		this.cambium.cambiumFunctionDuration.addControlPoint(new Point2D.Double(1, 0));
		this.root.rootFunctionDuration.addControlPoint(new Point2D.Double(1, 0));
		
		// Expansion durations get x = 1 with value 3 for blade, internode, petiole and both
		// fruits, 1 for cambium and 99 for root.
		this.leaf.bladeExpansionDuration.addControlPoint(new Point2D.Double(1, 3));
		this.internode.internodeExpansionDuration.addControlPoint(new Point2D.Double(1, 3));
		this.leaf.petioleExpansionDuration.addControlPoint(new Point2D.Double(1, 3));
		this.fruit.maleFruitExpansionDuration.addControlPoint(new Point2D.Double(1, 3));
		this.fruit.femaleFruitExpansionDuration.addControlPoint(new Point2D.Double(1, 3));
		this.cambium.cambiumExpansionDuration.addControlPoint(new Point2D.Double(1, 1));
		this.root.rootExpansionDuration.addControlPoint(new Point2D.Double(1, 99));
	}
	
	/**
	 * Returns null until buildInitScene has run, and again after deserialization since the field
	 * is transient.
	 */
	@Override
	public GScene getInitScene() {
		return initScene;
	}
	
	/**
	 * Casts the model to GLModel, so any other model type raises ClassCastException. If
	 * computeInitialScene throws, the assignment is skipped and the previous scene is kept.
	 */
	public void buildInitScene(GModel model) throws Exception {
		initScene= ((GLModel) model).computeInitialScene();
		
	}
	
}
