package jeeb.landscape.src;

/**
 * The landscape viewer as the growth models use it: fill plantList (position -> .obj file), then
 * start ().
 */
public class Landscape extends LandscapeSimpleViewer {

	/**
	 * Each new viewer calls JmeSupport.prepare once, after the superclass constructor has run.
	 */
	public Landscape () {
		JmeSupport.prepare ();
	}

}
