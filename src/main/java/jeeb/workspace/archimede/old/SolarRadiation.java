package jeeb.workspace.archimede.old;

import java.io.Serializable;

import jeeb.workspace.archimede.util.Time;

/**
 * Solar radiation for a given time step. This class needs turtle46 to calculate incoming solar energy on each direction.
 */
public class SolarRadiation implements Serializable
{
	public float globalH; // W m-2, or MJ m-2 when cumulated
	public float directH;
	public float diffuseH = 0;
	public Float[] globalTurtle; // flux densities in each direction, W m-2
	
	public SolarRadiation()
	{
		directH = 0;
		globalH = 0;
		// One entry per turtle direction, zeroed so globalCumulateMJ can add into them.
		globalTurtle = new Float[46];
		for (int d=0; d<46; d++)
			globalTurtle[d] = 0f;
	}
	
	/**
	 * Partitioning of hourly global solar radiation into direct and diffuse at a given hour. <br>
	 * Spitters (1986): relation between diffuse to global ratio to clearness <br>
	 * Judge: diffuse/global = f(sun elevation) <p>
	 * Partitioning of daily radiation or average if partitioning is done on a day.
	 * @param clearness clearness index
	 * @param sunElevation sun elevation at the given hour, rad
	 */
	public void globalPartitioningHourly(float clearness, float sunElevation)
	{
		// With no global radiation, both components are zero. With the sun at or below the
		// horizon, everything is diffuse.
		if (globalH <= 0f)
		{
			diffuseH = directH = 0;
			return;
		}
		if (sunElevation <= 0)
		{
			diffuseH = globalH;
			directH = 0;
			return;
		}
		// Spitters (1986) cloudy hours if clearness < 0.22, diffuse/global = 1
		if (clearness <= 0.22)
		{
			diffuseH = globalH;
			directH = 0;
			return;
		}
		// intermediate clearness: 0.22 <= clearness <= 0.35
		if (clearness <= 0.35)
		{
			// The diffuse fraction is 1 at clearness 0.22 and 1-6.4*0.13^2, about 0.892, at 0.35.
			diffuseH = (float) (globalH*(1-6.4*(clearness-0.22)*(clearness-0.22)));
			directH = globalH - diffuseH;
			return;
		}
		// high clearness: max diffuse fraction from Judge (R = fSOC)
		float R = diffuseInGlobalHourlyClear(sunElevation);
		// K is the clearness where the linear fraction 1.47-1.66*clearness equals the clear-sky
		// fraction R, so the fraction is continuous there. At sun elevation pi/2, R is 0.277 and K
		// is about 0.719.
		float K = (float) ((1.47 - R)/1.66);
		if (clearness <= K)
		{
			diffuseH =(float) (globalH*(1.47-1.66*clearness));
			directH = globalH - diffuseH;
			return;
		}
		// Above K the diffuse fraction stays at its clear-sky value R.
		diffuseH = globalH*R;
		directH = globalH - diffuseH;
	}
	
	public void globalPartitioningDaily(float clearness)
	{
		if (clearness < 0.07)
			diffuseH = globalH;
		else if (clearness < 0.35)
			diffuseH = globalH*(1f-2.3f*(clearness-0.07f)*(clearness-0.07f));
		else if (clearness < 0.75)
			diffuseH = globalH*(1.33f-1.46f*clearness);
		else diffuseH = globalH*0.23f;
		directH = globalH - diffuseH;
	}

