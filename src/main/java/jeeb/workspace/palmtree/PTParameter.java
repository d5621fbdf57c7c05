/*
 * Loads the settings of a palm tree structure simulation from a CSV parameter file into seven
 * public groups of fields, each an instance of a serializable nested class. The constructor calls
 * readParameterFile, which works in two passes. The first pass turns each row that is not a
 * comment into a typed value (integer, decimal, text or piecewise function) and stores it in a map
 * under the row's name. The second pass copies named map entries into the group fields through
 * casts, so each row's type code must match the Java type of the field it feeds. Callers then read
 * the groups directly through their public fields.
 */
package jeeb.workspace.palmtree;

import java.awt.geom.Point2D;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.HashMap;

import jeeb.lib.math.PiecewiseFunction;
import jeeb.lib.util.CSVFile;
import jeeb.xplo.module.palmtree.model.PTInitialParameters;

/**
 * Top-level holder for the seven parameter groups below. Every group instance is created with
 * field defaults when the object is built, and then largely overwritten by the file read in the
 * constructor.
 */
public class PTParameter implements Serializable {
	/**
	 * General tree settings. readParameterFile never assigns palm_tree_internode_age,
	 * palm_structure_complexity or palm_simulationMode, so these keep the defaults shown unless
	 * other code sets them.
	 */
	public static class PalmTreeParameter implements Serializable {
		public double palm_tree_internode_age = 36.;
		public String palm_tree_name = "PalmTree";
		public PTInitialParameters.StructureComplexity palm_structure_complexity = PTInitialParameters.StructureComplexity.WHOLE_PALM_TREE;
		public PTInitialParameters.SimulationMode palm_simulationMode = PTInitialParameters.SimulationMode.STRUCTURAL;
		public double palm_geometry_length_unit = 5.;
		/**
		 * Filled from the SimulationSeed row, which must be an integer ("E") row. A missing row
		 * unboxes null and ends the read with "Parameter missing error."
		 */
		public int plam_tree_random_seed = 1;
		/**
		 * Boxed so that it can stay null: when PalmTreeDeviationDirection_1 is absent, the cast of
		 * the missing entry to Integer yields null and no error is raised.
		 */
		public Integer palm_deviation_direction_wise;
		/**
		 * Same rule as the field above: it is null when PalmTreeDeviationDirection_2 is absent,
		 * and that row must be a decimal ("F") row, because an Integer entry cannot be cast to
		 * Double.
		 */
		public Double palm_deviation_direction_frequency;
		/**
		 * Boxed Integer taken from SimulationStructureAge. Its default of 10 is replaced by null,
		 * not kept, when that row is missing.
		 */
		public Integer palm_structure_reference = 10;
	}
	public PalmTreeParameter palmTreeParameter = new PalmTreeParameter();
	
	/**
	 * Stem geometry and growth direction settings. The PiecewiseFunction fields are replaced by
	 * the functions parsed from "2D" rows, and they become null if their row is missing.
	 */
	public static class StemParameter implements Serializable {
		/**
		 * The boolean argument of this constructor is the same one that the file reader fills from
		 * a row's interpolation column (1 gives true).
		 */
		public PiecewiseFunction stem_internode_length = new PiecewiseFunction(true);
		public PiecewiseFunction stem_internode_length_std = new PiecewiseFunction(0., 0.);
		public double stem_internode_initial_diameter = 1.;
		public double stem_internode_diameter_std = 0.;
		public double stem_internode_final_diameter = 20.;
		/**
		 * Declared double but assigned from StemInternodeDiameter_5 through an int cast, so the
		 * row must be an "E" row. Its value arrives already truncated to a whole number.
		 */
		public double stem_internode_diameter_growth_time = 40.;
		public PiecewiseFunction stem_internode_diameter_position_factor = new PiecewiseFunction(true);
		public double stem_growth_initial_direction = 5.;
		public double stem_growth_initial_direction_std = 5.;
		/**
		 * Together with the next field, this is read from an integer row, StemGrowthDirection_3
		 * and StemGrowthDirection_4 respectively. A decimal row there would fail the int cast with
		 * a ClassCastException, which readParameterFile does not catch.
		 */
		public int stem_growth_direction_begin_straightening = 30;
		public int stem_growth_direction_end_straightening = 75;
		public PiecewiseFunction stem_phyllotaxy = new PiecewiseFunction(false);
		public double stem_phyllotaxy_std = 2.;
	}
	public StemParameter stemParameter = new StemParameter();
	
