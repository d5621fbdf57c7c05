package jeeb.xplo.kernel;

import java.awt.Window;

import capsis.kernel.ExtensionManager;
import capsis.kernel.GModel;
import capsis.kernel.Step;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.gui.Panel3D;
import jeeb.lib.sketch.kernel.SketchFacade;
import jeeb.lib.sketch.kernel.SketchLinkable;
import jeeb.lib.sketch.kernel.SketchLinker;
import jeeb.lib.util.Log;

/**
 * The sketch facade of the main frame: the ArchiModel, the 3D view (built on first use, it needs
 * GL) and the chart view. updateSketch (step) shows a step: the model's relay, if SketchLinkable,
 * gives its linker, which fills the ArchiModel with the step's scene.
 */
public class XploFacade implements SketchFacade {

	private Window topWindow;
	private ArchiModel archiModel;
	private Panel3D panel3D;
	private ChartView chartView;

	public XploFacade (Window topWindow) {
		this.topWindow = topWindow;
		// The single ArchiModel of the facade. updateSketch refills it in place, so views built on
		// it stay valid.
		archiModel = new ArchiModel (this);
	}

	public Window getTopWindow () {
		return topWindow;
	}

	public ArchiModel getArchiModel () {
		return archiModel;
	}

	public synchronized Panel3D getPanel3D () {
		// Built on first use, as it needs GL. Synchronized so that two threads get the same panel.
		if (panel3D == null) panel3D = new Panel3D (archiModel, ExtensionManager.getInstance ().getExtensionClassNames ("Sketcher"));
		return panel3D;
	}

	public synchronized ChartView getChartView () {
		if (chartView == null) chartView = new ChartView ();
		return chartView;
	}

	/** Shows the scene of the step (synchronously); false if it could not. */
	public boolean updateSketch (Step step) {
		if (step == null) return false;
		GModel model = step.getProject ().getModel ();
		// A relay that is not SketchLinkable shows nothing and gives false.
		if (!(model.getRelay () instanceof SketchLinkable)) return false;
		try {
			SketchLinker l = ((SketchLinkable) model.getRelay ()).getSketchLinker ();
			// Runs on the calling thread. The model is filled before this method returns.
			l.updateSketch (step.getScene (), archiModel);
			// the sketch is editable as the scene is
			archiModel.setEditable (l, l.isEditable (step.getScene ()));
			return true;
		} catch (Exception e) {
			// Any failure of the linker is logged, and the caller only gets false.
			Log.println (Log.ERROR, "XploFacade.updateSketch ()", "Could not show step " + step, e);
			return false;
		}
	}

}
