package jeeb.workspace.gl5.kernel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.NodeAttribute;
import jeeb.lib.structure.conditions.EqualTypeCondition;
import jeeb.workspace.gl5.app.GLAppSpecific;

/**
 * Class that represents a node containing in GL4D format template.
 * 
 * @see ArchiNode
 */
public class GLArchiNode extends ArchiNode {
	/**
	 * While no organ is attached, the organ getters return 0 and the instance id is -1.
	 */
	protected GLOrgan organInstance;
	/**
	 * mapping between a node age <br/>
	 * and the number of upper leaves (number of leaves on all ascendant axes)
	 */
	protected TreeMap<Integer, Integer> nbUpperLeaves;

	public static String defaultInstanceIdAttribute = "InstanceId";
	public static String defaultBiomassAttribute = "Biomass";
	public static String defaultPhyAgeAttribute = "PhyAge";
	public static String defaultChronoAgeAttribute = "CA";
	public static String defaultBirthGCAttribute = "BirthGC";
	public static String defaultGrowthGCAttribute = "GrowthGC";
	public static String defaultRankInAxisAttribute = "RankInAxis";
	public static String defaultRankOfAxisAttribute = "RankOfAxis";
	public static String defaultRelativeCAAttribute = "RelativeCA";
	public static String defaultEndFunctionFlag = "EndFunction";
	public static String defaultRankOfAxisBearer = "BearerRank";
	public static String defaultAxisBearerId = "BearerId";
	/** Empty constructor. <br/>
	 * */
	public GLArchiNode() {
		super();
		this.nbUpperLeaves = new TreeMap<Integer, Integer>();
	}

	/**
	 * Create a node of a specified type.
	 * 
	 * @param type Type of the node
	 */
	public GLArchiNode(ArchiType type) {
		super(type);
		this.nbUpperLeaves = new TreeMap<Integer, Integer>();
	}

	/**
	 * Create a node of a specified type and life age <i>ca</i>
	 * 
	 * @param type Type of the node
	 * @param ca chronological age
	 */
	public GLArchiNode(ArchiType type, int ca) {
		super(type);
		setRelativeCA(ca);
		this.nbUpperLeaves = new TreeMap<Integer, Integer>();
	}

	public GLArchiNode(int phyAge, int ca) {
		super();
		setPhyAge(phyAge);
		setRelativeCA(ca);
		this.nbUpperLeaves = new TreeMap<Integer, Integer>();
	}

	public GLArchiNode(int phyAge, int ca, GLType type) {
		super(type);
		setPhyAge(phyAge);
		setRelativeCA(ca);
		this.nbUpperLeaves = new TreeMap<Integer, Integer>();
	}

	public GLArchiNode(int phyAge, int ca, GLType type, int rankInAxis ) {
		super(type);
		setPhyAge(phyAge);
		setRelativeCA(ca);
		setRankInAxis(rankInAxis);
		this.nbUpperLeaves = new TreeMap<Integer, Integer>();
	}
	
	/**
	 * Return an unique identifier of an organ instance
	 * 
	 * @return the instance id of the associated organ, or -1 if there is none
	 */
	public int getInstanceId(int treeAge) {
		if (this.organInstance==null || this.organInstance == null)
			return -1;
		return organInstance.getInstanceId();
	}

	/**
	 * Set instance id of organ
	 * 
	 * @param id instance id
	 */
	public void setInstanceId(int id) {
		set("OrganId", Integer.valueOf(id));
	}

	public void setBearerRank(int r) {
		set(defaultRankOfAxisBearer, Integer.valueOf(r));
	}

	public int getBearerRank() {
		NodeAttribute bearerRankAttribute = getAttribute(defaultRankOfAxisBearer);
		// The attribute must hold an Integer, or the cast throws ClassCastException. When the
		// attribute is absent, the result is 0.
		return (bearerRankAttribute != null) ? ((Integer) bearerRankAttribute
				.getValue()).intValue() : 0;
	}

	public void setAxisBearerId(int id) {
		set(defaultAxisBearerId, Integer.valueOf(id));
	}

	public int getAxisBearerId() {
		NodeAttribute bearerIdAttribute = getAttribute(defaultAxisBearerId);
		return (bearerIdAttribute != null) ? ((Integer) bearerIdAttribute
				.getValue()).intValue() : 0;
	}

	public void setEndFunctionFlag(boolean f) {
		set(defaultEndFunctionFlag, Boolean.valueOf(f));
	}

