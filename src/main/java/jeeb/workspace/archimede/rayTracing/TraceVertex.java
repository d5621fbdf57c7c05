/*
 * Holds one trace point: its coordinates, incident intensity, a nature label and the intensity
 * reaching the sensor, as parsed by parseTraceNew.
 */
package jeeb.workspace.archimede.rayTracing;

import jeeb.workspace.archimede.old.Point3D;

public class TraceVertex {

	Point3D	 		point;
	float			incidentIntensity;
	String 			Nature;
	float			sensorIntensity;

	public TraceVertex(){
		point= new Point3D();
	}

	public TraceVertex(Point3D point, float incidentIntensity, String nature, float sensorIntensity){
		this.point= point;
		this.incidentIntensity= incidentIntensity;
		this.Nature= nature;
		this.sensorIntensity= sensorIntensity;
	}
}
