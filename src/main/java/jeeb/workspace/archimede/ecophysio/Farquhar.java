/*
 * Computes a single leaf's net CO2 assimilation with a Farquhar-type model. It iterates between
 * CO2 supply through the boundary layer and stomata and the biochemical demand until CO2 at the
 * leaf surface settles. Parameters sit in package fields, set by CoffeeFranck or read from a
 * labelled text file, then rescaled for temperature and LMA. One solver also updates stomatal
 * conductance; the other keeps it fixed, and both write results to the Leaf passed in.
 */
package jeeb.workspace.archimede.ecophysio;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import jeeb.workspace.archimede.meteo.Air;

//apply temperature function to get Vcmax, Kc, Ko, Rd, gamma*
//apply LMA effect to get Vc, Pm, Rd


public class Farquhar {
	/**
	 * Parameters read by the solvers; Rd, Vcmax and Pml are multiplied in place by the temperature
	 * and LMA steps, so they must be reassigned before scaling again.
	 */
	float alphac;
	float Pml;
	float Kc;
	float O;

	float Ko;
	float Rd;

	float teta;
	float Gamma; //gamma*
	float Vcmax;
	float f;

	float au;
	float d0;
	float g0;

	/**
	 * The solvers write An and gs to the Leaf argument, not to these fields.
	 */
	float gb; //results
	float gs;
	float An;
	float tK_air;

	/**
	 * Reads Pml, Rd, au, d0 and the Gamma of the gs update from this instance but the other
	 * parameters from frq, so main passes the same object as both.
	 */
	public void solve_Farquhar_BWB_L ( Farquhar frq, Leaf leaf, float PPFD, float VPD, float gb, float ca, float O) {

		float cs_old = 0;
		// In darkness An is just minus dark respiration, and leaf.gs is left unchanged.
		if ( PPFD <= 0) {
			leaf.An = -(frq.Rd);
			return;
		}

		float gbCO2 = gb / 1.6f;
		float gs = 0.15f;
		float An = 7;

		for (int i=0; i < 50; i++) {

			float gsCO2 = gs / 1.37f ;
			// Intercellular CO2 is ambient minus the drop across the two resistances in series,
			// 1/gsCO2 + 1/gbCO2; the floor keeps cci positive for the Gamma/cci divisions.
			float cci = ca - An*(gsCO2 + gbCO2)/(gsCO2*gbCO2);
			cci = Math.max(cci, 0.00000001f);

			float cs = cci + An/gsCO2;
			if ( i == 0) {
				float cs_aver = cs;
				cs_old = cs;
			}
			//light - response curve
			float Pm = (float) (( frq.alphac * PPFD ) /
					Math.sqrt(1 + ((( frq.alphac * PPFD ) / Pml) * (( frq.alphac * PPFD ) / Pml))));
			// Pm saturates with light: it is about alphac·PPFD at low light and Pml/√2 ≈ 0.71·Pml
			// when alphac·PPFD equals Pml. Wj is the light-limited rate and Wc the Rubisco-limited
			// rate, with oxygen raising the apparent Kc.
			float Wj = Pm / (1 + (2 * frq.Gamma / cci));

			float Wc = ( frq.Vcmax * cci ) / (cci + (frq.Kc * (1 + (O / frq.Ko))));
			float V0 = (1-(frq.Gamma / cci));
			An = V0 * Math.min(Wc, Wj) - (Rd);

			// Wteta is the smaller root of teta·W² − (Wj+Wc)·W + Wj·Wc = 0, which lies at or below
			// min(Wj, Wc) and reaches it at teta = 1.
			float b = - (Wj + Wc);
			float c = Wj * Wc;
			float delta = b*b - 4 * frq.teta * c;

			float Wteta = (float) ((-b- Math.sqrt(delta)) / (2 * frq.teta));
			An = V0 * Wteta - Rd;
			
			// Surface CO2 is averaged with double weight on the previous value to damp swings of
			// gs, which is then cut by VPD through d0 and floored at g0.
			float cs_aver = (cs + 2 * cs_old)/3;
			gs = frq.g0+ au * An /((1 + VPD / d0) * (cs_aver - Gamma)) ;

			gs = Math.max(frq.g0, gs);

			// Stops when cs moves under 0.001 from i = 4 on, or at i = 11 regardless, so at most
			// 12 passes run.
			if ( (i > 3 && Math.abs(cs - cs_old) < 0.001f) || (i > 10)) break;
			cs_old = cs;
			System.out.println(i+ ":\tAn= "+ An +"\tgs= "+gs);
		}
		leaf.An= An;	
		leaf.gs= gs;	
	}


