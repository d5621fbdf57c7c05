/*
 * Fits plant-model parameters to observed target data by weighted least squares. Target and
 * simulated values are held as maps from data type to physiological age to arrays. buildMatrixY
 * flattens them into column vectors in the iteration order of targetManager.targetMapSize, and
 * that same order fixes the diagonal of the weight matrix omega, so the two must stay in step.
 * matrixPara holds the values of the flagged parameters and is pushed into the GLPlantParameter
 * singleton on every update. Subclasses drive the loop: residuals go in matrixZ, a sensitivity
 * matrix in matrixX, a step comes from computeBeta and an error from computeVariance.
 */
package jeeb.workspace.gl5.kernel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.TreeMap;
import java.util.Vector;

import jeeb.lib.util.Log;

import org.apache.commons.math.linear.RealMatrixImpl;

public class GLFitting{
	
	/**
	 * GLGLSFitting.InitialPara scans this many fitting flags, so the flag array must be at least
	 * this long.
	 */
	protected static int paraSize = 20;
	
	public GLFittingTargetManager targetManager;
	
	/**
	 * Both maps are replaced by fresh instances in the constructor; targetData is filled from the
	 * target file by the subclass, and simulatedData is reshaped and refilled on each model run.
	 */
	LinkedHashMap<GLFittingTargetManager.GLTargetDataType,TreeMap<Integer,double[]>> targetData =new LinkedHashMap<GLFittingTargetManager.GLTargetDataType,TreeMap<Integer,double[]>>();
	LinkedHashMap<GLFittingTargetManager.GLTargetDataType,TreeMap<Integer,double[]>> simulatedData = new LinkedHashMap<GLFittingTargetManager.GLTargetDataType,TreeMap<Integer,double[]>>();
	
	protected GLPlantAgent plantAgent;
	
	/**
	 * One value per set fitting flag, in flag order; this is the current estimate that each step
	 * from computeBeta is added to.
	 */
	protected double[] matrixPara;
	protected RealMatrixImpl targetY;
	protected RealMatrixImpl simulatedY;
	/**
	 * Static, so every fitting instance shares one table, and each constructor call empties it.
	 * Each string is one row of a tab-separated table whose columns are the vectors passed to
	 * addNewCollumeToCheck.
	 */
	protected static Vector<String> printCheck;	
	
	/**
	 * Square diagonal weights sized to the target vector; a zero entry drops that row from both
	 * the step and the error.
	 */
	protected RealMatrixImpl omega;
	protected RealMatrixImpl matrixZ;
	protected RealMatrixImpl matrixX;
	protected double error;
	
	/**
	 * matrixPara gets one slot per fitting flag set in the GLPlantParameter singleton, counted
	 * once here, and the shared printCheck table is reset.
	 */
	public GLFitting(GLSettingsAuto gs) throws Exception{
		plantAgent = new GLPlantAgent(gs);
		//TODO put it in the target manager
		matrixPara = new double[GLUtil.countFlag(GLPlantParameter.getInstance().getFittingFlag())];
		targetY = new RealMatrixImpl();
		simulatedY = new RealMatrixImpl();
		omega = new RealMatrixImpl();
		matrixZ = new RealMatrixImpl();
		matrixX = new RealMatrixImpl();
		targetManager = new GLFittingTargetManager();
		printCheck = new Vector<String>();
		targetData = new LinkedHashMap<GLFittingTargetManager.GLTargetDataType,TreeMap<Integer,double[]>>();
		simulatedData = new LinkedHashMap<GLFittingTargetManager.GLTargetDataType,TreeMap<Integer,double[]>>();
	}
	
	/**
	 * In this base class the call only runs the empty Initialization hook and returns error, which
	 * stays 0.0 unless a subclass sets it; filename and iterNb are unused here.
	 */
	public double Fitting(String filename,int iterNb) throws ParseException, Exception{
		Initialization();
		return error;
	}

	protected void Initialization(){}
	
