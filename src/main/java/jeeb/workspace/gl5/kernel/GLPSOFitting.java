package jeeb.workspace.gl5.kernel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JDialog;

import jeeb.lib.util.Log;
import jeeb.workspace.gloups.kernel.GLValueLimitation;

import org.apache.commons.math.linear.RealMatrixImpl;

/**
 *  ParticleSwarmOptimization (PSO) algorithm is a kind of Evolutionary Computation
 * technique which is used to deal with optimization problem. A
 * PSO-based fitting algorithm consists of three key components. First, each
 * particle's fitness is evaluated according to the specific fitness function. Second,
 * the position of the particle with the best fitness and the best position among all
 * the particles are tracked, and the current location of each particle is updated
 * according to the corresponding moving trajectory. Third, an iteration is finished,
 * by a trial-and-error method, the evolutionary process is stopped repeating if a
 * given number of iterations are reached, otherwise proceeds with the second step
 * described above.	
 * 
 * New particles are produced in #updatePosition(), in which each particle's
 * location is updated via its velocity.
 */
public class GLPSOFitting extends GLFitting {
	/**
	 * range of parameters is there convenience for initialize the range of other
	 * parameters
	 */
	private static double[][] PARAMRANGE = new double[][] { { 0, 200 },
			{ 0, 10000 }, { 0, 5 },
			{ 0, 10 },
			{ 0, 5 },
			{ 0, 10 }, { 0, 5 },
			{ 0, 10 }, { 0, 800 },
			{ 0, 10 }, { 0, 50 },
			{ 0, 10 }, { 0, 5 },
			{ 0, 100 }, { 0, 10 }, { 0, 1 },
			{ 0, 1 },
			{ 0, 0 },
			{ 0, 0 }, { 0, 0 }, { 0, 0 } };

	/**
	 * Stays 0 with the first constructor until setParticleNb is called, which leaves the swarm
	 * empty.
	 */
	private int particleNb;

	/* PSO algorithm parameters */
	private static double c1 = 0.5, c2 = 0.5, c3 = 0.6, velocityInertiaStart = 0.7,
			velocityInertiaEnd = 0.9;

	private boolean takeExpierence;

	/**
	 * Static, so every fitting shares the ranges set by initiateParameterRange.
	 */
	public static Vector<GLValueLimitation> paramRange = new Vector<GLValueLimitation>(20);

	private Vector<Vector<Double>> particles, velocity;

	private Vector<GLValueLimitation> velocityRange;

	/** paramRange of the fitted parameters, in particle order. */
	private Vector<GLValueLimitation> positionRange = new Vector<GLValueLimitation>();

	private Vector<Vector<Double>> particleLocalBest;

	private Vector<Double> SSEOfBestLocal;

	private int globalBestParticleId;

	private double SSEGlobal;

	public GLPSOFitting(GLSettingsAuto gs) throws Exception {
		super(gs);

		takeExpierence= false;
		
		particles = new Vector<Vector<Double>>();
		velocity = new Vector<Vector<Double>>();
		velocityRange = new Vector<GLValueLimitation>();
		particleLocalBest = new Vector<Vector<Double>>();
		SSEOfBestLocal = new Vector<Double>();
		globalBestParticleId = 0;
		SSEGlobal = Double.MAX_VALUE;
	}
	
	public GLPSOFitting(int particleNumber, GLSettingsAuto gs) throws Exception {
		super(gs);
		particleNb = particleNumber;
		
		takeExpierence= false;
		
		particles = new Vector<Vector<Double>>();
		velocity = new Vector<Vector<Double>>();
		velocityRange = new Vector<GLValueLimitation>();
		particleLocalBest = new Vector<Vector<Double>>();
		SSEOfBestLocal = new Vector<Double>();
		globalBestParticleId = 0;
		SSEGlobal = Double.MAX_VALUE;
	}
	
	/**
	 * Initialize the PSO algorithm
	 */
	public void initialization() {
		InitialPara();
		// clone copies only the outer vector. Each local best starts as the same inner vector as
		// its particle until updateLocalBestParticle stores a copy.
		particleLocalBest = (Vector<Vector<Double>>) particles.clone();
		// The velocity range must be built before InitialVelocity, which samples inside it.
		InitialVelocityRange();
		InitialVelocity();
		InitialErrorOfBestLocal();
	}

	protected void initialization(double[][] paramLimitation) {
		InitialPara();
		particleLocalBest = (Vector<Vector<Double>>) particles.clone();
		InitialVelocityRange();
		InitialVelocity();
		InitialErrorOfBestLocal();
	}