	/**
	 * Arrow frond settings. Only arrow_frond_insertion_angle is a primitive, so it is the only
	 * field in this group whose missing row stops the read. The others become null.
	 */
	public static class ArrowFrondParameter implements Serializable {
		public PiecewiseFunction arrow_frond_life_span = new PiecewiseFunction(true);
		public PiecewiseFunction arrow_frond_length = new PiecewiseFunction(true);
		public PiecewiseFunction arrow_frond_length_std = new PiecewiseFunction(true);
		public PiecewiseFunction arrow_frond_diameter = new PiecewiseFunction(true);
		public double arrow_frond_insertion_angle = 20;
		public PiecewiseFunction arrow_frond_bending_angle = new PiecewiseFunction(false);
	}	
	public ArrowFrondParameter arrowFrondParameter = new ArrowFrondParameter();
	
	/**
	 * Frond nervure settings. The insertion and bending duration fields are ints read from "E"
	 * rows, the two angle bounds and the std values are doubles read from "F" rows, and the rest
	 * are piecewise functions read from "2D" rows.
	 */
	public static class FrondNervureParameter implements Serializable {
		public PiecewiseFunction frond_life_span = new PiecewiseFunction(true);
		public double frond_nervure_insertion_initial_angle = 10.;
		public double frond_nervure_insertion_angle_std = 5.;
		public double frond_nervure_insertion_final_angle = 100.;
		public int frond_nervure_insertion_duration_angle = 30;
		public PiecewiseFunction frond_nervure_length = new PiecewiseFunction(true);
		public PiecewiseFunction frond_nervure_length_std = new PiecewiseFunction(false);
		public PiecewiseFunction frond_nervure_diameter_width = new PiecewiseFunction(true);
		public PiecewiseFunction frond_nervure_diameter_width_std = new PiecewiseFunction(false);
		public PiecewiseFunction frond_nervure_diameter_width_factor = new PiecewiseFunction(true);
		public PiecewiseFunction frond_nervure_diameter_height = new PiecewiseFunction(true);
		public PiecewiseFunction frond_nervure_diameter_height_std = new PiecewiseFunction(false);
		public PiecewiseFunction frond_nervure_diameter_height_factor = new PiecewiseFunction(true);
		public PiecewiseFunction frond_nervure_lateral_deviation = new PiecewiseFunction(true);
		public PiecewiseFunction frond_nervure_lateral_deviation_std = new PiecewiseFunction(true);
		public PiecewiseFunction frond_nervure_rotation_angle = new PiecewiseFunction(true);
		public PiecewiseFunction frond_nervure_rotation_angle_std = new PiecewiseFunction(true);
		public PiecewiseFunction frond_nervure_initial_bending_angle = new PiecewiseFunction(true);
		public PiecewiseFunction frond_nervure_final_bending_angle = new PiecewiseFunction(true);
		public double frond_nervure_final_bending_angle_std = 0.;
		public int frond_nervure_bending_duration_angle = 0;
	}
	public FrondNervureParameter frondNervureParameter = new FrondNervureParameter();
	