	//have a new Y as check(Y)		
	protected void addNewCollumeToCheck(RealMatrixImpl target){
		// The first call starts one text row per matrix row, and later calls append entry (i,0) to
		// row i. A later vector must therefore have no more rows than the first; for example,
		// after a 3-row target and one simulated vector, row 0 reads "5.0\t4.8\t".
		if(printCheck.size() < 1){
			for(int i = 0;i < target.getRowDimension();i++)
				printCheck.add(String.valueOf(target.getEntry(i, 0))+"\t");;
		}else{
			for(int i = 0;i < target.getRowDimension();i++)
				printCheck.set(i, (printCheck.get(i) + String.valueOf(target.getEntry(i, 0))+"\t").intern());;
				printCheck.trimToSize();
		}
	}
	
	/**
	 * Writes each row of the shared table as one line to the named file, replacing its contents;
	 * exceptions are printed, not thrown.
	 */
	protected static void printOutCheck(String filename){
		FileOutputStream outSTr = null;
		BufferedOutputStream buff = null;
		try{
			outSTr= new FileOutputStream(new File(filename));
			buff = new BufferedOutputStream(outSTr);
			for(int i =0;i < printCheck.size();i++){
				buff.write((printCheck.get(i)+"\n").getBytes());
			}			
			buff.flush();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				buff.close();
				outSTr.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}	
	}
	
	/**
	 * Keys are visited in targetMapSize order, skipping unselected ones, then ages in ascending
	 * TreeMap order, and each array lands right after the previous one. matrixY must already have
	 * enough rows, and the map must hold an array for every selected key and age.
	 */
	protected void buildMatrixY(LinkedHashMap<GLFittingTargetManager.GLTargetDataType,TreeMap<Integer,double[]>> simulatedData,RealMatrixImpl matrixY){
		//to store all the group by order <targetAllSize>
		int index = 0;
		for(GLFittingTargetManager.GLTargetDataType key:targetManager.targetMapSize.keySet()){
			if(targetManager.isKeySelected(key)){
				for(int phyAge:targetManager.targetMapSize.get(key).keySet()){
					index = storeToMatrix(simulatedData.get(key).get(phyAge),matrixY,index);
				}
			}
		}
	}
	
	//return rowIndex
	protected int storeToMatrix(double[] data, RealMatrixImpl matrixY,int index){
		// The row offset advances by the full array length even when entries are skipped, and a
		// skipped row keeps what it held, which is zero in a freshly built matrix. Example: 81 is
		// kept because 82 is not a multiple of 10, while 999 is an integer above 9, divisible by
		// 9, with 1000 a multiple of 10, so it is skipped.
		for(int i = 0; i < data.length;i++){
			if(Double.valueOf(data[i]).intValue() != data[i] || data[i] <= 9 || (data[i] % 9 != 0.0) || ((data[i] + 1) % 10) != 0.00){//skip missing-value markers (99, 999, ...)
				matrixY.setEntry(index+i, 0, data[i]);
			}
		}
		return index + data.length;
	}

	
	protected String outputParameters(){
		// The values follow storePara's order for positions 0 to 16 and then varianceSp, whatever
		// the fitting flags are, each rounded to at most five decimals and separated by spaces.
		DecimalFormat df = new DecimalFormat("#.#####");//accuracy to show	
		//1 r
		//2 Y
		//3 q0
		//4 a Y
		//5 SFPetiol
		//6 a Petiole
		//7 SFInternode
		//8 a Internode
		//9 SFFruitFemale
		//10 a FruitFemale
		//11 SFFruitMale
		//12 a FruitMale
		//13 SFBC
		//14 a BC
		//15 SFRoot
		//16 a Root
		//17 SpacialAlpha
		//18 SpacialVarSp	
		String output =
			df.format(GLPlantParameter.getInstance().resistance) + " " +
			df.format(GLPlantParameter.getInstance().projectiveSurface) + " " +
			df.format(GLPlantParameter.getInstance().seedBiomass) + " " +
		df.format(GLPlantParameter.getInstance().betaLawA.get(GLType.Blade)) + " " +
		df.format(GLPlantParameter.getInstance().sinkFactorByPhyAge.get(GLType.Petiole)[0]) + " " +
		df.format(GLPlantParameter.getInstance().betaLawA.get(GLType.Petiole)) + " " +
		df.format(GLPlantParameter.getInstance().sinkFactorByPhyAge.get(GLType.Internode)[0]) + " " +
		df.format(GLPlantParameter.getInstance().betaLawA.get(GLType.Internode)) + " " +
		df.format(GLPlantParameter.getInstance().sinkFactorByPhyAge.get(GLType.FruitFemale)[0]) + " " +
		df.format(GLPlantParameter.getInstance().betaLawA.get(GLType.FruitFemale)) + " " +
		df.format(GLPlantParameter.getInstance().sinkFactorByPhyAge.get(GLType.FruitMale)[0]) + " " +
		df.format(GLPlantParameter.getInstance().betaLawA.get(GLType.FruitMale)) + " " +
		df.format(GLPlantParameter.getInstance().sinkFactorByPhyAge.get(GLType.Cambium)[0]) + " " +
		df.format(GLPlantParameter.getInstance().lamdaCabium) + " " +
		df.format(GLPlantParameter.getInstance().sinkFactorByPhyAge.get(GLType.Root)[0]) + " " +
		df.format(GLPlantParameter.getInstance().betaLawA.get(GLType.Root)) + " " +
		df.format(GLPlantParameter.getInstance().alphaSp) + " " +
		df.format(GLPlantParameter.getInstance().varianceSp) + " " + "\n";
        return output;
	}
	
