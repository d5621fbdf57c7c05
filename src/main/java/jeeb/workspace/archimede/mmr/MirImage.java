/*
 * Renders a PixelTable into an RGB image with one image pixel per table cell, each filled with a
 * Colouring rainbow colour. colCode picks the value. Code 0 uses the first stack entry's height,
 * scaled between minZ and maxZ. Code 1 uses the scale of the first entry's node type divided by
 * 5.1. Code 2 uses the stack size divided by 5.1. Any other code leaves every pixel at the image's
 * initial black.
 */
package jeeb.workspace.archimede.mmr;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiType;
import jeeb.workspace.archimede.old.Colouring;

/**
 * builds a coloured image from a pixel table
 */
public class MirImage {
	

	/**
	 * The getImage case numbers 0, 1 and 2 follow this declaration order, but the switch tests
	 * plain ints, not these constants.
	 */
	public enum ColorOptions {
		HEIGHT, TYPE, OVERLAPS
	};
	

	public static BufferedImage getImage(MirNew mir) {
		int i = mir.mirCfg.colourIndex;
		
		// The height colour range spans the scene plot's lowest and highest z.
		return getImage(mir.table, mir.mirCfg.colourIndex, mir.mirCfg.getScene().getPlotMin().z, mir.mirCfg.getScene().getPlotMax().z);
	}
	
	public static BufferedImage getImage(PixelTable table, int colCode, float minZ, float maxZ) {

		BufferedImage carto  = new BufferedImage(table.imgSizeX, table.imgSizeY, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = carto.createGraphics();

		switch (colCode) {

		case 0: { // ColorOptions.HEIGHT: color according to height
			float zMin = minZ;
			float dz = maxZ - zMin;
			for(int i=0; i<table.imgSizeX; i++) { 
				for (int j=0; j<table.imgSizeY; j++) {
					ArrayList<PixelTable.PixelInfo> stack = table.pixTable[i][j].stack;
					Colouring col = new Colouring(0.0f);
					float val =0.0f;
					// With minZ 0, maxZ 20 and a height of 5 the value is 0.25; an empty cell
					// keeps 0.
					if (stack.size() > 0) val = (stack.get(0).height-zMin)/dz;
					col = new Colouring(val);
					col.rainbow();
					carto.getColorModel();
					g2d.setColor(col.getColor());
					g2d.fillRect (i, j, 1, 1);
				}
			}
			break;
		}
		case 1: { // ColorOptions.TYPE: color according to archiNode scale
			for(int i=0; i<table.imgSizeX; i++) { 
				for (int j=0; j<table.imgSizeY; j++) {
					ArrayList<PixelTable.PixelInfo> stack = table.pixTable[i][j].stack;
					Colouring col = new Colouring(0.0f);
					float val =0.0f;
					if (stack.size() > 0) {
						ArchiNode node = stack.get(0).node;
						ArchiType type = (ArchiType) node.getType();
						val = type.getScale();
						val /= 5.1;
					}
					col = new Colouring(val);
					col.rainbow();
					carto.getColorModel();
					g2d.setColor(col.getColor());
					g2d.fillRect (i, j, 1, 1);
				}
			}
			break;
		}
		case 2: { // ColorOptions.OVERLAPS: color according to the number of stacked elements
			for(int i=0; i<table.imgSizeX; i++) { 
				for (int j=0; j<table.imgSizeY; j++) {
					ArrayList<PixelTable.PixelInfo> stack = table.pixTable[i][j].stack;
					Colouring col = new Colouring(0.0f);
					// Three stacked entries give 3/5.1 ≈ 0.59.
					float val = stack.size();
					val/=5.1;
					col = new Colouring(val);
					col.rainbow();
					carto.getColorModel();
					g2d.setColor(col.getColor());
					g2d.fillRect (i, j, 1, 1);
				}
			}
			break;
		}
		default:
			break;
		}

		
		return carto;
		
	}
	
}
