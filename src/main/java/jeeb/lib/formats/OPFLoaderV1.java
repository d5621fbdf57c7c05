package jeeb.lib.formats;

/**
 * The OPF reader under the name its simeo callers use.
 */
public class OPFLoaderV1 extends OPFLoader {
	public OPFLoaderV1(String fileName) {
		// Reads exactly as OPFLoader does.
		super(fileName);
	}
}