	//TODO move to the target
	protected double computeVariance(){		
		// With matrixZ an n×1 residual and omega n×n, ZᵀΩZ is 1×1 and equals the weighted sum of
		// squared residuals: residuals 1 and 2 with weights 0.5 and 0.25 give 0.5 + 1 = 1.5.
		RealMatrixImpl dY = (RealMatrixImpl)(matrixZ.transpose()).multiply(omega).multiply(matrixZ);
		if((dY.getColumnDimension() == 1)&&(dY.getRowDimension() == 1))
			return dY.getEntry(0, 0);
		else{
			Log.println("Error in computeVariance(): the result is not a variable!"); 
			return 0;
		}
	}
	
	protected double[] computeBeta(){
		RealMatrixImpl XT = (RealMatrixImpl)matrixX.transpose();
		// This solves the weighted normal equations beta = (XᵀΩX)⁻¹XᵀΩZ. With p fitted parameters
		// the result is p×1, and the transpose makes it one row, so getData()[0] is the step
		// vector; rows with zero weight contribute nothing.
		RealMatrixImpl XTOXI = new RealMatrixImpl(((XT.multiply(omega)).multiply(matrixX)).inverse().getData());
		RealMatrixImpl B = (RealMatrixImpl) XTOXI.multiply(XT).multiply(omega).multiply(matrixZ).transpose();
		double[][] array = B.getData();
		if(array.length == 1)
			return array[0];
		else
			return null;
	}
	
