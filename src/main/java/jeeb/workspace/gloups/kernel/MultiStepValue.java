/*
 * Represents a parameter that varies with an integer step, defined by control steps and values.
 * FIXED returns one value for every step. CONSTANT treats the steps as breakpoints of a staircase
 * that has one more value than steps. LINEAR_INTERPOLATION expands the control points, once all
 * values are set, into one value per step from the first to the last control step, and lookups
 * then index that dense array. getvalue dispatches on the type, and toPiecewiseFunction samples
 * the result back into control points.
 */
package jeeb.workspace.gloups.kernel;

import java.awt.geom.Point2D;
import java.io.Serializable;

import jeeb.lib.math.PiecewiseFunction;
import jeeb.lib.util.Log;

public class MultiStepValue implements Serializable {

	public enum MSVComputeType{
		FIXED, CONSTANT, LINEAR_INTERPOLATION, BSPLINE_INTERPOLATION
	}
	
	protected MSVComputeType type;
	/**
	 * Control steps, expected in ascending order; their count is what getNumberOfSteps reports.
	 */
	protected int[] stepArray;
	/**
	 * For CONSTANT this holds one more value than stepArray. After linear interpolation it holds
	 * one entry per step from stepArray[0] to the last control step.
	 */
	protected double[] array;

	public MultiStepValue(double value) {
		type = MSVComputeType.FIXED;
		stepArray = new int[1];
		stepArray[0] = 1;
		
		array = new double[1];
		array[0] = value;
	}
	
	public MultiStepValue(MSVComputeType msvType, int steps) {

		type = msvType;
		if (type == MSVComputeType.CONSTANT) {  // so that array.length = stepArray.length +1
			stepArray = new int[steps];
			array = new double[steps + 1];
		}
		else if(type == MSVComputeType.LINEAR_INTERPOLATION || type == MSVComputeType.BSPLINE_INTERPOLATION){
			stepArray = new int[steps];
			array = new double[steps];
		}
	}

	public MultiStepValue(MSVComputeType msvType, int[] steps, double[] values){
		if(steps.length>values.length) 
			Log.println("Error in MultiStepValue MultiStepValue(): lengths of steps and values are differeent!");
		
		type = msvType;
		stepArray = steps.clone();
		// Must come after stepArray is set, because setValue reads it and may interpolate.
		setValue(values);
	}
	/**
	 * Builds the value from control points (x rounded to steps, y the values), e.g. those of a
	 * PiecewiseFunction.
	 */
	public MultiStepValue(MSVComputeType msvType, Point2D.Double[] points){
		// For example, points (1.4, 2) and (3, 5) give steps 1 and 3 with values 2 and 5.
		this(msvType, stepsOf(points), valuesOf(points));
	}
	
	private static int[] stepsOf(Point2D.Double[] points){
		int[] steps = new int[points.length];
		for(int i=0; i<points.length; i++) steps[i] = (int) Math.round(points[i].x);
		return steps;
	}
	
	private static double[] valuesOf(Point2D.Double[] points){
		double[] values = new double[points.length];
		for(int i=0; i<points.length; i++) values[i] = points[i].y;
		return values;
	}
	
	public MultiStepValue(MultiStepValue msv){
		if(msv!=null){
			type = msv.getComputeType();
			
			int[] steps = msv.getStepArray();
			double[] values=msv.getValues();
			if(steps.length>values.length){
				Log.println("Error in MultiStepValue construction function: parameter msv Wrong!");
			}
			// Copies the source arrays as they stand without recomputing anything, so an
			// interpolated source stays dense.
			stepArray = steps.clone();
			array = new double[values.length];
			for(int i=0; i<msv.getValues().length; i++){
				array[i]=values[i];
			}
		}
	}
	
	private MSVComputeType getComputeType() {
		return type;
	}
	
	public void setStepArray(int[] stepArray) {
		this.stepArray = stepArray.clone();
	}
	
	public void setValue(double[] values){
		
		if (values.length < stepArray.length) {
			Log.println("Attention: MultiStepValue.java function SetValue: size values is not equal to size of stepArray");
		}
		
		array = new double[values.length];
		for(int i=0; i<array.length; i++){
			array[i]=values[i];
		}
		// With one step there is nothing to interpolate; getvalue then returns the first value for
		// every type except CONSTANT.
		if(stepArray.length>1) computeInterpolation();
	}
	
	private void computeInterpolation(){
		switch(type){
		case LINEAR_INTERPOLATION: 
			computeLinearInterpolation();
			break;
		case BSPLINE_INTERPOLATION: 
			computeBSplineInterpolation();
			break;
		default:
			break;
		}
	}
	
