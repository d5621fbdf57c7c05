/*
 * Builds FunctionValue objects, each of which turns one ArchiNode into a single Comparable value.
 * Each static factory method returns a fresh instance of a local class, and three grouping methods
 * collect the topology, navigation and statistical sets into new lists. Navigation functions
 * declare ArchiNode as their value class, so getCompositeNavigationFunction can chain one into
 * another. Statistical functions share attributeName and tFunction fields from
 * AbstractStatisticalFunctionValue, and callers must set both before evaluation. Fields marked
 * @Editor are the parameters that a user can set through AutoUI, and every clone is a shallow
 * Object.clone copy.
 */
package jeeb.xplo.gui.view.extraction;

import groovy.lang.GroovyObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.conditions.EqualTypeNameCondition;
import jeeb.lib.util.Translator;
import jeeb.lib.util.autoui.annotations.AutoUI;
import jeeb.lib.util.autoui.annotations.Editor;
import jeeb.xplo.kernel.GroovyManager;
import jeeb.xplo.kernel.TraversalFunction;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.math.stat.StatUtils;

public class FunctionValueFactory {

	/**
	 * Return a list of topology functions
	 * Id,RamificationOrder,PositionInComplex,PositionInAxis,ComponentsNumber,RamificationsNumber
	 */
	public static ArrayList<FunctionValue> getTopologyFunctions() {
		// Each getter builds a new instance, so functions in one list can be configured without
		// affecting another list. List order follows the add calls below.
		ArrayList<FunctionValue> functions=new ArrayList<FunctionValue>();
		functions.add(getIdFunction());
		functions.add(getRamificationOrderFunction());
		functions.add(getPositionInComplexFunction());
		functions.add(getPositionInAxisFunction());
		functions.add(getComponentsNumberFunction());
		functions.add(getRamificationsNumberFunction());
		return functions;
	}

	/**
	 * Return a list of navigation functions
	 * Root,Successor,Predecessor,Bearer,Complex,Component
	 */
	public static ArrayList<FunctionValue> getNavigationFunctions() {
		// Each navigation function yields an ArchiNode, so any of them can serve as f1 in
		// getCompositeNavigationFunction.
		ArrayList<FunctionValue> functions=new ArrayList<FunctionValue>();
		functions.add(getRootFunction());
		functions.add(getSuccessorFunction());
		functions.add(getPredecessorFunction());
		functions.add(getBearerFunction());
		functions.add(getComplexFunction());
		functions.add(getComponentFunction());
		return functions;
	}

	/**
	 * Return a list of statistical functions
	 * Sum,Mean,Stdev,Max,Min
	 */
	public static ArrayList<FunctionValue> getStatisticalFunctions() {
		// These come back unconfigured. setAttributeName and setTraversalFunction must be called
		// on each one before getFunctionValue is used.
		ArrayList<FunctionValue> functions=new ArrayList<FunctionValue>();
		functions.add(getSumAttributeFunction());
		functions.add(getMeanAttributeFunction());
		functions.add(getStdevAttributeFunction());
		functions.add(getMaxAttributeFunction());
		functions.add(getMinAttributeFunction());
		return functions;
	}


	/**
	 * The function is computed by the given Groovy script
	 */
	public static FunctionValue getGroovyFunction(GroovyObject script,ArchiModel archiModel) {
		// The GroovyFunction constructor also calls GroovyManager.createClosures on the script for
		// this model, so each call here prepares the script it is given.
		FunctionValue function=new GroovyFunction(archiModel, script);
		return function;
	}


