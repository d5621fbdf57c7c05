package jeeb.workspace.sunflower;

import java.awt.geom.Point2D.Double;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import jeeb.lib.math.PiecewiseFunction;
import jeeb.lib.util.CSVFile;

/**
 * This class contains all parameters related to the sunflower.
 */
public class SFParameter implements Serializable {
	/**
	 * These are instance fields, so each object carries its own copy, and serialization writes
	 * them too.
	 */
	public final int NB_FIRST_METAMER = 4; // number of first metamers having
											// only one bract
	public final int NB_LEAF_FIRST_METAMER = 2; // number of leaves in the first
												// metamers (see parameter
												// previous line) 
	public final int NB_LEAF_METAMER = 1; // number of leaves for subsequent metamers
	public final int PHYLLO_FIRST_METAMER = 90; // angle between the 2 first
												// leaves
	public final static String TT_INI_PARAM_NAME = "TT_ini";	
	/**
	 * The step is in degrees of metamer development; a smaller value gives more points per series.
	 */
	public final float COMPUTE_STEP_DEGREE = 1.0f;  // Compute time series for each metamer every 1° of the metamer development
	
	/**
	 * This default is used only when the file is never read or fails before row 8.
	 */
	public int nbMaxMetamer = 30;
	
	// Parameter of metameral initiation :
	public double metaIniA = (float)0.11970000;  
	/**
	 * The (float) cast stores the float rounding of the literal rather than the nearest double.
	 * Values read from the file are full doubles.
	 */
	public double metaIniB = (float)2.22140002;

	// Parameters of internode and petiole dimensions : offset from the initiation of the level 

	public PiecewiseFunction phyllotaxyStem;
	public double petioleShapeFactor;
	
	public PiecewiseFunction petioleInsertion_a;
	public PiecewiseFunction petioleInsertion_b;
	public PiecewiseFunction petioleInsertion_final;

	public PiecewiseFunction petioleFlexion_a;
	public PiecewiseFunction petioleFlexion_b;
	public PiecewiseFunction petioleFlexion_final;
	
	// internode and petiole dimensions :
	public PiecewiseFunction internodeLength_a;
	public PiecewiseFunction internodeLength_b;
	public PiecewiseFunction internodeLength_final;
	
	public PiecewiseFunction internodeDiam_a;
	public PiecewiseFunction internodeDiam_b;
	public PiecewiseFunction internodeDiam_final;
	
	public PiecewiseFunction petioleLength_a;
	public PiecewiseFunction petioleLength_b;
	public PiecewiseFunction petioleLength_final;
	
	public PiecewiseFunction petioleDiam_a;
	public PiecewiseFunction petioleDiam_b;
	public PiecewiseFunction petioleDiam_final;
	
	// Leaves parameters:
	// Blade area (cm²)
	public PiecewiseFunction bladeArea_a;
	public PiecewiseFunction bladeArea_b;
	public PiecewiseFunction bladeArea_final;
	// Shape factor
	public double bladeShapeFactor_a;
	public double bladeShapeFactor_b;
	public double bladeShapeFactor_c;
	public double bladeShapeFactor_d;
	// Surface prop. to length :
	public double coeff_Blade_a1;
	public double cst_Blade_b1;
	public double coeff_Blade_a2;
	public double cst_Blade_b2;
	public double coeff_Blade_a3;
	public double cst_Blade_b3;
	
	// Capi parameters
	public PiecewiseFunction capiBaseDiamFactor; // Factor between metamer diameter and Capi Base diameter depending on height compared to total height.
	
	public double capiBaseLength_a;
	public double capiBaseLength_b;
	public double capiBaseLength_final;
	public double capiBaseDiam_a;
	public double capiBaseDiam_b;
	public double capiBaseDiam_final;
	
	public double capiBractLength_a;
	public double capiBractLength_b;
	public double capiBractLength_final;
	public double capiBractDiam_a;
	public double capiBractDiam_b;
	public double capiBractDiam_final;
	public double capiBractIA_a;
	public double capiBractIA_b;
	public double capiBractIA_final;
	
	public double capiLigulLength_a;
	public double capiLigulLength_b;
	public double capiLigulLength_final;
	public double capiLigulDiam_a;
	public double capiLigulDiam_b;
	public double capiLigulDiam_final;
	public double capiLigulIA_a;
	public double capiLigulIA_b;
	public double capiLigulIA_final;
	
	public double capiTubulLength_a;
	public double capiTubulLength_b;
	public double capiTubulLength_final;
	public double capiTubulDiam_a;
	public double capiTubulDiam_b;
	public double capiTubulDiam_final;
	