	public boolean getEndFunctionFlag() {
		NodeAttribute endFunctionFlag = getAttribute(defaultEndFunctionFlag);
		return (endFunctionFlag != null) ? ((Boolean) endFunctionFlag.getValue())
				.booleanValue() : false;
	}

	public void setBiomass(double biomass){
		set(defaultBiomassAttribute, Double.valueOf(biomass));
	}
	
	public double getBiomass() {
		NodeAttribute biomassAttribute = getAttribute(defaultBiomassAttribute);
		if (biomassAttribute!=null )
			return ((Double) biomassAttribute.getValue()).doubleValue();
		return 0;
	}
	
	/**
	 * Set relative chronological age of this node
	 * 
	 * @param ca
	 *            chronological age
	 */
	public void setRelativeCA(int ca) {
		set(defaultRelativeCAAttribute, Integer.valueOf(ca));
	}

	/**
	 * Get the chronological age of this node
	 * 
	 * @return value of chronological age
	 */
	public int getRelativeCA() {
		NodeAttribute relativeCAAttribute = getAttribute(defaultRelativeCAAttribute);
		if (relativeCAAttribute!=null)
			return ((Integer)relativeCAAttribute.getValue()).intValue();
		return 0;
	}

	public void setRankInAxis(int rankInAxis) {
		set(defaultRankInAxisAttribute, Integer.valueOf(rankInAxis));
	}

	public int getRankInAxis() {
		NodeAttribute rankInAxisAttribute = getAttribute(defaultRankInAxisAttribute);
		if (rankInAxisAttribute!=null)
			return ((Integer)rankInAxisAttribute.getValue()).intValue();
		return 0;
	}

	public void setRankOfAxis(int rankOfAxis) {
		set(defaultRankOfAxisAttribute, Integer.valueOf(rankOfAxis));
	}

	public int getRankOfAxis() {
		NodeAttribute rankOfAxisAttribute = getAttribute(defaultRankOfAxisAttribute);
		if (rankOfAxisAttribute!=null)
			return ((Integer)rankOfAxisAttribute.getValue()).intValue();
		// Unlike the other getters, a missing rank of axis yields -1.
		return -1;
	}
	/**
	 * Set launching growing cycle of this node
	 * 
	 * @param growthGC
	 *            launching growth cycle
	 */
	public void setGrowthGC(int growthGC) {
		set(defaultGrowthGCAttribute, Integer.valueOf(growthGC));
	}

	/**
	 * Get the launching growth cycle of this node
	 * 
	 * @return value of launching growth cycle
	 */
	public int getGrowthGC() {
		NodeAttribute growthGCAttribute = getAttribute(defaultGrowthGCAttribute);
		if (growthGCAttribute!=null)
			return ((Integer)growthGCAttribute.getValue()).intValue();
		return 0;
	}

	/**
	 * Set the physiological age of this node
	 * 
	 * @param phyAge
	 *            physiological age
	 */
	public void setPhyAge(int phyAge) {
		set(defaultPhyAgeAttribute, Integer.valueOf(phyAge));
	}

	/**
	 * Get the physiological age of this node
	 * 
	 * @return value of physiological age
	 */
	public int getPhyAge() {
		NodeAttribute phyAgeAttribute = getAttribute(defaultPhyAgeAttribute);
		if (phyAgeAttribute!=null)
			return ((Integer)phyAgeAttribute.getValue()).intValue();
		return 0;
	}
	/**
	 * Set the birth growth cycle of the node
	 * 
	 * @param birthGC
	 *            birth growth cycle
	 */
	public void setBirthGC(int birthGC) {
		set(defaultBirthGCAttribute, Integer.valueOf(birthGC));
	}

	/**
	 * Get the birth growth cycle of the node
	 * 
	 * @return birth growth cycle
	 */
	public int getBirthGC() {
		NodeAttribute phyAgeAttribute = getAttribute(defaultBirthGCAttribute);
		if (phyAgeAttribute!=null)
			return ((Integer)phyAgeAttribute.getValue()).intValue();
		return 0;
	}

	/**
	 * Return the length of organ under this node at given tree age
	 * 
	 * @param treeAge
	 *            tree age
	 * @return organ length
	 */
	public double getOrganLengthAtTreeAge(int treeAge) {
		// Converts tree age to organ age. With birthGC 4 and tree age 4, the age is 1.
		return getOrganLengthAtAge(treeAge - getBirthGC()+1);
	}

	/**
	 * Return the length from a given age of element under this node
	 * 
	 * @param age
	 *            age of the organ
	 * @return organ length, or 0 if no organ is associated
	 */
	public double getOrganLengthAtAge(int age) {
		if (this.organInstance==null || this.organInstance == null)
			return 0;
		return organInstance.getLengthAtAge(age);
	}

