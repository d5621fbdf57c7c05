/*
 * Builds and grows a sunflower plant as an ArchiTree whose root plant node carries one axis, to
 * which metamers are appended over time. development walks thermal time in fixed steps; at each
 * step computeNbMetamer says how many metamers are due, and createNewMetamer adds each one with
 * its internode plus leaves, or a capitulum once the metamer count reaches nbMaxMetamer.
 * computeGrowth then resizes every existing organ from logistic curves of its age, taken from the
 * "TT_ini" attribute stamped at creation. numMetamer, currentThermalTime and param are shared by
 * all of these and only change through development and the setters.
 */
package jeeb.workspace.sunflower;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import jeeb.lib.math.PiecewiseFunction;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;

public class SFPlant implements Serializable {
	
	private String name;
	private SFParameter param;
	private ArchiTree topology;
	private ArchiNode axe;
	/**
	 * Running count of metamers created so far; computeNbMetamer subtracts it from the cumulative
	 * target so only the missing metamers are added.
	 */
	private int numMetamer;
	/**
	 * Starts at 1.0 in the constructor and afterwards holds the end time of the last development
	 * call.
	 */
	private float currentThermalTime;
	/**
	 * Thermal time between two metamer-creation checks inside development.
	 */
	private float computeDegreeStep;
	
	// Virtual ArchiType
	public static ArchiType PETIOLE_PORTION = new ArchiType("Petiole_Portion", (short)(ArchiType.PETIOLE.getScale() + 1));
	/**
	 * Capitulum node types reuse the internode scale, while the petiole portion type sits one
	 * scale below the petiole.
	 */
	public static ArchiType INFLO_PORTION = new ArchiType("Inflo_Portion", ArchiType.INTERNODE.getScale());
	public static ArchiType INFLO_BRACTE = new ArchiType("Inflo_Bracte", ArchiType.INTERNODE.getScale());
	public static ArchiType INFLO_LIGU = new ArchiType("Inflo_Ligul", ArchiType.INTERNODE.getScale());
	public static ArchiType INFLO_TUBUL = new ArchiType("Inflo_Tubul", ArchiType.INTERNODE.getScale());
	
	/**
	 * Create a SFPlant and initialize its topology
	 * @param name
	 */
	public SFPlant(String name) {
		this.name = name;
		this.topology = new ArchiTree();
		ArchiNode plant = new ArchiNode(ArchiType.PLANT);
		this.axe = new ArchiNode(ArchiType.AXIS);
		this.param = new SFParameter();
		
		// The plant root gets a single axis component, and every metamer is later added under this
		// axis.
		this.topology.setRoot(plant);
		this.topology.addComponent(plant, axe);
		
		this.currentThermalTime = 1.0f;
		this.numMetamer = 0;
		// The step is copied from the default parameter set here, so a later setParameter does not
		// change it.
		this.computeDegreeStep = param.COMPUTE_STEP_DEGREE;
	}
	
	/**
	 * Set the parameters of the plant
	 * @param parameter
	 */
	public void setParameter (SFParameter parameter) {
		// Replaces every growth coefficient used from the next development call on, but not the
		// thermal time step.
		this.param = parameter;
	}
	
	/**
	 * Return the set of parameters of the plant
	 * @return param
	 */
	public SFParameter getParameter () {
		return this.param;
	}
	
	/**
	 * Return the topology of the plant
	 * @return topology
	 */
	public ArchiTree getArchiTree() {
		return this.topology;
	}
	
	/**
	 * Set the step of thermal time
	 * @param computeDegreeStep
	 */
	public void setComputeDegreeStep(float computeDegreeStep) {
		this.computeDegreeStep = computeDegreeStep;
	}
	
	/**
	 * Return the step of thermal time
	 * @return computeDegreeStep
	 */
	public float getComputeDegreeStep() {
		return this.computeDegreeStep;
	}
	
