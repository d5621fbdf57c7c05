/*
 * Holds the DigR root-system parameters that an annotation-driven dialog edits, and turns them
 * into values while the simulation runs. DigRParam owns a list of RootType objects, and each
 * RootType owns RamificationSet objects. Each init() copies the editable primitive fields into
 * value wrappers and attaches a shared static event to each wrapper and to element 0 of each
 * indexed list. The value(...) methods look a raw value up with DigRParamTool, publish it through
 * that event to the FunctionalEventManager so listeners can replace it, and return what the event
 * then holds. DigRParam.init() builds meshes and growth-time tables, registers this object as an
 * event source and re-runs every type's init(). The integral helpers convert a
 * speed-versus-position table into elapsed time or reached position.
 */
package jeeb.workspace.digR;

import capsis.kernel.AbstractSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

import jeeb.lib.formats.AmapPatternsMeshLoader;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.mesh.Mesh;
import jeeb.lib.structure.mesh.MeshMaterial;
import jeeb.lib.util.autoui.SimpleAutoDialog;
import jeeb.lib.util.autoui.annotations.AutoUI;
import jeeb.lib.util.autoui.annotations.Editor;
import jeeb.lib.util.functionalEventSourceListener.FunctionalEventManager;
import jeeb.lib.util.functionalEventSourceListener.FunctionalEventSource;
import jeeb.lib.util.selectiveEditor.ListElementComparable;
import jeeb.lib.util.selectiveEditor.ParamWithIndexedLists;

/**
 * Settings for the DigR module.
 */
@AutoUI(title="DigR.parameters", translation="digR.Labels")
public class DigRParam extends AbstractSettings implements Serializable, ParamWithIndexedLists, FunctionalEventSource {

  // item a modif selon module :
	public static class typeFrequencyEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	/**
	 * One instance of each event class is kept as a static and shared by every RootType and
	 * RamificationSet, so the object passed to value(...) is what tells callers apart. Each nested
	 * class and its field share one name, which Java allows because types and variables live in
	 * separate namespaces.
	 */
	private static typeFrequencyEvent typeFrequencyEvent = new typeFrequencyEvent();
	public static class typeFrequencyStdDevEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static typeFrequencyStdDevEvent  typeFrequencyStdDevEvent = new typeFrequencyStdDevEvent();
	public static class interRamifDistanceEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static interRamifDistanceEvent interRamifDistanceEvent = new interRamifDistanceEvent();
	public static class interRamifDistanceStdDevEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static interRamifDistanceStdDevEvent  interRamifDistanceStdDevEvent = new interRamifDistanceStdDevEvent();
	public static class verticilleNumberEvent extends jeeb.workspace.digR.DigRFunctionalEvent implements Serializable{}
	private static verticilleNumberEvent verticilleNumberEvent = new verticilleNumberEvent();
	public static class verticilleProbaEvent extends jeeb.workspace.digR.DigRFunctionalEvent implements Serializable{}
	private static verticilleProbaEvent verticilleProbaEvent = new verticilleProbaEvent();
	public static class growthDelayEvent extends jeeb.workspace.digR.DigRFunctionalEvent implements Serializable{}
	private static growthDelayEvent growthDelayEvent = new growthDelayEvent();
	public static class growthSpeedEvent extends jeeb.workspace.digR.DigRFunctionalEvent implements Serializable{}
	private static growthSpeedEvent growthSpeedEvent = new growthSpeedEvent();
	public static class globalPercentOnGrowthSpeedEvent extends jeeb.workspace.digR.DigRFunctionalEvent implements Serializable{} private static globalPercentOnGrowthSpeedEvent globalPercentOnGrowthSpeedEvent = new globalPercentOnGrowthSpeedEvent();
	public static class timeGrowthSpeedEvent extends jeeb.workspace.digR.DigRFunctionalEvent implements Serializable{} private static timeGrowthSpeedEvent timeGrowthSpeedEvent = new timeGrowthSpeedEvent();
	public static class deathProbaEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static deathProbaEvent deathProbaEvent = new deathProbaEvent();
	public static class pruningLagEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static pruningLagEvent pruningLagEvent = new pruningLagEvent();
	public static class pruningLagStdDevEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static pruningLagStdDevEvent pruningLagStdDevEvent = new pruningLagStdDevEvent();
	public static class pruningExceptionPercentEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static pruningExceptionPercentEvent pruningExceptionPercentEvent = new pruningExceptionPercentEvent();
	public static class symbolNumberEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static symbolNumberEvent symbolNumberEvent = new symbolNumberEvent();
	public static class insertionAngleEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static insertionAngleEvent insertionAngleEvent = new insertionAngleEvent();
	public static class insertionAngleStdDevEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static insertionAngleStdDevEvent insertionAngleStdDevEvent = new insertionAngleStdDevEvent();
	public static class phyllotaxyAngleEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static phyllotaxyAngleEvent phyllotaxyAngleEvent = new phyllotaxyAngleEvent();
	public static class phyllotaxyAngleStdDevEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static phyllotaxyAngleStdDevEvent phyllotaxyAngleStdDevEvent = new phyllotaxyAngleStdDevEvent();
	public static class deviationAngleEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static deviationAngleEvent deviationAngleEvent = new deviationAngleEvent();
	public static class deviationAngleStdDevEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static deviationAngleStdDevEvent deviationAngleStdDevEvent = new deviationAngleStdDevEvent();
	public static class boundingVerticalConeAngleEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static boundingVerticalConeAngleEvent boundingVerticalConeAngleEvent = new boundingVerticalConeAngleEvent();
	public static class boundingHorizontalConeAngleEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static boundingHorizontalConeAngleEvent boundingHorizontalConeAngleEvent = new boundingHorizontalConeAngleEvent();
	public static class boundingConeLengthEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static boundingConeLengthEvent boundingConeLengthEvent = new boundingConeLengthEvent();
	public static class finalAbsoluteDirectionToVerticalListEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static finalAbsoluteDirectionToVerticalListEvent finalAbsoluteDirectionToVerticalListEvent = new finalAbsoluteDirectionToVerticalListEvent();
	public static class bendingLengthListEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static bendingLengthListEvent bendingLengthListEvent = new bendingLengthListEvent();
	public static class initialDiameterEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static initialDiameterEvent initialDiameterEvent = new initialDiameterEvent();
	public static class initialDiameterStdDevEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static initialDiameterStdDevEvent initialDiameterStdDevEvent = new initialDiameterStdDevEvent();
	public static class diameterIncreaseRatioEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static diameterIncreaseRatioEvent diameterIncreaseRatioEvent = new diameterIncreaseRatioEvent();
	public static class diameterIncreaseTimeEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static diameterIncreaseTimeEvent diameterIncreaseTimeEvent = new diameterIncreaseTimeEvent();
	public static class diameterIncreaseDelayEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static diameterIncreaseDelayEvent diameterIncreaseDelayEvent = new diameterIncreaseDelayEvent();
	public static class diameterIncreaseRatioStdDevEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static diameterIncreaseRatioStdDevEvent diameterIncreaseRatioStdDevEvent = new diameterIncreaseRatioStdDevEvent();
	public static class diameterIncreaseTimeStdDevEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static diameterIncreaseTimeStdDevEvent diameterIncreaseTimeStdDevEvent = new diameterIncreaseTimeStdDevEvent();
	public static class diameterIncreaseDelayStdDevEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static diameterIncreaseDelayStdDevEvent diameterIncreaseDelayStdDevEvent = new diameterIncreaseDelayStdDevEvent();
	public static class maxReitEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static maxReitEvent maxReitEvent = new maxReitEvent();		
	public static class reitAngleEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static reitAngleEvent reitAngleEvent = new reitAngleEvent();				
	public static class reitDeviationEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static reitDeviationEvent reitDeviationEvent = new reitDeviationEvent();				
	public static class reitRhizotaxyEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static reitRhizotaxyEvent reitRhizotaxyEvent = new reitRhizotaxyEvent();				
	public static class reitDistanceEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static reitDistanceEvent reitDistanceEvent = new reitDistanceEvent();				
	public static class reitFrequencyEvent extends jeeb.workspace.digR.DigRFunctionalEvent  implements Serializable{}
	private static reitFrequencyEvent reitFrequencyEvent = new reitFrequencyEvent();				
	
	
	// un double associe d'un event
	public static class MySimpleDouble implements Serializable{	
		private double val;
		/**
		 * Transient, so after deserialisation this is null until init() of the owning type
		 * reattaches the event; the value(...) methods dereference it and would fail before that.
		 */
		private transient DigRFunctionalEvent e;
		public MySimpleDouble(){ val=0; e=null;}
		public MySimpleDouble(double v) {val=v; e=null;}
		public MySimpleDouble(double v,DigRFunctionalEvent e) {val=v; this.e=e;}
		/**
		 * Getter and setter are overloads of one name: Val() reads and Val(x) writes. The same
		 * pattern is used for Event.
		 */
		public double Val(){return val;}
		public void Val(double val) {this.val=val;}
		public DigRFunctionalEvent Event(){return e;}
		public void Event(DigRFunctionalEvent e) {this.e=e;}	
		/**
		 * Shows only the bare number, so editors and logs show no sign of the attached event.
		 */
		public String toString(){return val+"";}
	}