	/**
	 * The function is the minimum value of the specified attribute 
	 * among the nodes given by the traversalFunction of the node
	 */
	public static FunctionValue getMinAttributeFunction() {
		// Gets attributeName and tFunction from the abstract base class. The result is the
		// smallest numeric value among the traversed nodes that carry the attribute.
		class MinAttributeFunction extends AbstractStatisticalFunctionValue{
			public MinAttributeFunction() {
				super();
			}

			@SuppressWarnings("unchecked")
			@Override
			public Comparable getFunctionValue(ArchiNode node) {
				// TraversalFunction chooses the related nodes for tFunction. A null collection is
				// treated as no data.
				Collection<ArchiNode> nodes=TraversalFunction.getTraversalNodes(node, tFunction);
				double sum=0;
				// With no collection the result is 0.0 rather than the NaN that an empty range
				// would produce below. Here sum is only a zero holder.
				if (nodes==null)
					return sum;
				// The array is sized for every node, but only the first i slots get filled. Nodes
				// without the attribute are skipped, so i can be smaller than the length.
				double values[]=new double[nodes.size()];
				int i=0;
				for (ArchiNode n:nodes) {
					Object v=n.get(attributeName);
					if (v!=null) {
						values[i]=NumberUtils.toDouble(v.toString());
						i++;
					}
				}
				// Only indices 0 to i-1 are read. For example, with values 3, null and 1.5, i is 2
				// and the minimum is 1.5. If i is 0, StatUtils returns NaN.
				return StatUtils.min(values, 0, i);
			}

			@Override
			public String getName() {
				// The name is the translated label, an underscore, then the attribute name, so
				// functions on different attributes can be told apart.
				if (attributeName!=null)
					return Translator.swap("FunctionValue.Min")+'_'+attributeName;
				else
					return Translator.swap("FunctionValue.Min");
			}
			@Override
			public String toString() {
				return getName();
			}


		}
		FunctionValue function=new MinAttributeFunction();
		return function;
	}

	/**
	 * The function is the maximum value of the specified attribute 
	 * among the nodes given by the traversalFunction of the node
	 */
	public static FunctionValue getMaxAttributeFunction() {
		// Uses the same collection and filtering steps as the minimum function but reduces them
		// with StatUtils.max.
		class MaxAttributeFunction extends AbstractStatisticalFunctionValue{
			public MaxAttributeFunction() {
				super();
			}

			@SuppressWarnings("unchecked")
			@Override
			public Comparable getFunctionValue(ArchiNode node) {
				Collection<ArchiNode> nodes=TraversalFunction.getTraversalNodes(node, tFunction);
				double sum=0;
				if (nodes==null)
					return sum;
				double values[]=new double[nodes.size()];
				int i=0;
				for (ArchiNode n:nodes) {
					Object v=n.get(attributeName);
					if (v!=null) {
						values[i]=NumberUtils.toDouble(v.toString());
						i++;
					}
				}
				// Reads only the filled prefix. For example, values 2, "x" and 5 give 2, 0.0 and
				// 5, so the result is 5.0. An empty prefix gives NaN.
				return StatUtils.max(values, 0, i);
			}

			@Override
			public String getName() {
				if (attributeName!=null)
					return Translator.swap("FunctionValue.Max")+'_'+attributeName;
				else
					return Translator.swap("FunctionValue.Max");
			}
			@Override
			public String toString() {
				return getName();
			}
		}
		FunctionValue function=new MaxAttributeFunction();
		return function;
	}

	/**
	 * The function is the standard deviation of the specified attribute 
	 * among the nodes given by the traversalFunction of the node
	 */
	public static FunctionValue getStdevAttributeFunction() {
		// The standard deviation is the square root of StatUtils.variance over the numeric
		// attribute values that were collected.
		class StdevAttributeFunction extends AbstractStatisticalFunctionValue{
			public StdevAttributeFunction() {
				super();
			}

			@SuppressWarnings("unchecked")
			@Override
			public Comparable getFunctionValue(ArchiNode node) {
				Collection<ArchiNode> nodes=TraversalFunction.getTraversalNodes(node, tFunction);
				double sum=0;
				if (nodes==null)
					return sum;
				double values[]=new double[nodes.size()];
				int i=0;
				for (ArchiNode n:nodes) {
					Object v=n.get(attributeName);
					if (v!=null) {
						values[i]=NumberUtils.toDouble(v.toString());
						i++;
					}
				}
				// StatUtils.variance divides by n-1. For example, values 2 and 4 have mean 3 and
				// variance (1+1)/1 = 2, so the result is about 1.414. A single value gives 0 and
				// none gives NaN.
				return Math.sqrt(StatUtils.variance(values, 0, i));
			}

			@Override
			public String getName() {
				if (attributeName!=null)
					return Translator.swap("FunctionValue.Stdev")+'_'+attributeName;
				else
					return Translator.swap("FunctionValue.Stdev");
			}
			@Override
			public String toString() {
				return getName();
			}



		}
		FunctionValue function=new StdevAttributeFunction();
		return function;
	}