	/**
	 * Converts global and direct than diffuse components into flux densities per direction of turtle; also compute global radiation
	 * @param sun
	 */
	public void globalInTurtle(Sun sun)
	{
		Turtle turtle = new Turtle();
		float[] turtleDirect = null; // sun
		float[] turtleDiffuse = new float[46]; // sky
		globalTurtle = new Float[46];
		// When globalH is not positive, globalTurtle stays an array of nulls. globalCumulateMJ
		// skips the per-direction sum in that case.
		if (globalH > 0)
		{
			float directDir = (float) (directH/Math.cos(sun.zenith));
			turtleDirect = sun.directInTurtle(directDir);
			float coeff; // incidence factor
			float totalDirect = 0;
			float totalDiffuse = 0;
			for (int d=0; d<46; d++)
			{
				// Turtle directions are stored as elevations, so the zenith is pi/2 minus
				// elevation.
				float zenith = (float) Math.PI/2 - turtle.elev[d];
				float azim = turtle.azimut[d];
				turtleDiffuse[d] = Sky.brightnessNorm(diffuseH, globalH,zenith, azim, sun.zenith, sun.azimuth);
				coeff = (float) Math.cos(zenith);
				totalDirect += turtleDirect[d]*coeff;
				totalDiffuse += turtleDiffuse[d]*coeff;
			}
			for (int d=0; d<46; d++)
			{
				// normalising sky so that sum(diffuse*cos(incidence)) = diffuseH
				turtleDiffuse[d] = turtleDiffuse[d]*diffuseH/totalDiffuse;
				// normalising sun so that sum(direct*cos(incidence)) = direct
				if (totalDirect > 0) turtleDirect[d] = turtleDirect[d]*directH/totalDirect;
				globalTurtle[d] = turtleDirect[d] + turtleDiffuse[d];
			}
		}
	}

	/**
	 * Diffuse radiation is normalised so that sum cos(incidence)*diffuse = diffuseH <br>
	 * @param turtle
	 * @param sun
	 */
	public void globalInTurtleNew(Turtle turtle, Sun sun)
	{
		float[] turtleDirect = null; // sun
		float[] turtleDiffuse = new float[46]; // sky
		globalTurtle = new Float[46];
		if (globalH > 0)
		{
			float directDir = (float) (directH/Math.cos(sun.zenith));
			turtleDirect = sun.directInTurtle46(turtle, directDir);

			float coeff; // incidence factor
			float totalDirect = 0;
			float totalDiffuse = 0;
			for (int d=0; d<46; d++)
			{
				float zenith = (float) Math.PI/2 - turtle.elev[d];
				float azim = turtle.azimut[d];

					turtleDiffuse[d] = Sky.brightnessNorm(diffuseH, globalH,zenith, azim, sun.zenith, sun.azimuth);

				coeff = (float) Math.cos(zenith);
				totalDirect += turtleDirect[d]*coeff;
				totalDiffuse += turtleDiffuse[d]*coeff;
			}

			for (int d=0; d<46; d++)
			{
				// normalising sky so that sum(diffuse*cos(incidence)) = diffuseH
				turtleDiffuse[d] = turtleDiffuse[d]*diffuseH/totalDiffuse;
				// normalising sun so that sum(direct*cos(incidence)) = direct
				if (totalDirect > 0) turtleDirect[d] = turtleDirect[d]*directH/totalDirect;
				
				globalTurtle[d] = turtleDirect[d] + turtleDiffuse[d];
			}
		}
	}

	/**
	 * Global radiation in each turtle92 sector: sky brightness times sector solid angle plus direct radiation
	 * @param turtle
	 * @param sun
	 */
	public void globalInTurtle92(Turtle92 turtle, Sun sun)
	{
		float[] turtleDirect = new float[46]; // Sun
		this.globalTurtle = new Float[46]; // Sky+Sun
		if (globalH > 0)
		{
			// Converts horizontal direct into beam irradiance normal to the sun. At zenith 60
			// degrees, directH 400 gives 800.
			float directDir = (float) (directH / Math.cos(sun.zenith));		
			turtleDirect = sun.directInTurtle92(turtle, directDir);				

			// Cumulate global rad over directions
			for (int s = 0; s < 46; s++)
			{
				this.globalTurtle[s] = 0f;
				// Only sky directions receive diffuse brightness. Every direction still receives
				// its direct share at the end of the loop.
				if(turtle.sampling[s].pointList.get(0).z > 0)//if the turtle direction is on the sky
				{	
					float sectorBrightness = 0f;
					float zenith = (float) Math.acos(turtle.sampling[s].pointList.get(0).z);
					float azim = PolarCoordinates.xyAzimuthTrigo(turtle.sampling[s].pointList.get(0).x,turtle.sampling[s].pointList.get(0).y);
					azim = (float) (azim - Math.PI/2);// set the x direction to north
					sectorBrightness = Sky.brightness(diffuseH, globalH,zenith, azim, sun.zenith, sun.azimuth);
					// Brightness per steradian times the sector's solid angle gives the sector's
					// diffuse share.
					this.globalTurtle[s]= sectorBrightness*turtle.solidAngle[s];// put the rad on the direction
				}				
				this.globalTurtle[s] += turtleDirect[s];
			}
		}		
	}
	