	@Override
	/**
	 * The main complementation of the algorithm
	 * Input: the name of target directory and the number of iterations
	 * Output: the error of the final fitting
	 * 
	 */
	public double Fitting(String filename, int iterNb) throws Exception {

		storeChosenPara();
		
		// initialization
		initialization();

		targetManager.loadTargetFile(filename, targetData);
		// The plant is simulated for each particle, so it is initialized as for the GLS fitting.
		plantAgent.initialize(targetManager.fitWithVariance());

		storeChosenPara();
		targetY = new RealMatrixImpl(targetManager.targetSize, 1);
		buildMatrixY(targetData, targetY);		// input data
		computeOmegaByGroup(); // group omega

		SimpleDateFormat sdf   =new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The round trip through the format drops milliseconds, so the elapsed time is in whole
		// seconds.
		Date begin = sdf.parse(sdf.format(new Date()).toString());	
		Log.println("Input Parameters:");
		Log.println(outputParameters());

		// begin the iterative process
		for (int iIter = 0; iIter < iterNb; iIter++) {

			for (int iPart = 0; iPart < particleNb; iPart++) {
				double fitness = particleFitness(particles.get(iPart));//compute the fitness of the particles
				// -1 marks a particle not yet evaluated. Its first fitness is taken as is, and a
				// copy of its start position becomes its local best.
				if (SSEOfBestLocal.get(iPart) == -1) {
					updateLocalBestParticle(iPart, particles.get(iPart));
					SSEOfBestLocal.set(iPart, fitness);
				} else if (SSEOfBestLocal.get(iPart) > fitness) {
					updateLocalBestParticle(iPart, particles.get(iPart));
					SSEOfBestLocal.set(iPart, fitness);
				}
				SSEOfBestLocal.trimToSize();
				// The global best follows the lowest local SSE seen, so it can only decrease.
				if (SSEOfBestLocal.get(iPart) < SSEGlobal) {
					SSEGlobal = SSEOfBestLocal.get(iPart);
					globalBestParticleId = iPart;
				}

				// The inertia weight grows linearly from start to end. Start 0.7, end 0.9 and
				// iterNb 10 at iIter 5 give 0.8. The last iteration stays below the end value.
				updateVelocity(iPart, velocityInertiaStart +
						((velocityInertiaEnd - velocityInertiaStart) * iIter / iterNb));

				// Each particle moves right after its own evaluation, so later particles in the
				// same iteration already see an updated global best.
				updatePosition(iPart);
				
			}

			Log.println(fittedParameters(iIter));
			error = computeVariance();
		}
			// After the loop, the parameters are set to the best position found before simulating.
			// With iterNb 0, error keeps its earlier value.
			updateMatrixParameter(particleLocalBest.get(globalBestParticleId));
			GLPlantParameter.getInstance().updateParameters(matrixPara);
			computeSimulatedData();
		
		Date end = sdf.parse(sdf.format(new Date()).toString());      		 	    
		long between=Math.abs((end.getTime()-begin.getTime())/1000);   		
		Log.println("begin at: " + begin + " end at: " + end + "last time: " + String.valueOf(between));
		
		return error;
	}

	/**
	 * Output the particle and its fitness, which has the best fitness value in
	 * current iteration
	 * 
	 * @param iter
	 *            current iteration number
	 * @return name of the fitted param and its funess
	 */
	private String fittedParameters(int iter) {

		DecimalFormat df = new DecimalFormat("#.###");
		String result = "Iteration_" + String.valueOf(iter) + " "
				+ "particle: " + String.valueOf(globalBestParticleId);
		Vector<Double> globalBestParticle=particleLocalBest.get(globalBestParticleId);
		result += " SSE: " + df.format(SSEGlobal) + ".  " + "parameters: ";
		for (int i = 0; i < globalBestParticle.size(); i++)
			result += df.format(globalBestParticle.get(i)) + " ";
		return result + "\n";
	}

	/**
	 * update the positions of particles by their velocities
	 * 
	 * @param idxParticle
	 *            which particle to be updated
	 */
	private void updatePosition(int idxParticle) {
		Vector<Double> p = particles.get(idxParticle);
		p.trimToSize();
		double vx,pos;
		for (int i = 0; i < p.size(); i++) {
			vx = velocity.get(idxParticle).get(i);
			pos = p.get(i) + vx;
			// A coordinate whose new position falls outside its range keeps its old value. Its
			// velocity is not changed.
			if(positionRange.get(i).isInRange(pos))
			p.set(i, pos);
		}
	}

