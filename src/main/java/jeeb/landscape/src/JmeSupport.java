package jeeb.landscape.src;

import com.jme.system.DisplaySystem;
import com.jme.system.SystemProvider;
import com.jme.system.lwjgl.LWJGLSystemProvider;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import jeeb.lib.util.Log;

/**
 * Lets jME 2 run on Java 17, to be called before the first display: jME finds its display systems
 * through sun.misc.Service (removed since Java 9), so the LWJGL one is registered here; the LWJGL
 * natives are copied from their jar on the class path into a temp directory (org.lwjgl.librarypath)
 * unless that property is already set.
 */
public class JmeSupport {

	private static boolean prepared;

	public static synchronized void prepare () {
		// Runs once per JVM after a success. A failed attempt leaves prepared false, so the next
		// call tries again.
		if (prepared) return;
		try {
			if (System.getProperty ("org.lwjgl.librarypath") == null) {
				String os = System.getProperty ("os.name").toLowerCase ();
				// 64-bit names come first. Every listed name found on the class path is copied.
				String[] libs = os.contains ("win") ? new String[] {"lwjgl64.dll", "lwjgl.dll"}
						: os.contains ("mac") ? new String[] {"liblwjgl.dylib"} : new String[] {"liblwjgl64.so", "liblwjgl.so"};
				File dir = Files.createTempDirectory ("lwjgl").toFile ();
				// deleteOnExit () deletes in reverse order of the calls, so the files registered
				// later go before the directory.
				dir.deleteOnExit ();
				for (String lib : libs) {
					try (InputStream in = JmeSupport.class.getClassLoader ().getResourceAsStream (lib)) {
						// A library missing from the class path is skipped. The property is still
						// set to the directory.
						if (in == null) continue;
						File f = new File (dir, lib);
						Files.copy (in, f.toPath ());
						f.deleteOnExit ();
					}
				}
				System.setProperty ("org.lwjgl.librarypath", dir.getAbsolutePath ());
			}
			// Private static map of jME's DisplaySystem, reached by reflection because the
			// registration jME expects no longer happens.
			Field f = DisplaySystem.class.getDeclaredField ("systemProviderMap");
			f.setAccessible (true);
			@SuppressWarnings ("unchecked")
			Map<String, SystemProvider> map = (Map<String, SystemProvider>) f.get (null);
			// A provider already registered is kept.
			if (!map.containsKey (LWJGLSystemProvider.LWJGL_SYSTEM_IDENTIFIER)) {
				map.put (LWJGLSystemProvider.LWJGL_SYSTEM_IDENTIFIER, new LWJGLSystemProvider ());
			}
			prepared = true;
		} catch (Exception e) {
			Log.println (Log.ERROR, "JmeSupport.prepare ()", "Could not prepare jME for this Java", e);
		}
	}

}
