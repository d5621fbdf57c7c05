/*
 * Defines the plant's object types as shared constants on top of ArchiType, each built from a key,
 * a label translated through the Labels bundle, and a scale level. Code elsewhere compares organ
 * and metamer types against these constants, such as checking whether an axis's last component is
 * an EmptyMetamer.
 */
package jeeb.workspace.gl5.kernel;

import jeeb.lib.structure.ArchiType;
import jeeb.lib.util.Translator;

public class GLType extends ArchiType {
	
	static {
		// The bundle has to be added here because static initializers run in source order, so it
		// is loaded before the constants below ask Translator.swap for their labels.
		Translator.addBundle( "jeeb.workspace.gl5.kernel.Labels" ) ;
	}
	
	// statically registered object types
	public static final GLType Plant       = new GLType("GLType.Plant",Translator.swap("GLType.Plant"),(short)1) ;
	/**
	 * Scale levels are shared between types: Axis, Branch, MixBranch and Leaf all use 2, and
	 * Metamer and EmptyMetamer both use 3.
	 */
	public static final GLType Axis        = new GLType("GLType.Axis",Translator.swap("GLType.Axis"),(short)2) ;
	public static final GLType Branch      = new GLType("GLType.Branch",Translator.swap("GLType.Branch"),(short)2) ;
	public static final GLType MixBranch      = new GLType("GLType.MixBranch",Translator.swap("GLType.MixBranch"),(short)2) ;
	public static final GLType Cambium  = new GLType("GLType.Cambium",Translator.swap("GLType.Cambium"),(short)0) ;
	public static final GLType Leaf        = new GLType("GLType.Leaf",Translator.swap("GLType.Leaf"),(short)2) ;
	public static final GLType Blade       = new GLType("GLType.Blade",Translator.swap("GLType.Blade"),(short)5) ;
	public static final GLType Petiole     = new GLType("GLType.Petiole",Translator.swap("GLType.Petiole"),(short)5) ;
	public static final GLType Metamer     = new GLType("GLType.Metamer",Translator.swap("GLType.Metamer"),(short)3) ; // Metamer Axis = 3
	public static final GLType EmptyMetamer     = new GLType("GLType.EmptyMetamer",Translator.swap("GLType.EmptyMetamer"),(short)3) ;
	public static final GLType Internode   = new GLType("GLType.Internode",Translator.swap("GLType.Internode"),(short)5) ;
	public static final GLType FruitMale    = new GLType("GLType.FruitMale",Translator.swap("GLType.FruitMale"),(short)5) ;
	public static final GLType FruitFemale    = new GLType("GLType.FruitFemale",Translator.swap("GLType.FruitFemale"),(short)5) ;
	public static final GLType Root  = new GLType("GLType.Root",Translator.swap("GLType.Root"),(short)5) ;
	
	/**
	 * Constructor
	 * @param key primary key, syntax = [package name].[variable name]
	 * @param name human readable label
	 * @param scale  scale level
	 */
	public GLType(final String key,final String name, final short scale){
		super(key,name,scale);
	}
	
	/**
	 * Constructor
	 * @param key primary key, syntax = [package name].[variable name]
	 * @param scale  scale level
	 */
	public GLType(final String key, final short scale){
		// None of the constants above use this form; it passes no label to ArchiType.
		super(key,scale);
	}
}
