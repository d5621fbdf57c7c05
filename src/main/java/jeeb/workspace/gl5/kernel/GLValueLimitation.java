package jeeb.workspace.gl5.kernel;

import java.io.Serializable;

public class GLValueLimitation implements Serializable {

	protected double value;
	protected double maxValue;
	protected double minValue;

	/**
	 * Constructor
	 */
    public GLValueLimitation() {
    	this.maxValue = Double.MAX_VALUE;
    	// Double.MIN_VALUE is the smallest positive double, not the most negative. The default
    	// lower bound is therefore just above zero, and setValue(-1) yields 4.9E-324.
    	this.minValue = Double.MIN_VALUE;
    	this.value = 0;
    }

	/**
	 * Constructor
	 */
    public GLValueLimitation(double value) {
    	this.maxValue = Double.MAX_VALUE;
    	this.minValue = Double.MIN_VALUE;
    	this.value = value;
    }
	
	/**
	 * Constructor
	 */
    public GLValueLimitation(double min, double max) {
    	this.maxValue = max;
    	this.minValue = min;
    	// Constructors do not clamp, so the initial value may lie outside [min, max].
    	this.value = 0;
    }
    
	/**
	 * Constructor
	 */
    public GLValueLimitation(double min, double max, double value) {
    	this.maxValue = max;
    	this.minValue = min;
    	this.value = value;
    }
    
	/**
	 * The copy Constructor
	 */
    public GLValueLimitation(GLValueLimitation valueRange) {
    	this.maxValue = valueRange.maxValue;
    	this.minValue = valueRange.minValue;
    	this.value = valueRange.getValue();
    }
    
    @Override
    public GLValueLimitation clone() {
    	return new GLValueLimitation(minValue, maxValue, value);
    }
    
	/**
     * Set Maximum Limitation value the parameter can get.
     */
    public double setMaxValue(double maxValue) {
    	// The bound never drops below the current value. Example: value 5, setMaxValue(3) keeps 5,
    	// and the effective bound is returned.
    	this.maxValue = Math.max(maxValue, value);
    	
    	return this.maxValue;
    }
    
	/**
     * Set Minimum Limitation value the parameter can get.
     */
    public double setMinValue(double minValue) {
    	// The bound never rises above the current value, mirroring setMaxValue.
    	this.minValue = Math.min(minValue, value);
    	
    	return this.minValue;
    }
    
	/**
     * Set the value the parameter can get.
     * Can not be smaller than minValue and not bigger than maxValue.
     */
    public double setValue(double value){
		// Clamps into [min, max]. Example: bounds 0..10, setValue(12) gives 10. If min exceeds
		// max, the result is max.
		this.value = Math.min(maxValue, Math.max(value, minValue));    	
    	
    	return this.value;
    }
    
    public double getMaxValue(){
    	return this.maxValue;
    }
    
    public double getMinValue(){
    	return this.minValue;
    }
    
    public double getValue(){
    	return this.value;
    }
    
    public boolean isInRange(double value){
    	// Both bounds are inclusive.
    	if(value <= maxValue && value >= minValue){
    		return true;
    	}
    	else
    		return false;
    }
}