	protected void updateParameter(double[] dPara){
		// The step is added to the current estimate, which is then pushed into the singleton so
		// the plant agent can recompute sinks. A failure in updateSink is only printed, so the
		// parameters stay updated.
		for (int i = 0; i < GLUtil.countFlag(GLPlantParameter.getInstance().getFittingFlag()) ; i++){//row major
			matrixPara[i] += dPara[i];
		}

		GLPlantParameter.getInstance().updateParameters(matrixPara);

        try {
			plantAgent.updateSink();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	protected void computeTarget(LinkedHashMap<GLFittingTargetManager.GLTargetDataType,TreeMap<Integer,double[]>> simulatedData) throws Exception{
		//simulatedData store the target 
		plantAgent.getTargetOf(targetManager, simulatedData);
	}
	
	protected void updateMatrixZ() throws Exception{
		// The model must run before simulatedY is built, and the residual targetY − simulatedY
		// needs both vectors to be the same length. Zeros written into omega here stay zero in
		// later iterations unless computeOmegaByGroup rebuilds it.
		computeSimulatedData();
		simulatedY = new RealMatrixImpl(targetManager.getTargetSize(),1);
		buildMatrixY(simulatedData,simulatedY);
		addNewCollumeToCheck(simulatedY);
		matrixZ = (RealMatrixImpl) targetY.subtract(simulatedY);
		updateOmega(simulatedY);//zero the weights where the simulated value is 0
	}
	
	protected void computeSimulatedData() throws Exception{
		// Shapes simulatedData to the target layout before the model writes into it.
		targetManager.allocateTargetMapData(simulatedData);
		computeTarget(simulatedData);
	}
	
	protected void displayMatrix(double[][] m){		
		for (int i = 0;i < m.length ;i++ ){
			String mLine = "";
			for(int j = 0; j< m[i].length;j++){
				mLine = mLine + m[i][j] + " ";
			}
			Log.println(mLine);
		}
	}
	
	protected void displayMatrix(double[] m){		
			String mLine = "";
			for(int j = 0; j< m.length;j++){
				mLine = mLine + m[j] + " ";
			}
			Log.println(mLine);
	}
	
	protected void InitialPara(){}
	
	//collabe with targetY and matrixZ
	private void updateOmega(RealMatrixImpl Y){
		// Any row whose simulated value is exactly zero loses its weight, including rows left at
		// zero because storeToMatrix skipped a marker.
		for(int i = 0; i < Y.getRowDimension();i++){
			if(Y.getEntry(i, 0)==0){
				omega.setEntry(i, i, 0.00000000000000);
			}
		}
	}
	
	//weight each group of target data by the inverse of its variance, skipping filtered values
	protected void computeOmegaByGroup(){
		// Each key and age group gets one weight, the inverse sample variance of its valid values,
		// where valid means non-negative and not a marker. Example: values 2 and 4 give sum 6 and
		// sum of squares 20; 20 − 36/2 = 2, divided by count − 1 = 1, gives variance 2 and weight
		// 0.5. A group with fewer than two valid values, or with no spread, keeps weight 0.
		double[] dataSet = null;
			int index = 0;
			omega = new RealMatrixImpl(targetY.getRowDimension(),targetY.getRowDimension());
			for(GLFittingTargetManager.GLTargetDataType key : targetManager.targetMapSize.keySet()){
				if(!targetManager.isKeySelected(key))
					continue;
				for(int phyAge : targetManager.targetMapSize.get(key).keySet()){
					int count = 0;
					double sumY = 0;
					double sumSquareY = 0;
					double weighting = 0;
					dataSet = targetData.get(key).get(phyAge);
					
					for(int i = 0; i < dataSet.length;i++){
						if(dataSet[i] >= 0 && !(Double.valueOf(dataSet[i]).intValue() == dataSet[i] && dataSet[i] > 9 && dataSet[i] % 9 == 0.0 && (dataSet[i]+1) % 10 == 0.0)){
							count += 1;
							sumY += dataSet[i];
							sumSquareY += Math.pow(dataSet[i],2);
						}
					}
					if(count > 1 && sumSquareY - Math.pow(sumY, 2)/count != 0){
						weighting = 1 / (Math.abs(sumSquareY - Math.pow(sumY, 2)/count)/(count-1));
					}
					
					// index advances for every entry, valid or not, so each diagonal slot matches
					// the row buildMatrixY gives the same value. A slot stays 0 when its value is
					// negative or a marker, or when the organ type's first sink factor is at most
					// 0.01; the Plant type skips the sink-factor test.
					for(int i = 0; i < dataSet.length;i++){
						GLType typeData = GLFittingTargetManager.dicoTargetModelType.get(key);//map data key to plant organ and get type
						boolean sinkFactorValid;
						if(typeData == GLType.Plant)
							sinkFactorValid = true;
						else
							sinkFactorValid = GLPlantParameter.getInstance().sinkFactorByPhyAge.get(typeData)[0] > 0.01;

						//filter dataset here, not in matrixManager
						if(dataSet[i] >= 0 && sinkFactorValid && !(Double.valueOf(dataSet[i]).intValue() == dataSet[i] && dataSet[i] > 9 && dataSet[i] % 9 == 0.0 && (dataSet[i]+1) % 10 == 0.0)){
							omega.setEntry(index, index, weighting);
						}
						
						index += 1;
					}
				}
			}
	}
	
	//TODO use the real parameter
	protected void storeChosenPara(){
		// Packs each set flag into the next slot of matrixPara. For example, flags set at 0, 3 and
		// 5 store resistance, the Blade betaLawA and the Petiole betaLawA in slots 0, 1 and 2.
		int cntFlag=0;
		boolean[] fittingFlag = GLPlantParameter.getInstance().getFittingFlag();
		for(int i=0;i<fittingFlag.length;i++){
			if(fittingFlag[i]){
				storePara(i,cntFlag++);
			}
		}
	}
	
	//copy parameter number i into matrixPara at the given index
	protected void storePara(int i,int index){
		double data =0;
		// i is the parameter's position in the fitting-flag array, and index is its packed slot in
		// matrixPara.
		switch(i){
		case 0:
			data = GLPlantParameter.getInstance().resistance;	
		break;
		case 1:
			data = GLPlantParameter.getInstance().projectiveSurface;	
		break;
		case 2:
			data = GLPlantParameter.getInstance().seedBiomass;	
		break;
		case 3:
			data = GLPlantParameter.getInstance().betaLawA.get(GLType.Blade);
		break;
		case 4:
			data = GLPlantParameter.getInstance().sinkFactorByPhyAge.get(GLType.Petiole)[0];	
		break;
		case 5:
			data = GLPlantParameter.getInstance().betaLawA.get(GLType.Petiole);
		break;
		case 6:
			data = GLPlantParameter.getInstance().sinkFactorByPhyAge.get(GLType.Internode)[0];	
		break;
		case 7:
			data = GLPlantParameter.getInstance().betaLawA.get(GLType.Internode);
		break;
		case 8:
			data = GLPlantParameter.getInstance().sinkFactorByPhyAge.get(GLType.FruitFemale)[0];	
		break;
		case 9:
			data = GLPlantParameter.getInstance().betaLawA.get(GLType.FruitFemale);
		break;
		case 10:
			data = GLPlantParameter.getInstance().sinkFactorByPhyAge.get(GLType.FruitMale)[0];	
		break;
		case 11:
			data = GLPlantParameter.getInstance().betaLawA.get(GLType.FruitMale);
		break;
		case 12:
			data = GLPlantParameter.getInstance().sinkFactorByPhyAge.get(GLType.Cambium)[0];	
		break;
		case 13:
			data = GLPlantParameter.getInstance().lamdaCabium;
		break;
		case 14:
			data = GLPlantParameter.getInstance().sinkFactorByPhyAge.get(GLType.Root)[0];
		break;
		case 15:
			data = GLPlantParameter.getInstance().betaLawA.get(GLType.Root);
		break;
		case 16:
			data = GLPlantParameter.getInstance().alphaSp;
		break;
		case 19:
			data = GLPlantParameter.getInstance().varianceSp;
		break;
		default:
		break;
		}
		matrixPara[index] = data;
	}
	//TODO waiting for the order of the key type and model the parameter of gls
	
	public double[] getData(boolean isTarget,GLFittingTargetManager.GLTargetDataType type,int phyAge){
		// Returns a copy resized to the manager's size for that group, so the stored array cannot
		// be changed through it, and copyOf pads with zeros when that size is larger. Returns null
		// when the type has no map or the age has no target array.
		double[] data = null;
		if(isTarget){
			if(targetData.get(type) != null){
				if(targetData.get(type).get(phyAge) != null)
					data = Arrays.copyOf(targetData.get(type).get(phyAge), targetManager.getMapSize(type, phyAge));
			}
		}else{
			if(simulatedData.get(type) != null){
				if(targetData.get(type).get(phyAge) != null)	
					data = Arrays.copyOf(simulatedData.get(type).get(phyAge), targetManager.getMapSize(type, phyAge));
			}
		}

		return data;
	}
	
	public double[] getDataByPhyAgeGC(boolean isTarget,GLFittingTargetManager.GLTargetDataType type,int phyAge,int nGC){
		// Returns the slice from the start index, inclusive, to the end index, exclusive, that the
		// manager computes for that age and growth cycle count.
		double[] dataPick = null;
		if(isTarget){
			dataPick = targetData.get(type).get(phyAge);
		}else{
			dataPick = simulatedData.get(type).get(phyAge);
		}
		int[] idxRange = null;
		idxRange = targetManager.computeIndexRangeOf(type, phyAge, nGC);
		return Arrays.copyOfRange(dataPick,idxRange[0],idxRange[1]);
	}
	
	public double[] getMatrixPara(){
		return matrixPara;
	}
	
	public GLPlantAgent getPlantAgent(){
		return plantAgent;
	}
	
	public double getError(){
		return error;
	}

	public static int getParaSize() {
		return paraSize;
	}
	
	
}
