/*
 * Holds the simulation parameters as public fields. `DRAFt` reads them from an XStream file, and
 * an annotation-driven dialog edits them. Fields marked `@Editor` appear in that dialog under
 * their group, while the others are kept but not shown. `MyCouple` pairs a date with a climate
 * value and is exposed as an index/value element so the climate list can be edited. `main` opens
 * the dialog on default values.
 */
package jeeb.workspace.dRAFt;

import capsis.kernel.AbstractSettings;

import java.io.Serializable;
import java.util.ArrayList;

import jeeb.lib.util.autoui.SimpleAutoDialog;
import jeeb.lib.util.autoui.annotations.AutoUI;
import jeeb.lib.util.autoui.annotations.Editor;
import jeeb.lib.util.selectiveEditor.ListElementComparable;

@AutoUI(title = "DRAFt parameters", translation = "DRAFt.Labels")
public class DRAFtParam extends AbstractSettings implements Serializable {
	/**
	 * The index is the date and the value is the climate; both setters cast to Integer, so any
	 * other type throws ClassCastException.
	 */
	@AutoUI(title = "couple")
	public static class MyCouple extends ListElementComparable implements Serializable {
		@Editor
		public int date;
		@Editor
		public int climate; // light

		public MyCouple(int i, int v) {
			date = i;
			climate = v;
		}

		public MyCouple() {
			// Climate 10 is the value labelled as average.
			this(0, 10);
		}

		@Override
		public String toString() {
			return date + " : " + climate;
		}

		public Object getDate() {
			return date;
		}

		public Object getClimate() {
			return climate;
		}

		@Override
		public Object getIndex() {
			return getDate();
		}

		@Override
		public Object getValue() {
			return getClimate();
		}

		@Override
		public void setElement(Object o) {
			climate = (Integer) o;
		}

		@Override
		public void setIndex(Object o) {
			date = (Integer) o;
		}
	}

	// General
	@Editor(group = "General")
	public String plantName = "Default";

	/**
	 * The constructor overrides this to 10; lateral buds are only created on axes whose order is
	 * at most this value.
	 */
	public int maxRamif = 100;

	@Editor(group = "General")
	public double age = 25;

	@Editor(group = "General")
	public double step = 1;

	@Editor(group = "Initial", label = "Seed Weight (MegaTon)")
	public double Q0 = 0.8;

	public double LargPA0 = 0.3;

	@Editor(group = "Physio", label = "Apical bud dominance factor")
	public double DA = 300;// % of associated shoot

	public enum AllometryModel {
		SHINOZAKI, JEF, SIMPLEPOWER, FUNCTIONALPOWER, YVES, PROPORTION, SIGMOID
	}

	public AllometryModel allometryModel = AllometryModel.PROPORTION;

	@Editor(group = "Physio", label = "allometry parameter")
	public double cf = 20;

	public double db = 1; // sugar per sugar per year for extra growth (MegaTon^-1)

	@Editor(group = "Physio", label = "Sugar secondary growth relative demand (MegaTon/km3)")
	public double dc = 0.01;

	public double Vol = 1;

	/**
	 * Lateral buds per new shoot are (int)(LV / b - b0), where LV is the shoot's sugar; with LV
	 * 65, b 30 and b0 0, the shoot gets 2 buds.
	 */
	@Editor(group = "Physio", label = "Pith sugar threshold for axillary bud birth (km3)")
	public double b = 30; // LV threshold for LB birth (km3)

	public double b0 = 0; // LG threshold for LB birth (km3)

	@Editor(group = "Physio", label = "Sugar created by 1km shoot (MegaTon)")
	public double a = 5; // LG/LT factor (MegaTon)

	@Editor(group = "Physio", label = "shoot&layer life cost (MegaTon/km3)")
	public double c = 0.05; // sugar annual cost for shoots (MegaTon)

	@Editor(group = "Physio", label = "death/pruning")
	public boolean deathPruning = true;

	/**
	 * The dialog keeps between 1 and 8 entries; the constructor adds one default couple so the
	 * minimum is met from the start.
	 */
	@Editor(group = "TabClimate", elementClass = MyCouple.class, label = "Climate(10=average)", minListSize = 1, maxListSize = 8)
	public ArrayList<MyCouple> climate;

	/**
	 * Static and transient, so it is not serialised with the settings; only `main` uses it.
	 */
	transient private static SimpleAutoDialog<DRAFtParam> dlg;

	public DRAFtParam() {
		this.climate = new ArrayList<MyCouple>(0);
		plantName = "Default";
		maxRamif = 10;
		climate.add(new MyCouple());

	}

	public static void main(String args[]) {
		DRAFtParam edit = new DRAFtParam();
		try {
			dlg = new SimpleAutoDialog<DRAFtParam>(edit, true);
			dlg.setSize(700, 700);
			dlg.setVisible(true);
			if (dlg.isValidDialog()) {

			} else {
				dlg.dispose();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called by `DRAFt.init` before the plant is built; it currently prepares nothing.
	 */
	public void init() {

	}

}
