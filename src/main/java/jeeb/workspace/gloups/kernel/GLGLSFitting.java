package jeeb.workspace.gloups.kernel;

import java.text.ParseException;
import java.util.HashMap;

import jeeb.lib.util.Log;

import org.apache.commons.math.linear.RealMatrixImpl;

/**
 * Generalized least squares fitting: Gauss-Newton steps with a finite-difference Jacobian.
 */
public class GLGLSFitting extends GLFitting {

	/** Step of the finite differences, shared by all instances. */
	protected static double paraShift = 0.001;
	private boolean shiftInitialParameter;

	public GLGLSFitting() {
		super();
	}

	/**
	 * Static, so it changes the step for every instance.
	 */
	public static void setParaShift(double paraShift) {
		GLGLSFitting.paraShift = paraShift;
	}

	/** Fit (or not) the compartment targets. */
	public void setFitWithComp(boolean fit) {
		// Call this before Fitting. Loading keeps a false, but a type absent from the file stays
		// unfitted whatever is set here.
		for (GLFittingTargetManager.GLTargetDataType t : GLFittingTargetManager.COMPORDER)
			targetManager.targetTypeSelect.put(t, fit);
	}

	/** Fit (or not) the detailed targets by growth unit. */
	public void setFitWithMet(boolean fit) {
		for (GLFittingTargetManager.GLTargetDataType t : GLFittingTargetManager.METORDER)
			targetManager.targetTypeSelect.put(t, fit);
	}

	public void setShiftInitialParameter(boolean shiftInitialParameter) {
		this.shiftInitialParameter = shiftInitialParameter;
	}

	@Override
	public double Fitting(String filename, int iterNb) throws ParseException {
		// Loading must come first because it sets the sizes used by computeTargetSize below.
		targetManager.loadTargetFile(filename, targetData);
		matrixPara = new double[GLPlantParameter.getInstance().getFittingFlagNumber()];
		storeChosenPara();

		targetY = new RealMatrixImpl(targetManager.computeTargetSize(), 1);
		buildMatrixY(targetData, targetY);
		addNewCollumeToCheck(targetY);
		computeOmegaByGroup();

		InitialPara();
		Log.println(outputParameters());
		for (int i = 0; i < iterNb; i++) {
			updateMatrixZ();
			updateOmegaForSingleData();
			updateMatrixX();
			updateParameter(computeBeta());
			Log.println(outputParameters());
			// error of the parameters before this step (residuals of this iteration)
			error = computeVariance();
		}
		// the chart shows the data simulated with the fitted parameters
		computeSimulatedData();
		return error;
	}

	/** Column i of X: (Y(p + h e_i) - Y(p)) / h, with Y(p) = simulatedY of this iteration. */
	private void updateMatrixX() {
		int n = matrixPara.length;
		matrixX = new RealMatrixImpl(targetManager.computeTargetSize(), n);
		HashMap<GLFittingTargetManager.GLTargetDataType, double[]> tempData = new HashMap<GLFittingTargetManager.GLTargetDataType, double[]>();
		for (int i = 0; i < n; i++) {
			// A copy, so only parameter i moves and matrixPara stays the base point.
			double[] data = matrixPara.clone();
			// Forward difference: with h = 0.001, a change in Y of 0.002 gives 2 in the column.
			data[i] += paraShift;
			GLPlantParameter.getInstance().updateParameters(data);
			// The map is cleared here, so no values from the previous column are carried over.
			targetManager.allocateTargetMapData(tempData);
			computeTarget(tempData);
			RealMatrixImpl shiftY = new RealMatrixImpl(targetManager.computeTargetSize(), 1);
			buildMatrixY(tempData, shiftY);
			matrixX.setColumnMatrix(i, shiftY.subtract(simulatedY).scalarMultiply(1 / paraShift));
		}
		// Puts back the base parameters that the loop shifted.
		GLPlantParameter.getInstance().updateParameters(matrixPara);
	}

	/** Starts 10% away from the given parameters (down for even ids, up for odd ones). */
	@Override
	protected void InitialPara() {
		if (shiftInitialParameter) {
			boolean[] flag = GLPlantParameter.getInstance().paraFlag;
			for (int i = 0, k = 0; i < flag.length && k < matrixPara.length; i++)
				if (flag[i]) {
					// Math.pow(-1, i) is +1 for even i (10% down) and -1 for odd i (10% up). i
					// counts all flags, k only the set ones. Example: 5.0 at an even i becomes
					// 4.5.
					matrixPara[k] -= Math.pow(-1, i) * matrixPara[k] / 10;
					k++;
				}
			GLPlantParameter.getInstance().updateParameters(matrixPara);
		}
	}
}
