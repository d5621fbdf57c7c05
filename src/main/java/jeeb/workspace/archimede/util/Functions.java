/*
 * Two static growth curves in t: gompertz and logistic both approach a as t grows when b and c are
 * positive, and logistic is exactly a/2 at t = c.
 */
package jeeb.workspace.archimede.util;

public class Functions {

    /** Progation law */
    static double gompertz(double t, double a, double b, double c) {
	// y = a*exp(-B*exp(-ct))
	double y = b * Math.exp(-c * t);
	y = a * Math.exp(-y);
	return y;
    }

    /** Progation law */
    static double logistic(double t, double a, double b, double c) {
	// y = a/1+exp(-B*(t-c))	
	double y = 1 + Math.exp(-b * (t - c));
	y = a / y;
	return y;
    }

    public static void main(String[] args) {
    }
}