	/**
	 * Un entier associe d'un event.
	 */
	public static class MySimpleInteger implements Serializable{	
		/**
		 * Integer counterpart of MySimpleDouble. The value(MySimpleInteger, Object) method
		 * truncates whatever double a listener leaves in the event back to this int type.
		 */
		private int val;
		private transient DigRFunctionalEvent e;
		public MySimpleInteger(){val=0;e=null;}
		public MySimpleInteger(int v) { val=v;e=null;}
		public MySimpleInteger(int v,DigRFunctionalEvent e) { val=v;this.e=e;}
		public int Val(){return val;}
		public void Val(int val) { this.val=val;}
		public DigRFunctionalEvent Event(){return e;}
		public void Event(DigRFunctionalEvent e){this.e=e;}	
		public String toString(){return val+"";}
	}
	

	
	/**
	 * Un couple double-double (position, valeur) associe d'un event.
	 */
	
	@AutoUI(title="double-double")
	public static class MyCoupleDoubleDouble  extends ListElementComparable implements Serializable {
		/**
		 * These two public fields are what the editor changes directly; position is the lookup key
		 * and val the value at that key.
		 */
		@Editor public double position;
		@Editor public double val;
		/**
		 * Also transient. Only the first element of a list receives an event, in init(), and the
		 * value(...) methods read it from element 0 alone.
		 */
		private transient DigRFunctionalEvent e;
		/**
		 * Leaves the event null. Lists built with this constructor need init() to run before
		 * value(...) is called on them.
		 */
		public MyCoupleDoubleDouble( double i,double v){ position=i;val=v;}
		public MyCoupleDoubleDouble( double i,int v,DigRFunctionalEvent e){ position=i;val=v;this.e=e;}
		public MyCoupleDoubleDouble(){ position=0;val=0;e=null;}
		public String toString(){return position+" : "+val;}
		@Override
		public Object getIndex() {
		  // Autoboxes the double, so the index handed to the generic list editor is a Double.
		  return (Object) position;
		}		

		@Override
		public Object getValue() {
		  return (Object) val;
		}
		/**
		 * The argument must be a Double; passing an Integer throws ClassCastException because no
		 * numeric conversion happens on a cast from Object.
		 */
		public void setElement(Object o)
		{
			val = (Double) o;
		}
		public void setIndex(Object o)
		{
			position = (Double) o;
		}
		public DigRFunctionalEvent Event(){return e;}
		public void Event(DigRFunctionalEvent e){this.e=e;}			
	}

	
	/**
	 * Un couple entier-double (index, valeur) associe d'un event.
	 */
	
	@AutoUI(title="integer-double")
	public static class MyCoupleIntegerDouble  extends ListElementComparable implements Serializable {
		/**
		 * Integer key variant, used for typeFrequency, where the key is an index rather than a
		 * position.
		 */
		@Editor public int index;
		@Editor public double val;
		private transient DigRFunctionalEvent e;
		public MyCoupleIntegerDouble( int i,double v){ index=i;val=v;}
		public MyCoupleIntegerDouble( int i,int v,DigRFunctionalEvent e){ index=i;val=v; this.e=e;}
		public MyCoupleIntegerDouble(){ index=0;val=0; e=null;}
		public String toString(){return index+" : "+val;}
		@Override
		public Object getIndex() {
		  return (Object) index;
		}		

		@Override
		public Object getValue() {
		  return (Object) val;
		}
		public void setElement(Object o)
		{
			val = (Double) o;
		}
		public void setIndex(Object o)
		{
			// Requires an Integer. The value(Object, ...) dispatchers never build this type; they
			// return null for it.
			index = (Integer) o;
		}
		public DigRFunctionalEvent Event(){return e;}
		public void Event(DigRFunctionalEvent e){this.e=e;}
	}
	
	
	/**
	 * Un couple entier-entier (index, valeur) associe d'un event.
	 */
	
	@AutoUI(title="integer-integer")
	public static class MyCoupleIntegerInteger  extends ListElementComparable implements Serializable {
		/**
		 * Both key and value are int. DigRParam.value_3 is the accessor that reads lists of this
		 * type.
		 */
		@Editor public int index;
		@Editor public int val;
		private transient DigRFunctionalEvent e;
		public MyCoupleIntegerInteger( int i,int v){ index=i;val=v;}
		public MyCoupleIntegerInteger( int i,int v,DigRFunctionalEvent e){ index=i;val=v; this.e=e;}
		public MyCoupleIntegerInteger(){ index=0;val=0;e=null;}
		public String toString(){return index+" : "+val;}
		@Override
		public Object getIndex() {
		  return (Object) index;
		}		

		@Override
		public Object getValue() {
		  return (Object) val;
		}
		public void setElement(Object o)
		{
			// The argument must be an Integer, matching the int field.
			val = (Integer) o;
		}
		public void setIndex(Object o)
		{
			index = (Integer) o;
		}
		public DigRFunctionalEvent Event(){return e;}
		public void Event(DigRFunctionalEvent e){this.e=e;}			
	}
	
	
	/**
	 * Un couple double-entier (position, valeur) associe d'un event.
	 */
	
	@AutoUI(title="double-integer")
	public static class MyCoupleDoubleInteger  extends ListElementComparable implements Serializable {
		@Editor public double position;
		@Editor public int val;
		private transient DigRFunctionalEvent e;
		public MyCoupleDoubleInteger( double i,int v){ position=i;val=v;}
		public MyCoupleDoubleInteger( double i,int v,DigRFunctionalEvent e){ position=i;val=v;this.e=e;}
		public MyCoupleDoubleInteger(){ position=0;val=0;e=null;}
		public String toString(){return position+" : "+val;}
		@Override
		public Integer getValue() {
		  return (Integer) val;
		}
		@Override
		public Double getIndex() {
		  return (Double) position;
		}	
		public void setElement(Object o)
		{
			val = (Integer) o;
		}
		public void setIndex(Object o)
		{
			position = (Double) o;
		}
		public DigRFunctionalEvent Event(){return e;}
		public void Event(DigRFunctionalEvent e){this.e=e;}			
	}
	
	@AutoUI(title="RamificationSet")
	public static class RamificationSet implements Serializable, ParamWithIndexedLists {	
	  /**
	   * Named group of branching parameters; a RootType holds an ordered list of these.
	   */
	  @Editor public String name;
	  public enum RamificationDynamic {
	    ACROPETE, REPIERCING
	  };
			