	/**
	 * Integrate solar radiation flux density reaching each direction of the turtle over period (in MJ m-2)
	 * @param latitude rad
	 * @param clearness
	 * @param time1 starting time
	 * @param time2 end time: the computation during last hour hd2-1 hour hd2
	 * @return
	 */
	public static SolarRadiation globalInTurtle92Integrate(Turtle92 turtle,	float latitude, float clearness, Time time1, Time time2)
	{
		Sun sun = new Sun();
		boolean printDetails = false;
		SolarRadiation cumulatedRad = new SolarRadiation();
		float hd1,hd2;
		// from day1 at hour1 to day2 at hour2
		int doy1 = (int) (time1.year*365 + time1.doy);
		int doy2 = (int) (time2.year*365 + time2.doy);		
		for (int doy = doy1; doy <= doy2; doy++)
		{
			if (doy == doy1) hd1 = time1.hourDecimal; else hd1 = 0;
			if (doy == doy2) hd2 = time2.hourDecimal; else hd2 = 24;
			float timeStep = 0.1f; // this has an impact an GpPFD
			float duration = timeStep; // in case duration between hd1 and hd2 < timeStep
			if (printDetails) System.out.println("\nFlux density along the period (W m2 s-1)");
			else  System.out.print( ".");
			for (float h = hd1; h < hd2; h += timeStep)
			{
				// The last step is shortened so it ends exactly at hd2. For example, hd1 0 and hd2
				// 0.25 give steps of 0.1, 0.1 and 0.05.
				duration = Math.min(timeStep, hd2-h); 
				// The sun position is taken at the middle of the step.
				float hd = h + duration/2; // duration > 0 !!!
				sun.position(latitude, doy, hd);
				SolarRadiation radi = new SolarRadiation();
				// TOA energy over the step, in MJ m-2, scaled by clearness.
				float globalMJ = clearness*extraTerrestrialHourly(latitude, doy, h, h+duration);
				if (globalMJ > 0) // or sun.sinElevation > 0
				{
					// Converts MJ over the step into a mean flux density. 0.18 MJ m-2 over 0.1 h
					// gives 0.18e6/360 = 500 W m-2.
					if (duration > 0) radi.globalH = globalMJ*1000000f/(duration*3600f);
					radi.globalPartitioningHourly(clearness, sun.elevation);
					radi.globalInTurtle92(turtle, sun);
					// cumulating instantenous radiation weighted by cosIncidence to get outside irradiance					 
					float globalDir = 0;					
					for (int s = 0; s < 46; s++)
					{
						double cosZenith = Math.cos(turtle.zenith[s]);
						if (radi.globalH > 0 && cosZenith > 0)							
							globalDir += (radi.globalTurtle[s]*cosZenith);											
					}
					// Converts back to MJ, so cumulatedRad.globalH ends up in MJ m-2.
					cumulatedRad.globalCumulateMJ(radi, duration);
				} else
				{
					radi.diffuseH = radi.directH = radi.globalH = 0;
				}
				if (printDetails)
				{
					System.out.print("D"+doy+" "+Time.hourMinute(h)+" to "+Time.hourMinute(h+duration));
					System.out.println ("\tGlobal= "+radi.globalH+"\t(direct="+radi.directH+" diffuse="+radi.diffuseH+")");
				}
			}
		}
		return(cumulatedRad);
	}
	