	/**
	 * update the velocity of the particle.
	 * 
	 * @param idxParticle
	 * 
	 * @param weight
	 *            weight of the vecocity of the particle
	 */
	private void updateVelocity(int idxParticle, double weight) {
		Vector<Double> vel = velocity.get(idxParticle);
		vel.trimToSize();
		double vx,currentx,localBestx,globalBestx, rand,randomx;
		for (int i = 0; i < vel.size(); i++) {
			vx = vel.get(i);
			currentx = particles.get(idxParticle).get(i);
			localBestx = particleLocalBest.get(idxParticle).get(i);
			globalBestx = particleLocalBest.get(globalBestParticleId).get(i);
			
			// The index is rounded from [0, particleNb-1), so the first and last particles are
			// drawn half as often. particleNb 5 gives indices 0..4.
			rand=Math.random()*(particleNb-1);
			randomx=particles.get((int)Math.round(rand)).get(i);
			vx = weight * vx + c1 *Math.random() *(localBestx - currentx)
					+ c2 *Math.random()* (globalBestx - currentx) + c3 * Math.random()*(randomx-currentx);//also pulled toward a randomly chosen particle

			vel.set(i, velocityRange.get(i).setValue(vx));
		}
	}

	/**
	 * Update the localbest particle. When a new local best appear, it should be
	 * store all over again. This way of updating local best particle works as
	 * returning the stored vec back to a vec point which should
	 * be declared as the out side variable, here it's particleLocalBest. The
	 * other way this method can take is to make sub vec using sub methods,
	 * but seems those ways will produce an unexpected state of the stored vector
	 * it depends, but this way it almost can promise the state's right
	 * @param idx
	 * 				index of particle
	 * @param particle
	 * 				particle
	 */
	private void updateLocalBestParticle(int idx, Vector<Double> particle) {
		// A copy keeps later position updates from changing the stored best.
		particleLocalBest.set(idx, (Vector<Double>) particle.clone());
		particleLocalBest.trimToSize();
	}

	/**
	 * calculate the fitness of the particle
	 * 
	 * @param param
	 *            the present parameter of particle waiting for evaluating
	 * @return a fitness value
	 */
	private double particleFitness(Vector<Double> param) throws Exception {

		updateMatrixParameter(param);

		GLPlantParameter.getInstance().updateParameters(matrixPara);

		updateMatrixZ();
		return sumSquaredError();
	}

	private void updateMatrixParameter(Vector<Double> param) {
		param.trimToSize();
		// matrixPara is overwritten only when param has one value per set fitting flag; otherwise
		// it is left as it was.
		if (param.size() == GLUtil.countFlag(GLPlantParameter.getInstance()
				.getFittingFlag()))
			for (int i = 0; i < param.size(); i++)
				matrixPara[i] = param.get(i);
	}

	private double sumSquaredError() {
		// Z' * omega * Z
		RealMatrixImpl SSE = (RealMatrixImpl) ((matrixZ.transpose())
				.multiply(omega)).multiply(matrixZ);
		// Any result that is not 1x1 gives 0.
		if (SSE.getColumnDimension() == 1 && SSE.getRowDimension() == 1) {
			return SSE.getEntry(0, 0);
		}
		return 0;
	}

	private void InitialErrorOfBestLocal() {
		// A new run starts with no best found.
		SSEOfBestLocal.clear();
		globalBestParticleId = 0;
		SSEGlobal = Double.MAX_VALUE;
		for (int i = 0; i < particleNb; i++) {
			SSEOfBestLocal.add((double) -1);
		}

	}

	private void InitialVelocityRange() {
		boolean[] fittingFlag = GLPlantParameter.getInstance()
				.getFittingFlag();
		GLValueLimitation vLimitation = null;
		
		velocityRange.clear();
		positionRange.clear();
		for (int i = 0; i < paraSize; i++) {
			if (fittingFlag[i]) {
				// The velocity bound is plus or minus half the parameter's maximum, so max 10
				// gives [-5, 5]. Entries exist only for fitted parameters and are indexed by
				// fitted position.
				vLimitation = new GLValueLimitation(
						-(paramRange.get(i).getMaxValue() / 2),
						paramRange.get(i).getMaxValue() / 2);
				velocityRange.add(vLimitation);
				positionRange.add(paramRange.get(i));
			}
		}
	}

