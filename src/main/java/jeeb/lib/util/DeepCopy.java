package jeeb.lib.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * DeepCopy copies a Serializable object graph by serialization.
 */
public class DeepCopy {

	/** Returns a deep copy of o, or null if it cannot be copied (the error is logged). */
	public static Object copy (Object o) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream ();
			// out is closed before toByteArray () so that all the data it buffers is in bos.
			try (ObjectOutputStream out = new ObjectOutputStream (bos)) {
				out.writeObject (o);
			}
			try (ObjectInputStream in = new ObjectInputStream (new ByteArrayInputStream (bos.toByteArray ()))) {
				// Every object in the graph must be Serializable, or the copy fails and null is
				// returned.
				return in.readObject ();
			}
		} catch (Exception e) {
			// A null o also gives null, so null does not by itself mean a failure.
			Log.println (Log.ERROR, "DeepCopy.copy ()", "Could not copy " + o, e);
			return null;
		}
	}

}