		/**
		 * Table from index to value; the default has a single entry, index 0 with value 100. The
		 * editor annotation asks for 1 to 8 entries, and init() reads element 0, so an empty list
		 * would throw there.
		 */
		@Editor(elementClass = MyCoupleIntegerDouble.class,minListSize = 1, maxListSize = 8, ordered = true) public ArrayList<MyCoupleIntegerDouble> typeFrequency;
		/**
		 * Capitalised field is the one the editor sets; the lower-case wrapper below receives its
		 * value and event only when init() runs.
		 */
		@Editor public double TypeFrequencyStdDev;
		public MySimpleDouble typeFrequencyStdDev;
		@Editor(elementClass = MyCoupleDoubleDouble.class,minListSize = 1, maxListSize = 8, ordered = true) public ArrayList<MyCoupleDoubleDouble> interRamifDistance;
		/**
		 * Same split as TypeFrequencyStdDev: the editor writes this double and init() copies it
		 * into interRamifDistanceStdDev.
		 */
		@Editor public double InterRamifDistanceStdDev;
		public MySimpleDouble interRamifDistanceStdDev;		
		
		public RamificationSet(){
			// Builds one-entry default tables so that get(0) in init() always finds an element.
			name="Default_set"; typeFrequency= new ArrayList<MyCoupleIntegerDouble> ();
			typeFrequency.add(new MyCoupleIntegerDouble(0,100));
			interRamifDistance = new ArrayList<MyCoupleDoubleDouble> ();
			interRamifDistanceStdDev = new MySimpleDouble();
			typeFrequencyStdDev = new MySimpleDouble();
			interRamifDistance.add(new MyCoupleDoubleDouble(0,1));
			// These zeros are overwritten by init() at the next step, which copies
			// TypeFrequencyStdDev and InterRamifDistanceStdDev, both 0 by default.
			interRamifDistanceStdDev.Val(0); typeFrequencyStdDev.Val(0);
			init();
		}
		public String toString(){
			// Lists interRamifDistance then typeFrequency entries as "position : value;" pairs.
			// The default gives "Default_set : interRamifDistance (0.0 : 1.0;)  typeFrequency (0 :
			// 100.0;)".
			String str = name+" : interRamifDistance (";Iterator<MyCoupleDoubleDouble> iter=interRamifDistance.iterator();
			while(iter.hasNext()){ MyCoupleDoubleDouble mdd =iter.next(); str+=mdd.toString()+";";}
			str+=")  typeFrequency (";
			Iterator<MyCoupleIntegerDouble> iter2=typeFrequency.iterator();
			while(iter2.hasNext()){ MyCoupleIntegerDouble mid =iter2.next(); str+=mid.toString()+";";}
			str+=")";
			
			return str;
		}
		/**
		 * Interpolated lookup for the list editor: it copies the generic list into a typed list,
		 * asks DigRParamTool for the value at indice, and wraps the result in a new couple at that
		 * index. The list itself is left unchanged.
		 */
		public ListElementComparable value(Object indice, ArrayList<ListElementComparable> liste)
		{
			// An empty list gives null rather than a couple.
			if(liste.isEmpty())
				return null;
			// The type is chosen by the exact runtime class of element 0, so every element must
			// share that class or the casts in the loop throw.
			if(liste.get(0).getClass() == MyCoupleDoubleDouble.class)
			{
				ArrayList<MyCoupleDoubleDouble> nouvelleliste = new ArrayList<MyCoupleDoubleDouble>();
				for(ListElementComparable elem : liste)
				{
					nouvelleliste.add((MyCoupleDoubleDouble)elem);
				}
				// indice must be a Double here and in the integer branch; an Integer index throws
				// ClassCastException.
				Double valeur = DigRParamTool.value((Double)indice,nouvelleliste,true);
				MyCoupleDoubleDouble couple = new MyCoupleDoubleDouble();
				couple.setElement((Double)valeur);
				couple.setIndex(indice);
				return (ListElementComparable)couple;
			}
			else if (liste.get(0).getClass() == MyCoupleDoubleInteger.class)
			{
				ArrayList<MyCoupleDoubleInteger> nouvelleliste = new ArrayList<MyCoupleDoubleInteger>();
				for(ListElementComparable elem : liste)
				{
					nouvelleliste.add((MyCoupleDoubleInteger)elem);
				}
				Integer valeur = DigRParamTool.value_2((Double)indice,nouvelleliste,true);
				MyCoupleDoubleInteger couple = new MyCoupleDoubleInteger();
				couple.setElement((Integer)valeur);
				couple.setIndex(indice);
				return (ListElementComparable)couple;
			}
			// Lists of MyCoupleIntegerDouble or MyCoupleIntegerInteger, including typeFrequency,
			// are not handled and give null.
			return null;
		}
		/**
		 * Reattaches the shared events and pushes the edited doubles into the wrappers. It must be
		 * rerun after the editor replaces element 0 of either list, or after deserialisation has
		 * nulled the transient events.
		 */
		public void init(){
			interRamifDistance.get(0).Event(interRamifDistanceEvent);
			interRamifDistanceStdDev.Event(interRamifDistanceStdDevEvent);interRamifDistanceStdDev.Val(InterRamifDistanceStdDev);
			typeFrequency.get(0).Event(typeFrequencyEvent);
			typeFrequencyStdDev.Event(typeFrequencyStdDevEvent);typeFrequencyStdDev.Val(TypeFrequencyStdDev);
		}
		
	}

	/**
	 * A root type.
	 */
	@AutoUI(title = "type")
  public static class RootType implements Serializable, ParamWithIndexedLists {
    // root parameters
    // general
  
    @Editor(group="1_general.general") public String name;

    // topology
    @Editor(group="2_topology.topology") public int VerticilleNumber = 1;
    /**
     * Wrapper read by value(MySimpleInteger, Object). Its value comes from VerticilleNumber above
     * each time init() runs, so setting only the wrapper is lost on the next init().
     */
    public MySimpleInteger verticilleNumber;
    @Editor(group="2_topology.topology", elementClass = MyCoupleDoubleDouble.class,minListSize = 1, maxListSize = 8, ordered = true) public ArrayList<MyCoupleDoubleDouble> verticilleProba;
    @Editor(group="2_topology.topology", elementClass = MyCoupleDoubleDouble.class,minListSize = 1, maxListSize = 8, ordered = true) public ArrayList<MyCoupleDoubleDouble> growthDelay;
    @Editor(group="2_topology.topology", elementClass = MyCoupleDoubleDouble.class,minListSize = 1, maxListSize = 8, ordered = true) public ArrayList<MyCoupleDoubleDouble> growthSpeed;
    @Editor(group="2_topology.topology") public double GlobalPercentOnGrowthSpeed;
    /**
     * Created in the field initializer, unlike most wrappers, which the constructor creates;
     * init() then sets its value from GlobalPercentOnGrowthSpeed.
     */
    public MySimpleDouble globalPercentOnGrowthSpeed = new MySimpleDouble(0.0);
    /**
     * Not edited. DigRParam.init() rebuilds it from growthSpeed as pairs of (time at which each
     * growthSpeed position is reached, speed there), which individualExpIntegrate then reads.
     */
    public ArrayList<MyCoupleDoubleDouble> timeGrowthSpeed = new ArrayList<MyCoupleDoubleDouble>();
    @Editor(group="2_topology.topology", elementClass = MyCoupleDoubleDouble.class,minListSize = 1, maxListSize = 8, ordered = true) public ArrayList<MyCoupleDoubleDouble> deathProba;
    /**
     * A default of 999 also reaches the wrapper pruningLag, because init() copies this field over
     * the 999 the constructor sets.
     */
    @Editor(group="2_topology.topology") public double PruningLag = 999.0;
    public MySimpleDouble pruningLag;
    @Editor(group="2_topology.topology")   public double PruningLagStdDev;
    public MySimpleDouble pruningLagStdDev = new MySimpleDouble(0.0);
    /**
     * The editor bounds this to 0 to 100.
     */
    @Editor(group="2_topology.topology", min = 00.0, max = 100.0) public double PruningExceptionPercent;
    public MySimpleDouble pruningExceptionPercent = new MySimpleDouble(0.0);
    
    /**
     * Position-to-integer table, read through value_2. Its default is the single entry (0.0, 1).
     */
    @Editor(group="1_general.general", elementClass = MyCoupleDoubleInteger.class,minListSize = 1, maxListSize = 8, ordered = true) public ArrayList<MyCoupleDoubleInteger> symbolNumber;

