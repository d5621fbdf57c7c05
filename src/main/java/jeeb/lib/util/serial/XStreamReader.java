package jeeb.lib.util.serial;

import java.io.File;

import com.thoughtworks.xstream.XStream;

/**
 * Reads an object from an XStream XML file (types of the jeeb packages are allowed).
 */
public class XStreamReader implements Reader {

	private String fileName;

	public XStreamReader (String fileName) {
		this.fileName = fileName;
	}

	public Object readObject () throws Exception {
		// A new XStream on each call, so nothing is kept between reads.
		XStream xstream = new XStream ();
		// XStream refuses types that are not allowed; "jeeb.**" allows jeeb and all its
		// subpackages.
		xstream.allowTypesByWildcard (new String[] {"jeeb.**"});
		return xstream.fromXML (new File (fileName));
	}

}
