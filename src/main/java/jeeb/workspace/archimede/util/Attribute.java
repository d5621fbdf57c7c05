/*
 * Pairs a name with a value of any type; neither is reassigned after construction, and toString
 * gives "name=value", with "null" for null parts.
 */
package jeeb.workspace.archimede.util;

/**
 * A named value held by Attributes.
 */
public class Attribute<T> {

	private String name;
	private T value;

	public Attribute(String name, T value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public T getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
