package jeeb.workspace.archimede.ecophysio;

import jeeb.workspace.archimede.meteo.Physics;

public class CoffeeFranck {


	/**
	 * Fills in the photosynthesis and stomatal parameters; the values for Vcmax, Pml and Rd apply
	 * at 25°C.
	 */
	public static void getFarquharBWB_Parameters(Farquhar p) {
		p.alphac = 0.0619475f;
		p.Vcmax = 3.732635f; // µmol m-2 s-1 à 25°C
		p.Pml = 2.0612557f; // µmol m-2 s-1 à 25°C
		p.Rd = 0.05452056f; // µmol m-2 s-1 à 25°C
		p.teta = 0.9627588f;
		p.au = 31.088997f;
		p.g0 = 0.01437204f;
		p.d0 = 315.43365f;
	}



	static void applyTemperature(Farquhar p, Leaf F, float Tleaf) {
		
		//Paramter File to model the effect of Temperature on Kc, Ko, gamma, RD, Vcmax, Pm 
		
		
		//Photon Utilization At Saturating Irradiances (Vcmax * Capacity of electron transport)
		//For the giver lightspectrum
		float pml_ha =		61750.f;
		float pml_Tref =	25.00f;
		//Curved mode functions with maximum at Tm (DeltaS in K)
		float pml_ds =		621f;
		float pml_hd =		185600.f;
		
		//Maximal rate of carboxylation at ambient atmospheric CO2and saturating irradiances
		

		float vcm_ha =		52750.0f;
		// Passed as a Celsius reference and converted to Kelvin, like pml_Tref which is
		// 25.
		float vcm_Tref =	25.00f;
		//Curved mode functions with maximum at Tm (DeltaS in K)                   
		float vcm_ds =		669.00f;
		float vcm_hd =		202600.f;
		
		//RD = dark Respiration
		float Rd_dha = 	46.39f;
		float Rd_c = 	18.72f;
		
		//Gamma: CO2 compensation point in absence of dark respiration
		float Gamma_dha =	37.83f;
		float Gamma_c =		19.02f;
		
		float Kc_dha =		79.43f;
		float Kc_c =		38.05f;
		

		float Ko_dha =		36.38f;
		float Ko_c =		20.30f;


		System.out.println(p.Kc);
		p.Kc = Kx_vs_Tk(Tleaf, Kc_c, Kc_dha);
		p.Ko = Kx_vs_Tk(Tleaf, Ko_c, Ko_dha);
		p.Gamma = Kx_vs_Tk(Tleaf, Gamma_c, Gamma_dha) * 1.026f;
		// Rd, Vcmax and Pml are scaled in place, so calling this twice compounds the factor; Kc,
		// Ko and Gamma are overwritten instead.
		p.Rd *= Kx_vs_Tk(Tleaf, Rd_c, Rd_dha);
		p.Vcmax *= Vc_Pm_vs_Tk (Tleaf, vcm_Tref, vcm_ds, vcm_ha, vcm_hd);
		p.Pml *= Vc_Pm_vs_Tk (Tleaf, pml_Tref, pml_ds, pml_ha, pml_hd);
		
	}
	
	/**
	 * Arrhenius form exp(c - dha/(R*Tk)), with R in kJ mol-1 K-1 so dha is in kJ mol-1; unlike
	 * Vc_Pm_vs_Tk it is not normalised to a reference temperature.
	 */
	public static float Kx_vs_Tk(float temperatureC, float c, float dha) {
		float R = 0.00831f;
		float Tk = Physics.toKelvin(temperatureC);
		return (float) Math.exp(c - dha / (R * Tk));
		
	}

	static float Vc_Pm_vs_Tk(float temperatureC, float temperatureCref, float DS, float Ha, float Hd) {
		float R = 8.31f;

		float tK = Physics.toKelvin(temperatureC);
		float tKref = Physics.toKelvin(temperatureCref);
		
		// Peaked temperature response, normalised to 1 at the reference temperature: the ratio of
		// the two deactivation terms times an Arrhenius term in Ha that is exp(0) at tK == tKref.
		float var = (float) (1 + Math.exp((DS * tKref - Hd) / (R * tKref)));
		var /= (1 + Math.exp((DS * tK - Hd) / (R * tK)));

		var *= Math.exp(Ha / (R * tK) * (1.0 - tKref / tK));
		return var; 
	}

	static void applyLMA(Farquhar p, Leaf F) {
		float LMA_ref = 15.3262f ;
		float alphac = 0.0619475f ;

		// au, Rd, Vcmax and Pml are scaled in place, so repeated calls compound and an earlier
		// temperature scaling of Rd, Vcmax and Pml is kept; alphac is rebuilt from its base value.
		p.au *= LMA_ref / F.LMA;
		p.alphac = alphac * (LMA_ref / F.LMA) ;
		// Rd, Vcmax and Pml grow in proportion to LMA, while au and alphac shrink by LMA_ref/LMA;
		// LMA of zero divides by zero.
		p.Rd *= F.LMA ;
		p.Vcmax *= F.LMA ;
		p.Pml *= F.LMA ;
}
}