	/**
	 * Integrate solar radiation flux density reaching each direction of the turtle over a year, every dayStep days (in MJ m-2)
	 * @param latitude rad
	 * @param clearness
	 * @return
	 */
	public static SolarRadiation globalInTurtle92Yearly(Turtle92 turtle, float latitude, float clearness)
	{		
		Time time1 = new Time(0,0,0);
		Time time2 = new Time(0,365,0);
		Sun sun = new Sun();
		SolarRadiation cumulatedRad = new SolarRadiation();
		float hd1,hd2;
		// Only every fifth day is computed.
		int dayStep = 5;
		// Days 0, 5, ..., 365 are visited, 74 in all.
		for (int doy = time1.doy; doy <= time2.doy; doy += dayStep)
		{
			if (doy == time1.doy) hd1 = time1.hourDecimal; else hd1 = 0;
			if (doy == time2.doy) hd2 = time2.hourDecimal; else hd2 = 24;
			float timeStep = 0.2f; // this has an impact an GpPFD
			for (float h = hd1; h < hd2; h += timeStep)
			{
				// timeStep is declared inside the day loop, so this shortening lasts only for the
				// rest of that day.
				timeStep = Math.min(timeStep, hd2-h); 
				float hd = h + timeStep/2f; // duration > 0 !!!
				sun.position(latitude, doy, hd);
				SolarRadiation radi = new SolarRadiation();
				float duration = timeStep;
				float globalMJ = clearness*extraTerrestrialHourly(latitude, doy, h, h+duration);
				if (duration > 0) radi.globalH = globalMJ*1000000f/(duration*3600f);
				radi.globalPartitioningHourly(clearness, sun.elevation);
				radi.globalInTurtle92(turtle, sun);
				// cumulating instantenous radiation weighted by cosIncidence to get outside irradiance					 
				float globalDir = 0;	
				for (int s = 0; s < 46; s++)
				{
					double cosZenith = Math.cos(turtle.zenith[s]);
					if (radi.globalH > 0 && cosZenith > 0)							
						globalDir += (radi.globalTurtle[s]*cosZenith);											
				}
				// Each step is weighted by dayStep so one sampled day stands for five days.
				cumulatedRad.globalCumulateMJ(radi, duration*dayStep);				
			}
		}
		return(cumulatedRad);
	}

	
	/**
	 * Fraction of diffuse radiation which is isotropic (SOC) using clearness index
	 * @return
	 */
	public float SocInDiffuseHourly(float sunElevation)
	{
		// Returns 0.5 when the ratio is undefined.
		if (globalH <= 0 || sunElevation <= 0) return(0.5f); // divide by 0 error
		float R = diffuseInGlobalHourlyClear(sunElevation);
		// 0 when diffuse/global equals the clear-sky fraction R, 1 when all radiation is diffuse.
		// Unlike the static overload, it is not clamped at 0.
		float fractionSoc = ((float) diffuseH/globalH - R) / (1.0f-R);
		return(fractionSoc);
	}
	
	public static float SocInDiffuseHourly(float diffuseGlobalRatio, float sunElevation)
	{
		if (sunElevation <= 0) return(0.5f);
		float R = diffuseInGlobalHourlyClear(sunElevation);
		float fractionSoc = (diffuseGlobalRatio-R) / (1-R);
		fractionSoc = Math.max(fractionSoc,0);
		return(fractionSoc);
	}
	
	public float SocInDiffuseDaily()
	{
		// case of no direct radiation
		float fractionSOC = (diffuseH/globalH - 0.23f) / 0.77f;
		fractionSOC = Math.max(fractionSOC,0);
		return(fractionSOC);
	}
	