    // angles
    public enum InsertionType {
      RHIZOTAXY, TO_VERTICAL, ON_PLANE_THROUGH_BEARER
    };
    /**
     * Stored as an enum chosen in the editor; no event or wrapper is attached to it.
     */
    @Editor(group="4_angles.angles") public InsertionType insertionType;

    @Editor(group="4_angles.angles") public double InsertionAngle = 60.0;
    public MySimpleDouble insertionAngle;
    @Editor(group="4_angles.angles") public double InsertionAngleStdDev;
    public MySimpleDouble insertionAngleStdDev;
    @Editor(group="4_angles.angles", elementClass = MyCoupleDoubleDouble.class,minListSize = 1, maxListSize = 8, ordered = true) public ArrayList<MyCoupleDoubleDouble> phyllotaxyAngle;
    @Editor(group="4_angles.angles") public double PhyllotaxyAngleStdDev;// phyllotaxy
    public MySimpleDouble phyllotaxyAngleStdDev;
    @Editor(group="4_angles.angles", min = 00.0, max = 30.0)   public double DeviationAngle;
    public MySimpleDouble deviationAngle;	// insertion deviation
    @Editor(group="4_angles.angles", min = 00.0, max = 20.0)   public double DeviationAngleStdDev;
    public MySimpleDouble deviationAngleStdDev;
    /**
     * Both cone angles are bounded by the editor to 1 to 89 and default to 45, in the field and in
     * its wrapper.
     */
    @Editor(group="4_angles.angles", min = 1.0, max = 89.0) public double BoundingVerticalConeAngle = 45.0;
    public MySimpleDouble boundingVerticalConeAngle = new MySimpleDouble(45.0);
    @Editor(group="4_angles.angles", min = 1.0, max = 89.0)  public double BoundingHorizontalConeAngle = 45.0;
    public MySimpleDouble boundingHorizontalConeAngle = new MySimpleDouble(45.0);	// cone angle
    @Editor(group="4_angles.angles")     public double BoundingConeLength = 99999.0;	// cone length
    public MySimpleDouble boundingConeLength = new MySimpleDouble(99999.0);
    @Editor(group="4_angles.angles", elementClass = MyCoupleDoubleDouble.class,minListSize = 1, maxListSize = 8, ordered = true) public ArrayList<MyCoupleDoubleDouble> finalAbsoluteDirectionToVerticalList;
    @Editor(group="4_angles.angles", elementClass = MyCoupleDoubleDouble.class,minListSize = 1, maxListSize = 8, ordered = true) public ArrayList<MyCoupleDoubleDouble> bendingLengthList;

    // diameter
    @Editor(group="5_diameter.diameter") public double InitialDiameter = 1.0;
    public MySimpleDouble initialDiameter;
    @Editor(group="5_diameter.diameter") public double InitialDiameterStdDev;
    public MySimpleDouble initialDiameterStdDev;
    @Editor(group="5_diameter.diameter", elementClass = MyCoupleDoubleDouble.class,minListSize = 1, maxListSize = 8, ordered = true) public ArrayList<MyCoupleDoubleDouble> diameterIncreaseRatio;
    @Editor(group="5_diameter.diameter", elementClass = MyCoupleDoubleDouble.class,minListSize = 1, maxListSize = 8, ordered = true) public ArrayList<MyCoupleDoubleDouble> diameterIncreaseTime;
    @Editor(group="5_diameter.diameter", elementClass = MyCoupleDoubleDouble.class,minListSize = 1, maxListSize = 8, ordered = true) public ArrayList<MyCoupleDoubleDouble> diameterIncreaseDelay;
    @Editor(group="5_diameter.diameter") public double DiameterIncreaseRatioStdDev;
    public MySimpleDouble diameterIncreaseRatioStdDev;
    @Editor(group="5_diameter.diameter") public double DiameterIncreaseTimeStdDev;
    public MySimpleDouble diameterIncreaseTimeStdDev;
    @Editor(group="5_diameter.diameter") public double DiameterIncreaseDelayStdDev;
    public MySimpleDouble diameterIncreaseDelayStdDev;
    
    // reiteration
    @Editor(group="6_reiteration.reiteration") public int MaxReit;
    public MySimpleInteger maxReit;	
    
    @Editor(group="6_reiteration.reiteration") public double ReitAngle = 30.0;
    public MySimpleDouble reitAngle;
    
    public double ReitDeviation = 30.0;
    public MySimpleDouble reitDeviation;
    
    /**
     * The lower-case wrapper is named reitrhizotaxy and its event class reitRhizotaxyEvent; init()
     * links all three.
     */
    @Editor(group="6_reiteration.reiteration") public double Reitrhizotaxy = 180.0;
    public MySimpleDouble reitrhizotaxy;
    
    @Editor(group="6_reiteration.reiteration", elementClass = MyCoupleDoubleDouble.class,minListSize = 1, maxListSize = 8, ordered = true) public ArrayList<MyCoupleDoubleDouble> reitDistance;   
    @Editor(group="6_reiteration.reiteration", elementClass = MyCoupleDoubleDouble.class,minListSize = 1, maxListSize = 8, ordered = true) public ArrayList<MyCoupleDoubleDouble> reitFrequency;
    //  ramifications
    @Editor(group="3_ramification.Ramification", elementClass = RamificationSet.class, ordered = true) public ArrayList<RamificationSet> ramificationSets;
    // meshes parameters
    public ArchiType type;
    /**
     * type, stype and mesh are not set here; DigRParam.init() fills them for every root type in
     * rootTypes.
     */
    public ArchiType stype;
    public Mesh mesh;
    
    /**
     * Field initializers such as InsertionAngle = 60.0 have already run when this body executes,
     * so the init() call at the end sees the editor defaults.
     */
    public RootType() {
      super();
      name = "Default_type";
      verticilleNumber = new MySimpleInteger();
      verticilleNumber.Val(1);
      verticilleProba = new ArrayList<MyCoupleDoubleDouble>();
      verticilleProba.add(new MyCoupleDoubleDouble(0,1));
      growthDelay = new ArrayList<MyCoupleDoubleDouble>();
      growthDelay.add(new MyCoupleDoubleDouble(0,0));
      growthSpeed = new ArrayList<MyCoupleDoubleDouble>();
      growthSpeed.add(new MyCoupleDoubleDouble(0,1));
      deathProba  = new ArrayList<MyCoupleDoubleDouble>();
      deathProba.add(new MyCoupleDoubleDouble(0,0));
      // The 999 written here is replaced by PruningLag in init(); the same holds for every wrapper
      // that has a capitalised twin.
      pruningLag = new MySimpleDouble(); pruningLag.Val(999);
      symbolNumber = new ArrayList<MyCoupleDoubleInteger> ();
      symbolNumber.add(new MyCoupleDoubleInteger(0.0,1));
      // 4 root insertion angles parameters
      insertionType = InsertionType.RHIZOTAXY;
      insertionAngle = new MySimpleDouble(); insertionAngle.Val(60);
      insertionAngleStdDev = new MySimpleDouble(); insertionAngleStdDev.Val(0);
      phyllotaxyAngle = new ArrayList<MyCoupleDoubleDouble>();
      phyllotaxyAngle.add(new MyCoupleDoubleDouble(0,180));
      phyllotaxyAngleStdDev = new MySimpleDouble(); phyllotaxyAngleStdDev.Val(0);
      deviationAngle = new MySimpleDouble(); deviationAngle.Val(0);
      deviationAngleStdDev = new MySimpleDouble();deviationAngleStdDev.Val(0);
      bendingLengthList = new ArrayList<MyCoupleDoubleDouble>();
      bendingLengthList.add(new MyCoupleDoubleDouble(0,0));
      finalAbsoluteDirectionToVerticalList= new ArrayList<MyCoupleDoubleDouble>();
      finalAbsoluteDirectionToVerticalList.add(new MyCoupleDoubleDouble(0,00.0));
      // diameter
      initialDiameter = new MySimpleDouble();initialDiameter.Val(1);
      initialDiameterStdDev = new MySimpleDouble();initialDiameterStdDev.Val(0);
      diameterIncreaseRatio = new ArrayList<MyCoupleDoubleDouble>();
      diameterIncreaseRatio.add(new MyCoupleDoubleDouble(0,1));
      diameterIncreaseTime = new ArrayList<MyCoupleDoubleDouble>();
      diameterIncreaseTime.add(new MyCoupleDoubleDouble(0,0));
      diameterIncreaseDelay = new ArrayList<MyCoupleDoubleDouble>();
      diameterIncreaseDelay.add(new MyCoupleDoubleDouble(0,0));
      diameterIncreaseRatioStdDev = new MySimpleDouble();diameterIncreaseRatioStdDev.Val(0);
      diameterIncreaseTimeStdDev = new MySimpleDouble(); diameterIncreaseTimeStdDev.Val(0);
      diameterIncreaseDelayStdDev = new MySimpleDouble(); diameterIncreaseDelayStdDev.Val(0);
      ramificationSets = new ArrayList<RamificationSet> ();
      // Each type starts with exactly one default RamificationSet, whose own constructor has
      // already run its init().
      ramificationSets.add(new RamificationSet());
      maxReit= new MySimpleInteger(); maxReit.Val(0);
      reitAngle= new MySimpleDouble();reitAngle.Val(30);
      reitDeviation= new MySimpleDouble();reitDeviation.Val(30);
      reitrhizotaxy= new MySimpleDouble();reitrhizotaxy.Val(180);
      reitDistance = new ArrayList<MyCoupleDoubleDouble>(); reitDistance.add(new MyCoupleDoubleDouble(0,1));
      reitFrequency = new ArrayList<MyCoupleDoubleDouble>(); reitFrequency.add(new MyCoupleDoubleDouble(0,100));
      // Called last so that every wrapper and list created above exists. init() dereferences each
      // one and would throw on any that is still null.
      init();
    }
    
