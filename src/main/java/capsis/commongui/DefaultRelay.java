package capsis.commongui;

import java.lang.reflect.Constructor;

import capsis.kernel.EvolutionParameters;
import capsis.kernel.GModel;
import capsis.kernel.GScene;
import capsis.kernel.InitialParameters;
import capsis.kernel.Relay;
import capsis.kernel.Step;
import capsis.kernel.extensiontype.GenericExtensionStarter;

import jeeb.lib.sketch.kernel.SketchLinkable;
import jeeb.lib.sketch.kernel.SketchLinker;

/**
 * A relay without dialogs, for models whose parameters are given otherwise (e.g. by an importer,
 * which then runs an InitializeTask). Its sketch linker is the model's P.sketch.<X>SketchLinker,
 * found beside the model class P.model.<X>Model and built with the model.
 */
public class DefaultRelay extends Relay implements SketchLinkable {

	/**
	 * Not serialized: after deserialization it is null again and getSketchLinker () builds it
	 * anew.
	 */
	private transient SketchLinker sketchLinker;

	public DefaultRelay (GModel model) {
		super (model);
	}

	public SketchLinker getSketchLinker () {
		if (sketchLinker == null) {
			Class<?> mc = model.getClass ();
			// Example: "a.model.FooModel" becomes "a.sketch.FooSketchLinker". Every ".model." in
			// the name is replaced, and only a trailing "Model" is changed.
			String name = mc.getName ().replace (".model.", ".sketch.").replaceAll ("Model$", "SketchLinker");
			try {
				// Takes a public one-argument constructor whose parameter type accepts the model's
				// class. If several match, the last one found wins.
				for (Constructor<?> c : Class.forName (name).getConstructors ())
					if (c.getParameterTypes ().length == 1 && c.getParameterTypes ()[0].isAssignableFrom (mc))
						sketchLinker = (SketchLinker) c.newInstance (model);
			} catch (Exception e) {
				throw new RuntimeException ("DefaultRelay: could not build the sketch linker " + name, e);
			}
			// Fails instead of returning null, so callers always get a linker.
			if (sketchLinker == null) throw new RuntimeException ("DefaultRelay: no sketch linker " + name + " (" + mc.getSimpleName () + ")");
		}
		return sketchLinker;
	}

	/** No dialog: returns null. */
	public InitialParameters getInitialParameters () {
		return null;
	}

	public Step initializeModel (InitialParameters p) throws Exception {
		return model.initializeModel (p);
	}

	/** No dialog: returns null. */
	public EvolutionParameters getEvolutionParameters (Step stp) {
		return null;
	}

	public Step processEvolution (Step stp, EvolutionParameters p) throws Exception {
		return model.processEvolution (stp, p);
	}

	public void processPreIntervention (GScene scene, GenericExtensionStarter intervener) {}

}