	/**
	 * The function is the sum of the specified attribute 
	 * among the nodes given by the traversalFunction of the node
	 */
	public static FunctionValue getSumAttributeFunction() {
		// Adds the values directly instead of building an array. An empty or null collection
		// therefore gives 0.0, not NaN.
		class SumAttributeFunction extends AbstractStatisticalFunctionValue{
			public SumAttributeFunction() {
				super();
			}

			@SuppressWarnings("unchecked")
			@Override
			public Comparable getFunctionValue(ArchiNode node) {
				Collection<ArchiNode> nodes=TraversalFunction.getTraversalNodes(node, tFunction);
				double sum=0;
				if (nodes==null)
					return sum;
				for (ArchiNode n:nodes) {
					Object v=n.get(attributeName);
					if (v!=null) {
						// Null attributes are skipped and text that does not parse adds 0. For
						// example, 1.5, "2" and null sum to 3.5.
						sum+=NumberUtils.toDouble(v.toString());
					}
				}
				return sum;
			}

			@Override
			public String getName() {
				if (attributeName!=null)
					return Translator.swap("FunctionValue.Sum")+'_'+attributeName;
				else
					return Translator.swap("FunctionValue.Sum");
			}
			@Override
			public String toString() {
				return getName();
			}


		}
		FunctionValue function=new SumAttributeFunction();
		return function;
	}

	/**
	 * The function is the mean value of the specified attribute 
	 * among the nodes given by the traversalFunction of the node
	 */
	public static FunctionValue getMeanAttributeFunction() {
		// The mean is taken over only the nodes whose attribute is non-null, not over every
		// traversed node.
		class MeanAttributeFunction extends AbstractStatisticalFunctionValue{
			public MeanAttributeFunction() {
				super();
			}

			@SuppressWarnings("unchecked")
			@Override
			public Comparable getFunctionValue(ArchiNode node) {
				Collection<ArchiNode> nodes=TraversalFunction.getTraversalNodes(node, tFunction);
				double sum=0;
				if (nodes==null)
					return sum;
				double values[]=new double[nodes.size()];
				int i=0;
				for (ArchiNode n:nodes) {
					Object v=n.get(attributeName);
					if (v!=null) {
						values[i]=NumberUtils.toDouble(v.toString());
						i++;
					}
				}
				// For example, values 1, null and 5 give i = 2 and a mean of 3.0, because the null
				// node is left out of the divisor. An empty prefix gives NaN.
				return StatUtils.mean(values, 0, i);
			}

			@Override
			public String getName() {
				if (attributeName!=null)
					return Translator.swap("FunctionValue.Mean")+'_'+attributeName;
				else
					return Translator.swap("FunctionValue.Mean");
			}
			@Override
			public String toString() {
				return getName();
			}



		}
		FunctionValue function=new MeanAttributeFunction();
		return function;
	}

	/**
	 * The function is the attribute value of the node
	 */
	public static FunctionValue getAttributeFunction(final String attributeName,final Class attributeClass) {
		// Reads one attribute straight from the node with no traversal, and reports whatever class
		// the caller passed in.
		class AttributeFunction implements FunctionValue{
			public AttributeFunction(String attributeName, Class attributeClass) {
				this.attributeName=attributeName;
				this.attributeClass=attributeClass;
			}
			String attributeName;
			Class attributeClass;

			@SuppressWarnings("unchecked")
			@Override
			public Comparable getFunctionValue(ArchiNode node) {
				// The raw attribute is cast to Comparable, so a non-null value stored under this
				// name must implement Comparable. A missing attribute yields null.
				return (Comparable) node.get(attributeName);				
			}

			@Override
			public Class getFunctionValueClass() {
				// The declared class comes from the caller and is never checked against the values
				// actually stored.
				return attributeClass;
			}

			@Override
			public String getName() {
				return attributeName;
			}
			@Override
			public String toString() {
				return getName();
			}
			@Override
			public FunctionValue clone(){
				Object o=null;
				try{
					o=super.clone();
				}
				catch(CloneNotSupportedException cnse){
					cnse.printStackTrace(System.err);
				}
				return (FunctionValue)o;
			}
		}
		FunctionValue function=new AttributeFunction(attributeName, attributeClass);
		return function;
	}


