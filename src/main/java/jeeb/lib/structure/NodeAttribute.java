package jeeb.lib.structure;

import java.awt.Color;
import java.io.Serializable;

/**
 * A named value of an ArchiNode. The value keeps the class it was given.
 */
public class NodeAttribute implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/** Value formats of attributes; the lists below are sorted by ordinal. */
	public enum AttributeType {
		/**
		 * Keep this order: the type lists below are sorted by ordinal. Meter to Radian all hold a
		 * Double; the unit is in the type, not in the value.
		 */
		Boolean(Boolean.class), Integer(Integer.class), Float(Float.class), Double(Double.class), String(String.class),
		Meter(Double.class), Centimeter(Double.class), Millimeter(Double.class),
		Degree(Double.class), Radian(Double.class), Color(Color.class), Image(String.class);

		private Class<?> valueClass;

		private AttributeType(Class<?> c) {
			valueClass = c;
		}

		public Class<?> getValueClass() {
			return valueClass;
		}
	}

	public static AttributeType[] simpleTypeList = {AttributeType.Boolean, AttributeType.Integer, AttributeType.Float,
			AttributeType.Double, AttributeType.String};
	public static AttributeType[] lengthTypeList = {AttributeType.Meter, AttributeType.Centimeter, AttributeType.Millimeter};
	public static AttributeType[] otherTypeList = {AttributeType.Degree, AttributeType.Radian, AttributeType.Color,
			AttributeType.Image};

	private String key;
	/**
	 * Protected so that subclasses can hold other kinds of value, such as the list of
	 * XYNodeAttribute.
	 */
	protected Object value;

	public NodeAttribute(String key) {
		this.key = key;
	}

	public NodeAttribute(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/** The value as a double: a Number, a Boolean (1/0) or a parsable String, else NaN. */
	public double getDoubleValue() {
		if (value instanceof Number) return ((Number) value).doubleValue();
		if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
		// Double.parseDouble trims blanks and also reads "NaN" and "Infinity". A null value
		// becomes "null", which fails to parse and gives NaN.
		try {
			return java.lang.Double.parseDouble(java.lang.String.valueOf(value));
		} catch (NumberFormatException e) {
			return java.lang.Double.NaN;
		}
	}

	/** An Integer, a Double or a Boolean when the text reads as one, else the text. */
	public static Object valueFromString(String s) {
		if (s == null) return null;
		String t = s.trim();
		// Integer is tried first, so "3" stays an Integer. "3.0", "1e3" and numbers beyond the int
		// range fall through to Double.
		try {
			return java.lang.Integer.valueOf(t);
		} catch (NumberFormatException e) {}
		try {
			return java.lang.Double.valueOf(t);
		} catch (NumberFormatException e) {}
		// Boolean.valueOf ignores case, so "TRUE" gives true. Any other text is returned as given,
		// blanks included.
		if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false")) return java.lang.Boolean.valueOf(t);
		return s;
	}

	@Override
	public Object clone() {
		try {
			// Shallow copy: both attributes share the value object. Subclasses with mutable values
			// copy them.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public String toString() {
		return java.lang.String.valueOf(value);
	}
}
