package jeeb.xplo.kernel;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import capsis.kernel.AbstractSettings;

/**
 * The settings of a jeeb.xplo project: a property store kept with the project (e.g. the options
 * of the sketchers, by type). A getter returns the default when the key is not set.
 */
public class XploSettings extends AbstractSettings {

	private static final long serialVersionUID = 1L;

	private Map<String, Object> properties = new HashMap<String, Object> ();

	private Object get (String key, Class<?> c, Object def) {
		Object v = properties.get (key);
		// A missing key, or a value of another type, gives the default. For example, a key set as
		// a double and read as a boolean gives def.
		return c.isInstance (v) ? v : def;
	}

	public boolean getProperty (String key, boolean def) {
		return (Boolean) get (key, Boolean.class, def);
	}

	public double getProperty (String key, double def) {
		return (Double) get (key, Double.class, def);
	}

	public Color getProperty (String key, Color def) {
		return (Color) get (key, Color.class, def);
	}

	public String getProperty (String key, String def) {
		return (String) get (key, String.class, def);
	}

	/** The name of the stored constant, else the name of def. */
	public String getProperty (String key, Enum<?> def) {
		// Enums are stored by name and read back as a String. The caller maps the name back to a
		// constant.
		return (String) get (key, String.class, def.name ());
	}

	public void setProperty (String key, boolean v) {
		properties.put (key, v);
	}

	public void setProperty (String key, double v) {
		// Stored boxed as a Double, which is the type getProperty (key, double) checks for.
		properties.put (key, v);
	}

	public void setProperty (String key, Color v) {
		// Stored as a plain Color built from v's ARGB, alpha included.
		properties.put (key, new Color (v.getRGB (), true));
	}

	public void setProperty (String key, String v) {
		properties.put (key, v);
	}

	public void setProperty (String key, Enum<?> v) {
		// Only the name is kept, so a stored constant is found by getProperty (key, Enum) and by
		// getProperty (key, String).
		properties.put (key, v.name ());
	}

}
