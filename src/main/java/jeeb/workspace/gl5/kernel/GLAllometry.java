package jeeb.workspace.gl5.kernel;

import java.io.Serializable;

import jeeb.lib.util.Log;

public class GLAllometry implements Serializable
{
	public enum AllometryType
	{
		slab,
		cylinder,
		cone;
	};
	private AllometryType type;
	private MultiStepValue[] paras;
	/**
	 * The parameter array is sized by geometry: slab 1 (thickness), cylinder 2 (A then B), cone 1.
	 * Every slot stays null until setParameter fills it.
	 */
	public GLAllometry(AllometryType geometryType)
	{
		type=geometryType;
		switch(type)
		{
			case slab:paras=new MultiStepValue[1];break;
			case cylinder:paras=new MultiStepValue[2];break;
			case cone:paras=new MultiStepValue[1];break;
			default:Log.println("Error in Allometry constructor: not the right geometryType!");break;
		}
	}
	public void setParameter(MultiStepValue msv, int idx)
	{
		// Stores a copy of msv, so later changes to the caller's object are not seen. An index
		// past this geometry's slot count is logged and ignored.
		if(idx<paras.length)
			paras[idx]=new MultiStepValue(msv);
		else
			Log.println("Error in Allometry setParameter: index overflow!");
	}
	//methods used for slab type
	public double thickness(int step)
	{
		if(type==AllometryType.slab)
			return paras[0].getvalue(step);
		else
			Log.println("Error in Allometry function thickness: type wrong!");
		// A call that does not match the geometry logs an error and returns 0.
		return 0;
	}
	//methods used for cylinder type
	public double cylinderA(int step)
	{
		if(type==AllometryType.cylinder)
			return paras[0].getvalue(step);
		else
			Log.println("Error in Allometry function cylinderA: type wrong!");
		return 0;
	}
	public double cylinderB(int step)
	{
		if(type==AllometryType.cylinder)
			return paras[1].getvalue(step);
		else
			Log.println("Error in Allometry function cylinderB: type wrong!");
		return 0;
	}
	//methods used for cone type
	public double coneRation(int step)
	{
		if(type==AllometryType.cone)
			return paras[0].getvalue(step);
		else
			Log.println("Error in Allometry function coneRation: type wrong!");
		return 0;
	}
}