	public double getOrganBiomassAtTreeAge(int age) {
		if (this.organInstance==null || this.organInstance == null)
			return 0;
		return this.organInstance.getBiomassAtTreeAge(age);
	}
	
	public double getOrganWidthAtTreeAge(int treeAge) {
		if (this.organInstance==null || this.organInstance == null)
			return 0;
		// The width of an internode depends on the rank of its axis, through the cambium.
		if (getType() == GLType.Internode) {
			GLInternode internode = (GLInternode)organInstance;
			return internode.getWidthWithCambiumAtTreeAge(getRankOfAxis(), treeAge);
		}
		return organInstance.getWidthAtTreeAge(treeAge);
	}

	/**
	 * Set and associate this node with a modular organ element
	 * 
	 * @param organ
	 *            organ element
	 */
	public void setOrgan(GLOrgan organ) {
		this.organInstance = organ;
	}

	/**
	 * Get the associated modular organ of this node
	 * 
	 * @return a modular organ element
	 */
	public GLOrgan getOrgan() {
		return this.organInstance;
	}

	public void setNbUpperLeavesAtTreeAge(int treeAge, int nbUpperLeaves) {
		// Keys are node ages, not tree ages. A node born at GC 3 seen at tree age 3 is stored
		// under age 1.
		int age = treeAge - getBirthGC() + 1;
		this.nbUpperLeaves.put(age,nbUpperLeaves);
	}

	public int getNbUpperLeavesAtTreeAge(int treeAge) { 
		// Precondition: a count must have been stored for this tree age. A missing key unboxes
		// null and throws NullPointerException.
		return this.nbUpperLeaves.get(treeAge - getBirthGC() + 1).intValue();
	}
	
	public TreeMap<Integer, Integer> getNbUpperLeaves() {
		// This returns the live map, so changes made through it alter this node.
		return this.nbUpperLeaves;
	}

	@Override
	public String printNodes(String tab) throws ScaleException {
		String print = "";
		// Blades and petioles are left out of the printout.
		if (this == null || getType() == GLType.Blade || getType() == GLType.Petiole) {
			return print;
		}

		print = getType().getName() + " Pa=" + getPhyAge() + " birthGC="+ getBirthGC() +" scale=" + getScale()+"\n";
		if (getFirstComponent() != null) {
			print += tab + "/";
			print += getFirstComponent().printNodes( tab);
		}

		if (getLinkedRamifications() != null)
			for (ArchiNode currentNode : getLinkedRamifications()) {
				// Ramifications are printed one tab deeper than their bearer.
				print += "\t"+tab + "+";
				print += currentNode.printNodes("\t"+tab);
			}

		if (getLinkedSuccessor() != null) {
			print += tab + "<";
			print += getLinkedSuccessor().printNodes(tab);
		}
		return print;
	}