	/**
	 * Return the current thermal time
	 * @return currentThermalTime
	 */
	public float getCurrentThermalTime() {
		return currentThermalTime;
	}
	
	
	/**
	 * Simulate the development of the plant during the given thermal time step
	 * @param thermalTimeToAdd
	 */
	public void development(float thermalTimeToAdd) {
		// Example: current time 1, add 10, step 2 gives checks at 1, 3, 5, 7, 9 and 11, since the
		// loop bound is inclusive.
		float finalThermalTime = this.currentThermalTime + thermalTimeToAdd;
				
		// The final thermal time, remainder included, is kept as current time, so the next call
		// starts from it.
		for(float i=this.currentThermalTime; i<= finalThermalTime; i+= computeDegreeStep){
			// Several metamers may be due at one check; each is stamped with the same time i.
			int nbMetamer = computeNbMetamer(i);
			for(int j=0; j<nbMetamer; j++){
				this.numMetamer ++;
				createNewMetamer(i);
			}
			this.currentThermalTime = i;
		}
		this.currentThermalTime = finalThermalTime;
		// Growth is computed once, at the final time, for all metamers old and new.
		computeGrowth(currentThermalTime);
	}	
	
	
	/**
	 * Compute the growth of each organ, according to a thermal time and the set of parameters
	 * @param thermalTime
	 */
	private void computeGrowth(float thermalTime){

		// Every metamer is resized on every call, because organ size depends only on its age.
		Collection<ArchiNode> metamers = topology.getNodes(ArchiType.METAMER);
		for(ArchiNode node : metamers ){
			
			// Organ age is the current time minus the creation time stored as a Double by
			// createNewMetamer.
			Double initThermalTime = ((Double)node.getAttribute("TT_ini").getValue());
			float organThermalTime = (float) (thermalTime - initThermalTime);
			
			// One-based rank along the axis, used to read the rank-dependent piecewise parameters.
			int pos = node.getPositionInComplex()+1;
			
			try{
			
				// The first component of a metamer is its internode; if there is none, next()
				// throws and the catch below skips this metamer.
				ArchiNode internode = node.getLinkedComponents().iterator().next();
				if(internode!= null){
					
						float internodeLength = computeOrganLogistic(organThermalTime, param.internodeLength_a.evaluate(pos), param.internodeLength_b.evaluate(pos), param.internodeLength_final.evaluate(pos));
						float internodeDiam = computeOrganLogistic(organThermalTime, param.internodeDiam_a.evaluate(pos), param.internodeDiam_b.evaluate(pos), param.internodeDiam_final.evaluate(pos));
						
						internode.setLength(internodeLength);
						internode.setWidth(internodeDiam);
				}
				
				// An internode's ramifications are either leaves or the single capitulum.
				List<ArchiNode> leaves = internode.getLinkedRamifications();
				
				for(ArchiNode leaf : leaves ){
					if(leaf!= null && leaf.getType().equals(ArchiType.INFLORESCENCE)){
						//////////////////////////////////////////////////////////////////
						// Compute stem bending
						//////////////////////////////////////////////////////////////////
						float stemBendingAngle = computeOrganLogistic(organThermalTime, param.stemBendingIA_a, param.stemBendingIA_b, param.stemBendingIA_final);
						// The total bending angle is shared evenly among the top
						// stemBendingNbPhytos metamers.
						stemBendingAngle /= param.stemBendingNbPhytos;
						
						ArchiNode bendingNode = node;	
						
						// Walks down from the capitulum metamer while its zero-based position is
						// within the last stemBendingNbPhytos; with 25 metamers and 5, positions
						// 24 down to 20 are bent.
						while(bendingNode.getPositionInComplex() >= metamers.size() - param.stemBendingNbPhytos){
							bendingNode.set(ArchiNode.defaultOrthotropyAttribute,-stemBendingAngle);
							bendingNode = bendingNode.getLinkedPredecessor();
						}
						
						//////////////////////////////////////////////////////////////////
						// Compute capitulum growth
						//////////////////////////////////////////////////////////////////
						
						ArchiNode capitule = leaf;
						Collection<ArchiNode> baseNodes = capitule.getLinkedComponents();// les portions de la base
						
						float baseLength = computeOrganLogistic(organThermalTime, param.capiBaseLength_a, param.capiBaseLength_b, param.capiBaseLength_final);
						float baseDiam = computeOrganLogistic(organThermalTime, param.capiBaseDiam_a, param.capiBaseDiam_b, param.capiBaseDiam_final);
						
						float bractLength = computeOrganLogistic(organThermalTime, param.capiBractLength_a, param.capiBractLength_b, param.capiBractLength_final);
						float bractDiam = computeOrganLogistic(organThermalTime, param.capiBractDiam_a, param.capiBractDiam_b, param.capiBractDiam_final);
						// Shifting the curve by 45 makes the angle start near -45 and tend to
						// capiBractIA_final; at age equal to b it is (final+45)/2-45.
						float bractInsertionAngle = computeOrganLogistic(organThermalTime, param.capiBractIA_a, param.capiBractIA_b, param.capiBractIA_final + 45.0) - 45.0f;
							
						float ligulLength = computeOrganLogistic(organThermalTime, param.capiLigulLength_a, param.capiLigulLength_b, param.capiLigulLength_final);
						float ligulDiam = computeOrganLogistic(organThermalTime, param.capiLigulDiam_a, param.capiLigulDiam_b, param.capiLigulDiam_final);
						float ligulInsertionAngle = computeOrganLogistic(organThermalTime, param.capiLigulIA_a, param.capiLigulIA_b, param.capiLigulIA_final + 45.0) - 45.0f;
						
						float tubulLength = computeOrganLogistic(organThermalTime, param.capiTubulLength_a, param.capiTubulLength_b, param.capiTubulLength_final);
						float tubulDiam = computeOrganLogistic(organThermalTime, param.capiTubulDiam_a, param.capiTubulDiam_b, param.capiTubulDiam_final);
						
						for (ArchiNode baseNode : baseNodes) {	
							// The length and diameter factors were fixed at creation: 0.09 for the
							// first ten base portions and 0.01 for the tubular ones.
							baseNode.setLength((Double) baseNode.get("LenghtFactor") * baseLength);
							baseNode.setWidth((Double) baseNode.get("DiamFactor") * baseDiam);
							
							Collection<ArchiNode> ramifs = baseNode.getRamifications();
							
							for (ArchiNode currentRamif : ramifs) {
								
								if (currentRamif.getType().equals(INFLO_BRACTE)) {
									
									currentRamif.setLength(bractLength);
									currentRamif.setWidth(bractDiam);
									currentRamif.set(ArchiNode.defaultRotBearerYAttribute, bractInsertionAngle);
	
								} else if (currentRamif.getType().equals(INFLO_LIGU)) {
									
									currentRamif.setLength(ligulLength);
									currentRamif.setWidth(ligulDiam);
									// Random jitter of ±2.5 degrees on insertion and ±5 on local
									// rotations is redrawn on every growth call.
									currentRamif.set(ArchiNode.defaultRotBearerYAttribute, ligulInsertionAngle + (Math.random() * 5 - 2.5) );
									currentRamif.set(ArchiNode.defaultRotLocalYAttribute, Math.random() * 10 - 5);
									currentRamif.set(ArchiNode.defaultRotLocalZAttribute, Math.random() * 10 - 5);
	
								} else if (currentRamif.getType().equals(INFLO_TUBUL)) {
	
									currentRamif.setLength(tubulLength);
									currentRamif.setWidth(tubulDiam);
								}
							}
						}
	
						//////////////////////////////////////////////////////////////////////////////////
						////  leaves
						//////////////////////////////////////////////////////////////////////////////////
					}else{ // si c'est une feuille
						
						// The petiole is the leaf's first component and the blade its second,
						// matching the order used in createNewInternodeAndLeaves.
						ArchiNode petiole = leaf.getFirstComponent();
						if(petiole!= null && petiole.getType().equals(ArchiType.PETIOLE)){
							float petioleLength = computeOrganLogistic(organThermalTime, param.petioleLength_a.evaluate(pos), param.petioleLength_b.evaluate(pos),param.petioleLength_final.evaluate(pos));
							petiole.setLength(petioleLength);
							
							// width
							float petioleDiam = computeOrganLogistic(organThermalTime, param.petioleDiam_a.evaluate(pos), param.petioleDiam_b.evaluate(pos),param.petioleDiam_final.evaluate(pos));
							
							// Width profile along the petiole: portion rank 1 gets petioleDiam
							// times petioleShapeFactor and rank 10 gets petioleDiam.
							Point2D.Double [ ] pt_shape_factor = new Point2D.Double[ 2 ];
							pt_shape_factor[ 0 ] = new Point2D.Double(1., petioleDiam * param.petioleShapeFactor);
							pt_shape_factor[ 1 ] = new Point2D.Double(10., petioleDiam);
							
							PiecewiseFunction pt_shape_factor_function = new PiecewiseFunction( pt_shape_factor );
							
							// Orthotropy
							float petiolePortionFlexion = computeOrganLogistic(organThermalTime, param.petioleFlexion_a.evaluate(pos), param.petioleFlexion_b.evaluate(pos), param.petioleFlexion_final.evaluate(pos));
							Collection<ArchiNode> portions = petiole.getLinkedComponents();
							
							int posPortion = 1 ;
							for(ArchiNode portion : portions){
								// Flexion is split evenly, so each of the ten portions bends by a
								// tenth of the total.
								portion.set(ArchiNode.defaultOrthotropyAttribute, petiolePortionFlexion/portions.size());
								portion.setWidth(pt_shape_factor_function.evaluate(posPortion));
								posPortion ++;
							}
						}
						
						ArchiNode blade = leaf.getLinkedComponent(1);
						if(blade!= null && blade.getType().equals(ArchiType.BLADE)){
							float bladeArea = computeOrganLogistic(organThermalTime, param.bladeArea_a.evaluate(pos), param.bladeArea_b.evaluate(pos), param.bladeArea_final.evaluate(pos));
						
							double bladeFactor = computeBladeShapeFactor(organThermalTime, param.bladeShapeFactor_a ,param.bladeShapeFactor_b , param.bladeShapeFactor_c , param.bladeShapeFactor_d );
							
							double ai = 0;double bi = 0;
							// The blade area picks one of three allometric coefficient pairs: area
							// 0.5 uses set 1, 5 uses set 2 and 12 uses set 3.
							if(bladeArea < 1){
								ai = param.coeff_Blade_a1;	
								bi = param.cst_Blade_b1;
							}
							else if( bladeArea < 10){
								ai = param.coeff_Blade_a2;	
								bi = param.cst_Blade_b2;
							}
							else{
								ai = param.coeff_Blade_a3;	
								bi = param.cst_Blade_b3;
							}
							
							// Width comes from area and shape ratio, and length is width times
							// that ratio; with a=1, b=0, area 8 and ratio 2, width is 2 and length
							// 4.
							double bladeWidth = computeBladeWidth(ai, bi, bladeArea, bladeFactor);
							double bladeLenght = bladeWidth * bladeFactor;
	
							blade.set("R", bladeFactor);
							blade.set("Surface", bladeArea);
							blade.setLength(bladeLenght);
							blade.setWidth(bladeWidth);
						}
						
						// rotbearer
						float leafInsertion = computeOrganLogistic(organThermalTime, param.petioleInsertion_a.evaluate(pos), param.petioleInsertion_b.evaluate(pos), param.petioleInsertion_final.evaluate(pos));
						
						leaf.set(ArchiNode.defaultRotBearerYAttribute, leafInsertion);
					}
				}
			}catch(Exception e){
				// A failure on one metamer stops its remaining updates but not those of the
				// following metamers.
				e.printStackTrace();
			}
		}
	}
	
