/*
 * Declares the model's organ and structure types as shared static constants. Each is created once
 * with a key, a display name looked up through the label bundle, and a short scale value. The
 * bundle is registered before any constant is built, so that Translator.swap can resolve the
 * names.
 */
package jeeb.workspace.gloups.kernel;

import jeeb.lib.structure.ArchiType;
import jeeb.lib.util.Translator;

public class GLType extends ArchiType {

	/** Label bundle.*/
	private static final String BUNDLE_NAME = "jeeb.gloups.kernel.Labels";
	
	/** Cambium GLType */
	public static final GLType Cambium;

	/** Leaf GLType */
	public static final GLType Leaf;
	
	/** Blade GLType */
	public static final GLType Blade;
	/** Petiole GLType */
	public static final GLType Petiole;
	/** Metamer GLType */
	public static final GLType Metamer;

	/** Internode GLType */
	public static final GLType Internode;

	/** FRUIT GLType */
	public static final GLType FruitMale;
	/** FRUIT GLType */
	public static final GLType FruitFemale;
	
	/** Root GLType */
	public static final GLType Root;
	
	static{
		Translator.addBundle(BUNDLE_NAME);
		
		Cambium = new GLType("GLType.Cambium", Translator.swap("GLType.Cambium"), (short) 0);
		
		Leaf = new GLType("GLType.Leaf", Translator.swap("GLType.Leaf"), (short) 2);
		
		// Blade, Petiole and Metamer share scale 3; Leaf, both fruit types and Root share scale 2;
		// Cambium is 0 and Internode 4.
		Blade = new GLType("GLType.Blade", Translator.swap("GLType.Blade"), (short) 3);
		Petiole = new GLType("GLType.Petiole", Translator.swap("GLType.Petiole"), (short) 3);
		Metamer = new GLType("GLType.Metamer", Translator.swap("GLType.Metamer"), (short) 3);
		
		Internode = new GLType("GLType.Internode", Translator.swap("GLType.Internode"), (short) 4);
		
		FruitMale = new GLType("GLType.FruitMale", Translator.swap("GLType.FruitMale"), (short) 2);
		FruitFemale = new GLType("GLType.FruitFemale", Translator.swap("GLType.FruitFemale"), (short) 2);
		
		Root = new GLType("GLType.Root", Translator.swap("GLType.Root"), (short) 2);
	}
	
	/** Constructor */
	public GLType(String key, String name, short scale) {
		super(key, name, scale);
	}

	/** Constructor */
	public GLType(String key, short scale) {
		super(key, scale);
	}
	
}