	/**
	 * The function is the composition of two functions
	 */
	public static FunctionValue getCompositeNavigationFunction(final FunctionValue f1,final FunctionValue f2) throws Exception{
		// The check uses exact equality on the declared class, so f1 must report ArchiNode.class
		// itself. This happens before anything is built, and a failure throws right away.
		if (!f1.getFunctionValueClass().equals(ArchiNode.class))
			throw new Exception("f1 must return an ArchiNode");
		// Applies f1 to the input node, then applies f2 to the node that f1 returned.
		class CompositeFunction implements FunctionValue{
			FunctionValue f1;
			FunctionValue f2;
			public CompositeFunction(FunctionValue f1,FunctionValue f2) {
				this.f1=f1;
				this.f2=f2;
			}
			@SuppressWarnings("unchecked")
			@Override
			public Comparable getFunctionValue(ArchiNode node) {
				// If f1 gives null, for example a successor that does not exist, the composite
				// returns null and f2 is never called.
				Object currentNode=f1.getFunctionValue(node);
				if (currentNode!=null) {
					return f2.getFunctionValue((ArchiNode)currentNode);
				}
				return null;			
			}
			@Override
			public Class getFunctionValueClass() {
				// The composite's value type is f2's, because f2 produces the final value.
				return f2.getFunctionValueClass();
			}
			@Override
			public String getName() {
				// For example, functions named A and B give the name "A _ B".
				return f1.getName()+" _ "+f2.getName();
			}
			@Override
			public String toString() {
				return getName();
			}
			@Override
			public FunctionValue clone(){
				Object o=null;
				try{
					o=super.clone();
				}
				catch(CloneNotSupportedException cnse){
					cnse.printStackTrace(System.err);
				}
				return (FunctionValue)o;
			}
		}
		FunctionValue function=new CompositeFunction(f1,f2);
		return function;
	}


	/**
	 * Looks up precomputed values by the node's item id. The map passed in is stored by reference,
	 * so later changes to it show up in results, and the map is shared with clones.
	 */
	static public class HashMapFunction implements FunctionValue{
		HashMap<Integer, Comparable> data;
		String name;
		public HashMapFunction(HashMap<Integer, Comparable> data,String name) {
			this.data=data;
			this.name=name;
		}
		@Override
		public Comparable<?> getFunctionValue(ArchiNode node) {
			// A node whose id has no entry in the map yields null.
			return data.get(node.getItemId());
		}
		@Override
		public Class getFunctionValueClass() {
			// The declared value class is Object because the map can hold any Comparable.
			return Object.class;
		}
		@Override
		public String getName() {
			return name;
		}
		@Override
		public String toString() {
			return getName();
		}
		@Override
		public FunctionValue clone(){
			Object o=null;
			try{
				o=super.clone();
			}
			catch(CloneNotSupportedException cnse){
				cnse.printStackTrace(System.err);
			}
			return (FunctionValue)o;
		}
	}


	/**
	 * Returns the node's item id, which is declared as Integer.
	 */
	public static FunctionValue getIdFunction() {
		class IdFunction implements FunctionValue{
			public IdFunction() {}
			@Override
			public Comparable getFunctionValue(ArchiNode node) {
				return (Comparable)node.getItemId();					
			}
			@Override
			public Class getFunctionValueClass() {
				return Integer.class;
			}
			@Override
			public String getName() {
				return Translator.swap("FunctionValue.Id");
			}
			@Override
			public String toString() {
				return getName();
			}
			@Override
			public FunctionValue clone(){
				Object o=null;
				try{
					o=super.clone();
				}
				catch(CloneNotSupportedException cnse){
					cnse.printStackTrace(System.err);
				}
				return (FunctionValue)o;
			}
		}
		FunctionValue f = new IdFunction();
		return f;
	}