	private void computeLinearInterpolation(){
		// Steps {2, 5} with values {1, 4} give size 4 and values 1, 2, 3, 4 for steps 2 to 5.
		int size = stepArray[stepArray.length-1]-stepArray[0]+1;
		double[] values=new double[size];
		for(int i=1; i<stepArray.length; i++){
			int idx1=stepArray[i-1]-stepArray[0];
			int idx2=stepArray[i] - stepArray[0];
			for(int j=idx1; j<idx2; j++){
				// Each segment fills from its left control point up to, but not including, the
				// right one; the final step is set after the loop.
				values[j]=array[i-1]+(array[i]-array[i-1])*(float)(j-idx1)/(float)(idx2-idx1);
			}
		}
		values[values.length-1]=array[array.length-1];
		// From here on the array is indexed by step - stepArray[0], which getValueInterPolation
		// relies on, while stepArray keeps the control steps.
		updateArray(values);
	}
	
	private void computeBSplineInterpolation(){
		
	}
	
	private void updateArray(double[] values){
		if(values!=null){
			array = values.clone();
		}
	}

	public double getvalue(int step) {
		
		// FIXED, or a single step that is not CONSTANT, returns the first value for any step.
		if((stepArray.length==1 && type != MSVComputeType.CONSTANT) || type == MSVComputeType.FIXED){
			return array[0];
		}
		else
			switch(type){
			case LINEAR_INTERPOLATION:
			case BSPLINE_INTERPOLATION:
				return getValueInterPolation(step);
	
			case CONSTANT:
				return getValueConstants(step);
				
			default:
				break;
			}
			
		return 0;
		
	}

	private double getValueConstants(int step) {
		if(stepArray.length>=array.length) Log.println("Error in MultiStepValue function getValueConstants: size of stepArray or array Wrong!!");
		
		// With steps {3, 6} and values {a, b, c}, steps below 3 give a, steps 3 to 5 give b, and
		// steps 6 and later give c.
		if (step < stepArray[0]) {
			return array[0];
		} else if (step >= stepArray[stepArray.length - 1]) {
			return array[array.length - 1];
		} 
		else{
			for (int i = 1; i < stepArray.length; i++){
				if (step >= stepArray[i - 1] && step < stepArray[i]) {
					return array[i];
				}
			}
		}
		return 0;
	}

	private double getValueInterPolation(int step) {
		
		// Dense lookup clamped at both ends: with first step 2 and four values, step 0 gives the
		// first value and step 9 the last.
		int idx = step- stepArray[0];
		if(idx <=0){
			return array[0];
		}else if(idx >= array.length-1){
			return array[array.length-1];
		}else{
			return array[idx];
		}
	}
	
	public int getIntegerValue(int step) {
		// Rounds half up for non-negative values: 2.5 gives 3 and 2.49 gives 2.
		return (int) (getvalue(step) + 0.5);
	}
	
	public void setNumberOfSteps(int numberOfSteps){
		// Discards all existing steps and values; CONSTANT again gets one extra value slot.
		stepArray=new int[numberOfSteps];
		array=new double[type == MSVComputeType.CONSTANT ? numberOfSteps + 1 : numberOfSteps];
	}
	
	public int getNumberOfSteps(){
		return stepArray.length;
	}
	
	/**
	 * Sets the value at the given index, keeping stepArray unchanged.
	 * 
	 * @param index
	 * @param value
	 */
	public void addValue(int index, double value){
		if(index+1>stepArray.length){
			Log.println("Error in MultiStepValue addValue(): inserting index is overflow!");
		}
		// Interpolation runs when the last step index is written, so the last step slot should be
		// filled last, after all the others.
		array[index]=value;
		/**
		 * Once the last value is set, compute the interpolation.
		 */
		if(index+1==stepArray.length){
			computeInterpolation();
		}
	}
	
	/**
	 * Sets the step and the value at the given index.
	 * 
	 * @param index
	 * @param step
	 * @param value
	 */
	public void addValue(int index,int step, double value){
		if(index+1>stepArray.length){
			Log.println("Error in MultiStepValue addValue(): inserting index is overflow!");
		}
		// Steps should be entered in ascending order, and all of them must be set before the final
		// index triggers interpolation, which reads every one.
		stepArray[index]=step;
		array[index]=value;
		/**
		 * Once the last value is set, compute the interpolation.
		 */
		if(index+1==stepArray.length){
			computeInterpolation();
		}
	}
	
	public int[] getStepArray(){
		// Returns a copy, so callers can not change the internal arrays.
		return stepArray.clone();
	}
	
	public double[] getValues(){
		return array.clone();
	}

	/**
	 * One control point (step, value) per step from..to.
	 */
	public PiecewiseFunction toPiecewiseFunction(int from, int to){
		PiecewiseFunction f = new PiecewiseFunction(true);
		// Adds one control point per integer step from `from` to `to`, both inclusive, so a dense
		// or staircase value becomes a piecewise function.
		for(int step=from; step<=to; step++) f.addControlPoint(new Point2D.Double(step, getvalue(step)));
		return f;
	}
}
