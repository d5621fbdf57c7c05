package capsis.kernel.testmodule.model;

import capsis.kernel.AbstractSettings;
import capsis.kernel.EvolutionParameters;
import capsis.kernel.GModel;
import capsis.kernel.GScene;
import capsis.kernel.InitialParameters;
import capsis.kernel.MethodProvider;
import capsis.kernel.Step;

/** A tiny test module: a scene is a date; an evolution adds n steps, one a year. */
public class TMModel extends GModel {

	public static class TMScene extends GScene {}

	public static class TMSettings extends AbstractSettings implements InitialParameters {
		private GScene initScene;
		public GScene getInitScene () {return initScene;}
		public void buildInitScene (GModel m) {initScene = new TMScene ();}
	}

	public static class TMEvolution implements EvolutionParameters {
		public int n;
		public TMEvolution (int n) {this.n = n;}
	}

	public TMModel () {
		setSettings (new TMSettings ());
	}

	protected MethodProvider createMethodProvider () {return null;}

	public Step processEvolution (Step stp, EvolutionParameters p) throws Exception {
		for (int i = 0; i < ((TMEvolution) p).n; i++) {
			TMScene s = new TMScene ();
			s.setDate (stp.getScene ().getDate () + 1);
			stp = stp.getProject ().processNewStep (stp, s, "Evolution");
		}
		return stp;
	}

}