	/**
	 * Pinnae placement, grouping, orientation, size and stiffness settings. Most of them are
	 * piecewise functions, which are left null rather than flagged when their row is absent.
	 */
	public static class PinnaeParameter implements Serializable {
		public PiecewiseFunction pinnae_localisation_mean_type = new PiecewiseFunction(false);
		public PiecewiseFunction pinnae_localisation_mean_std = new PiecewiseFunction(false);
		public PiecewiseFunction pinnae_group_probability_1 = new PiecewiseFunction(false);
		public PiecewiseFunction pinnae_group_probability_2 = new PiecewiseFunction(false);
		public PiecewiseFunction pinnae_group_probability_3 = new PiecewiseFunction(false);
		public PiecewiseFunction pinnae_group_probability_4 = new PiecewiseFunction(false);
		public PiecewiseFunction pinnae_inter_groups_distance = new PiecewiseFunction(false);
		public PiecewiseFunction pinnae_inter_groups_distance_std = new PiecewiseFunction(false);
		public PiecewiseFunction pinnae_intra_groups_distance = new PiecewiseFunction(false);
		public PiecewiseFunction pinnae_intra_groups_distance_std = new PiecewiseFunction(false);
		public PiecewiseFunction pinnae_upper_horizontal_insertion_angle = new PiecewiseFunction(false);
		public PiecewiseFunction pinnae_upper_horizontal_insertion_angle_std = new PiecewiseFunction(false);
		public PiecewiseFunction pinnae_upper_vertical_insertion_angle = new PiecewiseFunction(false);
		public PiecewiseFunction pinnae_upper_vertical_insertion_angle_std = new PiecewiseFunction(false);
		public PiecewiseFunction pinnae_middle_horizontal_insertion_angle = new PiecewiseFunction(false);
		public PiecewiseFunction pinnae_middle_horizontal_insertion_angle_std = new PiecewiseFunction(false);
		public PiecewiseFunction pinnae_middle_vertical_insertion_angle = new PiecewiseFunction(false);
		public PiecewiseFunction pinnae_middle_vertical_insertion_angle_std = new PiecewiseFunction(false);
		public PiecewiseFunction pinnae_lower_horizontal_insertion_angle = new PiecewiseFunction(false);
		public PiecewiseFunction pinnae_lower_horizontal_insertion_angle_std = new PiecewiseFunction(false);
		public PiecewiseFunction pinnae_lower_vertical_insertion_angle = new PiecewiseFunction(false);
		public PiecewiseFunction pinnae_lower_vertical_insertion_angle_std = new PiecewiseFunction(false);
		/**
		 * The four phasis angle values are primitives read through double casts, so
		 * PinnaePhasisAngle_1 to _4 must all be present "F" rows.
		 */
		public double pinnae_phasis_angle_a = 2.13;
		public double pinnae_phasis_angle_a_std = 0.;
		public double pinnae_phasis_angle_b = -42.41;
		public double pinnae_phasis_angle_b_std = 0.;
		public PiecewiseFunction pinnae_length = new PiecewiseFunction(true);
		public PiecewiseFunction pinnae_length_ratio = new PiecewiseFunction(true);
		public PiecewiseFunction pinnae_length_std = new PiecewiseFunction(true);
		public PiecewiseFunction pinnae_width = new PiecewiseFunction(true);
		public PiecewiseFunction pinnae_width_ratio = new PiecewiseFunction(true);
		public PiecewiseFunction pinnae_width_std = new PiecewiseFunction(true);
		public PiecewiseFunction pinnae_width_shape1 = new PiecewiseFunction(true);
		public PiecewiseFunction pinnae_width_shape2 = new PiecewiseFunction(true);
		public PiecewiseFunction pinnae_width_shape3 = new PiecewiseFunction(true);	
		public PiecewiseFunction pinnae_height = new PiecewiseFunction(true);
		public PiecewiseFunction pinnae_height_ratio = new PiecewiseFunction(true);
		public PiecewiseFunction pinnae_height_std = new PiecewiseFunction(true);
		public PiecewiseFunction pinnae_height_shape1 = new PiecewiseFunction(true);
		public PiecewiseFunction pinnae_height_shape2 = new PiecewiseFunction(true);
		public PiecewiseFunction pinnae_height_shape3 = new PiecewiseFunction(true);	
		public PiecewiseFunction pinnae_initial_stiffness = new PiecewiseFunction(true);
		public PiecewiseFunction pinnae_final_stiffness = new PiecewiseFunction(true);
		public double pinnae_final_stiffness_std = 0.;
		/**
		 * Read from PinnaeStiffness_4 through an int cast, so that row must be an "E" row.
		 */
		public int pinnae_stiffness_duration = 40;
	}
	public PinnaeParameter pinnaeParameter = new PinnaeParameter();
	
	/**
	 * Stump settings. All three are piecewise functions, so a missing row leaves a field null and
	 * raises no error.
	 */
	public static class StumpParameter implements Serializable {
		public PiecewiseFunction stump_length = new PiecewiseFunction(true);
		public PiecewiseFunction stump_length_std = new PiecewiseFunction(true);
		public PiecewiseFunction stump_life_span = new PiecewiseFunction(true);
	}
	public StumpParameter stumpParameter = new StumpParameter();
	
	/**
	 * Bract settings, laid out like FrondNervureParameter. They are filled from the Bract* rows
	 * with the same type rules.
	 */
	public static class BractParameter implements Serializable {
		public PiecewiseFunction bract_life_span = new PiecewiseFunction(true);
		public double bract_nervure_insertion_initial_angle = 10;
		public double bract_nervure_insertion_angle_std = 5;
		public double bract_nervure_insertion_final_angle = 100;
		public int bract_nervure_insertion_duration_angle = 30;
		public PiecewiseFunction bract_nervure_length = new PiecewiseFunction(true);
		public PiecewiseFunction bract_nervure_length_std = new PiecewiseFunction(false);
		public PiecewiseFunction bract_nervure_diameter_width = new PiecewiseFunction(true);
		public PiecewiseFunction bract_nervure_diameter_width_std = new PiecewiseFunction(false);
		public PiecewiseFunction bract_nervure_diameter_width_factor = new PiecewiseFunction(true);
		public PiecewiseFunction bract_nervure_diameter_height = new PiecewiseFunction(true);
		public PiecewiseFunction bract_nervure_diameter_height_std = new PiecewiseFunction(false);
		public PiecewiseFunction bract_nervure_diameter_height_factor = new PiecewiseFunction(true);
		public PiecewiseFunction bract_nervure_lateral_deviation = new PiecewiseFunction(true);
		public PiecewiseFunction bract_nervure_lateral_deviation_std = new PiecewiseFunction(true);
		public PiecewiseFunction bract_nervure_rotation_angle = new PiecewiseFunction(true);
		public PiecewiseFunction bract_nervure_rotation_angle_std = new PiecewiseFunction(true);
		public PiecewiseFunction bract_nervure_initial_bending_angle = new PiecewiseFunction(true);
		public PiecewiseFunction bract_nervure_final_bending_angle = new PiecewiseFunction(true);
		public double bract_nervure_final_bending_angle_std = 0.;
		public int bract_nervure_bending_duration_angle = 0;
	}
	public BractParameter bractParameter = new BractParameter();
	
