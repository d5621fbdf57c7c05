/*
 * Loads an image from a file path, or from the classpath when no file exists there. It packs the
 * image into a direct buffer of three bytes per pixel, red, green and blue, row by row from the
 * top, and drops alpha. The buffer is flipped so that readers start at position zero.
 */
package jeeb.lib.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

/**
 * TextureReader reads an image file (or classpath resource) into RGB bytes for OpenGL.
 */
public class TextureReader {

	/** An RGB texture, rows from the top of the image. */
	public static class Texture {
		private ByteBuffer pixels;
		private int width;
		private int height;

		public Texture (ByteBuffer pixels, int width, int height) {
			this.pixels = pixels;
			this.width = width;
			this.height = height;
		}

		public ByteBuffer getPixels () {
			return pixels;
		}

		public int getWidth () {
			return width;
		}

		public int getHeight () {
			return height;
		}
	}

	public static Texture readTexture (String fileName) throws IOException {
		BufferedImage img;
		File f = new File (fileName);
		if (f.exists ()) {
			img = ImageIO.read (f);
		} else {
			URL url = TextureReader.class.getClassLoader ().getResource (fileName);
			if (url == null) throw new IOException ("Texture not found: " + fileName);
			img = ImageIO.read (url);
		}
		// ImageIO.read returns null when no reader knows the format, so that case also becomes an
		// IOException.
		if (img == null) throw new IOException ("Unreadable texture: " + fileName);
		int w = img.getWidth (), h = img.getHeight ();
		ByteBuffer b = ByteBuffer.allocateDirect (w * h * 3);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int rgb = img.getRGB (x, y);
				// getRGB returns packed ARGB, and each cast keeps only the low byte of the shifted
				// value: 0xFF102030 gives 0x10, 0x20, 0x30.
				b.put ((byte) (rgb >> 16)).put ((byte) (rgb >> 8)).put ((byte) rgb);
			}
		}
		b.flip ();
		return new Texture (b, w, h);
	}

}