	/**
	 * Fraction of diffuse in global radiation when sky is clear (Judge).
	 * @param sunElevation rad
	 * @return (diffuse/global)
	 */
	private static float diffuseInGlobalHourlyClear(float sunElevation)
	{
		double sinSunEl = Math.sin(sunElevation);
		// At elevation pi/2 (sin 1), R is 0.277. At pi/6 (sin 0.5), R is 0.302.
		float R = (float) (0.847 - 1.61*sinSunEl  + 1.04*sinSunEl*sinSunEl);
		return(R);
	}
	
	/*
	 * DAILY RADIATION
	 */

	/**
	 * Global, direct and diffuse daily radiation during overcast and sunny days
	 * @param clearness averaged clearness index over the day
	 * @param doy day of year
	 */
	public void globalDirectDiffuseDaily(int doy, float clearness, float latitude)
	{
		// sunny day, clear sky
		globalH = clearness * extraTerrestrialDaily(latitude, doy);
		globalPartitioningDaily(clearness);
	}
	
	/*
	 * PHYSICS
	 */
	
	/**
	 * Hour angle of sun sunset
	 * @param latitude
	 * @param declination
	 * @return
	 */
	public static double sunSetHourAngle(float latitude, float declination)
	{
		// defining sunset hour angle
		double sunSetHourAngle;
		sunSetHourAngle = - Math.tan(latitude) * Math.tan(declination);
		// Clamping keeps acos defined in polar day and night. It yields pi when the sun never sets
		// and 0 when it never rises.
		sunSetHourAngle = Math.max(-1, sunSetHourAngle);
		sunSetHourAngle = Math.min(1, sunSetHourAngle);
		sunSetHourAngle = Math.acos(sunSetHourAngle);
		return(sunSetHourAngle);
	}
	
	/**
	 * Extraterrestrial incoming radiation at the top of the atmosphere (Allen, 1998; chap 3)
	 * @param latitude in rad
	 * @param doy day of year: 1 for 1st of January
	 * @return Extraterrestrial incoming radiation as a daily TOA (top of atmosphere) value, MJ m-2 d-1
	 */
	static float extraTerrestrialDaily(float latitude, int doy)
	{
		float solarCste = (float) 0.082; // MJ m^-2 mn^-1 (Allen et al., 1988)
		double doyAngle = 2*Math.PI*doy/365.; // day angle (Allen eq.47)

		// solar declination
		double declination = 0.409*Math.sin(doyAngle - 1.39);
		// inverse of relative distance to the sun (Allen's eq.50)
		double sun_earth = 1 + 0.033 * Math.cos(doyAngle);
		double sunSetHourAngle = sunSetHourAngle(latitude, (float) declination);
		// and finally (Allen's eq. 29)
		double extra_rad = sunSetHourAngle*Math.sin(latitude)*Math.sin(declination);
		extra_rad += Math.cos(latitude)*Math.cos(declination)*Math.sin(sunSetHourAngle);
		// multiplying everything
		extra_rad *= (1440 * solarCste * sun_earth / Math.PI) ; // MJ m^-2 d^-1
		return((float) extra_rad);
	}
		
