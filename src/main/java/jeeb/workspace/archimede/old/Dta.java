package jeeb.workspace.archimede.old;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import jeeb.workspace.archimede.configuration.ArchimedConfig;
import jeeb.workspace.archimede.configuration.DirectoryConfig;

/**
 * Holds the materials read from a dta file. readDta only appends, so reading two files into one
 * instance joins both lists.
 */
public class Dta {
	/**
	 * list of materials, each corresponds to an amapsurf symbol
	 */
	public ArrayList<Material> matList = new ArrayList<Material>();

	/**
	 * finds the dta file name associated with a .lig light-file name. 
	 * default:  same name as .light-file with .dta extension
	 * otherwise: strip the trailing digits of the light-file name and try again
	 * if all fails: return the light-file name without extension and trailing digits
	*/ 
	public String findName(String ligName) {
		// The extension is cut at the last dot; a name with no dot is used whole. Example:
		// "scene12.lig" gives "scene12".
		int length= ligName.lastIndexOf(".");
		if (length==-1) length=ligName.length();
		
		String dtaName= ligName.substring(0,length);
		try {
				// Opening the stream only tests that the file exists; FileNotFoundException leads
				// to the digit-stripping fallback.
				new FileInputStream(dtaName+".dta");
				return dtaName+".dta";
		} catch (FileNotFoundException e) {
			// Walks back over trailing ASCII digits. "scene12" becomes "scene", and an all-digit
			// base becomes empty.
			int j= dtaName.length()-1;
			while(j>=0 
					&& dtaName.charAt(j)<='9' 
					&& dtaName.charAt(j)>='0') j--;
			dtaName= dtaName.substring(0,j+1);
			try {
					new FileInputStream(dtaName+".dta");
					return dtaName+".dta";
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				// On this last fallback the returned name has no ".dta" extension.
				return dtaName;
		}
		}
	}

	/**
	 * read dta file <dtaName>,
	 * create materials list, 
	 * reads patterns from the symbols directory (from DirectoryConfig of ArchimedConfig), 
	 * append each pattern as a mesh to a material.
	 * @param dtaName dta file name
	 */
	public void readDta(String dtaName)  {
		FileInputStream dtaFile= null;
		try {
			dtaFile =new FileInputStream(dtaName);
		} catch (FileNotFoundException e){
		}
		
		try {
		BufferedReader reader= new BufferedReader(new FileReader(dtaName));
		String line= reader.readLine();
		StringTokenizer st= new StringTokenizer(line);
		// The first token of the first line is the pattern count. It bounds both the material loop
		// and the symbol loop.
		int nbPatterns= Integer.parseInt(st.nextToken());

		// reads patterns
			ArchimedConfig config= ArchimedConfig.getInstance();
			DirectoryConfig dirConfig= config.dirConfig;
		for(int i=0; i<nbPatterns; i++ ) {
			Material mat= new Material();
			
			line= reader.readLine();
			st= new StringTokenizer(line);
			// Each material line holds a name, an integer ident and a shape file name, separated
			// by whitespace.
			mat.name= st.nextToken();
			mat.ident= Integer.parseInt(st.nextToken());
			mat.shapeName= st.nextToken();
			// ".smb" is added only when the name does not already contain it somewhere.
			if (!mat.shapeName.contains(".smb")) mat.shapeName= mat.shapeName.concat(".smb");

// reads pattern associated with material
			AmapPattern pattern= new AmapPattern();
			// The pattern path and the shape name are joined without adding a separator.
			pattern.readPattern(dirConfig.getPatternPath()+ mat.shapeName);
			mat.mesh= pattern.mesh.triangulate(pattern.mesh);
			matList.add(mat);
		}	

		// reads symbols
		for(int i=0; i<nbPatterns; i++ ) {			
			// Lines are skipped until one starts with "symbol" in any case. Lines shorter than six
			// characters are always skipped.
			line=reader.readLine();
// fast forward to symbol;color
			while (line.length()<6 ||
					!line.substring(0, 6).equalsIgnoreCase("symbol"))
				line=reader.readLine();

		if (line.substring(0, 6).equalsIgnoreCase("symbol")) {
			
			st= new StringTokenizer(line);
			st.nextToken();
			int nummat= Integer.parseInt(st.nextToken());
			// Symbol blocks are matched to materials by order of appearance, the i-th block to the
			// i-th material.
			Material mat= matList.get(i);

//READ 5 CONSECUTIVE LINE
				line= reader.readLine();
				st= new StringTokenizer(line);
				st.nextToken();
				mat.IllumModel.emission.x= Float.parseFloat(st.nextToken());
				mat.IllumModel.emission.y= Float.parseFloat(st.nextToken());
				mat.IllumModel.emission.z= Float.parseFloat(st.nextToken());
				
				line=reader.readLine();
				st= new StringTokenizer(line);
				st.nextToken();
				mat.IllumModel.ambient.x= Float.parseFloat(st.nextToken());
				mat.IllumModel.ambient.y= Float.parseFloat(st.nextToken());
				mat.IllumModel.ambient.z= Float.parseFloat(st.nextToken());
				
				line=reader.readLine();
				st= new StringTokenizer(line);
				st.nextToken();

				mat.IllumModel.diffuse.x= Float.parseFloat(st.nextToken());
				mat.IllumModel.diffuse.y= Float.parseFloat(st.nextToken());
				mat.IllumModel.diffuse.z= Float.parseFloat(st.nextToken());
				
				line=reader.readLine();
				st= new StringTokenizer(line);
				st.nextToken();
				mat.IllumModel.specular.x= Float.parseFloat(st.nextToken());
				mat.IllumModel.specular.y= Float.parseFloat(st.nextToken());
				mat.IllumModel.specular.z= Float.parseFloat(st.nextToken());
				
				line=reader.readLine();
				st= new StringTokenizer(line);
				st.nextToken();
				mat.IllumModel.shininess= Float.parseFloat(st.nextToken());
			}
		}
		reader.close();
		
		}catch (IOException e )		 {
	        e.printStackTrace();
		}

		return;
	}
	

}
