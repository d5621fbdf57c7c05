package jeeb.workspace.gloups.kernel;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JDialog;

import jeeb.lib.util.Log;

import org.apache.commons.math.linear.RealMatrixImpl;

public class GLPSOFitting extends GLFitting{
	private static double[][] PARAMRANGE = new double[][]{{0.0, 200.0},{0.0, 10000.0},{0.0, 5.0},
		{0.0, 10.0},{0.0, 5.0},{0.0, 10.0},{0.0, 5.0},{0.0, 10.0},
		{0.0, 800.0},{0.0, 10.0},{0.0, 50.0},{0.0, 10.0},{0.0, 5.0},{0.0, 100.0},{0.0, 10.0},
		{0.0, 1.0},{0.0, 1.0},{0.0, 0.0},
		{0.0, 0.0},{0.0, 0.0}};		//beta has the same upper and lower limits, so the last elements are 0
	private int particleNb;
	
	// PSO's acceleration coefficients
	private static double c1 = 0.5d;
	private static double c2 = 0.5d;
	private static double c3 = 0.6d;			//coefficient toward a randomly chosen particle, to avoid local minima
	
	// Velocity inertia weight, varied linearly from start to end over the iterations
	private static double velocityInertiaStart = 0.7d;		//start coefficient of velocity inertia
	private static double velocityInertiaEnd = 0.9d;			//end coefficient of velocity inertia
	
	// All parameter's range(upper and lower value)
	public static Vector<GLValueLimitation> paramRange = new Vector<GLValueLimitation>(20);
	private boolean takeExpierence;
	
	/**
	 * Particle, velocity and local best vectors hold only the parameters whose paraFlag is set, in
	 * paraSize order.
	 */
	private Vector<Vector<Double>> particles;
	private Vector<Vector<Double>> velocity;
	private Vector<GLValueLimitation> velocityRange;
	/** paramRange of the flagged parameters, in particle order. */
	private Vector<GLValueLimitation> positionRange = new Vector<GLValueLimitation>();
	private Vector<Vector<Double>> particleLocalBest;
	/**
	 * -1.0 marks a particle that has not been evaluated yet.
	 */
	private Vector<Double> SSEOfBestLocal;
	private int globalBestParticleId;
	private double SSEGlobal;
	
	public GLPSOFitting() {
		super();
		takeExpierence = false;
		particles = new Vector<Vector<Double>>();
		velocity = new Vector<Vector<Double>>();
		velocityRange = new Vector<GLValueLimitation>();
		particleLocalBest = new Vector<Vector<Double>>();
		SSEOfBestLocal = new Vector<Double>();
		globalBestParticleId = 0;
		// Starting at MAX_VALUE makes the first evaluated particle the global best.
		SSEGlobal = Double.MAX_VALUE;
	}

	public GLPSOFitting(int particleNumber) {
		super();
		particleNb = particleNumber;
		takeExpierence = false;
		particles = new Vector<Vector<Double>>();		//containing all parameters need to adjust
		velocity = new Vector<Vector<Double>>();
		velocityRange = new Vector<GLValueLimitation>();
		particleLocalBest = new Vector<Vector<Double>>();
		SSEOfBestLocal = new Vector<Double>();
		globalBestParticleId = 0;
		SSEGlobal = Double.MAX_VALUE;
	}
	
	/**
	 * Initialization of particles' positions, velocities and value range
	 */
	public void initialization() {
		// Without ranges from the dialog, the default table is used.
		if (paramRange.isEmpty()) for (double[] r : PARAMRANGE) paramRange.add(new GLValueLimitation(r[0], r[1]));
		InitialPara();
		// Vector.clone is shallow: the inner vectors are shared with particles until
		// updateLocalBestParticle stores a clone.
		particleLocalBest = (Vector<Vector<Double>>) particles.clone();
		// The velocity range must exist before InitialVelocity reads it.
		InitialVelocityRange();
		InitialVelocity();
		InitialErrorOfBestLocal();
	}
	
	/**
	 * Initialization of particles' positions, velocities and value range
	 * @param paramLimitation
	 */
	protected void initialization(double[][] paramLimitation) {
		InitialPara();
		particleLocalBest = (Vector<Vector<Double>>) particles.clone();
		InitialVelocityRange();
		InitialVelocity();
		InitialErrorOfBestLocal();
	}
	