	// Stem bending parameters :
	public double stemBendingNbPhytos;
	public double stemBendingIA_a;
	public double stemBendingIA_b;
	public double stemBendingIA_final;
	
	
	/**
	 * Reads a ';'-separated file with a fixed layout: scalars sit in column 3 and piecewise rows
	 * in columns 4 onward. Inserting or removing a row in the file shifts every later field, so
	 * row numbers here must follow the file.
	 */
	public void readParameterFile(String paramFileName) {
		CSVFile file;
		try {
			file = new CSVFile(paramFileName, ';');
			
			// English locale makes '.' the decimal mark and ',' a grouping mark, so a cell written
			// as "0,5" is not read as a half.
			NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);

			String data = file.getData(8, 3); // nbMaxMetaMer
			// intValue truncates toward zero, so "30.7" gives 30.
			nbMaxMetamer = nf.parse(data).intValue();
			
			data = file.getData(11, 3);
			// metamer initiation valeur a et valeur b :
			metaIniA = nf.parse(file.getData(10, 3)).doubleValue();
			metaIniB = nf.parse(file.getData(11, 3)).doubleValue();
			
			// internode length final a et b (Row 13-15)
			internodeLength_final = new PiecewiseFunction(
					getPiecewiseFunctionValues(file, 13, nf));
			internodeLength_a = new PiecewiseFunction(
					getPiecewiseFunctionValues(file, 14, nf));
			internodeLength_b = new PiecewiseFunction(
					getPiecewiseFunctionValues(file, 15, nf));
			// internodes diameter final a et b (Row 17-19)
			internodeDiam_final = new PiecewiseFunction(
					getPiecewiseFunctionValues(file, 17, nf));
			internodeDiam_a = new PiecewiseFunction(
					getPiecewiseFunctionValues(file, 18, nf));
			internodeDiam_b = new PiecewiseFunction(
					getPiecewiseFunctionValues(file, 19, nf));

			// Petiole length final a et b (Row 21-23)
			petioleLength_final = new PiecewiseFunction(getPiecewiseFunctionValues(
					file, 21, nf));
			petioleLength_a = new PiecewiseFunction(getPiecewiseFunctionValues(file,
					22, nf));
			petioleLength_b = new PiecewiseFunction(getPiecewiseFunctionValues(file,
					23, nf));
			// Petiole diameter final a et b (Row 25-27)
			petioleDiam_final = new PiecewiseFunction(getPiecewiseFunctionValues(
					file, 25, nf));
			petioleDiam_a = new PiecewiseFunction(getPiecewiseFunctionValues(file,
					26, nf));
			petioleDiam_b = new PiecewiseFunction(getPiecewiseFunctionValues(file,
					27, nf));
			// Petiole Shape Factor (row 28)
			petioleShapeFactor = nf.parse(file.getData(28, 3)).doubleValue();
			// Angle between phyllotaxical planes (row 29)
			phyllotaxyStem = new PiecewiseFunction(getPiecewiseFunctionValues(file,
					29, nf), false);

			// Angle between stem and petiole final a et b (Row 31-33)
			petioleInsertion_final = new PiecewiseFunction(getPiecewiseFunctionValues(file, 31, nf));
			// The a and b rows for insertion and flexion pass false, but their _final rows do not.
			// Keep each call's constructor form when moving rows.
			petioleInsertion_a = new PiecewiseFunction(getPiecewiseFunctionValues(file, 32, nf), false);
			petioleInsertion_b = new PiecewiseFunction(getPiecewiseFunctionValues(file, 33, nf), false);
			
			// Angle of flexion between petiole base to petiole end final a et b (row 35-37)
			petioleFlexion_final = new PiecewiseFunction(getPiecewiseFunctionValues(file, 35, nf));
			petioleFlexion_a = new PiecewiseFunction(getPiecewiseFunctionValues(file, 36, nf), false);
			petioleFlexion_b = new PiecewiseFunction(getPiecewiseFunctionValues(file, 37, nf), false);
			
			
			// blade Surface final a et b (Row 39-41)
			bladeArea_final = new PiecewiseFunction(getPiecewiseFunctionValues(
					file, 39, nf));
			bladeArea_a = new PiecewiseFunction(getPiecewiseFunctionValues(file,
					40, nf));
			bladeArea_b = new PiecewiseFunction(getPiecewiseFunctionValues(file,
					41, nf));
			// bladeShapeFactor a b c d (Row 42-45)
			bladeShapeFactor_a = nf.parse(file.getData(42, 3)).doubleValue();
			bladeShapeFactor_b = nf.parse(file.getData(43, 3)).doubleValue();
			bladeShapeFactor_c = nf.parse(file.getData(44, 3)).doubleValue();
			bladeShapeFactor_d = nf.parse(file.getData(45, 3)).doubleValue();
			
			// Blade surface coefficients
			coeff_Blade_a1 = nf.parse(file.getData(46, 3)).doubleValue();
			cst_Blade_b1 = nf.parse(file.getData(47, 3)).doubleValue();
			coeff_Blade_a2 = nf.parse(file.getData(48, 3)).doubleValue();
			cst_Blade_b2 = nf.parse(file.getData(49, 3)).doubleValue();
			coeff_Blade_a3 = nf.parse(file.getData(50, 3)).doubleValue();
			cst_Blade_b3 = nf.parse(file.getData(51, 3)).doubleValue();
			

			
			// Capi base final a et b (Rows 52-57)
			capiBaseLength_final = nf.parse(file.getData(52, 3)).doubleValue();
			capiBaseLength_a = nf.parse(file.getData(53, 3)).doubleValue();
			capiBaseLength_b = nf.parse(file.getData(54, 3)).doubleValue();
			capiBaseDiam_final = nf.parse(file.getData(55, 3)).doubleValue();
			capiBaseDiam_a = nf.parse(file.getData(56, 3)).doubleValue();
			capiBaseDiam_b = nf.parse(file.getData(57, 3)).doubleValue();
			// Capi bract final a et b (Rows 58-66)
			capiBractLength_final = nf.parse(file.getData(58, 3)).doubleValue();
			capiBractLength_a = nf.parse(file.getData(59, 3)).doubleValue();
			capiBractLength_b = nf.parse(file.getData(60, 3)).doubleValue();
			capiBractDiam_final = nf.parse(file.getData(61, 3)).doubleValue();
			capiBractDiam_a = nf.parse(file.getData(62, 3)).doubleValue();
			capiBractDiam_b = nf.parse(file.getData(63, 3)).doubleValue();
			capiBractIA_final = nf.parse(file.getData(64, 3)).doubleValue();
			capiBractIA_a = nf.parse(file.getData(65, 3)).doubleValue();
			capiBractIA_b = nf.parse(file.getData(66, 3)).doubleValue();
			
			// Capi ligula final a et b (Rows 67-75)
			capiLigulLength_final = nf.parse(file.getData(67, 3)).doubleValue();
			capiLigulLength_a = nf.parse(file.getData(68, 3)).doubleValue();
			capiLigulLength_b = nf.parse(file.getData(69, 3)).doubleValue();
			capiLigulDiam_final = nf.parse(file.getData(70, 3)).doubleValue();
			capiLigulDiam_a = nf.parse(file.getData(71, 3)).doubleValue();
			capiLigulDiam_b = nf.parse(file.getData(72, 3)).doubleValue();
			capiLigulIA_final = nf.parse(file.getData(73, 3)).doubleValue();
			capiLigulIA_a = nf.parse(file.getData(74, 3)).doubleValue();
			capiLigulIA_b = nf.parse(file.getData(75, 3)).doubleValue();
			
			// Capi tubul final a et b (Rows 76-81)
			capiTubulLength_final = nf.parse(file.getData(76, 3)).doubleValue();
			capiTubulLength_a = nf.parse(file.getData(77, 3)).doubleValue();
			capiTubulLength_b = nf.parse(file.getData(78, 3)).doubleValue();
			capiTubulDiam_final = nf.parse(file.getData(79, 3)).doubleValue();
			capiTubulDiam_a = nf.parse(file.getData(80, 3)).doubleValue();
			capiTubulDiam_b = nf.parse(file.getData(81, 3)).doubleValue();
			
			// Stem bending
			stemBendingNbPhytos = nf.parse(file.getData(82, 3)).doubleValue();
			stemBendingIA_final = nf.parse(file.getData(83, 3)).doubleValue();
			stemBendingIA_a = nf.parse(file.getData(84, 3)).doubleValue();
			stemBendingIA_b = nf.parse(file.getData(85, 3)).doubleValue();
			
			// Capi factor between metamer internode diam and capi base diam.
			Double[] pt = new Double[12];
			pt[0] = new Double(1, 0);
			pt[1] = new Double(2, 0.2);
			pt[2] = new Double(3, 0.4);
			pt[3] = new Double(4, 0.6);
			pt[4] = new Double(5, 0.7);
			pt[5] = new Double(6, 0.8);
			pt[6] = new Double(7, 0.86);
			pt[7] = new Double(8, 0.9);
			pt[8] = new Double(9, 0.94);
			pt[9] = new Double(10, 0.98);
			pt[10] = new Double(11, 1.0);
			pt[11] = new Double(21, 0.2);
			// This is built last, so any parse error above leaves it unassigned.
			capiBaseDiamFactor = new PiecewiseFunction(pt);
			
			
		} catch (FileNotFoundException e) {
			throw new IllegalStateException("Cannot read parameter file " + paramFileName, e);
		} catch (ParseException e) {
			throw new IllegalStateException("Cannot parse parameter file " + paramFileName, e);
		}

	}

	/**
	 * Reads points used in a piecewise linear function in a file
	 * 
	 * @throws ParseException
	 */
	private Double[] getPiecewiseFunctionValues(CSVFile file, int line,
			NumberFormat nf) throws ParseException {
		// Column 4 gives the number of control points, and the pairs follow from column 5. For
		// example, a count of 3 reads x,y from columns 5-6, 7-8 and 9-10. A negative count makes
		// the array allocation throw.
		int nbControlPoint = nf.parse(file.getData(line, 4)).intValue();
		Double[] pt = new Double[nbControlPoint];
		for (int i = 0; i < nbControlPoint; i++) {
			// Control points : x and y
			double x = nf.parse(file.getData(line, 5 + 2 * i)).doubleValue();
			double y = nf.parse(file.getData(line, 5 + 2 * i + 1))
					.doubleValue();
			pt[i] = new Double(x, y);
		}

		return pt;
	}

	
}
