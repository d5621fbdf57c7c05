package jeeb.lib.structure;

import java.io.ObjectStreamException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jeeb.lib.defaulttype.Type;

/**
 * Type of an ArchiNode: a key, a label and a scale (0 scene, 1 plant, 2 axis, finer scales above).
 * Two types are equal when their keys and scales are equal; after deserialisation a type is
 * replaced by the first instance of its class built with the same key and scale.
 */
public class ArchiType implements Type {

	private static final long serialVersionUID = 1L;
	private static final Map<String, ArchiType> canonical = new ConcurrentHashMap<String, ArchiType>();

	public static final ArchiType SCENE = new ArchiType("Scene", (short) 0);
	public static final ArchiType PLANT = new ArchiType("Plant", (short) 1);
	public static final ArchiType AXIS = new ArchiType("Axis", (short) 2);
	public static final ArchiType ANNUALSHOOT = new ArchiType("AnnualShoot", (short) 3);
	public static final ArchiType GROWTHUNIT = new ArchiType("GrowthUnit", (short) 4);
	public static final ArchiType METAMER = new ArchiType("Metamer", (short) 5);
	public static final ArchiType INTERNODE = new ArchiType("Internode", (short) 6);
	public static final ArchiType LEAF = new ArchiType("Leaf", (short) 6);
	public static final ArchiType INFLORESCENCE = new ArchiType("Inflorescence", (short) 6);
	public static final ArchiType FRUIT = new ArchiType("Fruit", (short) 6);
	public static final ArchiType PETIOLE = new ArchiType("Petiole", (short) 7);
	public static final ArchiType BLADE = new ArchiType("Blade", (short) 7);

	private String key;
	private String name;
	private String translatedName;
	private short scale;
	private ArchiTypeProperties properties;

	public ArchiType(String key, String name, short scale) {
		this.key = key;
		this.name = name;
		this.scale = scale;
		canonical.putIfAbsent(canonicalKey(), this);
	}

	public ArchiType(String name, short scale) {
		this(name, name, scale);
	}

	private String canonicalKey() {
		return getClass().getName() + "|" + key + "|" + scale;
	}

	protected Object readResolve() throws ObjectStreamException {
		ArchiType t = canonical.putIfAbsent(canonicalKey(), this);
		return t == null ? this : t;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public short getScale() {
		return scale;
	}

	public void setScale(short scale) {
		this.scale = scale;
	}

	public String getTranslatedName() {
		return translatedName != null ? translatedName : name;
	}

	public void setTranslatedName(String translatedName) {
		this.translatedName = translatedName;
	}

	/** Null when every attribute of the type is editable. */
	public ArchiTypeProperties getProperties() {
		return properties;
	}

	public void setProperties(ArchiTypeProperties properties) {
		this.properties = properties;
	}

	/** Coarser scales first, then by key. */
	public int compareTo(Type o) {
		if (!(o instanceof ArchiType)) return getName().compareTo(o.getName());
		ArchiType t = (ArchiType) o;
		if (scale != t.scale) return scale < t.scale ? -1 : 1;
		return key.compareTo(t.key);
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ArchiType)) return false;
		ArchiType t = (ArchiType) o;
		return scale == t.scale && key.equals(t.key);
	}

	public int hashCode() {
		return key.hashCode() * 31 + scale;
	}

	public String toString() {
		return getTranslatedName();
	}
}