	/**
	 * fitting process for Particle Swarm Optimization
	 * @param filename
	 * @param iterNb: number of iterations
	 * @return
	 * @throws ParseException
	 */
	@Override
	@SuppressWarnings("deprecation")
	public double Fitting(String filename, int iterNb) throws ParseException{
		storeChosenPara();
		
		initialization();
		targetManager.loadTargetFile(filename, targetData);
		storeChosenPara();
		
		targetY = new RealMatrixImpl(targetManager.computeTargetSize(), 1);
		buildMatrixY(targetData, targetY);
		computeOmegaByGroup();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formatting and parsing back truncates the time to whole seconds.
		Date begin = sdf.parse(sdf.format(new java.util.Date()).toString());
		Log.println("Input Parameters:");
		Log.println(outputParameters());
		
		for(int iIter = 0; iIter < iterNb; iIter ++){
			for(int iPart = 0; iPart < particleNb; iPart ++){
				double fitness = particleFitness(particles.get(iPart));
				// A first evaluation is taken as the local best without comparison.
				if(SSEOfBestLocal.get(iPart) == -1.0){
					updateLocalBestParticle(iPart, particles.get(iPart));
					SSEOfBestLocal.set(iPart, fitness);
				}
				else{
					if(SSEOfBestLocal.get(iPart) > fitness) {
						updateLocalBestParticle(iPart, particles.get(iPart));         
						// update the local best particle when the particle fitness is smaller than the old local best particle fitness
						SSEOfBestLocal.set(iPart, fitness);
					}
				}
				SSEOfBestLocal.trimToSize();
				//update the global best particle
				if(SSEOfBestLocal.get(iPart) < SSEGlobal){
					SSEGlobal = SSEOfBestLocal.get(iPart);
					globalBestParticleId = iPart;
				}
				// Inertia moves linearly from start to end. With 0.7, 0.9 and 50 iterations,
				// iteration 25 uses 0.8 and the last uses 0.896, so the end value itself is never
				// reached.
				updateVelocity(iPart, velocityInertiaStart + (velocityInertiaEnd - velocityInertiaStart) * iIter/iterNb);
				updatePosition(iPart);
			}
			Log.println(fittedParameters(iIter));
			// The returned error is the one from the last iteration; with zero iterations it keeps
			// its earlier value.
			error = computeVariance();
		}
		
		//computing simulated data according to optimized parameters
		updateMatrixParameter(particleLocalBest.get(globalBestParticleId));
		GLPlantParameter.getInstance().updateParameters(matrixPara);
		computeSimulatedData();
		
		Date end = sdf.parse(sdf.format(new java.util.Date()).toString());
		//   Time difference in seconds 
		long between = Math.abs((end.getTime()-begin.getTime())/1000);        
		Log.println("begin at: " + begin +" end at: " + end +"last time: " + String.valueOf(between));
		
		return error;
	}
	
	private String fittedParameters(int iter) {
		DecimalFormat df = new DecimalFormat("#.###");
		String str = "Iteration_" + String.valueOf(iter) + " particle: " + String.valueOf(globalBestParticleId);
		Vector<Double> globalBestParticle = particleLocalBest.get(globalBestParticleId);
		str = str + " SSE: " + df.format(SSEGlobal) + ".  parameters: ";
		for (int i=0; i<globalBestParticle.size(); i++) {
			str = str + df.format(globalBestParticle.get(i)) + " ";
		}
		return str + "\n";
	}
	
	private void updatePosition(int idxParticle){
		Vector<Double> p = particles.get(idxParticle);
		p.trimToSize();
		for(int i = 0; i < p.size(); i ++){
			double vx = velocity.get(idxParticle).get(i);
			double pos = p.get(i) + vx;			//update positions
			// An out-of-range move is rejected for that coordinate only: the position stays and
			// the velocity is kept.
			if(positionRange.get(i).isInRange(pos)){
				p.set(i, pos);
			}
		}
	}
	
