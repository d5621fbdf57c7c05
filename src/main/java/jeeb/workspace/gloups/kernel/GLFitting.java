/*
 * Provides the base of a weighted least-squares fit of the plant model's parameters to target
 * data. Target and simulated series are kept per target type and flattened into single-column
 * matrices in the selection order of the target manager. They are subtracted to give the residual
 * matrixZ, and omega is a diagonal weight matrix built from the spread of each target series.
 * computeBeta solves for parameter increments from the sensitivity matrix matrixX, updateParameter
 * adds them to matrixPara and pushes them into GLPlantParameter, and computeVariance gives the
 * weighted residual sum. A text table of the simulated columns can be collected and written out
 * for checking.
 */
package jeeb.workspace.gloups.kernel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import jeeb.lib.util.Log;

import org.apache.commons.math.linear.RealMatrixImpl;

public class GLFitting
{
	/**
	 * Used here only by getParaSize.
	 */
	protected static int													paraSize								= 20;
	public GLFittingTargetManager														targetManager;
	HashMap<GLFittingTargetManager.GLTargetDataType, double[]>	targetData								= new HashMap<GLFittingTargetManager.GLTargetDataType, double[]>();
	HashMap<GLFittingTargetManager.GLTargetDataType, double[]>	simulatedData							= new HashMap<GLFittingTargetManager.GLTargetDataType, double[]>();
	protected GLPlant																		plantModel								= new GLPlant();

	/**
	 * Sized from the flag count when the object is built, so parameters must be loaded first, as
	 * main does.
	 */
	protected double[]																	matrixPara								= new double[GLPlantParameter.getInstance().getFittingFlagNumber()];

	protected RealMatrixImpl																	targetY									= new RealMatrixImpl();
	protected	RealMatrixImpl simulatedY= new RealMatrixImpl();
		/**
		 * Static, so it is shared by all instances; each constructor replaces it with an empty
		 * vector.
		 */
		protected static Vector<String>	printCheck;
	protected RealMatrixImpl																	omega									= new RealMatrixImpl();
	protected RealMatrixImpl																	matrixZ									= new RealMatrixImpl();
	protected RealMatrixImpl																	matrixX									= new RealMatrixImpl();

	protected double																		error;

	public GLFitting()
	{
		targetManager=new GLFittingTargetManager();
		printCheck=new Vector<String>();
		targetData								= new HashMap<GLFittingTargetManager.GLTargetDataType, double[]>();
		simulatedData							= new HashMap<GLFittingTargetManager.GLTargetDataType, double[]>();
	}

	/**
	 * run the fitting
	 * 
	 * @param filename
	 * @param iterNb
	 * @return the fitting error
	 * @throws ParseException
	 */
	public double Fitting(String filename, int iterNb) throws ParseException
	{
		// fitting start here
		Initialization();
		// The base Initialization does nothing, so this returns the error field as it stands.
		return error;
	}

	protected void Initialization()
	{}

	// **********************************for test*****************************

	protected void addNewCollumeToCheck(RealMatrixImpl target)
	{
		// The first call starts one row string per matrix row; later calls append a tab-separated
		// column, so they must not have more rows than the first.
		if(printCheck.size() < 1)
			for(int i = 0; i < target.getRowDimension(); i++)
				printCheck.add(String.valueOf(target.getEntry(i, 0))+"\t");
		else
		{
			for(int i = 0; i < target.getRowDimension(); i++)
				printCheck.set(i, (printCheck.get(i) + String.valueOf(target.getEntry(i, 0))+"\t").intern());
			printCheck.trimToSize();
		}
	}