	public static FunctionValue getRootFunction() {
		// scale is the editable parameter passed to getRoot. It defaults to 1.
		@AutoUI(title = "Root function")
		class RootFunction implements FunctionValue{
			@Editor(label = "Scale")
			int scale=1;
			public RootFunction() {}
			@Override
			public Comparable getFunctionValue(ArchiNode node) {
				return node.getRoot(scale);
			}
			@Override
			public Class getFunctionValueClass() {
				return ArchiNode.class;
			}
			@Override
			public String getName() {
				return Translator.swap("FunctionValue.Root");
			}
			@Override
			public String toString() {
				return getName();
			}
			@Override
			public FunctionValue clone(){
				Object o=null;
				try{
					o=super.clone();
				}
				catch(CloneNotSupportedException cnse){
					cnse.printStackTrace(System.err);
				}
				return (FunctionValue)o;
			}
		}
		FunctionValue f = new RootFunction();
		return f;
	}

	public static FunctionValue getSuccessorFunction() {
		// distance is the editable step count passed to getSuccessorInAxis. It defaults to 1.
		@AutoUI(title = "Successor function")
		class SuccessorFunction implements FunctionValue{
			@Editor(label = "Distance")
			int distance=1;
			public SuccessorFunction() {}
			@Override
			public Comparable getFunctionValue(ArchiNode node) {
				return node.getSuccessorInAxis(distance);
			}
			@Override
			public Class getFunctionValueClass() {
				return ArchiNode.class;
			}
			@Override
			public String getName() {
				return Translator.swap("FunctionValue.Successor");
			}
			@Override
			public String toString() {
				return getName();
			}
			@Override
			public FunctionValue clone(){
				Object o=null;
				try{
					o=super.clone();
				}
				catch(CloneNotSupportedException cnse){
					cnse.printStackTrace(System.err);
				}
				return (FunctionValue)o;
			}
		}
		FunctionValue f = new SuccessorFunction();
		return f;
	}

	public static FunctionValue getPredecessorFunction() {
		// distance is the editable step count passed to getPredecessorInAxis. It defaults to 1.
		@AutoUI(title = "Predecessor function")
		class PredecessorFunction implements FunctionValue{
			@Editor(label = "Distance")
			int distance=1;
			public PredecessorFunction() {}
			@Override
			public Comparable getFunctionValue(ArchiNode node) {
				return node.getPredecessorInAxis(distance);
			}
			@Override
			public Class getFunctionValueClass() {
				return ArchiNode.class;
			}
			@Override
			public String getName() {
				return Translator.swap("FunctionValue.Predecessor");
			}
			@Override
			public String toString() {
				return getName();
			}
			@Override
			public FunctionValue clone(){
				Object o=null;
				try{
					o=super.clone();
				}
				catch(CloneNotSupportedException cnse){
					cnse.printStackTrace(System.err);
				}
				return (FunctionValue)o;
			}
		}
		FunctionValue f = new PredecessorFunction();
		return f;
	}

	public static FunctionValue getBearerFunction() {
		// useOrder chooses between the two bearer lookups. order is used only when useOrder is
		// true.
		@AutoUI(title = "Bearer function")
		class BearerFunction implements FunctionValue{
			@Editor(label = "Use order")
			boolean useOrder=false;
			@Editor(label = "Order")
			int order=1;
			public BearerFunction() {}
			@Override
			public Comparable getFunctionValue(ArchiNode node) {
				// When useOrder is false, the order field is ignored and the direct bearer is
				// returned.
				if (useOrder) 
					return node.getBearerAtOrder(order);
				else
					return node.getBearer();
			}
			@Override
			public Class getFunctionValueClass() {
				return ArchiNode.class;
			}
			@Override
			public String getName() {
				return Translator.swap("FunctionValue.Bearer");
			}
			@Override
			public String toString() {
				return getName();
			}
			@Override
			public FunctionValue clone(){
				Object o=null;
				try{
					o=super.clone();
				}
				catch(CloneNotSupportedException cnse){
					cnse.printStackTrace(System.err);
				}
				return (FunctionValue)o;
			}
		}
		FunctionValue f = new BearerFunction();
		return f;
	}