    public String toString(){
    	return name;
    }
    
    /**
     * Same dispatch and interpolation as RamificationSet.value. It also prints the interpolated
     * double to standard output in the MyCoupleDoubleDouble branch.
     */
    public ListElementComparable value(Object indice, ArrayList<ListElementComparable> liste)
	{
		if(liste.isEmpty())
			return null;
		if(liste.get(0).getClass() == MyCoupleDoubleDouble.class)
		{
			ArrayList<MyCoupleDoubleDouble> nouvelleliste = new ArrayList<MyCoupleDoubleDouble>();
			for(ListElementComparable elem : liste)
			{
				nouvelleliste.add((MyCoupleDoubleDouble)elem);
			}
			Double valeur = DigRParamTool.value((Double)indice,nouvelleliste,true);
			System.out.println(valeur);
			MyCoupleDoubleDouble couple = new MyCoupleDoubleDouble();
			couple.setElement((Double)valeur);
			couple.setIndex(indice);
			return (ListElementComparable)couple;
		}
		else if (liste.get(0).getClass() == MyCoupleDoubleInteger.class)
		{
			ArrayList<MyCoupleDoubleInteger> nouvelleliste = new ArrayList<MyCoupleDoubleInteger>();
			for(ListElementComparable elem : liste)
			{
				nouvelleliste.add((MyCoupleDoubleInteger)elem);
			}
			Integer valeur = DigRParamTool.value_2((Double)indice,nouvelleliste,true);
			MyCoupleDoubleInteger couple = new MyCoupleDoubleInteger();
			couple.setElement((Integer)valeur);
			couple.setIndex(indice);
			return (ListElementComparable)couple;
		}
		return null;
	}
    /**
     * Binds each wrapper and element 0 of each list to its shared static event, and overwrites
     * wrapper values with the capitalised editor fields. The editor's minimum list size of 1 is
     * what keeps every get(0) here in range.
     */
    public void init(){
    	bendingLengthList.get(0).Event(bendingLengthListEvent);
    	boundingConeLength.Event(boundingConeLengthEvent); boundingConeLength.Val(BoundingConeLength);
    	boundingHorizontalConeAngle.Event(boundingHorizontalConeAngleEvent);boundingHorizontalConeAngle.Val(BoundingHorizontalConeAngle);
    	boundingVerticalConeAngle.Event(boundingVerticalConeAngleEvent);boundingVerticalConeAngle.Val(BoundingVerticalConeAngle);
    	deathProba.get(0).Event(deathProbaEvent);
    	deviationAngle.Event(deviationAngleEvent); deviationAngle.Val(DeviationAngle);
    	deviationAngleStdDev.Event(deviationAngleStdDevEvent);deviationAngleStdDev.Val(DeviationAngleStdDev);
    	diameterIncreaseDelay.get(0).Event(diameterIncreaseDelayEvent);
    	diameterIncreaseDelayStdDev.Event(diameterIncreaseDelayStdDevEvent);diameterIncreaseDelayStdDev.Val(DiameterIncreaseDelayStdDev);    	
    	diameterIncreaseRatio.get(0).Event(diameterIncreaseRatioEvent);
    	diameterIncreaseRatioStdDev.Event(diameterIncreaseRatioStdDevEvent);diameterIncreaseRatioStdDev.Val(DiameterIncreaseRatioStdDev);
    	diameterIncreaseTime.get(0).Event(diameterIncreaseTimeEvent);
    	diameterIncreaseTimeStdDev.Event(diameterIncreaseTimeStdDevEvent);diameterIncreaseTimeStdDev.Val(DiameterIncreaseTimeStdDev);    	
    	finalAbsoluteDirectionToVerticalList.get(0).Event(finalAbsoluteDirectionToVerticalListEvent);
    	globalPercentOnGrowthSpeed.Event(globalPercentOnGrowthSpeedEvent);globalPercentOnGrowthSpeed.Val(GlobalPercentOnGrowthSpeed);
    	growthDelay.get(0).Event(growthDelayEvent);
    	growthSpeed.get(0).Event(growthSpeedEvent);
    	initialDiameter.Event(initialDiameterEvent);initialDiameter.Val(InitialDiameter);
    	initialDiameterStdDev.Event(initialDiameterStdDevEvent);initialDiameterStdDev.Val(InitialDiameterStdDev);
    	insertionAngle.Event(insertionAngleEvent);insertionAngle.Val(InsertionAngle);
    	insertionAngleStdDev.Event(insertionAngleStdDevEvent);insertionAngleStdDev.Val(InsertionAngleStdDev);
    	phyllotaxyAngle.get(0).Event(phyllotaxyAngleEvent);
    	phyllotaxyAngleStdDev.Event(phyllotaxyAngleStdDevEvent);phyllotaxyAngleStdDev.Val(PhyllotaxyAngleStdDev);
    	pruningExceptionPercent.Event(pruningExceptionPercentEvent);pruningExceptionPercent.Val(PruningExceptionPercent);
    	pruningLag.Event(pruningLagEvent);pruningLag.Val(PruningLag);
    	pruningLagStdDev.Event(pruningLagStdDevEvent); pruningLagStdDev.Val(PruningLagStdDev);
    	symbolNumber.get(0).Event(symbolNumberEvent);
    	// The int VerticilleNumber is stored as-is in the integer wrapper, so a value of 1 stays
    	// 1.
    	verticilleNumber.Event(verticilleNumberEvent);verticilleNumber.Val(VerticilleNumber);
    	verticilleProba.get(0).Event(verticilleProbaEvent);
    	
    	// The reiteration parameters are wired the same way; MaxReit defaults to 0 because it has
    	// no initializer.
    	maxReit.Event(maxReitEvent);maxReit.Val(MaxReit);
    	reitAngle.Event(reitAngleEvent);reitAngle.Val(ReitAngle);
    	reitDeviation.Event(reitDeviationEvent);reitDeviation.Val(ReitDeviation);
    	reitrhizotaxy.Event(reitRhizotaxyEvent);reitrhizotaxy.Val(Reitrhizotaxy);
    	reitDistance.get(0).Event(reitDistanceEvent);
    	reitFrequency.get(0).Event(reitFrequencyEvent);
    
    }

  }