	/**
	 * Same loop with gs held at the given value: only cci, cs and An are relaxed, and leaf.gs gets
	 * the input gs.
	 */
	public void solve_Farquhar( Farquhar frq, Leaf leaf, float PPFD, float VPD, float gs, float gb, float ca, float O) {

		float cs_old = 0;
		if ( PPFD <= 0) {
			leaf.An = -(frq.Rd);
			return;
		}

		float gbCO2 = gb / 1.6f;
		float An = 7;

		for (int i=0; i < 50; i++) {

			float gsCO2 = gs / 1.37f ;
			float cci = ca - An*(gsCO2 + gbCO2)/(gsCO2*gbCO2);
			cci = Math.max(cci, 0.00000001f);

			float cs = cci + An/gsCO2;
			if ( i == 0) {
				float cs_aver = cs;
				cs_old = cs;
			}
			//light - response curve
			float Pm = (float) (( frq.alphac * PPFD ) /
					Math.sqrt(1 + ((( frq.alphac * PPFD ) / Pml) * (( frq.alphac * PPFD ) / Pml))));
			float Wj = Pm / (1 + (2 * frq.Gamma / cci));

			float Wc = ( frq.Vcmax * cci ) / (cci + (frq.Kc * (1 + (O / frq.Ko))));
			float V0 = (1-(frq.Gamma / cci));
			An = V0 * Math.min(Wc, Wj) - (Rd);

			float b = - (Wj + Wc);
			float c = Wj * Wc;
			float delta = b*b - 4 * frq.teta * c;

			float Wteta = (float) ((-b- Math.sqrt(delta)) / (2 * frq.teta));
			An = V0 * Wteta - Rd;
			float cs_aver = (cs + 2 * cs_old)/3;

			if ( (i > 3 && Math.abs(cs - cs_old) < 0.001f) || (i > 10)) break;
			cs_old = cs;
			System.out.println(i+ ":\tAn= "+ An +"\tgs= "+gs);
		}
		leaf.An= An;	
		leaf.gs= gs;	
	}


	/**
	 * Prints the zero defaults, then fills and scales parameters and solves once with stomatal
	 * feedback and once with gs fixed at 0.2; the second run overwrites leaf.An and leaf.gs.
	 */
	public static void main(String[] args) throws IOException {

		boolean photoinhibition = false;
		// compute gb, Tleaf, VPD
		Farquhar frq = new Farquhar();
		System.out.println( "\nau:\t" +	frq.au 
				+ "\nalphac:\t"  + frq.alphac
				+ "\nRd:\t"  + frq.Rd
				+ "\nVcmax:\t"  + frq.Vcmax 
				+ "\nPml:\t"  + frq.Pml 
				);
		Leaf leaf = new Leaf();
		leaf.SLA = 110;
		leaf.area = 0.001949f;
		leaf.LMA = 15f;
		float temperatureC = 25f;
		float ca = 365f;
		float RH = 80f; 
		float PPFD= 1800f;
		float O = 21000 * 0.01f;
		float wind = 0.01f;
		// gb sums a wind term growing with √(wind/√area) and a free-convection term for a leaf 1
		// °C warmer than air.
		float gb = (float) (0.264* Math.sqrt(wind / Math.sqrt(leaf.area)));
		float Tleaf = temperatureC + 1;
		gb += Air.gb_leaf_free(Tleaf, temperatureC, (float)Math.sqrt(leaf.area));
		float vpd = Air.vpd_vs_rh( temperatureC, RH);
		 
			
			System.out.println(Air.waterVaporSat_FAO(temperatureC));
			System.out.println("vpd: "+ vpd);
			
			// Base values must come first because the next two steps multiply Rd, Vcmax and Pml in
			// place; temperature scaling uses air temperature here.
			CoffeeFranck.getFarquharBWB_Parameters(frq);
			CoffeeFranck.applyTemperature(frq, leaf, temperatureC);
			
			CoffeeFranck.applyLMA(frq, leaf);

			System.out.println( "\nau:\t" +	frq.au 
					+ "\nalphac:\t"  + frq.alphac
					+ "\nRd:\t"  + frq.Rd
					+ "\nVcmax:\t"  + frq.Vcmax 
					+ "\nPml:\t"  + frq.Pml 
					);
			frq.solve_Farquhar_BWB_L(frq, leaf, PPFD, vpd, gb, ca, O);
			System.out.println();

			float gs = 0.2f;
			frq.solve_Farquhar( frq, leaf, PPFD, vpd, gs, gb, ca, O);
		}