	private double computeBladeWidth(double ai, double bi, float bladeArea,double bladeFactor) {
		// Inverts area = ai × bladeFactor × width² + bi to solve for the width.
		return Math.sqrt((bladeArea - bi) / (ai * bladeFactor));
	}


	/**
	 * Compute the growth of an organs according to the thermal time and the parameters 
	 * @param t
	 * @param a
	 * @param b
	 * @param f
	 * @return
	 */
	private float computeOrganLogistic(double t, double a, double b, double f) {			
		// Logistic curve rising from 0 towards f, reaching f/2 when t equals b, with a setting its
		// steepness; with a=0.1, b=100, f=10 and t=100 it returns 5.
		return (float) ((1f / (1f + Math.exp(4*a*(b - t)))) * f);
	}
	
	/**
	 * Compute the shape factor of the blade according to the thermal time and the parameters 
	 * @param t
	 * @param a
	 * @param b
	 * @param c
	 * @param d
	 * @return
	 */
	private double computeBladeShapeFactor(double t, double a, double b, double c, double d) {
		// Near d for t well below b, tending to d - 1/c as t grows; at t equal to b it gives d -
		// 1/(c+1).
		return (d - (1 / (c + Math.exp(4 * a * (b - t)))));
	}


	/**
	 * Create a new metamer with his internode and his leaves 
	 * @param thermalTime
	 */
	private void createNewMetamer(float thermalTime) {
		
		ArchiNode metamer = new ArchiNode(ArchiType.METAMER);
		// Creation time that computeGrowth later subtracts to get the organ's age.
		metamer.set("TT_ini", new Double(thermalTime));
		this.topology.addComponent(this.axe, metamer);
		// Rank is read after the metamer is attached, so the first metamer gets rank 1.
		int pos = metamer.getPositionInComplex()+1;
		
		metamer.set(ArchiNode.defaultRotLocalXAttribute, param.phyllotaxyStem.evaluate(pos));
		
		// numMetamer was already incremented by development, so metamers 1 to 4 carry two leaves,
		// the rest one leaf, and metamer number nbMaxMetamer or later carries the capitulum.
		if(numMetamer <= 4) createNewInternodeAndLeaves(metamer, 2);
		else if(numMetamer < param.nbMaxMetamer) createNewInternodeAndLeaves(metamer, 1);
		else {
			
			ArchiNode internode = new ArchiNode(ArchiType.INTERNODE);
			topology.addComponent(metamer, internode);
			ArchiNode capitule = new ArchiNode(ArchiType.INFLORESCENCE);
			capitule.set(ArchiNode.defaultRotBearerYAttribute, (Integer)0);
			topology.addRamification(internode, capitule);
		
			
			try {

				// Nine base portions each carrying eight bracts, with diameter factors read at
				// ranks 1 to 9.
				for (int i = 0; i < 9; i++) {// les portions normales

					ArchiNode infloPortion = new ArchiNode(INFLO_PORTION);
					infloPortion.set(ArchiNode.defaultRotLocalXAttribute,
							22.5d);
					infloPortion.set("LenghtFactor", 0.09d);
					infloPortion.set("DiamFactor",
							param.capiBaseDiamFactor.evaluate(i + 1));
					capitule.addComponent(infloPortion);
					for (int j = 0; j < 8; j++) {
						ArchiNode bracte = new ArchiNode(INFLO_BRACTE);
						bracte.set(ArchiNode.defaultRotBearerYAttribute, 90);
						infloPortion.addRamification(bracte);// ajoute les
																// ramifications
																// a la portion
					}
				}

				// Tenth portion, rank 10 for the diameter factor, carrying the 32 ligules.
				ArchiNode infloLigulPortion = new ArchiNode(INFLO_PORTION);// la derniere
																		// portion
																		// porte
																		// les
																		// fleur
																		// ligul
					infloLigulPortion.set("LenghtFactor", 0.09d);
					infloLigulPortion.set("DiamFactor",
							param.capiBaseDiamFactor.evaluate(10));
					capitule.addComponent(infloLigulPortion);
				for (int j = 0; j < 32; j++) {
					ArchiNode ligu = new ArchiNode(INFLO_LIGU);
					// Unit sizes are placeholders until the next computeGrowth rescales them.
					ligu.setLength(1d);
					ligu.setWidth(1d);
					infloLigulPortion.addRamification(ligu);
				}

				// Ten tubular portions use diameter factor ranks 11 to 20, so the capitulum has
				// twenty portions in all.
				for (int i = 0; i < 10; i++) {// les 10 portions porteuses de
												// fleur tubul
					ArchiNode infloTubulPortion = new ArchiNode(INFLO_PORTION);
					infloTubulPortion.set(ArchiNode.defaultRotLocalXAttribute,
							6.625d);
					infloTubulPortion.set("LenghtFactor", 0.01d);
					infloTubulPortion.set("DiamFactor",
							param.capiBaseDiamFactor.evaluate(i + 11));
					capitule.addComponent(infloTubulPortion);
					for (int j = 0; j < 32; j++) {
						ArchiNode tubu = new ArchiNode(INFLO_TUBUL);
						tubu.setLength(1d);
						tubu.setWidth(1d);
						tubu.set(ArchiNode.defaultRotBearerYAttribute, 0d);
						infloTubulPortion.addRamification(tubu);
					}
				}
				
			
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
	}

	/**
	 * Create a new internode and his leaves
	 * @param metamer
	 * @param nbLeaf
	 */
	private void createNewInternodeAndLeaves(ArchiNode metamer, int nbLeaf){
		// The internode is attached first so that it is the metamer's first component, which
		// computeGrowth reads.
		ArchiNode internode = new ArchiNode(ArchiType.INTERNODE);
		topology.addComponent(metamer, internode);
		
		for(int i=0; i<nbLeaf; i++){
			ArchiNode leaf = new ArchiNode(ArchiType.LEAF);
			ArchiNode petiole = new ArchiNode(ArchiType.PETIOLE);
			ArchiNode blade = new ArchiNode(ArchiType.BLADE);

			blade.set(ArchiNode.defaultRotLocalXAttribute, 0);
			petiole.set(ArchiNode.defaultRotLocalXAttribute, 0);
			leaf.set(ArchiNode.defaultRotLocalXAttribute, 0);

			topology.addRamification(internode, leaf);
			// Petiole is added before the blade so that they end up at component indices 0 and 1.
			topology.addComponent(leaf, petiole);
			topology.addComponent(leaf, blade);
			
			try{
				// Create petiole portions
				for(int j=0; j<10; j++){
					ArchiNode portion = new ArchiNode(PETIOLE_PORTION);
					portion.set(ArchiNode.defaultRotLocalXAttribute, 0);
					petiole.addComponent(portion);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Compute the number of metamer formed between the previous and the new thermal time
	 * @param thermalTime
	 * @return
	 */
	private int computeNbMetamer(float thermalTime){
		// Cumulative metamer target as a linear function of thermal time; with metaIniA 0.02,
		// metaIniB 0 and time 101 it is 2, so one metamer is due if one already exists.
		int nbMetamer = (int)Math.floor(param.metaIniA * thermalTime + param.metaIniB);	
		
		// Beyond the maximum no more metamers are created at all.
		if(nbMetamer>param.nbMaxMetamer) return 0;
		
		return nbMetamer - this.numMetamer;
	}

}
