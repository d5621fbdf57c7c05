/*
 * Runs a plant growth simulation. `init` builds a plant whose collet root carries one trunk axis,
 * seeds the trunk's bud with the initial sugar and installs a fresh default scheduler. `run` then
 * advances that scheduler in fixed steps through `runTo`. Each `runTo` call rebuilds the geometry
 * with a loaded mesh and, when `opf` is set, writes one file per step. `setPlant` swaps in another
 * plant and re-registers its buds' stored events. `setParam` pushes one parameter object down the
 * plant's axes.
 */
package jeeb.workspace.dRAFt;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

import jeeb.lib.formats.AmapPatternsMeshLoader;
import jeeb.lib.formats.OPFWriterV2;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.DefaultGeometryBuilder;
import jeeb.lib.structure.conditions.EqualScaleCondition;
import jeeb.lib.structure.mesh.Mesh;
import jeeb.lib.util.Log;
import jeeb.lib.util.scheduler.Processor;
import jeeb.lib.util.scheduler.ScheduledEvent;
import jeeb.lib.util.scheduler.Scheduler;
import jeeb.lib.util.serial.Reader;
import jeeb.lib.util.serial.XStreamReader;

public class DRAFt extends Processor implements Serializable {

	/**
	 * Created non-editable in the constructor; `init` replaces only its root, so a reference taken
	 * from `getplant` stays valid across `init`.
	 */
	private DRAFtPlant plant = null;

	/**
	 * Set only by `main`, and only when a step argument is given; it makes `runTo` write an OPF
	 * file after each step.
	 */
	private boolean opf = false;

	public DRAFt() {
		plant = new DRAFtPlant();
		plant.setEditable(false);
	}

	/**
	 * get the plant to draw it
	 */
	public DRAFtPlant getplant() {
		return plant;
	}

	public void setParam(DRAFtParam p) {
		Collection<ArchiNode> l;
		try {
			// Scale 2 selects axis nodes; only the first one found gets `p`, and
			// `DRAFtAxe.setParam` then passes it down to its own descendant axes.
			l = plant.getRoot().getDescendants(new EqualScaleCondition(2));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Iterator<ArchiNode> iter = l.iterator();
		if (iter.hasNext()) {
			DRAFtAxe r = (DRAFtAxe) iter.next();
			r.setParam(p);
		}
	}

	public void setPlant(DRAFtPlant plant) {
		this.plant = plant;
		Collection<ArchiNode> l;
		try {
			l = plant.getRoot().getDescendants(new EqualScaleCondition(2));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The default scheduler is reinitialised before the buds re-register the events they
		// recorded as strings.
		Scheduler.getDefaultSimulator().init();
		Iterator<ArchiNode> iter = l.iterator();
		if (iter.hasNext()) {
			DRAFtAxe r = (DRAFtAxe) iter.next();
			r.registerBorneBudEvents();
		}
	}
	
	/**
	 * Any exception from scheduling, mesh loading or writing ends the step (its trace is printed).
	 */
	public void runTo(double age) {
		try {
			// Processes the bud events up to `age`, which adds shoots to the topology; the
			// geometry below is then computed from that topology.
			Scheduler.getDefaultSimulator().startTo(age);

			DefaultGeometryBuilder d = new DefaultGeometryBuilder();
			d.defaultRotBearerYAngle = 60;
			// The path is relative to the working directory, and the mesh is loaded again on every
			// step.
			AmapPatternsMeshLoader aml = new AmapPatternsMeshLoader("./data/lines/smb/entn105.smb");
			Mesh m = aml.load();
			d.setDefaultMesh(DRAFtType.SEGMENT, m);
			d.setDefaultMesh(DRAFtType.SHOOT, m);
			d.computeGeometry(plant);

			if (opf) {
				DRAFtAxe a = (DRAFtAxe) plant.getTrunk();
				// For plantName "Default" and age 12.7, the cast gives "Default_12.opf" in the
				// user's home directory.
				System.out.println("output to " + System.getProperty("user.home") + "/"
						+ a.getBud().getParam().plantName + "_" + (int) age + ".opf");
				OPFWriterV2 f = new OPFWriterV2(
						System.getProperty("user.home") + "/" + a.getBud().getParam().plantName + "_" + (int) age + ".opf");
				f.save(plant);
				System.out.println("end geometry at " + age);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With the step equal to the age, `run` makes exactly one `runTo(age)` call.
	 */
	public void run(String sparam, double age) {
		run(sparam, age, age);
	}

	/**
	 * Load the param
	 */
	public void init(DRAFtParam param, double age, double step) {

		param.init();

		// This local shadows the field: it is the collet that becomes the root of `this.plant`.
		DRSFtCollet plant = new DRSFtCollet(ArchiType.PLANT);
		this.plant.setRoot(plant);
		plant.set("age", age);
		Scheduler sched = new Scheduler();

		// The new scheduler is made default before the trunk is built, because the trunk's bud
		// registers its budburst event as it is constructed.
		sched.setDefaultSimulator(sched);

		// Trunk birth time 1 with no growth delay puts its first bud event at time 1.
		DRAFtAxe trunk = new DRAFtAxe(1, param);
		this.plant.addComponent(plant, trunk);
		// The bud makes no shoot while its sugar is 0, so `Q0` is what lets growth start.
		trunk.getBud().setSugar(param.Q0);

		new DRAFtPhysio(this.plant, param);

	}

	public void init(String sparam, double age, double step) {
		DRAFtParam param = new DRAFtParam();
		Reader r = new XStreamReader(sparam);

		try {
			param = (DRAFtParam) r.readObject();
		} catch (Exception e) {
			Log.println(Log.ERROR, "DRAFt param file ", e.toString(), e);
			// On a read failure nothing is initialised, and `run` still goes on to step the plant
			// already in place.
			return;
		}

		init(param, age, step);

	}

	public void run(String sparam, double age, double step) {
		init(sparam, age, step);
		// Age 10, step 3: `runTo` 3, 6 and 9, then `cur` is 12 and 9 < 10 adds `runTo(10)`; with
		// age 9 the extra call is skipped.
		double cur = step;
		while (cur <= age) {
			runTo(cur);
			cur += step;
		}
		// last step did not reach age exactly
		if (cur - step < age) {
			runTo(age);
		}
		
	}

	public static void main(String[] args) {
		DRAFt dr = new DRAFt();
		// Three arguments give a step and turn on OPF output; two arguments run a single step to
		// the age with no file output.
		if (args.length > 2) {
			dr.opf = true;
			dr.run(args[0], Double.parseDouble(args[1]), Double.parseDouble(args[2]));
		} else if (args.length > 1) {
			dr.run(args[0], Double.parseDouble(args[1]));
		} else
			usage();
	}

	public static void usage() {
		System.out.println("usage : DRAFt paramFile age step");
		System.out.println("        paranFile : name of parameter file to load");
		System.out.println("        age : simulation time");
		System.out.println("        step : output step");
	}

	/**
	 * DRAFt itself schedules no events, so this does nothing.
	 */
	@Override
	public void process(ScheduledEvent o) {

	}

}