	/**
	 * Returns null for a node not yet born at the given tree age, or for a perennial run's node
	 * whose function has ended. Otherwise it builds a deep copy of this node and its successor,
	 * ramification and component subtrees. It also writes attributes onto this node before cloning
	 * them, so the source tree is changed as well.
	 */
	public GLArchiNode copyAndExpand(int age,GLAppSpecific appSpecific,GLSettingsAuto gs) throws Exception {
		if (this.getBirthGC() > age) {
			return null;
		}
		if(gs.perennial && this.getEndFunctionFlag()){
			return null;
		}
		// The copy starts from the type only, and all attributes are cloned into it below.
		GLArchiNode copyNode = new GLArchiNode(this.type);

		if(GLOrgan.biomassMode){
			this.setBiomass(this.getOrganBiomassAtTreeAge(age));
		}
		// These attributes are set on this node before the clone loop below so that the copy
		// receives them.
		this.set("OriginalId",Integer.valueOf(this.getItemId()));
		this.set("CA",Integer.valueOf(this.getNodeAgeAtTreeAge(age)));
		
		int instanceId = this.getInstanceId(age);
		// Only positive ids are stored, so both the -1 "no organ" value and 0 are skipped.
		if (instanceId > 0)
			this.setInstanceId(instanceId);

		Collection<NodeAttribute> attributes = this.getAllAttributeValues();
		if (attributes !=null)
		for(NodeAttribute a : attributes){
			copyNode.set((NodeAttribute)a.clone());
		}
		
		// Rank in axis plus node age. For example, rank 2, birthGC 3 and tree age 5 give 2 + 3 =
		// 5.
		int currentAxisAge = this.getRankInAxis() + (age-this.getBirthGC()+1);
		/// on affecte les longueurs et diametres (en PNN)
		if (GLUtil.isValidInTypeArray(this.getType(), GLUtil.GLOrganWithSize)) {
			// Organ-computed sizes are used when biomass is modelled. Otherwise the per-type
			// defaults are used, with [0] as length and [1] as width.
			if(GLPlantParameter.getInstance().biomassMode!=GLPlantParameter.GLBiomassMode.NoBiomass){
				this.setLength(this.getOrganLengthAtTreeAge(age));
				this.setWidth(this.getOrganWidthAtTreeAge(age));
			} else {
				double length = GLPlantParameter.getInstance().sizeDefault.get(this.getType())[0];
				double width  = GLPlantParameter.getInstance().sizeDefault.get(this.getType())[1];
				if(GLPlantParameter.getInstance().modelType==GLUtil.GLModelType.EFM_PNN && this.getType() == GLType.Internode) {
					if(appSpecific!=null){
						int [] rankOfBearer  = this.getPosOfBearerAxis(age);
						double lengthSpecific =	appSpecific.getInternodeLength(this.getPhyAge(), this.getRankInAxis(), rankOfBearer);
						double widthSpecific = appSpecific.getInternodeDiameter(this.getPhyAge(), currentAxisAge, this.getRankInAxis(), rankOfBearer);
						// A negative app-specific value means "not provided" and keeps the default
						// size.
						length = lengthSpecific>=0?lengthSpecific:length;
						width = widthSpecific>=0?widthSpecific:width;
					}
				}
				this.setLength(length);
				this.setWidth(width);
			}
			// Length and width are set after the attribute clone, so they are copied explicitly
			// here.
			copyNode.setLength(this.getLength());
			copyNode.setWidth(this.getWidth());
		}

		/// on copie le ramifications noeuds sauf si l'axe commence au dessus du segment		
		Collection<ArchiNode> ramifications = this.getLinkedRamifications();
		if (ramifications != null && !ramifications.isEmpty()) {
			for (ArchiNode r : ramifications) {
				if (r instanceof GLArchiAxis) {
					// A boundary of -1 keeps every branch. Otherwise a branch is kept only when
					// rankInAxis + 1 > boundary. With boundary 3, rank 2 is dropped and rank 3 is
					// kept.
					int deathBoundary =  (appSpecific!=null)? appSpecific.getDeathBoudary(this.getPhyAge(), currentAxisAge):-1;
					if (deathBoundary == -1 || ((((GLArchiNode)this).getRankInAxis() + 1 ) > deathBoundary))
						copyNode.addRamification(((GLArchiNode) (r)).copyAndExpand(age,appSpecific,gs));
				} else {
					copyNode.addRamification(((GLArchiNode) (r)).copyAndExpand(age,appSpecific,gs));
				}
			}
		}
		/*
		 * on copie le noeud fils (successeur) 
		 */
		ArchiNode successor = this.getLinkedSuccessor();
		if (successor != null)
			copyNode.addSuccessor(((GLArchiNode) (successor)).copyAndExpand(age,appSpecific,gs));

		/**
		 * Duplication des descendants
		 */
		ArchiNode decomposition = this.getFirstComponent();
		if (decomposition != null) 
			copyNode.addComponent(((GLArchiNode) (decomposition)).copyAndExpand(age,appSpecific,gs));
		
		return copyNode;
	}

	/**
	 * Builds an array of length phyAge - 1. The first entry is axisBirthGC - (phyAge - 1) and the
	 * rest are 1. For example, phyAge 3 with axis birthGC 5 gives [3, 1]. It returns null when
	 * phyAge <= 1.
	 */
	private int[] getPosOfBearerAxis(int treeAge){
		if(this.getPhyAge()>1){
			int[] posBearer = new int[this.getPhyAge()-1];
			int idx = posBearer.length-1;
			ArchiNode compAxis = this.getAxis();
			// A non-GLArchiAxis parent axis counts as birthGC 0.
			int axisBirthGC = (compAxis instanceof GLArchiAxis)?((GLArchiNode)compAxis).getBirthGC():0;
			for(int i=0;i<=idx;i++){
				posBearer[i] = i==0?axisBirthGC-(this.getPhyAge()-1):1;
			}
			return posBearer;
		}
		return null;
	}
	/**
	 * get the age of this node in a relative age (life time ...)
	 */
	public int getNodeAgeAtTreeAge(int treeAge) {
		return (treeAge - this.getBirthGC() + 1);
	}