	/**
	 * x - particle position
	 * v - particle velocity
	 * p - particle's best position
	 * g - global best position
	 * q - position of a randomly chosen particle
	 * r, c1, c2, c3 - random numbers, acceleration coefficiients
	 * x(i+1) = x(i) + v(i+1)
	 * v(i+1) = w*v(i) + c1 * r *{p(i)-x(i)} + c2 * r *{g(i)-x(i)} + c3 * r *{q(i)-x(i)}
	 * @param idxParticle: index of particle
	 * @param weight: velocity weight
	 */
	private void updateVelocity(int idxParticle, double weight){
		Vector<Double> vel = velocity.get(idxParticle);
		vel.trimToSize();
		double vx, currentx, localBestx, globalBestx, randomx;
		for(int i = 0; i < vel.size(); i++){
			vx = vel.get(i);
			currentx = particles.get(idxParticle).get(i);
			localBestx = particleLocalBest.get(idxParticle).get(i);
			globalBestx = particleLocalBest.get(globalBestParticleId).get(i);
			// rand lies in [0, particleNb - 1), and rounding gives the two end indices half the
			// weight. With 50 particles, index 0 needs rand < 0.5.
			double rand = Math.random() * (particleNb - 1);      
			//randomly choose a particle to calculate velocity
			randomx = particles.get((int)Math.round(rand)).get(i);
			vx = weight * vx + c1 * Math.random() * (localBestx - currentx) + c2 * Math.random() * (globalBestx - currentx) + c3 * Math.random() * (randomx - currentx);
			vel.set(i, velocityRange.get(i).setValue(vx));
		}
	}
	
	private void updateLocalBestParticle(int idx, Vector<Double> particle){
		particleLocalBest.set(idx, (Vector<Double>) particle.clone());
		particleLocalBest.trimToSize();
	}
	
	private double particleFitness(Vector<Double> param) {
		updateMatrixParameter(param);
		// Each evaluation writes the candidate into the GLPlantParameter singleton.
		GLPlantParameter.getInstance().updateParameters(matrixPara);
		updateMatrixZ();
		updateOmegaForSingleData();
		return sumSquaredError();
	}
	
	private void updateMatrixParameter(Vector<Double> param){
		param.trimToSize();
		// When the size differs, matrixPara is left unchanged without notice.
		if(param.size() == GLPlantParameter.getInstance().getFittingFlagNumber()){
			for(int i = 0; i < param.size(); i ++){
				matrixPara[i] = param.get(i);
			}
		}
	}
	
	private double sumSquaredError(){
		RealMatrixImpl SSE = (RealMatrixImpl) matrixZ.transpose().multiply(omega).multiply(matrixZ);
		// Any other shape returns 0, which compares as better than every positive error.
		if(SSE.getColumnDimension() == 1 && SSE.getRowDimension() == 1)		
			//only a 1*1 SSE matrix gives a usable error
			return SSE.getEntry(0, 0);
		return 0;
	}

	
	private void InitialErrorOfBestLocal(){
		for(int i = 0; i < particleNb; i ++){
			SSEOfBestLocal.add(-1.0);
		}
	}
	
	/**
	 * set the value range of velocity according to the parameter's range
	 */
	// the range is set between -max/2 and max/2 of the parameter range
	private void InitialVelocityRange(){
		GLValueLimitation vLimitation = null;
		for(int i = 0; i < paraSize; i ++){
			if(GLPlantParameter.getInstance().paraFlag[i]){
				// Velocities are kept within plus or minus half the upper bound, e.g. range [0,
				// 200] gives [-100, 100].
				vLimitation = new GLValueLimitation(-paramRange.get(i).getMaxValue() / 2, paramRange.get(i).getMaxValue() / 2);
				velocityRange.add(vLimitation);
				positionRange.add(paramRange.get(i));
			}
		}
	}
	
	/**
	 * setting initial velocities of particles
	 */
	private void InitialVelocity(){
		Vector<Double> v = null;
		for(int i = 0; i < particleNb; i ++){
			v = new Vector<Double>();
			int k = 0;
			for(int j = 0; j < paraSize; j ++){
				if(GLPlantParameter.getInstance().paraFlag[j]){
					// Uniform draw in [min, max) of the matching velocity range.
					v.add(Math.random() * (velocityRange.get(k).getMaxValue() - velocityRange.get(k).getMinValue()) + velocityRange.get(k).getMinValue());  //set the initial values of the velocities between the lower and upper boundaries
					k ++;
				}
			}
			velocity.add(v);
		}
	}
	
