/*
 * Static helpers for leaf micrometeorology: Kelvin and Celsius conversion, saturation vapour
 * pressure and its slope, pressure at altitude, the psychrometric constant, boundary-layer
 * resistance, and two leaf-temperature solvers that each run 20 iterations. The vapour functions
 * take Kelvin and convert to Celsius inside, so callers convert first with toKelvin. main chains
 * them: it turns resistances into conductances and 80% humidity into a vapour pressure deficit,
 * then calls energyBalance.
 */
package jeeb.workspace.archimede.micrometeo;

public class Util {

	public static double toKelvin(double temperatureCelsius) {
		return temperatureCelsius + 273.15;
	}

	static double toCelsius(double temperatureKelvin) {
		return temperatureKelvin -273.15;
	}
	
	public static double e_sat_FAO(double tC) { // in Pa, tC given in Kelvin
		return  610.8 * Math.exp(17.27*toCelsius(tC)/(toCelsius(tC)+237.3));
	}
	
	static double s_esat_FAO(double tC) { // Pascal/Kelvin !!
		// The slope is 4098·e/(T+237.3)² with T in Celsius; at 293.15 K, e ≈ 2338 Pa and the slope
		// ≈ 144.7 Pa/K.
		return  4098 * e_sat_FAO(tC) / Math.pow((toCelsius(tC)+237.3),2);
	}
	
	static double atmosphericPressure(double altitude){
		double P = (293 - 0.0065 * altitude) / 293;
		// Returns kPa: at altitude 0 the ratio is 1, giving 101.3, and at 50 m it gives about
		// 100.7.
		P = 101.3 * Math.pow(P, 5.26);
		return P;
	}
	
	static double resistanceBoundaryLayer(double wind, double specificLength) {
		double C = 130;
		return C * Math.sqrt(specificLength/wind);
	}
	
	static double psychrometricConstant(double atmPressure) {
		return 0.665 * atmPressure / 1000;
	}
	
	public static double rhTovapourPressure(double rh, double esat) {
		return rh/100 * esat;
	}
	
	static double energyBalanceHypoSto(double tAir, double Rn, double rv, double rh, double rs) {
		
		double rhoCp = 1212;
		double RH = 70;
		double tLeaf = tAir -2;
		
		double gamma = psychrometricConstant(atmosphericPressure(50)) * 1000; // Pa/K
		
		for(int iter =0; iter< 20; iter++) {
			double deltaT = tLeaf;
			double s = s_esat_FAO((tLeaf+tAir)/2);
			// The deficit uses a fixed 80% humidity at air temperature and does not depend on any
			// argument.
			double De = e_sat_FAO(tAir) - rhTovapourPressure(80, e_sat_FAO(tAir));
			tLeaf = gamma * Rn / rhoCp + De/(rv+rs);
			tLeaf /= 2*gamma/rh + s/(rv+rs);
			tLeaf += tAir;
			deltaT -= tLeaf;
			System.out.println(iter + "\t" + toCelsius(tLeaf));
		}
		return tLeaf;
	}
	
	
	static double energyBalance(double tAir, double rn, double gb, double gsb, double vpd) {

		double rhoCp = 1212;
		
		double gam = psychrometricConstant(atmosphericPressure(50)) * 1000; // Pa/K
		
		double tLeaf = tAir;
		double deltaT =2;
		tLeaf = tAir+ deltaT;
		
		// fixed-point iteration on the leaf temperature
		for(int iter =0; iter< 20; iter++) {
			double s = s_esat_FAO((tAir+tLeaf)/2);
			// Each pass solves deltaT = (γ·rn/ρCp − vpd·gsb)/(γ·gb + s·gsb), with s taken at the
			// mean of air and previous leaf temperature, and prints the estimate in Celsius.
			deltaT = gam * rn / rhoCp - vpd * gsb ;
			deltaT/= (gam * gb + s*gsb);
			tLeaf =tAir+deltaT ;
			System.out.println(iter + "\t" + toCelsius(tLeaf));
		}
		return tLeaf;
	}
	
	
	public static void main(String[] args) {
		
		System.out.println(psychrometricConstant(atmosphericPressure(0)));
	
		double rhoCp=psychrometricConstant(atmosphericPressure(0)) * 0.622 * 245/100;// vc 1212;
		System.out.println("rhoCp= " + rhoCp);
		
		double u = 1/36.0d;
		double l = 0.05;
		double rb = resistanceBoundaryLayer(u, l);
		double rs = rb; //FAO 56: hyp: rb=rs, 
		rs=100000; // energy balance*2 => stomata impact the Temperature estimation
		double gb = 1/rb;
		// This is 1.5/(rb+rs); with rs 100000 and rb ≈ 174.4 it is about 1.5e-5, against gb ≈
		// 0.0057.
		double gsb= 1/(rb+rs)+1/(rb+rs)/2; // correction with 2 sided hyp
		System.out.println(gb + "\t" + gsb);
		
		double tAir = toKelvin(20);
		double rn = 100; //W/m2
		
		double rh= 80;
		double esatAir = e_sat_FAO(tAir);
		double vpd = esatAir * (100 - rh)/100;
		System.out.println(vpd);
		energyBalance(tAir, rn, gb, gsb, vpd);
		
		
	}
	
}