	public static FunctionValue getComplexFunction() {
		// scale is applied only when useScale is true. Otherwise the no-argument getComplex is
		// used.
		@AutoUI(title = "Complex function")
		class ComplexFunction implements FunctionValue{
			@Editor(label = "Use scale")
			boolean useScale=false;
			@Editor(label = "Scale")
			int scale=1;
			public ComplexFunction() {}
			@Override
			public Comparable getFunctionValue(ArchiNode node) {
				if (useScale)
					return node.getComplex(scale);
				else
					return node.getComplex();
			}
			@Override
			public Class getFunctionValueClass() {
				return ArchiNode.class;
			}
			@Override
			public String getName() {
				return Translator.swap("FunctionValue.Complex");
			}
			@Override
			public String toString() {
				return getName();
			}
			@Override
			public FunctionValue clone(){
				Object o=null;
				try{
					o=super.clone();
				}
				catch(CloneNotSupportedException cnse){
					cnse.printStackTrace(System.err);
				}
				return (FunctionValue)o;
			}
		}
		FunctionValue f = new ComplexFunction();
		return f;
	}

	public static FunctionValue getComponentFunction() {
		// index selects which linked component to return. It defaults to 0.
		@AutoUI(title = "Complex function")
		class ComponentFunction implements FunctionValue{

			@Editor(label="Position")
			private int index = 0;

			public ComponentFunction() {
			}
			@Override
			public Comparable getFunctionValue(ArchiNode node) {
				// Any exception from the lookup is printed and the input node itself is returned.
				// A failed lookup therefore gives back the original node instead of null.
				try {
					return node.getLinkedComponent(index);
				} catch (Exception e) {
					e.printStackTrace();
					return node;
				}
			}
			@Override
			public Class getFunctionValueClass() {
				return ArchiNode.class;
			}
			@Override
			public String getName() {
				return Translator.swap("FunctionValue.Component");
			}
			@Override
			public String toString() {
				return getName();
			}
			@Override
			public FunctionValue clone(){
				Object o=null;
				try{
					o=super.clone();
				}
				catch(CloneNotSupportedException cnse){
					cnse.printStackTrace(System.err);
				}
				return (FunctionValue)o;
			}
		}
		FunctionValue f = new ComponentFunction();
		return f;
	}

	public static FunctionValue getRamificationFunction() {
		// index has no @Editor annotation and can only be changed through setIndex. It defaults to
		// 0.
		class RamificationFunction implements FunctionValue{
			private int index = 0;
			public RamificationFunction() {
			}
			public void setIndex(int index) {
				this.index=index;
			}
			@Override
			public Comparable getFunctionValue(ArchiNode node) {
				ArrayList<ArchiNode> ramifications = node.getRamifications();
				// Only an index below the list size returns an element. For example, with two
				// ramifications, index 2 gives null.
				if (ramifications.size()>index) {
					return ramifications.get(index);
				}
				return null;
			}
			@Override
			public Class getFunctionValueClass() {
				return ArchiNode.class;
			}
			@Override
			public String getName() {
				return Translator.swap("FunctionValue.Ramification");
			}
			@Override
			public String toString() {
				return getName();
			}
			@Override
			public FunctionValue clone(){
				Object o=null;
				try{
					o=super.clone();
				}
				catch(CloneNotSupportedException cnse){
					cnse.printStackTrace(System.err);
				}
				return (FunctionValue)o;
			}
		}
		FunctionValue f = new RamificationFunction();
		return f;
	}