  /**
   * General parameters sit directly on DigRParam and are not wrapped in events. main passes age
   * and outputStep to the simulation.
   */
  @Editor(group="General.General")  public String plantName;
  @Editor(group="General.General") public int maxAge;
	@Editor(group="General.General") public int maxRamif;// maximum order
	@Editor(group="General.General") public double age = 10.0;
	@Editor(group="General.General") public int seed;
	@Editor(group="General.General") public double outputStep = 1.0;
	@Editor(group="General.General") public double evolutionTime = 10.0;
	/**
	 * Ordered list of root types. Every consumer here walks it in order, and init() picks mesh
	 * colours by that order.
	 */
	@Editor(group="types.Plant", elementClass = RootType.class, ordered = true)  public ArrayList<RootType> rootTypes;
  
  // default parameter values
  public DigRParam() {
    super();
    plantName = "Default_Root";
    // Defaults: maxAge 9999, branching order limited to 2.
    maxAge = 9999; maxRamif=2;
     
    rootTypes = new ArrayList<RootType> (1);
    
    // The first type's first ramification set gets typeFrequency index 1, while the second type
    // keeps index 0. Each RootType constructor has already run its own init().
    RootType r=new RootType();r.name=new String( "First Type"); r.ramificationSets.get(0).typeFrequency.get(0).index=1; rootTypes.add(r);
    r=new RootType();r.name=new String( "second Type"); rootTypes.add(r);
  }
  
  /**
   * Standalone entry point: opens a modal editor on default parameters and, if the user confirms,
   * runs a DigR simulation up to the chosen age.
   */
  public static void main (String[] argv) {
	  DigRParam edit = new DigRParam();
	   try {
	     SimpleAutoDialog<DigRParam> dlg = new SimpleAutoDialog<DigRParam> (edit, true);
	     dlg.setSize (500, 500);
	     dlg.setVisible (true);
	     // A cancelled or invalid dialog disposes itself and ends without running anything.
	     if (!dlg.isValidDialog ()) {
	       dlg.dispose ();
	       return;
	     } else {		
	       DigR d = new DigR();
	       // The object passed here is the edited instance; DigR receives age and outputStep as
	       // separate arguments as well.
	       d.init(edit, edit.age, edit.outputStep);
	       d.runTo(edit.age);
	     }
	   } catch (Exception e) {
	     e.printStackTrace();
	   }
  }

  /**
   * Looks up the table value at pos, then publishes it in the event on element 0 together with the
   * caller's object o. Listeners registered with the manager may change the value before it is
   * read back. An empty list throws IndexOutOfBoundsException at get(0).
   */
  public double value(double pos,ArrayList<MyCoupleDoubleDouble> p, boolean interpolation, Object o)
  {
	  double val = 0 ;
	  val = DigRParamTool.value(pos,p,interpolation);
  	// The event is shared by every list of this parameter kind, so its earlier object and value
  	// are overwritten on each call. A null event, before init(), throws NullPointerException on
  	// setObject.
  	DigRFunctionalEvent e = (DigRFunctionalEvent) p.get(0).Event();
    e.setObject(o);
    e.setVal(val);
    try {
      // Any exception from the manager is printed and swallowed, so the method still returns
      // whatever value the event holds.
      FunctionalEventManager.getFunctionalEventManager().tell((FunctionalEventSource) this, e);
    } catch(Exception x) {
    	x.printStackTrace();
    }
    // Reading the event back rather than the local variable is what lets a listener's change reach
    // the caller.
    val = e.Val();
    return val;
  }
  /**
   * Integer-keyed variant used for typeFrequency; the result stays a double.
   */
  public double value(int pos,ArrayList<MyCoupleIntegerDouble> p, boolean interpolation, Object o)
  {
	  double val = 0 ;
	  val = DigRParamTool.value(pos,p,interpolation);
  	DigRFunctionalEvent e = (DigRFunctionalEvent) p.get(0).Event();
    e.setObject(o);
    e.setVal(val); 
    try {
      FunctionalEventManager.getFunctionalEventManager().tell((FunctionalEventSource) this, e);
    } catch(Exception x) {
    	x.printStackTrace();
    }
    val = e.Val();
    return val;
  }
  /**
   * Integer-valued variant: the lookup returns an int, the event holds it as a number, and the
   * read-back is cast to int.
   */
  public int value_2(double pos,ArrayList<MyCoupleDoubleInteger> p, boolean interpolation, Object o)
  {
	  int val = 0 ;
	  val = DigRParamTool.value_2(pos,p,interpolation);
  	DigRFunctionalEvent e = (DigRFunctionalEvent) p.get(0).Event();
    e.setObject(o);
    e.setVal(val); 
    try {
      FunctionalEventManager.getFunctionalEventManager().tell((FunctionalEventSource) this, e);
    } catch(Exception x) {
    	x.printStackTrace();
    }
    // The cast truncates toward zero, so a listener that sets 2.7 yields 2 and one that sets -2.7
    // yields -2.
    val = (int)e.Val();
    return val;
  }
  /**
   * Integer-to-integer variant, with the same truncation of the read-back value as value_2.
   */
  public int value_3(int pos,ArrayList<MyCoupleIntegerInteger> p, boolean interpolation, Object o)
  {
	  int val = 0 ;
	  val = DigRParamTool.value_3(pos,p,interpolation);
  	DigRFunctionalEvent e = (DigRFunctionalEvent) p.get(0).Event();
    e.setObject(o);
    e.setVal(val);    
    try {
      FunctionalEventManager.getFunctionalEventManager().tell((FunctionalEventSource) this, e);
    } catch(Exception x) {
    	x.printStackTrace();
    }
    val = (int)e.Val();
    return val;
  }
  /**
   * Same publish-and-read-back flow for a single integer wrapper, using its own event instead of a
   * list's element 0.
   */
  public int value(MySimpleInteger p, Object o)
  {
	  int val = 0 ;
	  val = DigRParamTool.value(p);
	  DigRFunctionalEvent e = (DigRFunctionalEvent) p.Event();
	  e.setObject(o);
	  e.setVal(val);    
	  try {
    FunctionalEventManager.getFunctionalEventManager().tell((FunctionalEventSource) this, e);
  } catch(Exception x) {
	  x.printStackTrace();
  }
  val = (int)e.Val();
  return val;
  }
  /**
   * Double wrapper variant; a null event, for example after deserialisation without init(), throws
   * NullPointerException at setObject.
   */
  public double value(MySimpleDouble p, Object o)
  {
	  double val = 0 ;
	  val = DigRParamTool.value(p);
	  DigRFunctionalEvent e = (DigRFunctionalEvent) p.Event();
	  e.setObject(o);
	  e.setVal(val);    
	  try {
    FunctionalEventManager.getFunctionalEventManager().tell((FunctionalEventSource) this, e);
  } catch(Exception x) {
	  x.printStackTrace();
  }
  val = e.Val();
  return val;
  }
  
  /**
   * Draws mean + stddev * N(0,1) from the supplied generator; for example mean 60, stddev 5 and a
   * draw of 1.2 give 66. A stddev of 0 always returns the mean.
   */
  public double gaussianSimulation(double mean,double stddev, Random generator){
	  double val=0;
	  val = generator.nextGaussian()*stddev+mean;
	  return val;
  }
  