	/**
	 * @param treeAge tree age
	 * @return true if the node is born and still within its expansion duration
	 */
	public boolean inExpansionAtTreeAge(int treeAge) {
		// The duration is counted from growthGC, not birthGC, and is looked up by birthGC. With
		// growthGC 4 and a duration of 2, this is true at tree ages 4 and 5.
		return this.getBirthGC() <= treeAge
				&& (treeAge - this.getGrowthGC() + 1) <= GLPlantParameter
						.getInstance().expansionDuration.get(this.getType())
						.getIntegerValue(this.getBirthGC());
	}

	/**
	 * @param treeAge tree age
	 * @return true if the node is born and still within its function duration
	 */
	public boolean inFunctionAtTreeAge(int treeAge) {
		// Leaves use the blade's function duration.
		GLType type = (GLType) ((this.getType() == GLType.Leaf) ? GLType.Blade
				: this.getType());
		return this.getBirthGC() <= treeAge
				&& (treeAge - this.getGrowthGC() + 1) <= GLPlantParameter
						.getInstance().functionDuration.get(type)
						.getIntegerValue(this.getBirthGC());
	}

	/**
	 * initialize the launching date by tree age in structure only (without
	 * origin chronological age)
	 * 
	 * @param treeAge
	 */
	public void initializeLaunchingGCByTreeAge(int treeAge) {
		// With tree age 10 and relative CA 3, birthGC is 8. The growthGC delay comes from the
		// organ index, and types without an index get no delay.
		int birthGC = treeAge - this.getRelativeCA() + 1;
		this.setBirthGC(birthGC);
		int indexOrgan = GLUtil.convertOrganTypeToIndex(this.getType());
		
		if(indexOrgan>=0)
			this.setGrowthGC(birthGC + GLPlantParameter.getInstance().delayBetaExpansion[indexOrgan]);
		else
			this.setGrowthGC(birthGC);
	
		// For axes this overrides the growthGC set just above, using the physiological-age delay
		// instead.
		if (this.getType() == GLType.Axis) {
			int idxPhyAge = GLUtil.convertPhyAgeToIndex(this.getPhyAge());
			this.setGrowthGC(birthGC + GLPlantParameter.getInstance().delayAxisDev[idxPhyAge]);
		}
	}

	/**
	 * Set the growth cycle shifted by the organ's expansion delay
	 * 
	 * @param growthGC launching growth cycle before delay
	 */
	public void setGrowthGCByApexDominance(int growthGC) {
		int indexOrgan = GLUtil.convertOrganTypeToIndex(this.getType());
		// Types without an organ index leave growthGC unchanged.
		if(indexOrgan>=0)
			this.setGrowthGC(growthGC + GLPlantParameter.getInstance().delayBetaExpansion[indexOrgan]);
	}
	
	public int getComponentsSize() throws Exception{
		return getLinkedComponents().size();
	}
	public GLArchiNode getTopElementOfAxis(GLType type){
		ArchiNode successor = null;
		GLArchiNode endMetamer = null;
		GLArchiNode endElement = null;
		try {
			if(this.getType()!=GLType.Axis){
				return null;
			}
			if(this.getLinkedSuccessor()!=null){
				successor = this.getLinkedSuccessor();
				while(successor.getLinkedSuccessor()!=null){
					successor=successor.getLinkedSuccessor();
				}
				// The axis continues through its successor chain, and the top metamer is the last
				// component of the final segment.
				endMetamer = (GLArchiNode)successor.getLastComponent();
			}else{
				endMetamer = (GLArchiNode)this.getLastComponent();
			}
			// The first descendant of the requested type is taken. An empty result or a missing
			// metamer ends in the catch block and returns null.
			endElement = (GLArchiNode)(((ArrayList) endMetamer.getDescendants(new EqualTypeCondition(type))).get(0));
			return endElement;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Counts the components of this axis and of every successor segment. The result is 0 for
	 * non-axis nodes or when an exception is caught.
	 */
	public int getAxisSize(){
		ArchiNode successor = null;
		int axisSize = 0 ;
		try {
			if(this.getType()!=GLType.Axis){
				return 0;
			}
			axisSize += this.getComponentsSize();
			if(this.getLinkedSuccessor()!=null){
				successor = this.getLinkedSuccessor();
				axisSize+=successor.getLinkedComponents().size();
				while(successor.getLinkedSuccessor()!=null){
					successor=successor.getLinkedSuccessor();
					axisSize+=successor.getLinkedComponents().size();
				}
			}
			return axisSize;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
}