	/**
	 * Initialize the original velocity of every particle with random value.
	 * Allow the velocity which destined to the original velocity of every
	 * particle.
	 */
	private void InitialVelocity() {
		Vector<Double> v = null;
		boolean[] fittingFlag = GLPlantParameter.getInstance()
				.getFittingFlag();
		velocity.clear();
		for (int i = 0; i < particleNb; i++) {
			v = new Vector<Double>();
			// j walks all parameters and k only the fitted ones, which index velocityRange.
			for (int j = 0, k = 0; j < paraSize; j++) {
				if (fittingFlag[j]) {
					v.add(Math.random()
							* (velocityRange.get(k).getMaxValue() - velocityRange
									.get(k).getMinValue())
							+ velocityRange.get(k).getMinValue());
					k++;
				}
			}
			velocity.add(v);
		}
	}

	/**
	 * make the parameters range of the algorithm by the range passed to it
	 * through arguments, here, the parameters usually are from GUI
	 * 
	 * @param paramLimitation
	 *            the range of parameters range
	 */
	public static void initiateParameterRange(JDialog msm,
			Vector<GLValueLimitation> paramLimitation) {
		if (paramLimitation != null)
			paramLimitation.trimToSize();
		// Each limitation opens a dialog titled with its minimum value. A null or wrong-sized
		// vector only opens a "null" dialog and leaves paramRange unchanged. Otherwise paramRange
		// is replaced, so it then holds exactly paraSize entries.
		if ((paramLimitation != null) && (paramLimitation.size() == paraSize)) {
			paramRange.clear();
			for (int i = 0; i < paraSize; i++) {
				JDialog dlg = new JDialog(msm,
						String.valueOf(paramLimitation.get(i).getMinValue()));
				dlg.setVisible(true);
				paramRange.add(paramLimitation.get(i));
			}
		} else {
			JDialog dlg = new JDialog(msm, "null");
			dlg.setVisible(true);
		}
	}

	/**
	 * initiate the parameters used when whick parameters is chosen.
	 */
	@Override
	protected void InitialPara() {
		boolean[] fittingFlags = GLPlantParameter.getInstance()
				.getFittingFlag();

		Vector<Double> particle = null;
		particles.clear();
		for (int i = 0; i < particleNb; i++) {
			particle = new Vector<Double>();
			for (int j = 0; j < paraSize; j++) {
				if (fittingFlags[j]) {
					particle.add(Math.random()
							* (paramRange.get(j).getMaxValue() - paramRange
									.get(j).getMinValue())
							+ paramRange.get(j).getMinValue());
				}
			}
			particles.add(particle);
		}
		/* seed the first particle with the current parameters */
		if(takeExpierence){
		particle = particles.get(0);
		for (int i = 0, k = 0; i < paraSize; i++)
			if (fittingFlags[i]) {
				// matrixPara is read by fitted index k, matching updateMatrixParameter.
				particle.set(k, matrixPara[k]);
				k++;
			}}
	}

	/**
	 * Set takeExpierence true can allow the first particle of first run to take
	 * the starting state of the system.
	 * 
	 * @param takeExpierence
	 *            If it is set true, than take the first particle as the
	 *            expierence patticle.
	 */
	public void setTakeExpierence(boolean takeExpierence) {
		this.takeExpierence = takeExpierence;
	}

	public void setParticleNb(int particleNb) {
		this.particleNb = particleNb;
	}

	public int getParticleNb() {
		return particleNb;
	}

	public static void setC1(double c1) {
		GLPSOFitting.c1 = c1;
	}

	public static double getC1() {
		return c1;
	}

	public static void setC2(double c2) {
		GLPSOFitting.c2 = c2;
	}

	public static double getC2() {
		return c2;
	}

	public static void setC3(double c3) {
		GLPSOFitting.c3 = c3;
	}

	public static double getC3() {
		return c3;
	}

	public static void setVelocityInertiaStart(double velocityInertiaStart) {
		GLPSOFitting.velocityInertiaStart = velocityInertiaStart;
	}

	public static double getVelocityInertiaStart() {
		return velocityInertiaStart;
	}

	public static void setVelocityInertiaEnd(double velocityInertiaEnd) {
		GLPSOFitting.velocityInertiaEnd = velocityInertiaEnd;
	}

	public static double getVelocityInertiaEnd() {
		return velocityInertiaEnd;
	}
}