	/**
	 * initiate the limitation (upper and lower values) of parameter range
	 * @param msm
	 * @param paramLimitation
	 */
	public static void initiateParameterRange(JDialog msm, Vector<GLValueLimitation> paramLimitation){
		if(paramLimitation != null) paramLimitation.trimToSize();
		// paramRange is static and is replaced on each successful call, so it then holds exactly
		// paraSize entries.
		if(paramLimitation == null || paramLimitation.size() != paraSize){
			JDialog dlg = new JDialog(msm, "null");
			dlg.setVisible(true);
		}
		else{
			paramRange.clear();
			for(int i = 0; i < paraSize; i ++){
				JDialog dlg = new JDialog(msm, String.valueOf(paramLimitation.get(i).minValue));
				dlg.setVisible(true);
				paramRange.add(paramLimitation.get(i));
			}
		}
	}
	
	/**
	 *  initialises the positions of all particles in the swarm. 
	 */
	@Override
	protected void InitialPara(){
		Vector<Double> particle = null;
		for(int i = 0; i < particleNb; i ++){
			particle = new Vector<Double>(); 
			for(int j = 0; j < paraSize; j ++){
				if(GLPlantParameter.getInstance().paraFlag[j]){
					particle.add(Math.random() * (paramRange.get(j).getMaxValue() - paramRange.get(j).getMinValue()) + paramRange.get(j).getMinValue());				//generate random value, just one value one element of vector								
				}
			}
			particles.add(particle);
		}
		
		if(takeExpierence){
			particle = particles.get(0);
			int k = 0;
			for(int i = 0; i < paraSize; i ++){
				if(GLPlantParameter.getInstance().paraFlag[i]){
					// The first particle is replaced by the current matrixPara values, one per
					// flagged parameter.
					particle.set(k, matrixPara[k]);
					k ++;
				}
			}
		}
	}
	
	/**  
	 * Set whether the first particle starts from the current parameter values.
	 */
	public void setTakeExpierence(boolean takeExpierence){
		this.takeExpierence = takeExpierence;
	}
	
	/**
	 * Set particle number 
	 * @param particleNb the number of the particles
	 */
	public void setParticleNb(int particleNb) {
		this.particleNb = particleNb;
	}
	
	/**
	 * Get particle number
	 * @return particleNb the the number of particles
	 */
	public int getParticleNb() {
		return particleNb;
	}
	
	public static void setC1(double c1) {
		GLPSOFitting.c1 = c1;
	}
	
	public static double getC1() {
		return GLPSOFitting.c1;
	}
	
	public static void setC2(double c2) {
		GLPSOFitting.c2 = c2;
	}
	
	public static double getC2() {
		return GLPSOFitting.c2;
	}
	
	public static void setC3(double c3) {
		GLPSOFitting.c3 = c3;
	}
	
	public static double getC3() {
		return GLPSOFitting.c3;
	}
	
	public static void setVelocityInertiaStart(double velocityInertiaStart) {
		GLPSOFitting.velocityInertiaStart = velocityInertiaStart;
	}
	
	public static double getVelocityInertiaStart() {
		return GLPSOFitting.velocityInertiaStart;
	}
	
	public static void setVelocityInertiaEnd(double velocityInertiaEnd) {
		GLPSOFitting.velocityInertiaEnd = velocityInertiaEnd;
	}
	
	public static double getVelocityInertiaEnd() {
		return GLPSOFitting.velocityInertiaEnd;
	}

	public static void main(String[] args){
		String paraFilename = "..\\data\\GLOUPS\\ParaFile\\glmaize_para.xml";
		String targetFilename = "..\\data\\GLOUPS\\TargetFile\\target_maize.m";
		GLParameterParser xmlParser = new GLParameterParser(paraFilename);
		xmlParser.load();
		// 50 particles, run for 50 iterations below.
		GLPSOFitting fitter = new GLPSOFitting(50);
		try {
			fitter.Fitting(targetFilename, 50);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