	/**
	 * Each pass reads two lines, printing the first and parsing the second as eight columns, of
	 * which only LMA, area, PPFD and LFlux are kept.
	 */
	private static void readSensitivityAnalysisData(Leaf leaf) throws IOException {
		String path = "D:\\Mes Donnees\\Archimed\\tests\\cafeier_maquettes\\PS\\simuls\\";
		
		String fileName =path + "RH.san";
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		StringTokenizer st = null;

		String line = reader.readLine();
		System.out.println( "Header:" + "\n" + line + "\n" + "\n" + "\n");
		while ( (line = reader.readLine() ) != null ) {
			System.out.println(line);
		    st = new StringTokenizer(reader.readLine());
		    leaf.LMA = Float.parseFloat(st.nextToken()); //LMA in gDM per area
		    leaf.area = Float.parseFloat(st.nextToken());
		    Float.parseFloat(st.nextToken()); //SLA
		    Float.parseFloat(st.nextToken());//Temperature
		    leaf.PPFD = Float.parseFloat(st.nextToken());
		    leaf.LFlux = Float.parseFloat(st.nextToken());
		    Float.parseFloat(st.nextToken());//LFluxFull
		    Float.parseFloat(st.nextToken());//LFluxTmasterab
		    System.out.println( leaf.LMA + "\t" + leaf.area     );

		}
	}


	/**
	 * Expects 14 "label value" lines in fixed order: alphac, Pml, Kc, O, Ko, Rd, teta, Gamma,
	 * Vcmax, g0, d0, au, a printed-only k, and f.
	 */
	private static void readParameters(Farquhar frq) throws IOException {
		String fileName = "D:\\Mes Donnees\\Archimed\\tests\\coffee_An\\An_gs.param";

		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		StringTokenizer st = null;
		String label;
		float k;

		st = new StringTokenizer(reader.readLine());
		label = st.nextToken();
		frq.alphac = Float.parseFloat(st.nextToken());
		System.out.println( label + "\t" + frq.alphac );

		st = new StringTokenizer(reader.readLine());
		label = st.nextToken();
		frq.Pml = Float.parseFloat(st.nextToken());
		System.out.println( label + "\t" + frq.Pml );

		st = new StringTokenizer(reader.readLine());
		label = st.nextToken();
		frq.Kc = Float.parseFloat(st.nextToken());
		System.out.println( label + "\t" + frq.Kc );

		st = new StringTokenizer(reader.readLine());
		label = st.nextToken();
		frq.O = Float.parseFloat(st.nextToken());
		System.out.println( label + "\t" + frq.O );

		st = new StringTokenizer(reader.readLine());
		label = st.nextToken();
		frq.Ko = Float.parseFloat(st.nextToken());
		System.out.println( label + "\t" + frq.Ko );

		st = new StringTokenizer(reader.readLine());
		label = st.nextToken();
		frq.Rd = Float.parseFloat(st.nextToken());
		System.out.println( label + "\t" + frq.Rd );

		st = new StringTokenizer(reader.readLine());
		label = st.nextToken();
		frq.teta = Float.parseFloat(st.nextToken());
		System.out.println( label + "\t" + frq.teta );

		st = new StringTokenizer(reader.readLine());
		label = st.nextToken();
		frq.Gamma = Float.parseFloat(st.nextToken());
		System.out.println( label + "\t" + frq.Gamma );

		st = new StringTokenizer(reader.readLine());
		label = st.nextToken();
		frq.Vcmax = Float.parseFloat(st.nextToken());
		System.out.println( label + "\t" + frq.Vcmax );

		st = new StringTokenizer(reader.readLine());
		label = st.nextToken();
		frq.g0 = Float.parseFloat(st.nextToken());
		System.out.println( label + "\t" + frq.g0 );

		st = new StringTokenizer(reader.readLine());
		label = st.nextToken();
		frq.d0 = Float.parseFloat(st.nextToken());
		System.out.println( label + "\t" + frq.d0 );

		st = new StringTokenizer(reader.readLine());
		label = st.nextToken();
		frq.au = Float.parseFloat(st.nextToken());
		System.out.println( label + "\t" + frq.au );

		st = new StringTokenizer(reader.readLine());
		label = st.nextToken();
		k = Float.parseFloat(st.nextToken());
		System.out.println( label + "\t" + k );


		st = new StringTokenizer(reader.readLine());
		label = st.nextToken();
		frq.f = Float.parseFloat(st.nextToken());
		System.out.println( label + "\t" + frq.f );
	}
}
