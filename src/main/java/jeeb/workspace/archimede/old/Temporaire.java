/*
 * Prints a millisecond duration as whole minutes plus leftover seconds, e.g. 125500 gives 2min
 * 5.5sec.
 */
package jeeb.workspace.archimede.old;

public class Temporaire {

	public static void printDuration(long duration) {
		float secunds = duration / 1000F;
		int minutes = (int) (secunds / 60F);

		secunds -= minutes * 60;
		System.out.println("\nRun in " + minutes + "min " + secunds + "sec");
	}
}
