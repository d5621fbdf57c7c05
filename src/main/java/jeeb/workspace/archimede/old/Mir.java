/*
 * Estimates light interception for one direction by projecting every organ polygon onto a pixel
 * grid over the plot and crediting the organs each pixel hits. Run fills either hBuff, which keeps
 * every hit per pixel for the translucent model, or topBuff, which keeps only the hit with the
 * largest val for the opaque model. irradIsolated, entitiesIrradiance, lightTransmission and
 * createImage then read those buffers and the intensity grid, so they rely on Run having built
 * them first for the same image size. Results go into each organ's OrganBag, and Run returns the
 * mean transmitted intensity.
 */
package jeeb.workspace.archimede.old;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class Mir {

	public Scene scn; 

	PixMirList[][] hBuff;         // for translucent model
	PixMir[][] topBuff;           // for non translucent model
	float[][] intensity;


	/**
	 * Per-organ accumulator; launchers must attach one to every organ before Run, which casts
	 * organ.bag to this type.
	 */
	public class OrganBag extends Bag{
		float irradiance;
		float irradIsolated;
		float area;
		float irradianceTotal;
		float irradTotalIsolated;


		/**
		 * Resets both the shadowed and the isolated totals; Run calls it with 0, so each direction
		 * starts from zero.
		 */
		public void setIrradiance(float irr) {
			
			irradiance= irr;
			irradIsolated= irr;
		}
 }

	public Mir(Scene scn) {
		this.scn = scn;
	}

	public float Run(int nbPixels, Vecteur3D direction, boolean toricity, boolean translucent, boolean image, String imageName) throws IOException {
		
		Species species;
		ImageScaled imgs = new ImageScaled(nbPixels, scn.plot.voxSpace.getBbSize().x, scn.plot.voxSpace.getBbSize().y);
		Point2D pixSizeXY = new Point2D(imgs.pixelSizeX, imgs.pixelSizeX);

		int i, j;
		float transmissionRate;

		intensity = new float[imgs.nbPixelsX][imgs.nbPixelsY];

		H_Buffer hbuffPoly;
		ArrayList<Polygon3D> pols = new ArrayList<Polygon3D>();
		
		if (translucent) {
			hBuff= new PixMirList[imgs.nbPixelsX][imgs.nbPixelsY];
			for (i=0; i<imgs.nbPixelsX; i++) {
				for (j=0; j<imgs.nbPixelsY; j++) {
					hBuff[i][j] = new PixMirList();
				}
			}
		} else {
			topBuff= new PixMir[imgs.nbPixelsX][imgs.nbPixelsY];
			for (i=0; i<imgs.nbPixelsX; i++) {
				for (j=0; j<imgs.nbPixelsY; j++) {
					topBuff[i][j] = null;
				}
			}
		}

		System.out.print(".");
		
		for (Plant plant: scn.stand.plantList) {
			species = plant.species;
			
			for (Organ organ: plant.organList) {
				// The cast throws ClassCastException if no OrganBag was attached to the organ.
				OrganBag bag = (OrganBag) organ.bag;

				bag.setIrradiance(0);
				Material mat = organ.shape.getMaterial();
				// Porosity stays 0 (fully opaque) when the material's radiation model has no name.
				float porosity = 0;
				if (mat.radModel.name != null) {
				porosity = mat.radModel.getPorosity();
				}

				NonParametric3D shape = (NonParametric3D) organ.shape;
				pols = shape.getPolygons();

				for (Polygon3D pol:pols) {

					// from polygons to pixmir
					PixMir pixTop;

					H_Buffer hbuffPoly2 = new H_Buffer();
					hbuffPoly = hbuffPoly2.projectPoly(pol , new Point2D(0,0), pixSizeXY, direction.point);									
							
					if (hbuffPoly == null) {
						// A polygon that does not project is skipped; the organ's other
						// polygons are still processed.
						continue;
					}

					for (Pixel pix2 : hbuffPoly.pixels) {

						i= pix2.i;
						j= pix2.j;

						// Torus wrapping moves pixels that fall outside the plot back in from the
						// opposite side: with 100 columns, i = -3 becomes 97 and i = 205 becomes
						// 5. Without it, such pixels fail the range test and are dropped.
						if (toricity) {
							while (i<0) {
								i+=imgs.nbPixelsX;
							}
							while (j<0) {
								j+=imgs.nbPixelsY;
							}
							while (i>=imgs.nbPixelsX) {
								i-=imgs.nbPixelsX;
							}
							while (j>=imgs.nbPixelsY) {
								j-=imgs.nbPixelsY;
							}
						}

						if (0<=i && i<imgs.nbPixelsX && 0<=j && j<imgs.nbPixelsY) {

							pix2.setOrgan(organ);  

							if (translucent) {
								pixTop = new PixMir(pix2.val , pix2.organ);
								hBuff[i][j].insertPix(pixTop);	
							} else {
									
								// A hit is recorded with probability 1 - porosity, so a porosity
								// of 0.3 leaves out about 30% of an organ's pixels; among recorded
								// hits, the one with the larger val takes the pixel.
								if (Math.random()>porosity) {
									
									if (topBuff[i][j]==null) {
										topBuff[i][j] = new PixMir(pix2.val , pix2.organ);
									}
									else if (pix2.val > topBuff[i][j].val) {
										topBuff[i][j].val = pix2.val;
										topBuff[i][j].organ = pix2.organ;
									}	
								}
							}
						}
					}
				}
			}	
		}

		boolean irrIsolated = true;
		if (irrIsolated) {
			irradIsolated(imgs, translucent);
		}

		entitiesIrradiance(imgs, translucent);
		
		transmissionRate= lightTransmission(imgs, translucent);

		if (image){
			createImage(imgs, translucent, imageName );
		}
		return transmissionRate;
	}


	public void entitiesIrradiance(ImageScaled imgs, boolean translucent) {

		int i, j;
		intensity = new float[imgs.nbPixelsX][imgs.nbPixelsY];

		// Each pixel starts at intensity 1 and loses it to organs in the order they sit in the
		// pixel list.
		for (i=0;i<imgs.nbPixelsX;i++) {
			for (j=0;j<imgs.nbPixelsY;j++) {
				intensity[i][j] = 1;

			
				if (translucent) {

					if (hBuff[i][j].pixList.size()>0) {

						for (PixMir pm: hBuff[i][j].pixList) {
							Organ organ = pm.organ;
							OrganBag bag = (OrganBag) organ.bag;
							Material mat = organ.shape.getMaterial();
							float porosity = 0;
							if (mat.radModel.name != null) {
							porosity = mat.radModel.getPorosity();
							}
							
							// Each organ takes the remaining intensity times (1 - porosity), and
							// what passes on is multiplied by porosity. Example: porosities 0.5
							// then 0.2 give the first organ 0.5 and the second 0.5 × 0.8 = 0.4,
							// leaving 0.1.
							bag.irradiance += intensity[i][j]*(1-porosity);
							
							// soil is not traversable
							if (organ.name != null && organ.name.contains("soil"))  {
							} else {
							intensity[i][j] *= porosity;
							}

						}	

					}
				} else {		

					if (topBuff[i][j]==null) {						
					} else {							
						
						Organ organ = topBuff[i][j].organ;
						Material mat = organ.shape.getMaterial();
						float porosity = 0;
						if (mat.radModel.name != null) {
						porosity = mat.radModel.getPorosity();
						}

						OrganBag bag = (OrganBag) organ.bag;
						// In the opaque model, the top organ takes the whole pixel and nothing is
						// transmitted.
						bag.irradiance += 1;
						
						intensity[i][j] = 0;
					
					}
				}
			}
		}
	}


	/**
	 * Only the translucent buffers are handled; in the opaque model, isolated totals stay at their
	 * reset value.
	 */
	public void irradIsolated(ImageScaled imgs, boolean translucent) {

		int i, j;
		float intensity2;

		PixMir pm2;

		if (translucent) {

			for (i=0; i<imgs.nbPixelsX; i++) {
				for (j=0; j<imgs.nbPixelsY; j++) {

					ArrayList<PixMir> pixList= hBuff[i][j].pixList;

					int[] done = new int[pixList.size()];

					for (int org=0; org<pixList.size(); org++) {

						Organ organ = pixList.get(org).organ;

						// For each entry not yet credited, walks only the later entries of the
						// same plant, attenuating by that plant's porosities as if other plants
						// were absent, and marks them done so they are not restarted. Example:
						// entries A(0.5), B, A(0.2) give A 0.5 and then 0.5 × 0.8 = 0.4, while B
						// gets its full 1 - porosity.
						if (done[org]==0) {

							OrganBag bag = (OrganBag) organ.bag;
							Material mat = (Material) organ.shape.getMaterial();
							float porosity = mat.radModel.getPorosity();
							Plant plant = organ.plant;

							bag.irradIsolated += (1-porosity);

							intensity2 = 1;

							for (int next=org+1; next<pixList.size(); next++) {
								pm2 = pixList.get(next);
								Organ next_organ = pm2.organ;

								if (done[next]==0 && next_organ.plant == plant) {
									intensity2 *= porosity;
									bag = (OrganBag) next_organ.bag;								
									mat = (Material) next_organ.shape.getMaterial();
									porosity = mat.radModel.getPorosity();

									bag.irradIsolated += intensity2*(1-porosity);
									done[next]=1;
								}
							}						
						}
					}
				}			
			}
			
		}
	}



	public void createImage(ImageScaled imgs, boolean translucent, String imageName) throws IOException {
	
		System.out.println("create image "+imageName);

		BufferedImage img = new BufferedImage(imgs.nbPixelsX, imgs.nbPixelsY, BufferedImage.TYPE_INT_RGB);
		File f_img = new File(imageName);
		Graphics2D g =img.createGraphics();
		g.setColor(new Color(0,0,200));
		g.fillRect(0,0,imgs.nbPixelsX, imgs.nbPixelsY);

		Colouring col;
		int i,j;

		float value=0;


		for (i=0; i<imgs.nbPixelsX; i++) {
			for (j=0; j<imgs.nbPixelsY; j++) {

				col = new Colouring(0);

				if (translucent) {

					if (hBuff[i][j].pixList.size()>0) {
						// Colour comes from the first entry's val scaled by the top of the voxel
						// space's bounding box, or in the opaque model from the winning entry;
						// empty pixels keep Colouring(0).
						value= hBuff[i][j].pixList.get(0).val/scn.plot.voxSpace.boundingBox.max.z;

						col = new Colouring(value);
					}
				} else {

					if (topBuff[i][j]==null) {

					} else {
						value= (topBuff[i][j].val - 0)/(scn.plot.voxSpace.boundingBox.max.z - 0);
						col = new Colouring(value);

					}
				}

				col.rainbow();
				img.getColorModel();
				g.setColor(col.getColor());
				// Rows are flipped so j grows upward.
				g.fillRect(i, img.getHeight()-j-1, 1, 1);				
			}
		}

		ImageIO.write(img, "bmp", f_img);
	}




	public float lightTransmission(ImageScaled imgs, boolean translucent) throws IOException {

		int i, j;
		float transmission=0;

		for (i=0; i<imgs.nbPixelsX; i++) {
			for (j=0; j<imgs.nbPixelsY; j++) {				
				transmission+=intensity[i][j];

			}
		}	

		// Mean intensity over all pixels, where 1 means no pixel was blocked. Example: four pixels
		// with 1, 0, 0.5 and 0.5 give 0.5.
		transmission /= imgs.nbPixelsX*imgs.nbPixelsY;

		return transmission;
}
}