  /**
   * Trapezoid integral from begin to end, using the values DigRParamTool returns at begin, at each
   * table position inside the range and at end. Example: table {(0,1),(2,3),(4,3)}, begin 1, end
   * 3, and lookups giving 2 at 1 and 3 at 2 and 3: (2-1)*(3+2)/2 = 2.5 plus (3-2)*(3+3)/2 = 3,
   * total 5.5.
   */
  public double linearIntegrate(ArrayList<MyCoupleDoubleDouble> p,double begin, double end){
		Iterator<MyCoupleDoubleDouble> iter = p.iterator();
		double s=0;
		// search the position where begin is situated
		double xBegin=begin,xEnd=-9999, yBegin , yEnd;
		yBegin = DigRParamTool.value(xBegin, p, true);
		// Stops once a position beyond end has been clamped and used, or when the table runs out.
		while(iter.hasNext() && xEnd<=end){
			xEnd = iter.next().position;
			// Positions at or before begin are skipped, except the last one, which is still
			// clamped to end and integrated.
			if((xEnd<=begin) && iter.hasNext()) continue;
			// Clamping to end also covers the last table point, so the range past the table still
			// contributes a trapezoid up to end.
			if((xEnd>=end) || !iter.hasNext()) xEnd=end; // si begin et end entre deux données
			// calcul de l'integrale
			
			yEnd = DigRParamTool.value(xEnd, p,true);
			if(xBegin<begin) {xBegin=begin; yBegin = DigRParamTool.value(xBegin, p, true);}
			// Trapezoid between the previous point and this one; then the current point becomes
			// the start of the next slice.
			s+=(xEnd-xBegin)*(yEnd+yBegin)/2;
			xBegin=xEnd; yBegin=yEnd;
		}
		if(xEnd<=end)
		{ 
			yEnd = DigRParamTool.value(xEnd, p,true);
			s+=(xEnd-xBegin)*(yEnd+yBegin)/2;
		}
		 
		return s;
	}
	/**
	 * Integrates 1/y over position from begin to end, treating y as linear between table points
	 * and constant outside them. When y is a speed against position, this gives the elapsed time;
	 * for a linear stretch y = a*x + b the slice is (1/a)*ln(y2/y1). Example: table {(0,1),(2,3)},
	 * begin 0, end 2, with the lookup returning the table values: a = 1, b = 1, time = ln 3, about
	 * 1.099.
	 */
	public double logIntegrate(ArrayList<MyCoupleDoubleDouble> p,double begin, double end){
		Iterator<MyCoupleDoubleDouble> iter = p.iterator();
		double a,b,s=0;
		// search the position where begin is situated
		double xBegin=begin,xEnd=-9999, yBegin , yEnd;
		
		// An empty table yields 0 before any lookup happens.
		if(!iter.hasNext())return 0;
		xBegin = iter.next().position;
		// begin lies before the first point: speed is held at the first value. So a range ending
		// before that point is just distance divided by that speed; otherwise that part is added
		// and the first point becomes the segment start.
		if(begin<xBegin){ yBegin = DigRParamTool.value(xBegin, p,true); if(end<=xBegin) return (end-begin)/yBegin; s+=(xBegin-begin)/yBegin; xEnd=xBegin; yEnd=yBegin;}
		else{	xEnd=xBegin;
		// Walks to the first table position strictly after begin, keeping the previous position as
		// the segment start.
		while(iter.hasNext() && xEnd<=begin){ xBegin=xEnd; xEnd = iter.next().position; }		
		yBegin   = DigRParamTool.value(xBegin, p,true); 
		yEnd = DigRParamTool.value(xEnd, p,true); 
		// begin is at or beyond the last point, so the whole range uses the last speed as a
		// constant.
		if(xEnd<=begin) return (end-begin)/yEnd; // begin past the last point
		// Both ends fall inside one segment: log form while the two speeds differ by more than
		// 1e-6, otherwise plain distance over speed, which also avoids dividing by a near-zero
		// slope.
		if(end<xEnd) { if(Math.abs(yEnd-yBegin)>0.000001){ a = (yEnd-yBegin)/(xEnd-xBegin); b=yBegin-a*xBegin; s=1/a*Math.log(((a*end+b)/(a*begin+b)));}
						else { s=(end-begin)/yEnd;}}
		else  if(Math.abs(yEnd-yBegin)>0.000001){ a = (yEnd-yBegin)/(xEnd-xBegin); b=yBegin-a*xBegin; s=1/a*Math.log(yEnd/(a*begin+b));}
		else{ s=(xEnd-begin)/yEnd;}
		}
		xBegin=xEnd;yBegin=yEnd;// end of initialisation
		// Whole segments are added while they end before end; the segment that reaches past end is
		// cut at end with the log formula, and the loop stops there.
		while(iter.hasNext() && xEnd<end ){

			xEnd= iter.next().position;
			yEnd = DigRParamTool.value(xEnd, p,true); 
			// Java binds the first else to the inner if and the second to the outer one, so the
			// layout matches the logic: full segment when xEnd < end, partial segment otherwise.
			if(xEnd<end) if(Math.abs(yEnd-yBegin)>0.000001) s+=(xEnd-xBegin)/(yEnd-yBegin)*Math.log(yEnd/yBegin); 
						else            s+=(xEnd-xBegin)/yEnd; 			
			else        if(Math.abs(yEnd-yBegin)>0.000001){ a = (yEnd-yBegin)/(xEnd-xBegin); b=yBegin-a*xBegin; s+=1/a*Math.log((a*end+b)/yBegin);}
						else s+=(end-xBegin)/yEnd;
			xBegin=xEnd;yBegin=yEnd;
		}			
		// Range extending beyond the last point adds the remaining distance at the last speed.
		if(xEnd<end)  s+= (end-xEnd)/yEnd;			
			return s;
		}
	/**
	 * Difference of positions reached at end and at begin, so the result is the distance covered
	 * during that time span. t is expected to be the timeGrowthSpeed table and p the growthSpeed
	 * table it came from.
	 */
	public double expIntegrate(ArrayList<MyCoupleDoubleDouble> t,ArrayList<MyCoupleDoubleDouble> p,double begin,double end)
	{
		double p1,p2;
		p1 = individualExpIntegrate(t,p,begin); p2 = individualExpIntegrate(t,p,end);
		return p2-p1;	
	}
	