	public static FunctionValue getRamificationOrderFunction() {
		class RamificationOrderFunction implements FunctionValue{
			public RamificationOrderFunction() {
			}
			@Override
			public Comparable getFunctionValue(ArchiNode node) {
				// Returns the node's order as reported by getOrder, which is declared as Integer.
				return node.getOrder();
			}
			@Override
			public Class getFunctionValueClass() {
				return Integer.class;
			}
			@Override
			public String getName() {
				return Translator.swap("FunctionValue.RamificationOrder");
			}
			@Override
			public String toString() {
				return getName();
			}
			@Override
			public FunctionValue clone(){
				Object o=null;
				try{
					o=super.clone();
				}
				catch(CloneNotSupportedException cnse){
					cnse.printStackTrace(System.err);
				}
				return (FunctionValue)o;
			}
		}
		FunctionValue f = new RamificationOrderFunction();
		return f;
	}

	public static FunctionValue getPositionInComplexFunction() {
		class PositionInComplexFunction implements FunctionValue{
			public PositionInComplexFunction() {
			}
			@Override
			public Comparable getFunctionValue(ArchiNode node) {
				// Adds one to the node's position in its complex, so position 0 is reported as 1.
				return node.getPositionInComplex()+1;
			}
			@Override
			public Class getFunctionValueClass() {
				return Integer.class;
			}
			@Override
			public String getName() {
				return Translator.swap("FunctionValue.PositionInComplex");
			}
			@Override
			public String toString() {
				return getName();
			}
			@Override
			public FunctionValue clone(){
				Object o=null;
				try{
					o=super.clone();
				}
				catch(CloneNotSupportedException cnse){
					cnse.printStackTrace(System.err);
				}
				return (FunctionValue)o;
			}
		}
		FunctionValue f = new PositionInComplexFunction();
		return f;
	}

	public static FunctionValue getPositionInAxisFunction() {
		class PositionInAxisFunction implements FunctionValue{
			public PositionInAxisFunction() {
			}
			@Override
			public Comparable getFunctionValue(ArchiNode node) {
				// Adds one to the node's position in its axis, so position 0 is reported as 1.
				return node.getPositionInAxis()+1;
			}
			@Override
			public Class getFunctionValueClass() {
				return Integer.class;
			}
			@Override
			public String getName() {
				return Translator.swap("FunctionValue.PositionInAxis");
			}
			@Override
			public String toString() {
				return getName();
			}
			@Override
			public FunctionValue clone(){
				Object o=null;
				try{
					o=super.clone();
				}
				catch(CloneNotSupportedException cnse){
					cnse.printStackTrace(System.err);
				}
				return (FunctionValue)o;
			}
		}
		FunctionValue f = new PositionInAxisFunction();
		return f;
	}

	public static FunctionValue getComponentsNumberFunction() {
		// typeName defaults to the empty string, which means all linked components are counted. It
		// must not be null, because isEmpty is called outside the try.
		@AutoUI()
		class ComponentsNumberFunction implements FunctionValue{
			@Editor(label = "Type Name")
			String typeName="";
			public ComponentsNumberFunction() {
			}
			@Override
			public Comparable getFunctionValue(ArchiNode node) {
				// A non-empty typeName counts only the components that EqualTypeNameCondition
				// accepts. Any exception from that search is turned into a count of 0.
				if (typeName.isEmpty())
					return node.getLinkedComponentsNumber();
				else
					try {
						return node.getAllComponents(new EqualTypeNameCondition(typeName)).size();
					} catch (Exception e) {
						return 0;
					} 
			}
			@Override
			public Class getFunctionValueClass() {
				return Integer.class;
			}
			@Override
			public String getName() {
				return Translator.swap("FunctionValue.ComponentsNumber");
			}
			@Override
			public String toString() {
				return getName();
			}
			@Override
			public FunctionValue clone(){
				Object o=null;
				try{
					o=super.clone();
				}
				catch(CloneNotSupportedException cnse){
					cnse.printStackTrace(System.err);
				}
				return (FunctionValue)o;
			}
		}
		FunctionValue f = new ComponentsNumberFunction();
		return f;
	}