	protected static void printOutCheck(String filename)
	{
		FileOutputStream outSTr = null;
		BufferedOutputStream buff = null;
		try
		{
			outSTr=new FileOutputStream(new File(filename));
			buff = new BufferedOutputStream(outSTr);
			for(int i = 0; i < printCheck.size(); i++)
				buff.write((printCheck.get(i)+"\n").getBytes());
			buff.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();		
		}
		finally
		{
			try
			{
				buff.close();
				outSTr.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			
		}
	}

	// matrix operations used for fitting
	/**
	 * build the Y matrix to do fitting.
	 * 
	 * @param mapData
	 *            the target or simulatedData
	 * @param matrixY
	 *            the output matrix to do fitting
	 */
	protected void buildMatrixY(HashMap<GLFittingTargetManager.GLTargetDataType, double[]> mapData, RealMatrixImpl matrixY)
	{
		// load the requested target into the variable
		int index = 0;

		// Selected series are laid end to end: with two selected types of sizes 3 and 1, the first
		// fills rows 0 to 2 and the second fills row 3. matrixY must have at least the total
		// number of rows.
		for(GLFittingTargetManager.GLTargetDataType key : targetManager.targetTypeSelect.keySet())
			if(targetManager.isKeySelected(key))
			{
				storeToMatrix(mapData.get(key),matrixY, index);
				index += targetManager.getArraySizeByTargetType(key);
			}
	}

	// store data to y
		/**
	 * store data[0:length] to [index:(index+length),0] of the matrix
	 * 
	 * @param data
	 * @param matrixY
	 * @param index
	 */
	protected void storeToMatrix(double[] data,RealMatrixImpl matrixY, int index)
	{
		for(int i = 0; i < data.length; i++)
			matrixY.setEntry(index + i, 0, (double) data[i]);
	}

	// other methods used by fitting

	
	protected String outputParameters()
	{
		DecimalFormat df=new DecimalFormat("#.#####");
		// Values follow the order of storePara cases 0 to 16, each with up to five decimals,
		// separated by spaces and ended by a newline.
		return  df.format(GLPlantParameter.getInstance().resistance) + " "
		+ df.format(GLPlantParameter.getInstance().projectiveSurface) + " " + df.format(GLPlantParameter.getInstance().seedBiomass) + " "
		+ df.format(GLPlantParameter.getInstance().betaLawA.get(GLType.Blade)) + " " + df.format(GLPlantParameter.getInstance().sinkFactor.get(GLType.Petiole)) + " "
		+ df.format(GLPlantParameter.getInstance().betaLawA.get(GLType.Petiole)) + " "
		+ df.format(GLPlantParameter.getInstance().sinkFactor.get(GLType.Internode)) + " " + df.format(GLPlantParameter.getInstance().betaLawA.get(GLType.Internode)) + " "
		+ df.format(GLPlantParameter.getInstance().sinkFactor.get(GLType.FruitFemale)) + " " + df.format(GLPlantParameter.getInstance().betaLawA.get(GLType.FruitFemale)) + " "
		+ df.format(GLPlantParameter.getInstance().sinkFactor.get(GLType.FruitMale)) + " " + df.format(GLPlantParameter.getInstance().betaLawA.get(GLType.FruitMale)) + " "
		+ df.format(GLPlantParameter.getInstance().sinkFactor.get(GLType.Cambium)) + " " + df.format(GLPlantParameter.getInstance().sinkFactor.get(GLType.Root)) + " "
		+ df.format(GLPlantParameter.getInstance().betaLawA.get(GLType.Root)) 
		+ " " + df.format(GLPlantParameter.getInstance().leafGrowthRate)
		+ " " + df.format(GLPlantParameter.getInstance().internodeGrowthRate) + "\n";
	}

	/**
	 * compute the variance
	 * 
	 * @return the variance
	 */
	protected double computeVariance()
	{
		// Computes Z transposed times omega times Z, the sum of squared residuals each weighted by
		// its diagonal omega entry; any shape other than 1 by 1 means matrixZ was not a single
		// column.
		RealMatrixImpl dY = (RealMatrixImpl) matrixZ.transpose().multiply(
				omega).multiply(matrixZ);
		if(dY.getColumnDimension() != 1 || dY.getRowDimension() != 1)
		{
			Log.println("Error in computeVariance(): the result is not a variable!");
			return 0;
		}
		else
			return dY.getEntry(0, 0);
	}

	/**
	 * compute the dBeta
	 * 
	 * @return the array of beta
	 */
	protected double[] computeBeta()
	{
		double[][] array;
		RealMatrixImpl XT = (RealMatrixImpl) matrixX.transpose();
		// Weighted normal equations: the increments are the inverse of XT omega X times XT omega
		// Z.
		RealMatrixImpl XTOXI = new RealMatrixImpl(XT.multiply(omega).multiply(matrixX).inverse().getData());
		// Transposed into a single row so getData returns one row holding all increments; any
		// other shape gives null.
		RealMatrixImpl B = (RealMatrixImpl) XTOXI.multiply(XT).multiply(omega).multiply(matrixZ).transpose();
		array = B.getData();
		if(array.length == 1)
			return array[0];
		else
			return null;
	}

	/**
	 * update new parameters
	 * 
	 * @param dPara
	 *            the increments of parameter
	 */
	protected void updateParameter(double[] dPara)
	{
		// dPara must hold at least one increment per fitting flag, in the packed order of
		// storeChosenPara.
		for(int i = 0; i < GLPlantParameter.getInstance().getFittingFlagNumber(); i++)
			matrixPara[i] += dPara[i];
		GLPlantParameter.getInstance().updateParameters(matrixPara);
	}

	/**
	 * compute target in GLOUPS
	 */
	protected void computeTarget(HashMap<GLFittingTargetManager.GLTargetDataType, double[]> mapData)
	{
		// The plant model fills mapData for the selected target types.
		plantModel.getTargetOf(targetManager, mapData);
	}

	/**
	 * update matrix z for the next little fitting step.
	 */
	protected void updateMatrixZ()
	{
		// init struct
		computeSimulatedData();
		// Order matters: computeSimulatedData replaces simulatedY with a fresh matrix before it is
		// filled, and targetY must already hold the targets in the same row layout for the
		// subtraction.
		buildMatrixY(simulatedData, simulatedY);
		addNewCollumeToCheck(simulatedY);// for test######
		matrixZ = targetY.subtract(simulatedY);
	}

	/**
	 * compute the simulated data and allocate the simulated Y matrix
	 */
	protected void computeSimulatedData()
	{
		targetManager.allocateTargetMapData(simulatedData);
		// A single column with one row per target value.
		simulatedY = new RealMatrixImpl(targetManager.computeTargetSize(), 1);
		computeTarget(simulatedData);
	}

	protected void displayMatrix(double[][] m)
	{
		// Logs one line per row, with entries separated by spaces.
		for(int i = 0; i < m.length; i++)
		{
			String	mLine = "";
			for(int j = 0; j < m[i].length; j++)
			{
				mLine += m[i][j] + " ";
			}
			Log.println(mLine);
		}
	}

	protected void displayMatrix(double[] m)
	{
		String	mLine = "";
		for(int i = 0; i < m.length; i++)
		{
			mLine += m[i] + " ";
		}
			Log.println(mLine);
	}

	protected void InitialPara()
	{}

	// in WLSI, use variance to compute omega.
	/**
	 * omega=1/variance.
	 */
	protected void computeOmegaByGroup()
	{
		double[] dataSet = null;
		int index = 0;
		double sumY = 0.0;
		double sumSquareY = 0.0;
		double weighting = 0.0;
		// The matrix starts all zero, so only positive data points get a weight; zero or negative
		// points and one-point series keep weight 0.
		omega = new RealMatrixImpl(targetY.getRowDimension(), targetY.getRowDimension());
		for(GLFittingTargetManager.GLTargetDataType key : targetManager.targetTypeSelect.keySet())
		{
			sumY = 0.0;
			sumSquareY = 0.0;
			if(targetManager.targetTypeSelect.get(key).booleanValue())
			{
				dataSet = targetData.get(key);
				if(dataSet.length == 1)
					weighting = 0.0;//no variance for 1 data point
				else
				{
					for(int i = 0; i < dataSet.length; i++)
					{
						sumY += dataSet[i];
						sumSquareY += Math.pow(dataSet[i], 2);
					}
					// The weight is 1 / sample variance. For data 1, 2, 3: 14 - 36/3 = 2, and 2 /
					// 2 = 1, so the weight is 1. Equal values have no variance and weight 0.
					double variance = Math.abs((sumSquareY - Math.pow(sumY, 2) / dataSet.length)) / ((dataSet.length - 1));
					weighting = variance != 0 ? 1 / variance : 0.0;
				}

				for(int i = 0; i < dataSet.length; i++)
				{
					if(dataSet[i] > 0.0)
						omega.setEntry(index, index, weighting);
					// The index advances for every point of the series, weighted or not, so each
					// point keeps its own diagonal row.
					index += 1;
				}
			}
		}
	}

	/**
	 * for a single value in the target whose omega entry is 1, use the new
	 * omega=1/compute(target-*hat).
	 */
	protected void updateOmegaForSingleData()
	{
		int index = 0;
		double weighting = 0.0;
		// compute the way to do weighted least square
		for(GLFittingTargetManager.GLTargetDataType key : targetManager.targetTypeSelect.keySet())
			if(targetManager.targetTypeSelect.get(key).booleanValue())
			{
				if(targetManager.getArraySizeByTargetType(key) == 1 && omega.getEntry(index, index) == 1.0)
				{
					// With N target values and p fitted parameters, the weight is (N - p) / (N *
					// r^2), where r is the point's residual: for N = 10, p = 4 and r = 2 it is 6 /
					// 40 = 0.15.
					weighting = 1 / ((Math.pow(simulatedY.getEntry(index, 0) - targetY.getEntry(index, 0), 2) * targetManager.computeTargetSize()) / (targetManager.getArraySizeByTargetType(key) * (targetManager.computeTargetSize() - GLPlantParameter.getInstance()
							.getFittingFlagNumber())));
					omega.setEntry(index, index, weighting);
				}
				// Advancing by the series size keeps index on the first row of the next selected
				// series.
				index += targetManager.getArraySizeByTargetType(key);
			}
	}

	/**
	 * store the parameter of model into the matrixPara[]
	 */
	protected void storeChosenPara()
	{
		int cntFlag = 0;
		// Packs the flagged parameters into consecutive slots: with flags 0, 3 and 15 set,
		// matrixPara gets resistance, the Blade betaLawA and leafGrowthRate in slots 0, 1 and 2.
		for(int i = 0; i < GLPlantParameter.getInstance().paraFlag.length; i++)
		{
			if(GLPlantParameter.getInstance().paraFlag[i])
			{
				storePara(i, cntFlag);
				cntFlag++;
			}
		}
	}

	protected void storePara(int i, int index)
	{
		double data = 0.0;
		switch(i) // get 17 parameter flags
		{
		// Physiological parameters (3)
		case 0:
			data = GLPlantParameter.getInstance().resistance;
			break;
		case 1:
			data = GLPlantParameter.getInstance().projectiveSurface;
			break;
		case 2:
			data = GLPlantParameter.getInstance().seedBiomass;
			break;

		// Allocation parameters (14)
		case 3:
			data = GLPlantParameter.getInstance().betaLawA.get(GLType.Blade);
			break;
		case 4:
			data = GLPlantParameter.getInstance().sinkFactor.get(GLType.Petiole);
			break;
		case 5:
			data = GLPlantParameter.getInstance().betaLawA.get(GLType.Petiole);
			break;
		case 6:
			data = GLPlantParameter.getInstance().sinkFactor.get(GLType.Internode);
			break;
		case 7:
			data = GLPlantParameter.getInstance().betaLawA.get(GLType.Internode);
			break;
		case 8:
			data = GLPlantParameter.getInstance().sinkFactor.get(GLType.FruitFemale);
			break;
		case 9:
			data = GLPlantParameter.getInstance().betaLawA.get(GLType.FruitFemale);
			break;
		case 10:
			data = GLPlantParameter.getInstance().sinkFactor.get(GLType.FruitMale);
			break;
		case 11:
			data = GLPlantParameter.getInstance().betaLawA.get(GLType.FruitMale);
			break;
		case 12:
			data = GLPlantParameter.getInstance().sinkFactor.get(GLType.Cambium);
			break;
		case 13:
			data = GLPlantParameter.getInstance().sinkFactor.get(GLType.Root);
			break;
		case 14:
			data = GLPlantParameter.getInstance().betaLawA.get(GLType.Root);
			break;
		case 15:
			data = GLPlantParameter.getInstance().leafGrowthRate;
			break;
		case 16:
			data = GLPlantParameter.getInstance().internodeGrowthRate;
			break;
		// An index past 16 stores 0.0.
		default:
			break;
		}
		matrixPara[index] = data;
	}

	public double[] getData(boolean isTarget, GLFittingTargetManager.GLTargetDataType type)
	{
		double[] data = null;
		if(isTarget)
			data = Arrays.copyOf(targetData.get(type), targetData.get(type).length);
		else
			data = Arrays.copyOf(simulatedData.get(type), simulatedData.get(type).length);
		return data;
	}

	public double[] getDataByGC(boolean isTarget, GLFittingTargetManager.GLTargetDataType type, int nGC)
	{
		// load the requested target into the variable
		double[] dataPick = null;
		if(isTarget)
			dataPick = targetData.get(type);
		else
			dataPick = simulatedData.get(type);

		int[] idxRange = null;
		idxRange = targetManager.computeIndexRangeOf(type, nGC);
		// Copies the half-open range from idxRange[0] up to but excluding idxRange[1], as the
		// target manager gives it for type and nGC.
		return Arrays.copyOfRange(dataPick, idxRange[0], idxRange[1]);
	}

	/**
	 * @return matrixPara
	 */
	public double[] getMatrixPara()
	{
		// Returns the live array, not a copy, so changes made by callers reach later updates.
		return matrixPara;
	}

	/**
	 * @return the plantModel
	 */
	public GLPlant getPlantModel()
	{
		return plantModel;
	}

	/**
	 * @return the error
	 */
	public double getError()
	{
		return error;
	}

	/**
	 * @return the paraSize
	 */
	public static int getParaSize()
	{
		return paraSize;
	}

	public static void main(String[] arg)
	{
		// Loads the parameter file, runs the fit with an iteration count of 7, then writes the
		// check table and the updated parameters to new files.
		String paraFilename="..\\data\\GLOUPS\\ParaFile\\glcucumber_para.xml";
		String targetFilename="..\\data\\GLOUPS\\TargetFile\\target_cucumber.m";
		GLParameterParser xmlParser=new GLParameterParser(paraFilename);
		xmlParser.load();
		GLFittingTargetManager.GLTargetFileType fileType=GLFittingTargetManager.GLTargetFileType.STANDARD;
		GLFitting fitter=new GLFitting();
		try
		{
			fitter.Fitting(targetFilename, 7);
			printOutCheck("..\\data\\GLOUPS\\test\\targetCheck.txt");
			xmlParser.write("..\\data\\GLOUPS\\test\\newParam.xml");
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		
	}
}
