package jeeb.lib.structure;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Properties of an ArchiType: the attributes that may not be edited.
 */
public class ArchiTypeProperties implements Serializable {

	private static final long serialVersionUID = 1L;
	private Set<String> readOnly;

	public ArchiTypeProperties(String... readOnlyAttributes) {
		// Duplicate names collapse; with no arguments every attribute is editable.
		readOnly = new HashSet<String>(Arrays.asList(readOnlyAttributes));
	}

	public boolean isEditableAttribute(String key) {
		return !readOnly.contains(key);
	}
}
