package jeeb.lib.util.serial;

/**
 * Reads an object from a serialized form.
 */
public interface Reader {

	/**
	 * Any failure while reading comes out as an exception.
	 */
	public Object readObject () throws Exception;

}
