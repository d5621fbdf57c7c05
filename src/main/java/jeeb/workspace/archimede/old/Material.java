package jeeb.workspace.archimede.old;

/**
 * A material of a species (dta symbol): its pattern, its illumination terms and its radiative model.
 */
public class Material {
	public String name;
	public int ident;
	public String shapeName;
	public Mesh mesh;
	/**
	 * Each material gets its own illumination terms. radModel stays null until it is set.
	 */
	public IlluminationModel IllumModel = new IlluminationModel();
	public Model radModel;

	public Material() {}

	public Material(String name) {
		this.name = name;
	}
}