	/**
	 * The object only becomes usable if the whole file read succeeds. Any parsing,
	 * missing-parameter or cast failure propagates out of the constructor.
	 */
	public PTParameter(String parameterFilePath) throws Exception {
		 super();
		 readParameterFile(parameterFilePath);
	}
	
	/**
	 * First pass: collects every recognised row into the map. Second pass: casts entries into
	 * fields. Fields assigned before a failure in the second pass keep their new values, and
	 * fields after it keep their previous ones.
	 */
	public void readParameterFile(String path) throws Exception {
		// Keyed by the name in column 1. A name that appears twice keeps only the value from its
		// later row, because put replaces the earlier entry.
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		CSVFile file;
		try {
			file = new CSVFile(path);
			for(int r=0;r<file.getRowsCount();r++) {
				// Rows whose first cell is exactly "#" are comments. Every other row must provide
				// a name in column 1 and a type code in column 3.
				if(!file.getData(r, 0).equals("#")) {
					String paramName = file.getData(r, 1);
					// Rows whose code is none of "E", "F", "S" or "2D" are skipped without any
					// message. Their names are then absent from the map.
					String paramType = file.getData(r, 3);
					int lineNumber = r+1;
					if(paramType.equals("E")) {
						try {
							// Integers are parsed as doubles and then truncated toward zero, so
							// "12.7" in column 9 gives 12 and "-3.9" gives -3.
							Integer paramValue = (int) Double.parseDouble(file.getData(r, 9));
							parameters.put(paramName, paramValue);
						}
						catch(NumberFormatException e) {
							// The message is printed and then thrown again as a plain Exception,
							// so the caller sees the row number and parameter name.
							System.out.println("Parsing error line = "+lineNumber+" for parameter = "+paramName+" : "+e.getMessage());
							throw new Exception("Parsing error line = "+lineNumber+" for parameter = "+paramName+" : "+e.getMessage());
						}
					}
					else if(paramType.equals("F")) {
						try {
							// Decimal rows keep the full double from column 9.
							Double paramValue = Double.parseDouble(file.getData(r, 9));
							parameters.put(paramName, paramValue);
						}
						catch(NumberFormatException e) {
							System.out.println("Parsing error line = "+lineNumber+" for parameter = "+paramName+" : "+e.getMessage());
							throw new Exception("Parsing error line = "+lineNumber+" for parameter = "+paramName+" : "+e.getMessage());
						}
					}	
					else if(paramType.equals("S")) {
						// Text rows store column 9 unparsed. An empty cell is stored as an empty
						// string.
						parameters.put(paramName, file.getData(r, 9));
					}
					else if(paramType.equals("2D")) {
						try {
							int i;
							// Column 6 is the interpolation flag. Only the exact integer 1 gives
							// true, any other integer gives false, and a non-integer such as "1.0"
							// makes parseInt throw.
							int interpolation = Integer.parseInt(file.getData(r, 6));
							PiecewiseFunction function = new PiecewiseFunction(interpolation==1?true:false);
							// Column 7 gives how many (position, value) pairs follow. The pairs
							// start at column 8, so pair i sits in columns 8+2i and 9+2i.
							int nbValue = Integer.parseInt(file.getData(r, 7));
							for(i=0;i<nbValue;i++) {
								// empty cells are skipped and do not count as a control point
								if(file.getData(r, 8+2*i).isEmpty()) {
									// Raising the bound keeps the loop running past an empty
									// position cell, so blank pairs do not reduce the number of
									// points read. For example, with a count of 2, column 8 empty,
									// and pairs in columns 10-11 and 12-13, the bound becomes 3
									// and both filled pairs are added.
									nbValue++;
								}
								else {
									// A filled position with an empty value cell still fails here,
									// because parseDouble rejects an empty string.
									double pos = Double.parseDouble(file.getData(r, 8+2*i));
									double value = Double.parseDouble(file.getData(r, 8+2*i+1));
									function.addControlPoint(new Point2D.Double(pos,value));
								}
							}
							// The function is stored only after all of its points have been added.
							// A failure on any pair leaves the name out of the map and throws.
							parameters.put(paramName, function);
						}
						catch(NumberFormatException e) {
							System.out.println("Parsing error line = "+lineNumber+" for parameter = "+paramName+" : "+e.getMessage());
							throw new Exception("Parsing error line = "+lineNumber+" for parameter = "+paramName+" : "+e.getMessage());
						}
						catch(Exception e) {
							System.out.println("Parsing error line = "+lineNumber+" for parameter = "+paramName+" : "+e.getMessage());
							throw new Exception("Parsing error line = "+lineNumber+" for parameter = "+paramName+" : "+e.getMessage());
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			// A missing file is reported with a stack trace and rethrown unchanged, so no field is
			// touched.
			e.printStackTrace();
			throw e;
		}
		// Second pass. A cast to a primitive (int or double) unboxes the map entry. A missing
		// entry therefore throws NullPointerException, and an entry of the other numeric type
		// throws ClassCastException.
		try {
			// Nom arbre, seed, taille de l'unité
			palmTreeParameter.palm_tree_name = (String) parameters.get("PalmTreeName");
			palmTreeParameter.plam_tree_random_seed = (Integer) parameters.get("SimulationSeed");
			// The int cast requires an "E" row. The integer is then widened into the double field,
			// so for example 5 is stored as 5.0.
			palmTreeParameter.palm_geometry_length_unit = (int) parameters.get("PalmGeometryLengthUnit_1");
			palmTreeParameter.palm_deviation_direction_wise = (Integer) parameters.get("PalmTreeDeviationDirection_1");
			palmTreeParameter.palm_deviation_direction_frequency = (Double) parameters.get("PalmTreeDeviationDirection_2");
			// A missing SimulationStructureAge yields null here rather than triggering the
			// missing-parameter error.
			palmTreeParameter.palm_structure_reference = (Integer) parameters.get("SimulationStructureAge");
			//Inclinaison du stipe
			stemParameter.stem_growth_initial_direction = (double) parameters.get("StemGrowthDirection_1");
			stemParameter.stem_growth_initial_direction_std = (double) parameters.get("StemGrowthDirection_2");
			
			// These two int fields need "E" rows. A decimal entry here throws ClassCastException,
			// which escapes the NullPointerException handler below.
			stemParameter.stem_growth_direction_begin_straightening = (int) parameters.get("StemGrowthDirection_3");
			stemParameter.stem_growth_direction_end_straightening = (int) parameters.get("StemGrowthDirection_4");
			
			//Longueur des entre noeud
			stemParameter.stem_internode_length = (PiecewiseFunction) parameters.get("StemInternodeLength_1");		
			// A missing "2D" row makes the function field null without an error. Code that
			// evaluates it must cope with null.
			stemParameter.stem_internode_length_std = (PiecewiseFunction) parameters.get("StemInternodeLength_2");
			//Diamètre des entre noeud
			stemParameter.stem_internode_initial_diameter = (double) parameters.get("StemInternodeDiameter_1");	
			stemParameter.stem_internode_diameter_position_factor = (PiecewiseFunction) parameters.get("StemInternodeDiameter_2");
			stemParameter.stem_internode_final_diameter = (double) parameters.get("StemInternodeDiameter_3");
			stemParameter.stem_internode_diameter_std = (double) parameters.get("StemInternodeDiameter_4");
			// The int cast means StemInternodeDiameter_5 must be an "E" row, even though the field
			// is a double.
			stemParameter.stem_internode_diameter_growth_time = (int) parameters.get("StemInternodeDiameter_5");
			//Phyllotaxie
			stemParameter.stem_phyllotaxy = (PiecewiseFunction) parameters.get("StemPhyllotaxy_1");
			stemParameter.stem_phyllotaxy_std = (double) parameters.get("StemPhyllotaxy_2");
	
			//Durée de vie des flèches
			arrowFrondParameter.arrow_frond_life_span = (PiecewiseFunction) parameters.get("ArrowLifeSpan_1");
			//Longueur des frondes
			arrowFrondParameter.arrow_frond_length = (PiecewiseFunction) parameters.get("ArrowFrondLength_1");
			arrowFrondParameter.arrow_frond_length_std = (PiecewiseFunction) parameters.get("ArrowFrondLength_2");
			//TODO Diamètre à la base des frondes
			arrowFrondParameter.arrow_frond_diameter = (PiecewiseFunction) parameters.get("ArrowFrondBaseDiameter");
			//Angle d'insertion des flèches
			arrowFrondParameter.arrow_frond_insertion_angle = (double) parameters.get("ArrowFrondInsertionAngle");
			//Angle de courbure des flèches
			arrowFrondParameter.arrow_frond_bending_angle = (PiecewiseFunction) parameters.get("ArrowFrondBendingAngle");
	
			//Durée de vie d'une fronde
			frondNervureParameter.frond_life_span = (PiecewiseFunction) parameters.get("FrondLifeSpan_1");
			//Angle d'insertion de la preière nervure
			frondNervureParameter.frond_nervure_insertion_initial_angle = (double) parameters.get("FrondNervureInsertionAngle_1");
			//Angle final d'insertion des nervures
			frondNervureParameter.frond_nervure_insertion_final_angle = (double) parameters.get("FrondNervureInsertionAngle_2");
			//Ecart-type de l'angle d'insertion des nervures
			frondNervureParameter.frond_nervure_insertion_angle_std = (double) parameters.get("FrondNervureInsertionAngle_3");
			//Durée d'ouverture des fronde
			frondNervureParameter.frond_nervure_insertion_duration_angle = (int) parameters.get("FrondNervureInsertionAngle_4");
			//Longueur des nervures
			frondNervureParameter.frond_nervure_length = (PiecewiseFunction) parameters.get("FrondNervureLength_1");
			frondNervureParameter.frond_nervure_length_std = (PiecewiseFunction) parameters.get("FrondNervureLength_2");
			//Largeur des nervures
			frondNervureParameter.frond_nervure_diameter_width = (PiecewiseFunction) parameters.get("FrondNervureWidth_1");
			frondNervureParameter.frond_nervure_diameter_width_std = (PiecewiseFunction) parameters.get("FrondNervureWidth_2");
			frondNervureParameter.frond_nervure_diameter_width_factor = (PiecewiseFunction) parameters.get("FrondNervureWidth_3");
			//Hauteur des nervures
			frondNervureParameter.frond_nervure_diameter_height = (PiecewiseFunction) parameters.get("FrondNervureHeight_1");
			frondNervureParameter.frond_nervure_diameter_height_std = (PiecewiseFunction) parameters.get("FrondNervureHeight_2");
			frondNervureParameter.frond_nervure_diameter_height_factor = (PiecewiseFunction) parameters.get("FrondNervureHeight_3");
			//Deviation latérale des nervures
			frondNervureParameter.frond_nervure_lateral_deviation = (PiecewiseFunction) parameters.get("FrondNervureLateralDeviationAngle_1");
			frondNervureParameter.frond_nervure_lateral_deviation_std = (PiecewiseFunction) parameters.get("FrondNervureLateralDeviationAngle_2");
			//Rotation (latérale) des nervures
			frondNervureParameter.frond_nervure_rotation_angle = (PiecewiseFunction) parameters.get("FrondNervureRotationAngle_1");
			frondNervureParameter.frond_nervure_rotation_angle_std = (PiecewiseFunction) parameters.get("FrondNervureRotationAngle_2");
			//Courbure des nervures
			//TODO angle de courbure (attribut de rotation pour P-Mock)
			frondNervureParameter.frond_nervure_initial_bending_angle = (PiecewiseFunction) parameters.get("FrondNervureBendingAngle_1");
			frondNervureParameter.frond_nervure_final_bending_angle = (PiecewiseFunction) parameters.get("FrondNervureBendingAngle_2");
			// The std value is a double ("F" row) and the duration is an int ("E" row). Both rows
			// are mandatory.
			frondNervureParameter.frond_nervure_final_bending_angle_std = (double) parameters.get("FrondNervureBendingAngle_3");
			frondNervureParameter.frond_nervure_bending_duration_angle = (int) parameters.get("FrondNervureBendingAngle_4");
			
			//Localisation
			pinnaeParameter.pinnae_localisation_mean_type = (PiecewiseFunction) parameters.get("PinnaeLocalisation_1");
			pinnaeParameter.pinnae_localisation_mean_std = (PiecewiseFunction) parameters.get("PinnaeLocalisation_2");
			//Loi de groupement (parallèle 2 par2, 3 par 3)
			pinnaeParameter.pinnae_group_probability_1 = (PiecewiseFunction) parameters.get("PinnaeGroupFrequency_1");
			pinnaeParameter.pinnae_group_probability_2 = (PiecewiseFunction) parameters.get("PinnaeGroupFrequency_2");
			pinnaeParameter.pinnae_group_probability_3 = (PiecewiseFunction) parameters.get("PinnaeGroupFrequency_3");
			pinnaeParameter.pinnae_group_probability_4 = (PiecewiseFunction) parameters.get("PinnaeGroupFrequency_4");
			//Distance entre groupes de pinnules
			pinnaeParameter.pinnae_inter_groups_distance = (PiecewiseFunction) parameters.get("PinnaeDistance_1");
			pinnaeParameter.pinnae_inter_groups_distance_std = (PiecewiseFunction) parameters.get("PinnaeDistance_2");
			//Distance entre pinnules d'un même groupe
			pinnaeParameter.pinnae_intra_groups_distance = (PiecewiseFunction) parameters.get("PinnaeDistance_3");
			pinnaeParameter.pinnae_intra_groups_distance_std = (PiecewiseFunction) parameters.get("PinnaeDistance_4");
				
			//Angles d'insertion horizontale des pinnules supérieures
			pinnaeParameter.pinnae_upper_horizontal_insertion_angle = (PiecewiseFunction) parameters.get("UpperPinnaeInsertionAngle_1");
			pinnaeParameter.pinnae_upper_horizontal_insertion_angle_std = (PiecewiseFunction) parameters.get("UpperPinnaeInsertionAngle_2");
			//Angle d'insertion vertical des pinnules supérieures
			pinnaeParameter.pinnae_upper_vertical_insertion_angle = (PiecewiseFunction) parameters.get("UpperPinnaeInsertionAngle_3");
			pinnaeParameter.pinnae_upper_vertical_insertion_angle_std = (PiecewiseFunction) parameters.get("UpperPinnaeInsertionAngle_4");
			//Angles d'insertion horizontale des pinnules moyennes
			pinnaeParameter.pinnae_middle_horizontal_insertion_angle = (PiecewiseFunction) parameters.get("MiddlePinnaeInsertionAngle_1");
			pinnaeParameter.pinnae_middle_horizontal_insertion_angle_std = (PiecewiseFunction) parameters.get("MiddlePinnaeInsertionAngle_2");
			//Angle d'insertion vertical des pinnules moyennes
			pinnaeParameter.pinnae_middle_vertical_insertion_angle = (PiecewiseFunction) parameters.get("MiddlePinnaeInsertionAngle_3");
			pinnaeParameter.pinnae_middle_vertical_insertion_angle_std = (PiecewiseFunction) parameters.get("MiddlePinnaeInsertionAngle_4");
			//Angles d'insertion horizontale des pinnules inférieures
			pinnaeParameter.pinnae_lower_horizontal_insertion_angle = (PiecewiseFunction) parameters.get("LowerPinnaeInsertionAngle_1");
			pinnaeParameter.pinnae_lower_horizontal_insertion_angle_std = (PiecewiseFunction) parameters.get("LowerPinnaeInsertionAngle_2");
			//Angle d'insertion vertical des pinnules inférieures
			pinnaeParameter.pinnae_lower_vertical_insertion_angle = (PiecewiseFunction) parameters.get("LowerPinnaeInsertionAngle_3");
			pinnaeParameter.pinnae_lower_vertical_insertion_angle_std = (PiecewiseFunction) parameters.get("LowerPinnaeInsertionAngle_4");				
	
			//Orientation autour de l'axe médullaire
			pinnaeParameter.pinnae_phasis_angle_a = (double) parameters.get("PinnaePhasisAngle_1");
			pinnaeParameter.pinnae_phasis_angle_a_std = (double) parameters.get("PinnaePhasisAngle_2");
			pinnaeParameter.pinnae_phasis_angle_b = (double) parameters.get("PinnaePhasisAngle_3");
			pinnaeParameter.pinnae_phasis_angle_b_std	= (double) parameters.get("PinnaePhasisAngle_4");	
	
	
			//Longeur des pinnules
			pinnaeParameter.pinnae_length = (PiecewiseFunction) parameters.get("PinnaeLength_1");
			pinnaeParameter.pinnae_length_ratio = (PiecewiseFunction) parameters.get("PinnaeLength_2");
			pinnaeParameter.pinnae_length_std = (PiecewiseFunction) parameters.get("PinnaeLength_3");
			//Largeur des pinnules
			pinnaeParameter.pinnae_width = (PiecewiseFunction) parameters.get("PinnaeWidth_1");
			pinnaeParameter.pinnae_width_ratio = (PiecewiseFunction) parameters.get("PinnaeWidth_2");
			pinnaeParameter.pinnae_width_std = (PiecewiseFunction) parameters.get("PinnaeWidth_3");
			pinnaeParameter.pinnae_width_shape1 = (PiecewiseFunction) parameters.get("PinnaeWidth_4");
			pinnaeParameter.pinnae_width_shape2 = (PiecewiseFunction) parameters.get("PinnaeWidth_5");
			pinnaeParameter.pinnae_width_shape3 = (PiecewiseFunction) parameters.get("PinnaeWidth_6");
	
			//Hauteur des pinnules
			pinnaeParameter.pinnae_height = (PiecewiseFunction) parameters.get("PinnaeHeight_1");
			pinnaeParameter.pinnae_height_ratio = (PiecewiseFunction) parameters.get("PinnaeHeight_2");
			pinnaeParameter.pinnae_height_std = (PiecewiseFunction) parameters.get("PinnaeHeight_3");
			pinnaeParameter.pinnae_height_shape1 = (PiecewiseFunction) parameters.get("PinnaeHeight_4");
			pinnaeParameter.pinnae_height_shape2 = (PiecewiseFunction) parameters.get("PinnaeHeight_5");
			pinnaeParameter.pinnae_height_shape3 = (PiecewiseFunction) parameters.get("PinnaeHeight_6");
	
			//TODO raideur initiale,
			pinnaeParameter.pinnae_initial_stiffness = (PiecewiseFunction) parameters.get("PinnaeStiffness_1");
			//TODO raideur final (attribut de rotation - le m' que bending final)
			pinnaeParameter.pinnae_final_stiffness = (PiecewiseFunction) parameters.get("PinnaeStiffness_2");
			// The std value needs an "F" row, and the duration on the next assignment needs an "E"
			// row.
			pinnaeParameter.pinnae_final_stiffness_std = (double) parameters.get("PinnaeStiffness_3");
			//TODO temps de l'évolution
			pinnaeParameter.pinnae_stiffness_duration = (int) parameters.get("PinnaeStiffness_4");
	
			//TODO Taille des stripes
			stumpParameter.stump_length = (PiecewiseFunction) parameters.get("StumpLength_1");
			stumpParameter.stump_length_std = (PiecewiseFunction) parameters.get("StumpLength_2");
	
			//Duée de vie des stripes
			stumpParameter.stump_life_span = (PiecewiseFunction) parameters.get("StumpLifeSpan_1");
	
	
			//Duée de vie des bracts
			bractParameter.bract_life_span = (PiecewiseFunction) parameters.get("BractLifeSpan_1");
			//Angle d'insertion de la preière nervure
			bractParameter.bract_nervure_insertion_initial_angle = (double) parameters.get("BractInsertionAngle_1");
			//Angle final d'insertion des nervures
			bractParameter.bract_nervure_insertion_final_angle = (double) parameters.get("BractInsertionAngle_2");
			//Ecart-type de l'angle d'insertion des nervures
			bractParameter.bract_nervure_insertion_angle_std = (double) parameters.get("BractInsertionAngle_3");
			//Durée d'ouverture des fronde
			bractParameter.bract_nervure_insertion_duration_angle = (int) parameters.get("BractInsertionAngle_4");
			//Longueur des nervures
			bractParameter.bract_nervure_length = (PiecewiseFunction) parameters.get("BractLength_1");
			bractParameter.bract_nervure_length_std = (PiecewiseFunction) parameters.get("BractLength_2");
			//Largeur des nervures
			bractParameter.bract_nervure_diameter_width = (PiecewiseFunction) parameters.get("BractWidth_1");
			bractParameter.bract_nervure_diameter_width_std = (PiecewiseFunction) parameters.get("BractWidth_2");
			bractParameter.bract_nervure_diameter_width_factor = (PiecewiseFunction) parameters.get("BractWidth_3");
			//Hauteur des nervures
			bractParameter.bract_nervure_diameter_height = (PiecewiseFunction) parameters.get("BractHeight_1");
			bractParameter.bract_nervure_diameter_height_std = (PiecewiseFunction) parameters.get("BractHeight_2");
			bractParameter.bract_nervure_diameter_height_factor = (PiecewiseFunction) parameters.get("BractHeight_3");
			//Deviation latérale des nervures
			bractParameter.bract_nervure_lateral_deviation = (PiecewiseFunction) parameters.get("BractLateralDeviationAngle_1");
			bractParameter.bract_nervure_lateral_deviation_std = (PiecewiseFunction) parameters.get("BractLateralDeviationAngle_2");
			//Rotation (latérale) des nervures
			bractParameter.bract_nervure_rotation_angle = (PiecewiseFunction) parameters.get("BractRotationAngle_1");
			bractParameter.bract_nervure_rotation_angle_std = (PiecewiseFunction) parameters.get("BractRotationAngle_2");
			//Courbure des nervures
			//TODO angle de courbure (attribut de rotation pour P-Mock)
			bractParameter.bract_nervure_initial_bending_angle = (PiecewiseFunction) parameters.get("BractBendingAngle_1");
			bractParameter.bract_nervure_final_bending_angle = (PiecewiseFunction) parameters.get("BractBendingAngle_2");
			// These are the last primitive assignments. A missing BractBendingAngle_3 or _4 row
			// still leaves all the earlier fields already updated.
			bractParameter.bract_nervure_final_bending_angle_std = (double) parameters.get("BractBendingAngle_3");
			bractParameter.bract_nervure_bending_duration_angle = (int) parameters.get("BractBendingAngle_4");
		}
		catch(NullPointerException e) {
			// Only an unboxed primitive with no entry produces the NullPointerException caught
			// here. The message does not name which parameter was missing.
			throw new Exception("Parameter missing error.");
		}
		
	}

}
