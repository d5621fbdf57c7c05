package jeeb.workspace.digR;

import java.util.ArrayList;

import jeeb.workspace.digR.DigRParam.MyCoupleDoubleDouble;
import jeeb.workspace.digR.DigRParam.MyCoupleDoubleInteger;
import jeeb.workspace.digR.DigRParam.MyCoupleIntegerDouble;
import jeeb.workspace.digR.DigRParam.MyCoupleIntegerInteger;
import jeeb.workspace.digR.DigRParam.MySimpleDouble;
import jeeb.workspace.digR.DigRParam.MySimpleInteger;

/**
 * Looks up DigR parameters given as (position, value) points sorted by position. With
 * interpolation the value is linear between points, otherwise it is the value of the last point at
 * or before the position (a step function). Outside the points, the value is held at the edge
 * value. An empty list gives 0.
 */
public class DigRParamTool {

	/** Common lookup over parallel arrays of positions and values. */
	private static double lookup(double pos, double[] x, double[] y, boolean interpolation) {
		int n = x.length;
		if (n == 0) return 0;
		// Positions at or before the first point, or at or after the last, take the edge value.
		if (pos <= x[0]) return y[0];
		if (pos >= x[n - 1]) return y[n - 1];
		int i = 0;
		while (x[i + 1] < pos) i++;
		// here x[i] < pos <= x[i+1]
		if (pos == x[i + 1]) return y[i + 1];
		// With equal positions the division is skipped and the earlier value kept. Points (0, 1),
		// (10, 3) at 5 give 2 interpolated, 1 as a step.
		if (!interpolation || x[i + 1] == x[i]) return y[i];
		return y[i] + (y[i + 1] - y[i]) * (pos - x[i]) / (x[i + 1] - x[i]);
	}

	public static double value(double pos, ArrayList<MyCoupleDoubleDouble> p, boolean interpolation) {
		double[] x = new double[p.size()], y = new double[p.size()];
		for (int i = 0; i < x.length; i++) {
			x[i] = p.get(i).position;
			y[i] = p.get(i).val;
		}
		return lookup(pos, x, y, interpolation);
	}

	public static double value(int pos, ArrayList<MyCoupleIntegerDouble> p, boolean interpolation) {
		double[] x = new double[p.size()], y = new double[p.size()];
		for (int i = 0; i < x.length; i++) {
			x[i] = p.get(i).index;
			y[i] = p.get(i).val;
		}
		return lookup(pos, x, y, interpolation);
	}

	/** Integer values: an interpolated value is rounded to the nearest integer. */
	public static int value_2(double pos, ArrayList<MyCoupleDoubleInteger> p, boolean interpolation) {
		double[] x = new double[p.size()], y = new double[p.size()];
		for (int i = 0; i < x.length; i++) {
			x[i] = p.get(i).position;
			y[i] = p.get(i).val;
		}
		// Math.round: 2.5 gives 3, -2.5 gives -2.
		return (int) Math.round(lookup(pos, x, y, interpolation));
	}

	public static int value_3(int pos, ArrayList<MyCoupleIntegerInteger> p, boolean interpolation) {
		double[] x = new double[p.size()], y = new double[p.size()];
		for (int i = 0; i < x.length; i++) {
			x[i] = p.get(i).index;
			y[i] = p.get(i).val;
		}
		return (int) Math.round(lookup(pos, x, y, interpolation));
	}

	public static int value(MySimpleInteger p) {
		return p.Val();
	}

	public static double value(MySimpleDouble p) {
		return p.Val();
	}
}