	public static FunctionValue getRamificationsNumberFunction() {
		// This follows the same rules as the component count: an empty typeName counts all
		// ramifications, and a non-empty one filters by type name.
		@AutoUI()
		class RamificationsNumberFunction implements FunctionValue{
			@Editor(label = "Type Name")
			String typeName="";
			public RamificationsNumberFunction() {
			}
			@Override
			public Comparable getFunctionValue(ArchiNode node) {
				if (typeName.isEmpty())
					return node.getRamificationsNumber();
				else
					try {
						// Any exception while filtering by type name gives 0 instead of
						// propagating to the caller.
						return node.getRamifications(new EqualTypeNameCondition(typeName)).size();
					} catch (Exception e) {
						return 0;
					} 
			}
			@Override
			public Class getFunctionValueClass() {
				return Integer.class;
			}
			@Override
			public String getName() {
				return Translator.swap("FunctionValue.RamificationsNumber");
			}
			@Override
			public String toString() {
				return getName();
			}
			@Override
			public FunctionValue clone(){
				Object o=null;
				try{
					o=super.clone();
				}
				catch(CloneNotSupportedException cnse){
					cnse.printStackTrace(System.err);
				}
				return (FunctionValue)o;
			}
		}
		FunctionValue f = new RamificationsNumberFunction();
		return f;
	}


	/**
	 * Runs a Groovy script once per node.
	 */
	static class GroovyFunction implements FunctionValue {
		/**
		 * Holds the script whose run method computes each value. It is shared with clones, because
		 * clone is shallow.
		 */
		GroovyObject script;
		public GroovyFunction(ArchiModel archiModel, GroovyObject script) {
			this.script=script;
			// Closures are created only here. setScript below replaces the script without calling
			// createClosures again.
			GroovyManager.createClosures(archiModel, script);
		}
		@Override
		public Comparable getFunctionValue(ArchiNode node) {
			Object[] args= new Object[]{};
			// The node reaches the script as its "node" property, so this property must be set
			// before run is invoked. It stays set on the shared script after the call.
			script.setProperty("node", node);
			try {
				Object result=script.invokeMethod("run", args);
				if (result==null)
					return null;
				// A non-null result that is not Comparable fails this cast, and the catch below
				// handles it.
				return (Comparable)result;
			}
			catch(Exception e) {
				// Any failure in the script or in the cast returns the text "Bad value" as the
				// result instead of throwing.
				return "Bad value";
			}
		}
		@Override
		public Class getFunctionValueClass() {
			return GroovyObject.class;
		}
		@Override
		public String getName() {
			// The display name and the path come from the script's FileName and AbsolutePath
			// properties, and both are cast to String.
			return (String) script.getProperty("FileName");
		}
		public String getScriptPath(){
			return (String) script.getProperty("AbsolutePath");
		}
		public void setScript(GroovyObject script){
			this.script=script;
		}
		@Override
		public String toString() {
			return getName();
		}
		@Override
		public FunctionValue clone(){
			Object o=null;
			try{
				o=super.clone();
			}
			catch(CloneNotSupportedException cnse){
				cnse.printStackTrace(System.err);
			}
			return (FunctionValue)o;
		}
	}


	/**
	 * Holds the attribute name and traversal choice that every statistical subclass reads. Both
	 * start as null and are filled through the setters.
	 */
	static abstract class AbstractStatisticalFunctionValue implements StatisticalFunctionValue{
		protected String attributeName=null;
		protected TraversalFunction.EnumTraversalFunction tFunction=null;
		public AbstractStatisticalFunctionValue() {
		}
		@Override
		public void setAttributeName(String attributeName) {
			this.attributeName=attributeName;
		}
		@Override
		public void setTraversalFunction(TraversalFunction.EnumTraversalFunction tFunction) {
			this.tFunction=tFunction;
		}
		@Override
		public Class getFunctionValueClass() {
			// Every statistical result is a Double, including the 0.0 and NaN returned when there
			// is no data.
			return Double.class;
		}
		@Override
		public String toString() {
			return getName();
		}
		@Override
		public FunctionValue clone(){
			Object o=null;
			try{
				// Object.clone copies the fields, so a clone starts with the same attributeName
				// and tFunction. Setting them on the clone afterwards leaves the original
				// unchanged.
				o=super.clone();
			}
			catch(CloneNotSupportedException cnse){
				cnse.printStackTrace(System.err);
			}
			return (FunctionValue)o;
		}
	}




}