	/**
	 * Position reached at a given time when speed is linear in position. On a stretch with v = a*x
	 * + b the position grows exponentially: x(t) = (x1 + b/a)*exp(a*(t - t1)) - b/a. Before the
	 * first time point, and after the last, speed is constant. Each step takes one element from t
	 * and one from p, so p must have at least as many entries as t.
	 */
	public  double individualExpIntegrate(ArrayList<MyCoupleDoubleDouble> t,ArrayList<MyCoupleDoubleDouble> p,double time) 
	{
		Iterator<MyCoupleDoubleDouble> piter = p.iterator();
		Iterator<MyCoupleDoubleDouble> titer = t.iterator();
		// Only p is tested for emptiness; an empty t still throws NoSuchElementException at
		// titer.next().
		if(!piter.hasNext()) return 0;
		MyCoupleDoubleDouble mt=titer.next();
		MyCoupleDoubleDouble mp = piter.next();
		double sum, p1,p2, t1,t2,v1,v2;
			
		// Before the first time point the first speed applies; with init()'s table, first time *
		// first speed equals the first position.
		if(time<=mt.position) sum=mt.val*time;
		else sum = mt.val*mt.position;
		
		
		p1 = mp.position;
		t1 = mt.position;
		v1 = mt.val;
			
		while(titer.hasNext()){	
			mt=titer.next();
			mp=piter.next();
			
			p2 = mp.position;
			v2 = mt.val;
			
			if(mt.position<=time) t2=mt.position; else t2=time;
			// Exponential step with a = (v2-v1)/(p2-p1) and b/a = (v1*p2 - v2*p1)/(v2-v1).
			// Example: growthSpeed {(2,1),(4,2)} gives times {2, 3.386}; at time 3.386: 2 +
			// exp(0.5*1.386)*(2+0) - 0 - 2 = 4, the second position.
			if(Math.abs(v2-v1)>0.000001) sum+=Math.exp((v2-v1)/(p2-p1)*(t2-t1))*( p1+(v1*p2-v2*p1)/(v2-v1) )-(v1*p2-v2*p1)/(v2-v1)-p1;
			else sum+=(t2-t1)*v2;			
			// Stops at the first time point at or after the requested time, since the partial step
			// up to time has just been added.
			if(mt.position>=time) break;
			
			p1=mp.position;
			t1=mt.position;
			v1=mt.val;
		}
		// Past the last time point, position grows at the last speed.
		if(time>mt.position) sum+=mt.val*(time-mt.position);
		return sum;		
	}
	
	
	/**
	 * Builds per-type display data and growth-time tables, registers with the event manager, then
	 * re-runs every type and set init(). Call it before timeGrowthSpeed is read through the value
	 * methods, since that list gets its event only here.
	 */
	public void init(){
	//================================	mesh creations : ===============================	
		float primaire[][] = {{1,0,0},{1,1,0},{0,1,0},{0,1,1},{1,0,1},{0,0,1}};
		
		Iterator<RootType> iter = rootTypes.iterator();
		int c=0;
		float b[]={0,0,0};
		while(iter.hasNext()){
			double time =0,p2,v2,p1=0,v1=0;
			RootType r =iter.next();
			// Both ArchiType objects are recreated on each call; the second one's name gets an "s"
			// prefix.
			r.type=new ArchiType(r.name, (short) 2);
			r.stype = new ArchiType("s"+r.name, (short) 6);
			// The mesh path is relative to the working directory, and each root type loads its own
			// copy.
			AmapPatternsMeshLoader aml=new AmapPatternsMeshLoader("./data/lines/smb/nentn105.smb");
			r.mesh = aml.load();
			MeshMaterial mat=new MeshMaterial();
			// One row of the six-row table is copied into a fresh array and used for all four
			// material components.
			float a[] = new float[3]; a[0]=primaire[c][0]; a[1]=primaire[c][1]; a[2]=primaire[c][2];
			mat.setAmbiant(a);mat.setEmission(a);mat.setDiffuse(a);mat.setSpecular(a);
			r.mesh.setMaterial(mat);
			// Rows cycle through the table, so the seventh root type reuses the first row.
			if(++c>=6) c=0;
			// time at which each growth speed position is reached
			r.timeGrowthSpeed=new ArrayList<MyCoupleDoubleDouble>();
			Iterator<MyCoupleDoubleDouble> i = r.growthSpeed.iterator(); 
			// An empty growthSpeed list skips the rest of this type, so it keeps an empty
			// timeGrowthSpeed and no event on it. The mesh has already been set by then.
			if(!i.hasNext())continue;
			MyCoupleDoubleDouble m;
			m=i.next();
			p1=m.position;v1=m.val;
			// Time to reach the first position at the constant first speed, for example 2/1 = 2
			// for (2,1). A first speed of 0 gives an infinite or NaN time.
			time= p1/v1;
			r.timeGrowthSpeed.add(new MyCoupleDoubleDouble(time,m.val));
			while(i.hasNext()){
					m=i.next(); p2=m.position; v2=m.val;
				// Time across a stretch where speed changes linearly with position,
				// (p2-p1)/(v2-v1)*ln(v2/v1); for (2,1) to (4,2) that is 2*ln 2, about 1.386.
				// Speeds of opposite sign make the logarithm NaN.
				if((v2-v1)!=0) time+=(p2-p1)/(v2-v1)*Math.log(v2/v1);
				else time+=(p2-p1)/v2;
				r.timeGrowthSpeed.add(new MyCoupleDoubleDouble(time,m.val));
				p1=p2; v1=v2;	
			}	
			// A new event instance is made per type here, not the shared static one; listeners
			// still match it by its class, which getEventTypeList reports.
			r.timeGrowthSpeed.get(0).Event(new timeGrowthSpeedEvent());
		}
		// Registration happens after every type's tables exist; this object then acts as the
		// source in each tell() made by the value methods.
		FunctionalEventManager.getFunctionalEventManager().register(this);	
		// force initialisation of all events
		iter = rootTypes.iterator();
		while(iter.hasNext()){ RootType r =iter.next(); r.init();
			// Ramification sets need their own init() because RootType.init() does not touch them.
			Iterator<RamificationSet> ii= r.ramificationSets.iterator();
			while(ii.hasNext()) ii.next().init();
		}
	}
	
	/**
	 * Same interpolation helper as in RootType and RamificationSet, reached when the editor works
	 * on DigRParam's own lists; it prints a trace line on every call.
	 */
	public ListElementComparable value(Object indice, ArrayList<ListElementComparable> liste)
	{
		System.out.println("appel de value de parametresDigR");
		if(liste.isEmpty())
			return null;
		if(liste.get(0).getClass() == MyCoupleDoubleDouble.class)
		{
			ArrayList<MyCoupleDoubleDouble> nouvelleliste = new ArrayList<MyCoupleDoubleDouble>();
			for(ListElementComparable elem : liste)
			{
				nouvelleliste.add((MyCoupleDoubleDouble)elem);
			}
			Double valeur = DigRParamTool.value((Double)indice,nouvelleliste,true);
			MyCoupleDoubleDouble couple = new MyCoupleDoubleDouble();
			couple.setElement((Double)valeur);
			couple.setIndex(indice);
			return (ListElementComparable)couple;
		}
		else if (liste.get(0).getClass() == MyCoupleDoubleInteger.class)
		{
			ArrayList<MyCoupleDoubleInteger> nouvelleliste = new ArrayList<MyCoupleDoubleInteger>();
			for(ListElementComparable elem : liste)
			{
				nouvelleliste.add((MyCoupleDoubleInteger)elem);
			}
			Integer valeur = DigRParamTool.value_2((Double)indice,nouvelleliste,true);
			MyCoupleDoubleInteger couple = new MyCoupleDoubleInteger();
			couple.setElement((Integer)valeur);
			couple.setIndex(indice);
			return (ListElementComparable)couple;
		}
		return null;
	}
	/**
	 * Declares to the event manager which event classes this source can send: each event class
	 * declared at the top of this class appears once. A new parameter event must be added both
	 * here and in the matching init().
	 */
	public HashSet<Class<?>> getEventTypeList() {
	    HashSet<Class<?>> l = new HashSet<Class<?>>();
	    l.add (typeFrequencyEvent.class);
	    l.add (typeFrequencyStdDevEvent.class);
	    l.add (interRamifDistanceEvent.class);
	    l.add (interRamifDistanceStdDevEvent.class);
	    l.add (maxReitEvent.class);
	    l.add (verticilleNumberEvent.class);
	    l.add (verticilleProbaEvent.class);
	    l.add (growthDelayEvent.class);
	    l.add (growthSpeedEvent.class);
	    l.add (globalPercentOnGrowthSpeedEvent.class);
	    l.add (timeGrowthSpeedEvent.class);
	    l.add (deathProbaEvent.class);
	    l.add (pruningLagEvent.class);
	    l.add(pruningLagStdDevEvent.class);
	    l.add(pruningExceptionPercentEvent.class);
	    l.add(symbolNumberEvent.class);
	    l.add (insertionAngleEvent.class);
	    l.add(insertionAngleStdDevEvent.class);
	    l.add(phyllotaxyAngleEvent.class);
	    l.add(phyllotaxyAngleStdDevEvent.class);
	    l.add(deviationAngleEvent.class);
	    l.add(deviationAngleStdDevEvent.class);
	    l.add(boundingVerticalConeAngleEvent.class);
	    l.add(boundingHorizontalConeAngleEvent.class);
	    l.add(boundingConeLengthEvent.class);
	    l.add(finalAbsoluteDirectionToVerticalListEvent.class);
	    l.add(bendingLengthListEvent.class);
	    l.add(initialDiameterEvent.class);
	    l.add(initialDiameterStdDevEvent.class);
	    l.add(diameterIncreaseRatioEvent.class);
	    l.add(diameterIncreaseTimeEvent.class);
	    l.add(diameterIncreaseDelayEvent.class);
	    l.add(diameterIncreaseRatioStdDevEvent.class);
	    l.add(diameterIncreaseTimeStdDevEvent.class);
	    l.add(diameterIncreaseDelayStdDevEvent.class); 
	    l.add(reitAngleEvent.class);
	    l.add(reitDeviationEvent.class);
	    l.add(reitRhizotaxyEvent.class);
	    l.add(reitDistanceEvent.class);
	    l.add(reitFrequencyEvent.class);
	    return l;
	  }
}
