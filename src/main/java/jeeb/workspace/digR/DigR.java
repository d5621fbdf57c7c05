package jeeb.workspace.digR;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.util.scheduler.Scheduler;
import jeeb.workspace.digR.DigRParam.RootType;

/**
 * The DigR root system simulator: roots grow, branch, reiterate and die through the events of
 * their RootBud; runTo(age) then gives every segment its direction and diameter from its RootType.
 * <p>
 * Geometry (angles in degrees, lengths and diameters in the unit of the growth speeds): the
 * primary root starts straight down. A lateral root starts at insertionAngle from its bearer,
 * turned around it by the phyllotaxy angle (cumulated from one lateral of the bearer to the next);
 * TO_VERTICAL measures the insertion angle from the downward vertical (the phyllotaxy then turns
 * around the vertical); ON_PLANE_THROUGH_BEARER keeps the root in the vertical plane of its
 * bearer, on alternate sides. A reiteration starts at reitAngle (std reitDeviation), turned by
 * reitrhizotaxy. Each next segment deviates from the previous one by deviationAngle around a random
 * axis, then bends toward finalAbsoluteDirectionToVertical (from the downward vertical) by the
 * fraction segment length / bendingLength (none when the bending length is 0), and stays within
 * the bounding cone: within boundingVerticalConeAngle in elevation and
 * boundingHorizontalConeAngle in heading of the root's first direction, along its first
 * boundingConeLength. A segment's diameter goes from initialDiameter to initialDiameter *
 * diameterIncreaseRatio, starting diameterIncreaseDelay after its birth and lasting
 * diameterIncreaseTime. symbolNumber is stored in the segment attribute "SymbolNumber".
 */
public class DigR implements Serializable {

	private DigRParam param;
	private RootSystem rootSystem;

	public DigR() {
	}

	/**
	 * Prepares the parameters, makes a new default scheduler and a root system of one primary root
	 * (type 0) seeded with p.seed.
	 */
	public void init(DigRParam p, double age, double step) {
		param = p;
		p.init();
		Scheduler sched = new Scheduler();
		// runTo and setRootSystem reach this scheduler through the default simulator.
		Scheduler.setDefaultSimulator(sched);
		rootSystem = new RootSystem();
		ArchiNode plant = new ArchiNode(ArchiType.PLANT);
		plant.setName(p.plantName);
		rootSystem.setRoot(plant);
		Root primary = new Root(0, 0, p, 0);
		rootSystem.addComponent(plant, primary);
		// Also reseeds the bud of the primary root.
		primary.setSeed(p.seed);
	}