	/**
	 * Extraterrestrial incoming radiation at the top of the atmosphere (Allen,
	 * 1998; chap 3)
	 *
	 * MJ m^-2 h^-1 : Sc=0 ok with GpPFD07 from Montpellier Chap II.2.
	 * @param latitude in rad
	 * @param doy day of year: 1 for 1st of January
	 * @param time1 beginning time (decimal hour)
	 * @param time2 ending time (decimal hour)
	 * @return Extraterrestrial incoming radiation at the TOA (top of atmosphere) between time1 and time2
	 */
	static float extraTerrestrialHourly(float latitude, int doy,float time1, float time2)
	{
		double Sc; // day/hour correction 
		// day/hour correction (Eq. 32) for hour angle, time = clock intime
		double b = 2*Math.PI*(doy-81.)/364.; 
		Sc = 0.1645*Math.sin(2.*b) - 0.1255*Math.cos(b) - 0.025*Math.sin(b);
		// 	declination of the sun = -23.5 * cos(360*(doy+10)/365))
		double doyAngle = 2*Math.PI*doy/365.;
		double declination = 0.409*Math.sin(doyAngle - 1.39);
		// defining sunset hour angle
		double sunSetHAngle = sunSetHourAngle(latitude, (float) declination);
		// The hour angle advances pi/12 rad (15 degrees) per hour. It is 0 at solar noon, which is
		// clock hour 12 shifted by the Sc correction.
		double sTA1 = 0.2617993877991494*(time1 + Sc - 12.);// PI/12 rad per hour
		double sTA2 = 0.2617993877991494*(time2 + Sc - 12.);	
		// restricting between sunset
		sTA1 = Math.max (sTA1,-sunSetHAngle);
		sTA2 = Math.min (sTA2, sunSetHAngle);
		if (sTA2 - sTA1 <= 0) return(0); // night hour or hour before or after sunrise/sunset
			// solar constant
		double solarCste = 0.082;// MJ m^-2 mn^-1 (Allen et al., 1988)
		// inverse of relative distance to the sun (Allen's eq.50)
		double sun_earth = 1+0.033*Math.cos(doyAngle);
		// and finally (Allen's eq. 29)
		double extra_rad = (sTA2-sTA1)*Math.sin(latitude)*Math.sin(declination);
		extra_rad += Math.cos(latitude)*Math.cos(declination)*(Math.sin(sTA2)-Math.sin(sTA1));
		// multiplying everything
		extra_rad *=(720*solarCste * sun_earth/Math.PI) ; // MJ m-2 h-1 720 = (24*60) / 2
		return((float) extra_rad);
	}
	
	/**
	 * Adding a period of solar radiation to the cumulated radiation
	 * @param solarRad solar radiation for the period
	 * @param durationHd duration of period
	 */
	public void globalCumulateMJ(SolarRadiation solarRad, float durationHd)
	{
		// converting global rad (W m-2) over the period to MJ m-2
		float factor = durationHd*3600f/1000000f;                                     
		globalH += factor*solarRad.globalH;
		directH += factor*solarRad.directH;
		diffuseH += factor*solarRad.diffuseH;
		// When solarRad.globalH is not positive, its globalTurtle entries may be null. Skipping
		// the loop avoids unboxing them.
		if (solarRad.globalH > 0) // faster
			for (int dir=0; dir<globalTurtle.length; dir++) globalTurtle[dir] += factor*solarRad.globalTurtle[dir];
	}

	/**
	 * PAR (in W m-2) in global radiation (especially for hourly global radiation) (R. Valiron, cité par Dauzat, 2001; p. 49)
	 * @param global
	 * @return
	 */
	static float PARinGlobal(float global)	{ return (0.48f*global); }

	/**
	 * Quantum flux density for instanteneous global radiation (GpPFD03 Montpellier chap . 22)
	 * @return
	 */
	static float wattToPFD(float PAR) { return(PAR*4.57f); }
	
	/**
	 * For instantaneous global radiation (Dauzat .. ): PFD (Photon nb s-1 m-2)
	 * @param global
	 * @return  
	 */
	public static float globalToPPFD(float global) { return(wattToPFD(PARinGlobal(global))); }

	@Override
	public String toString()
	{
		StringBuilder str = new StringBuilder();
		str.append("global= "+globalH+" MJ m-2");
		str.append("\t(direct="+directH);
		str.append(" diffuse="+diffuseH+")");
		for (int dir=0; dir < globalTurtle.length; dir++)
			str.append("\ndir"+dir+"\t"+globalTurtle[dir]);
		return (str.toString());
	}

} // SolarRadiation class
