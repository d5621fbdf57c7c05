/*
 * Runs the least-squares fitting loop on top of the base class. It loads the targets, packs the
 * flagged parameters, builds the target vector and group weights, then iterates. Each iteration
 * runs the model for residuals and builds a forward-difference sensitivity matrix by shifting one
 * packed parameter at a time. It then adds the weighted step and records the weighted squared
 * error. Every shift goes through the GLPlantParameter singleton, so the unshifted estimate is
 * restored before the step is applied.
 */
package jeeb.workspace.gl5.kernel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import jeeb.lib.util.Log;

import org.apache.commons.math.linear.RealMatrixImpl;

public class GLGLSFitting extends GLFitting {
	
	/**
	 * Static, so setParaShift changes it for every instance.
	 */
	protected static double paraShift = 0.001;//step for the finite-difference Jacobian
	private boolean shiftInitialParameter;
	public GLGLSFitting(GLSettingsAuto gs) throws Exception {
		super(gs);
	}

	public void setShiftInitialParameter(boolean shiftInitialParameter) {
		this.shiftInitialParameter = shiftInitialParameter;
	}

	@Override
	public double Fitting(String filename,int iterNb) throws Exception {
		targetManager.loadTargetFile(filename, targetData);//load target file
		storeChosenPara();
		
		targetY = new RealMatrixImpl(targetManager.targetSize,1);
		buildMatrixY(targetData,targetY);
		addNewCollumeToCheck(targetY);
		
		plantAgent.initialize(targetManager.fitWithVariance());
		computeOmegaByGroup();
		String str = "Omega:\n";
		DecimalFormat df = new DecimalFormat("#.########");
		for(int i = 0; i < omega.getColumnDimension();i++){
			str += df.format(omega.getEntry(i, i))+" ";
		}
		Log.println(str);

		Log.println("Parameters:\n");
		Log.println(outputParameters());
		
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formatting and then parsing drops the milliseconds, so the reported duration is in whole
		// seconds.
		Date begin=sdf.parse(sdf.format(new Date()).toString());
		
		
		InitialPara();//evaluate initial parameters	
		//fitting iterations
		Log.println(outputParameters());
		displayMatrix(targetY.getColumn(0));
		// error comes from the matrixZ built before each step, so it measures the parameters in
		// force at the start of the last iteration; with iterNb 0 it keeps its earlier value.
		for(int i = 0; i < iterNb;i++){
			updateMatrixZ();
			if(i == 0){
				displayMatrix(simulatedY.getColumn(0));
			}
			updateMatrixX();//finite-difference Jacobian
			
			updateParameter(computeBeta());				
			Log.println(outputParameters());
			error = computeVariance();			
		}
		//end of Fitting iteration
		Date end=sdf.parse(sdf.format(new Date()).toString());
		long between=Math.abs((end.getTime()-begin.getTime())/1000);
		Log.println("Error is: "+String.valueOf(error));
		Log.println("begin at: "+begin+" end at: "+end+"last time: "+String.valueOf(between));
		return error;
	}
	
	private void updateMatrixX() throws Exception{
		int fittingParaNb = GLUtil.countFlag(GLPlantParameter.getInstance().getFittingFlag());
		matrixX = new RealMatrixImpl(targetManager.targetSize,fittingParaNb);//pay more attention to the size
		
		RealMatrixImpl shiftY = new RealMatrixImpl(targetManager.targetSize,1);
		LinkedHashMap<GLFittingTargetManager.GLTargetDataType,TreeMap<Integer,double[]>> tempData = new LinkedHashMap<GLFittingTargetManager.GLTargetDataType,TreeMap<Integer,double[]>>();
		//TreeMap<phyAges,dataAll>
		targetManager.allocateTargetMapData(tempData);
		//begin caclulation
		for(int i = 0; i < fittingParaNb;i++){
			shiftChosenPara(i);
			plantAgent.setSinkBetaChanged(true);
			computeTarget(tempData);
			buildMatrixY(tempData,shiftY);
			matrixX.setColumnMatrix(i, (shiftY.subtract(simulatedY)).scalarMultiply(1/paraShift));
		}
		// Puts the unshifted estimate back into the singleton before computeBeta's step is
		// applied.
		shiftChosenPara(-1);//reset
		plantAgent.setSinkBetaChanged(false);
	}
	
	@Override
	protected void InitialPara(){
		// Each flagged parameter moves by 10%, with the sign set by its flag position rather than
		// its packed slot. Even positions drop and odd ones rise, so 2.0 at position 0 becomes 1.8
		// and 2.0 at position 1 becomes 2.2.
		if(shiftInitialParameter) {
			double[] data = matrixPara.clone();
			boolean[] fittingFlag = GLPlantParameter.getInstance().getFittingFlag();
			for (int i = 0, k = 0; i < paraSize; i++) {
				if (fittingFlag[i]) {
					data[k] -= (Math.pow(-1, i)* data[k] / 10);
					k++;
				}
			}

            //Set attr. with new values
			GLPlantParameter.getInstance().updateParameters(data);
			plantAgent.setSinkBetaChanged(GLPlantParameter.getInstance().fittingParameterChangeSink);
			matrixPara = data.clone();
		}
	}
	
	protected boolean shiftChosenPara(int indexToShift){
		// Shifts a copy so that matrixPara keeps the unshifted estimate; an index of −1 just
		// pushes matrixPara back into the singleton.
		double[] data = matrixPara.clone();
		
		if ((indexToShift + 1) > data.length) Log.println("Error in shiftChosenPara(): indexToShift wrong!");
		if(indexToShift == -1){
			
			GLPlantParameter.getInstance().updateParameters(matrixPara);
			return false;
		}
		
		//else shift another parameter
		data[indexToShift] += paraShift;
		GLPlantParameter.getInstance().updateParameters(data);
		return GLPlantParameter.getInstance().checkSinkCalculationInfluenced(indexToShift);
	}

	public static void setParaShift(double paraShift) {
		GLGLSFitting.paraShift = paraShift;
	}
	
}