	/** Runs the events up to age, grows every root tip to age, then computes the geometry. */
	public void runTo(double age) {
		try {
			// A failing run is only printed; growth and geometry still go on to age.
			Scheduler.getDefaultSimulator().startTo(age);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every bud grows to age after the events, before the geometry reads the segments.
		for (Root r : rootSystem.getRoots()) r.getBud().growTo(age);
		computeGeometry(age);
	}

	public RootSystem getRootSystem() {
		return rootSystem;
	}

	/** Continues with the given (copied) root system: the default scheduler gets its events. */
	public void setRootSystem(RootSystem rs) {
		rootSystem = rs;
		// Reinitialized before the roots of rs register their events again.
		Scheduler.getDefaultSimulator().init();
		for (Root r : rs.getRoots()) r.getBud().registerEvents();
	}

	/** Prepares the parameters (their events are not copied) and gives them to every root. */
	public void setParam(DigRParam p) {
		param = p;
		p.init();
		// Before init no root system exists, and only the parameters are kept.
		if (rootSystem != null) for (Root r : rootSystem.getRoots()) r.getBud().setParam(p);
	}

	// ---- geometry

	/**
	 * Sets on every segment the Euler angles (XEuler, YEuler) that turn the frame of the previous
	 * segment (or of the bearer segment, the insertion angles being 0) to the direction computed
	 * here, as DefaultGeometryBuilder turns them, and the diameter (Width).
	 */
	private void computeGeometry(double age) {
		Map<ArchiNode, Vector3d[]> frames = new HashMap<ArchiNode, Vector3d[]>();
		Map<ArchiNode, Double> ends = new HashMap<ArchiNode, Double>();
		// Keyed by the bearer root, not the segment: all laterals of a root share one cumulated
		// azimuth and one count.
		Map<ArchiNode, double[]> laterals = new HashMap<ArchiNode, double[]>(); // bearer root: {azimuth, count}

		for (Root r : rootSystem.getRoots()) {
			int type = (Integer) r.get("type");
			// A root whose type is outside rootTypes is skipped and keeps its length and width.
			if (type < 0 || type >= param.rootTypes.size()) continue;
			RootType t = param.rootTypes.get(type);
			RootBud bud = r.getBud();
			Collection<ArchiNode> segments = r.getLinkedComponents();
			if (segments == null || segments.isEmpty()) {
				// not grown yet: nothing to draw
				r.setLength(0);
				r.setWidth(0);
				continue;
			}
			// Seeded from the root alone, so every call gives the same insertion angles and
			// diameter.
			Random rnd = new Random(r.getSeed() * 31 + r.getItemId());
			Vector3d[] f;
			Vector3d d;
			ArchiNode bearer = r.getLinkedBearer();
			if (bearer == null) {
				// Frame {direction, secondary, third}, right-handed; starting up with d down, the
				// first turn gives XEuler 0 and YEuler 180.
				f = new Vector3d[] {new Vector3d(0, 0, 1), new Vector3d(1, 0, 0), new Vector3d(0, 1, 0)};
				d = new Vector3d(0, 0, -1);
			} else {
				Vector3d[] b = frames.get(bearer);
				// A lateral is skipped while its bearer segment has no frame, so a bearer must
				// come before its laterals in getRoots.
				if (b == null) continue;
				f = copy(b);
				ArchiNode bearerRoot = bearer.getComplex();
				double[] lat = laterals.get(bearerRoot);
				if (lat == null) laterals.put(bearerRoot, lat = new double[2]);
				// Position of the insertion along the bearer root: the end of the bearer segment,
				// 0 when unknown.
				double pos = ends.containsKey(bearer) ? ends.get(bearer) : 0;
				double alpha;
				// A positive offset marks a reiteration here.
				boolean reiteration = bud.offset() > 0;
				if (reiteration) {
					alpha = param.gaussianSimulation(param.value(t.reitAngle, bud), param.value(t.reitDeviation, bud), rnd);
					// The reiteration rhizotaxy is added with no deviation.
					lat[0] += param.value(t.reitrhizotaxy, bud);
				} else {
					alpha = param.gaussianSimulation(param.value(t.insertionAngle, bud), param.value(t.insertionAngleStdDev, bud), rnd);
					lat[0] += param.gaussianSimulation(param.value(pos, t.phyllotaxyAngle, true, bud), param.value(t.phyllotaxyAngleStdDev, bud), rnd);
				}
				double a = Math.toRadians(alpha), phi = Math.toRadians(lat[0]);
				if (!reiteration && t.insertionType == RootType.InsertionType.TO_VERTICAL) {
					// alpha 0 points straight down, 90 horizontal at azimuth phi.
					d = new Vector3d(Math.sin(a) * Math.cos(phi), Math.sin(a) * Math.sin(phi), -Math.cos(a));
				} else if (!reiteration && t.insertionType == RootType.InsertionType.ON_PLANE_THROUGH_BEARER) {
					Vector3d n = new Vector3d();
					// n is zero when the bearer is vertical; p then stays b[1].
					n.cross(b[0], new Vector3d(0, 0, 1));
					Vector3d p = new Vector3d(b[1]);
					// p = n × b[0] lies in the vertical plane of the bearer, perpendicular to it.
					if (n.lengthSquared() > 1e-12) p.cross(n, b[0]);
					p.normalize();
					// The count before this root: laterals 0, 2, 4 go to one side, 1, 3, 5 to the
					// other.
					if (((int) lat[1]) % 2 == 1) p.negate();
					d = combine(b[0], Math.cos(a), p, Math.sin(a));
				} else {
					Vector3d side = combine(b[1], Math.cos(phi), b[2], Math.sin(phi));
					d = combine(b[0], Math.cos(a), side, Math.sin(a));
				}
				// Reiterations are counted too, so they shift the alternation.
				lat[1]++;
			}
			d.normalize();
			// First direction of the root, the axis of the bounding cone.
			Vector3d d0 = new Vector3d(d);

			// Drawn once per root and clamped, so a negative draw gives diameter 0.
			double diameter = Math.max(0, param.gaussianSimulation(param.value(t.initialDiameter, bud), param.value(t.initialDiameterStdDev, bud), rnd));
			// Positions along the root start at the bud offset.
			double pos = bud.offset();
			boolean first = true;
			for (ArchiNode s : new ArrayList<ArchiNode>(segments)) {
				Random rs = new Random(r.getSeed() * 1000003L + s.getItemId());
				double length = s.getLength();
				// The first segment keeps the insertion direction; later ones deviate, bend, then
				// are bounded, so the cone has the last word.
				if (!first) {
					d = deviate(d, f, param.gaussianSimulation(param.value(t.deviationAngle, bud), param.value(t.deviationAngleStdDev, bud), rs), rs);
					d = bend(d, param.value(pos, t.finalAbsoluteDirectionToVerticalList, true, bud),
							param.value(pos, t.bendingLengthList, true, bud), length);
					// Checked at the start of the segment: a segment starting before
					// boundingConeLength is still bounded.
					if (pos < param.value(t.boundingConeLength, bud))
						d = bound(d, d0, param.value(t.boundingVerticalConeAngle, bud), param.value(t.boundingHorizontalConeAngle, bud));
				} else if (bearer != null) {
					// The whole insertion is carried by the local Euler angles relative to the
					// bearer segment's frame.
					s.set(ArchiNode.defaultRotBearerXAttribute, 0d);
					s.set(ArchiNode.defaultRotBearerYAttribute, 0d);
					s.set(ArchiNode.defaultRotBearerZAttribute, 0d);
				}
				turn(s, f, d);
				// A copy, since f keeps turning for the next segments.
				frames.put(s, copy(f));

				// No Double birthTime counts as birth at time 0.
				double birth = s.get("birthTime") instanceof Double ? (Double) s.get("birthTime") : 0;
				double ratio = param.value(pos, t.diameterIncreaseRatio, true, bud) + rs.nextGaussian() * param.value(t.diameterIncreaseRatioStdDev, bud);
				double delay = param.value(pos, t.diameterIncreaseDelay, true, bud) + rs.nextGaussian() * param.value(t.diameterIncreaseDelayStdDev, bud);
				double time = param.value(pos, t.diameterIncreaseTime, true, bud) + rs.nextGaussian() * param.value(t.diameterIncreaseTimeStdDev, bud);
				// Fraction of the increase done: birth 2, delay 1, time 4, age 5 gives 0.5; ratio
				// 3 then makes width 2 × diameter. A time of 0 or less gives a step at the delay.
				double done = time > 0 ? Math.min(1, Math.max(0, (age - birth - delay) / time)) : (age - birth >= delay ? 1 : 0);
				s.setWidth(diameter * (1 + (ratio - 1) * done));
				s.set("SymbolNumber", param.value_2(pos, t.symbolNumber, true, bud));

				pos += length;
				// End position of the segment, read as the insertion position of its laterals.
				ends.put(s, pos);
				first = false;
			}
		}
	}

	/**
	 * Sets the Euler angles that turn frame f (direction, secondary, third) to direction d, and
	 * turns f as DefaultGeometryBuilder does: around f[0] by XEuler, then around f[1] by YEuler.
	 */
	private static void turn(ArchiNode s, Vector3d[] f, Vector3d d) {
		double a = d.dot(f[0]), b = d.dot(f[1]), c = d.dot(f[2]);
		double side = Math.sqrt(b * b + c * c);
		// x is the heading of d in the f[1], f[2] plane, y its angle from f[0]; with d along f[0]
		// the heading is undefined and set to 0. d = f[1] gives x 90, y 90.
		double x = side > 1e-9 ? Math.atan2(b, -c) : 0, y = Math.atan2(side, a);
		s.set(ArchiNode.defaultRotLocalXAttribute, Math.toDegrees(x));
		s.set(ArchiNode.defaultRotLocalYAttribute, Math.toDegrees(y));
		rotate(f, f[0], x);
		// Around the new f[1], already turned by the first rotation; this order matches the
		// builder.
		rotate(f, f[1], y);
	}

	private static void rotate(Vector3d[] f, Vector3d axis, double radians) {
		// A zero angle leaves f untouched.
		if (radians == 0) return;
		Matrix3d m = new Matrix3d();
		// The axis is copied because f[0] itself is transformed in the loop.
		m.set(new AxisAngle4d(new Vector3d(axis), radians));
		for (Vector3d v : f) {
			m.transform(v);
			// Renormalized so rounding does not drift the frame from unit length.
			v.normalize();
		}
	}

	/** d turned by angle degrees toward a random side (f[1], f[2] are perpendicular to d). */
	private static Vector3d deviate(Vector3d d, Vector3d[] f, double angle, Random rs) {
		// Uniform side in [0, 2π); f[1] and f[2] are perpendicular to d because turn has just
		// aligned f[0] with d.
		double psi = rs.nextDouble() * 2 * Math.PI, a = Math.toRadians(angle);
		Vector3d side = combine(f[1], Math.cos(psi), f[2], Math.sin(psi));
		Vector3d r = combine(d, Math.cos(a), side, Math.sin(a));
		r.normalize();
		return r;
	}

	/** The angle of d to the downward vertical moves toward target by length / bendingLength. */
	private static Vector3d bend(Vector3d d, double target, double bendingLength, double length) {
		if (bendingLength <= 0) return d;
		// Clamped so rounding beyond ±1 cannot make acos NaN; theta is the angle from the downward
		// vertical.
		double theta = Math.acos(Math.max(-1, Math.min(1, -d.z)));
		// theta 30°, target 60°, length 1, bendingLength 4 gives 37.5°; a length past
		// bendingLength reaches the target.
		theta += (Math.toRadians(target) - theta) * Math.min(1, length / bendingLength);
		// The heading is kept, only the angle to the vertical changes.
		double h = Math.atan2(d.y, d.x);
		return new Vector3d(Math.sin(theta) * Math.cos(h), Math.sin(theta) * Math.sin(h), -Math.cos(theta));
	}

	/** d within the given elevation and heading differences (degrees) of d0. */
	private static Vector3d bound(Vector3d d, Vector3d d0, double vertical, double horizontal) {
		// Elevations from the horizontal, clamped against rounding as in bend.
		double e = Math.asin(Math.max(-1, Math.min(1, d.z))), e0 = Math.asin(Math.max(-1, Math.min(1, d0.z)));
		double h = Math.atan2(d.y, d.x), h0 = Math.atan2(d0.y, d0.x);
		double v = Math.toRadians(vertical), w = Math.toRadians(horizontal);
		e = Math.max(e0 - v, Math.min(e0 + v, e));
		// A vertical d0 has no heading, so only the elevation is bounded.
		if (Math.hypot(d0.x, d0.y) > 1e-6) {
			// The difference is taken into [-π, π]: h 170°, h0 -170° gives -20°, not 340°.
			double dh = Math.IEEEremainder(h - h0, 2 * Math.PI);
			h = h0 + Math.max(-w, Math.min(w, dh));
		}
		return new Vector3d(Math.cos(e) * Math.cos(h), Math.cos(e) * Math.sin(h), Math.sin(e));
	}

	private static Vector3d combine(Vector3d u, double a, Vector3d v, double b) {
		// Returns a new vector u·a + v·b; u and v are unchanged.
		Vector3d r = new Vector3d(u);
		r.scale(a);
		r.scaleAdd(b, v, r);
		return r;
	}

	private static Vector3d[] copy(Vector3d[] f) {
		// Deep copy: turning the result leaves f unchanged.
		return new Vector3d[] {new Vector3d(f[0]), new Vector3d(f[1]), new Vector3d(f[2])};
	}
}
