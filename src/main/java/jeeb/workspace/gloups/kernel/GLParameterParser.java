/*
 * Loads a plant growth parameter file in XML into the shared GLPlantParameter instance, and can
 * write a few edited values back to disk. The constructor fills lookup tables that turn the file's
 * lowercase names into enum values. load() resets the shared parameters, parses the file into a
 * DOM and hands it to read(), which walks the scene, topology, organ and source sections and calls
 * getMultiStepValue for each step-dependent value. The parsed document stays in this object, so
 * write() and write(String) only work after a successful load, and they edit that same tree before
 * saving it.
 */
package jeeb.workspace.gloups.kernel;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jeeb.lib.formats.AmapPatternsMeshLoader;
import jeeb.lib.structure.mesh.MeshMaterial;

import org.jfree.util.Log;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GLParameterParser {
	

	/**
	 * Path handed to java.io.File in load(); it is set once, by the constructor.
	 */
	String glParamFilename;
	
	/**
	 * Keyed by the name attribute of each organ element. A name missing from this table yields
	 * null, and HashMap then stores that organ's values under a null key.
	 */
	HashMap<String, GLType> dicoOrgan = new HashMap<String, GLType>();
	HashMap<String, GLAllometry.AllometryType> dicoAllometry = new HashMap<String, GLAllometry.AllometryType>();
    /**
     * Keyed by the process_type attribute. getMultiStepValue consults it only when
     * multistepvalue_type matches nothing in dicoMSVSpecialType.
     */
    HashMap<String, MultiStepValue.MSVComputeType> dicoMSVComputeType = new HashMap<String, MultiStepValue.MSVComputeType>();
    HashMap<String, GLMultiStepValue.MSVSpecialType> dicoMSVSpecialType = new HashMap<String, GLMultiStepValue.MSVSpecialType>();

    /**
     * Parsed tree kept after load(). write() edits it in place, so it stays null until a parse
     * succeeds.
     */
    private Document document;

	
	/**
	 * Only stores the path and fills the tables; nothing is read until load() is called.
	 */
	public GLParameterParser(String glFilename)
	{
		this.glParamFilename = glFilename;
		dicoOrgan.put("leaf",GLType.Leaf);
		dicoOrgan.put("blade",GLType.Blade);
		dicoOrgan.put("internode",GLType.Internode);
		dicoOrgan.put("petiole",GLType.Petiole);
		dicoOrgan.put("femalefruit",GLType.FruitFemale);
		dicoOrgan.put("malefruit",GLType.FruitMale);
		dicoOrgan.put("root",GLType.Root);
		dicoOrgan.put("cambium",GLType.Cambium);

		dicoAllometry.put("slab", GLAllometry.AllometryType.slab);
		dicoAllometry.put("cylinder", GLAllometry.AllometryType.cylinder);
		dicoAllometry.put("cone", GLAllometry.AllometryType.cone);

	    dicoMSVComputeType.put("linear_interpolation", MultiStepValue.MSVComputeType.LINEAR_INTERPOLATION);
	    dicoMSVComputeType.put("bspline_interpolation", MultiStepValue.MSVComputeType.BSPLINE_INTERPOLATION);
	    dicoMSVComputeType.put("constant", MultiStepValue.MSVComputeType.CONSTANT);
	    dicoMSVComputeType.put("fixed", MultiStepValue.MSVComputeType.FIXED);
	    
	    dicoMSVSpecialType.put("maize_phyllotaxy", GLMultiStepValue.MSVSpecialType.MAIZE_PYLLOTAXY);
	    dicoMSVSpecialType.put("insertionangle", GLMultiStepValue.MSVSpecialType.INSERTION);
		
	}

    public boolean load()
    {
    	try{
    		
    		// A new parameter object is filled, so the plants made from an earlier file keep
    		// theirs; only the fitting flags chosen before the load are carried over. After a
    		// failed load it stays empty or partly filled.
    		boolean[] paraFlag = GLPlantParameter.getInstance().paraFlag;
    		GLPlantParameter.setInstance(null);
    		GLPlantParameter.getInstance().paraFlag = paraFlag.clone();
    		GLPlantParameter.getInstance().clear();

    		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    		// do not resolve external entities
    		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		// Entity references stay in the tree as reference nodes instead of being replaced by
    		// their text.
    		factory.setExpandEntityReferences(false);
    		DocumentBuilder builder = factory.newDocumentBuilder();
    		File file = new File(glParamFilename);
    		// A malformed file raises SAXException and a missing or unreadable one raises
    		// IOException; both leave the new parameter instance empty and make load() return
    		// false.
    		document = builder.parse(file);
    		
    		// Runtime errors from read() are not caught here. A missing required element
    		// (NullPointerException) or a malformed number (NumberFormatException) propagates to
    		// the caller instead of returning false.
    		read();
    		return true ;
		
    	}catch(ParserConfigurationException pce) {
    		Log.getInstance();
			Log.error("Erreur de configuration du parseur");
			Log.getInstance();
			Log.error("Lors de l'appel \ufffd newSAXParser()");
		}catch(SAXException se) {
			Log.getInstance();
			Log.error("Erreur de parsing");
			Log.getInstance();
			Log.error("Lors de l'appel \ufffd parse()");
		}catch(IOException ioe) {
			Log.getInstance();
			Log.error("Erreur d'entr\ufffde/sortie");
			Log.getInstance();
			Log.error("Lors de l'appel \ufffd parse()");
		}
		return false;
    }
    
    public boolean write(String newFileName)
    {
	
    	// Without a loaded document, nothing is written and no file is created.
    	if (document!=null)
    	{
    		// Current GLPlantParameter values are copied into the tree first, so the saved file
    		// carries them for the edited fields and keeps the parsed text everywhere else.
    		write();
    		
    		// The TransformerFactory is used to construct new Transformer instance. 
    	    try
    	    {
    			// A default Transformer copies the DOM unchanged to the file; any failure,
    			// including an unwritable path, is only printed.
    			Transformer xFormer = TransformerFactory.newInstance().newTransformer();     
    			
    			xFormer.transform(new DOMSource(document), new StreamResult(new File(newFileName)));
    	    }
    	    catch(Exception e)
    	    {
    	    	e.printStackTrace();
    	    }

    	}
    	
    	return false;
    }
    
    
    /**
     * Needs document to be set, so call it through load(). getElementsByTagName searches all
     * descendants, not only direct children, and item(0) takes the first match in document order.
     * A missing required element makes item(0) return null, and the following call then throws.
     */
    public void read()
    {
    	Element parameter =document.getDocumentElement();
    	GLPlantParameter.getInstance().plantName=parameter.getElementsByTagName("plantname").item(0).getTextContent();
    	
    	// get the random seed for stochasticity
    	GLPlantParameter.getInstance().randomSeed = Integer.parseInt(parameter.getElementsByTagName("random_seed").item(0).getTextContent());
    	
    	// get specific parameters for the scene
    	Element scene=(Element) parameter.getElementsByTagName("scene").item(0);
    	GLPlantParameter.getInstance().spParameterSL = Double.parseDouble(scene.getElementsByTagName("sp_para_SL").item(0).getTextContent());
        GLPlantParameter.getInstance().spParametera = Double.parseDouble(scene.getElementsByTagName("sp_para_a").item(0).getTextContent());
    	
    	// get topology information
    	Element topology=(Element) parameter.getElementsByTagName("topology").item(0);
    	GLPlantParameter.getInstance().topologyType=topology.getElementsByTagName("type").item(0).getTextContent();
    	GLPlantParameter.getInstance().maxChronoAge=Integer.parseInt(topology.getElementsByTagName("maxGC").item(0).getTextContent());
    	GLPlantParameter.getInstance().maxGrowthUnitNumber=Integer.parseInt(topology.getElementsByTagName("maxGU").item(0).getTextContent());
    	GLPlantParameter.getInstance().rythmOfGrowth=Double.parseDouble(topology.getElementsByTagName("rythm").item(0).getTextContent());
    	
    	GLPlantParameter.getInstance().leafGrowthRate=Double.parseDouble(topology.getElementsByTagName("allometry_leaf").item(0).getTextContent());
    	GLPlantParameter.getInstance().internodeGrowthRate=Double.parseDouble(topology.getElementsByTagName("allometry_internode").item(0).getTextContent());
    	
    	
    	GLPlantParameter.getInstance().nbOfLeavesPerGU=Integer.parseInt(topology.getElementsByTagName("nbleafperGU").item(0).getTextContent());
    	// parseBoolean gives true only for the text true, in any letter case; any other text,
    	// including 1, gives false.
    	GLPlantParameter.getInstance().topFruit=Boolean.parseBoolean(topology.getElementsByTagName("topfruit").item(0).getTextContent());
    	
    	String positionsValue=topology.getElementsByTagName("pos_fruitfemale").item(0).getTextContent();
    	// Positions are separated by any run of whitespace, so "2 4  7" gives {2, 4, 7}. Text that
    	// starts with whitespace yields an empty first token, which parseInt rejects. GLPetiole
    	// binary-searches fruitFPosition, so the file must list these positions in ascending
    	// order.
    	String [] positions=positionsValue.split("\\s+");
    	GLPlantParameter.getInstance().fruitFPosition=new int[positions.length];
    	for(int iPos=0; iPos < positions.length; iPos++)
    	{
    		GLPlantParameter.getInstance().fruitFPosition[iPos]=Integer.parseInt(positions[iPos]);
    	}
    	// Male fruit positions are parsed the same way, into a new array.
    	positionsValue=topology.getElementsByTagName("pos_fruitmale").item(0).getTextContent();
    	positions=positionsValue.split("\\s+");
    	GLPlantParameter.getInstance().fruitMPosition=new int[positions.length];
    	for(int iPos=0; iPos < positions.length; iPos++)
    	{
    		GLPlantParameter.getInstance().fruitMPosition[iPos]=Integer.parseInt(positions[iPos]);
    	}
    	
    	GLPlantParameter.getInstance().fruitDelay=Integer.parseInt(topology.getElementsByTagName("delay").item(0).getTextContent());
    	
    	// get organ information
    	NodeList organs=parameter.getElementsByTagName("organ");
    	// Organs are found anywhere in the document. A later organ with the same name overwrites
    	// the earlier one's entries in every map.
    	for (int i=0;i<organs.getLength();i++)
    	{
    		Node node=organs.item(i);
    		String organName=((Element)node).getAttribute("name");
    		
    		Element element=(Element) node;
    		
    		NodeList functionTimeList=element.getElementsByTagName("functiontime");
    		// If functiontime or expansiontime is absent, item(0) is null, getMultiStepValue
    		// returns null, and null is stored rather than an exception being thrown.
    		GLPlantParameter.getInstance().functionTime.put(dicoOrgan.get(organName),getMultiStepValue((Element) functionTimeList.item(0)));
    		
    		NodeList expansionTimeList=element.getElementsByTagName("expansiontime");
    		GLPlantParameter.getInstance().expansionTime.put(dicoOrgan.get(organName), getMultiStepValue((Element) expansionTimeList.item(0)));
    		
    		
    		NodeList sinkList=element.getElementsByTagName("sink");
    		// Sink values are read only when the organ has exactly one sink element. Otherwise the
    		// three sink maps get no entry for this organ.
    		if((sinkList!=null)&&(sinkList.getLength()==1))
    		{
    			Element sink=(Element) sinkList.item(0);
                GLPlantParameter.getInstance().sinkFactor.put(dicoOrgan.get(organName),
                Double.parseDouble(sink.getElementsByTagName("strength").item(0).getTextContent()));
                
                /* BetaLaw parameters */
                GLPlantParameter.getInstance().betaLawA.put(dicoOrgan.get(organName),
                        Double.parseDouble(sink.getElementsByTagName("betalaw_a").item(0).getTextContent()));
                
                GLPlantParameter.getInstance().betaLawB.put(dicoOrgan.get(organName),
                        Double.parseDouble(sink.getElementsByTagName("betalaw_b").item(0).getTextContent()));
    		}
    		
    		NodeList allometryList = element.getElementsByTagName("allometry");
            // An allometry is stored only if it has a geometry element with at least one para. The
            // geometry id picks slab, cylinder or cone, and an unknown id passes null to
            // GLAllometry.
            if(allometryList!=null && allometryList.getLength()!=0)
            {
    		    NodeList allometryTypeNodes = ((Element)allometryList.item(0)).getElementsByTagName("geometry");
    		    if (allometryTypeNodes!=null && allometryTypeNodes.getLength()!=0)
    		    {
    		    	
    		    	Element geometry = (Element)allometryTypeNodes.item(0);
    		    	GLAllometry allometry = new GLAllometry(dicoAllometry.get(geometry.getAttribute("id")));
    		    
    		    	NodeList allometryParas=geometry.getElementsByTagName("para");
    		    	if(allometryParas!=null && allometryParas.getLength()!=0)
                    {
    		    		for (int idx=0;idx<allometryParas.getLength();idx++)
        		    	{
    		    			MultiStepValue msvPara = getMultiStepValue((Element) allometryParas.item(idx));
    		    			// A para's position gives its parameter index: a cylinder with two
    		    			// para elements calls setParameter(first, 0), then
    		    			// setParameter(second, 1).
    		    			allometry.setParameter(msvPara, idx);
                        }    			
                		GLPlantParameter.getInstance().allometry.put(dicoOrgan.get(organName),allometry);
                    }
    			}
            }
    		
    		/* Get Phyllotaxis parameter (insertion angle and phyllotaxy angle) */
    		NodeList insertionAngleList = element.getElementsByTagName("insertion_angle");
    		// Both angles are optional; an absent tag leaves no map entry for the organ.
    		if (insertionAngleList != null && insertionAngleList.getLength() != 0)
    		{
    			MultiStepValue msvInsertionAngle = getMultiStepValue((Element) insertionAngleList.item(0));
    			GLPlantParameter.getInstance().insertionAngleParameter.put(dicoOrgan.get(organName),msvInsertionAngle);
    		}
    		
    		NodeList phyllotaxyAngleList = element.getElementsByTagName("phyllotaxy_angle");
    		if (phyllotaxyAngleList != null && phyllotaxyAngleList.getLength() != 0)
    		{
    			MultiStepValue msvPhyllotaxyAngle = getMultiStepValue((Element) phyllotaxyAngleList.item(0));
    			GLPlantParameter.getInstance().phyllotaxyAngleParameter.put(dicoOrgan.get(organName),msvPhyllotaxyAngle);
    		}    		

    	    /* Get mesh parameter */
    		NodeList meshList = element.getElementsByTagName("mesh");
    		if (meshList!=null && meshList.getLength()!=0)
    		{
    			GLMeshParameter meshParam = new GLMeshParameter();
    			Element mesh = (Element)meshList.item(0);
    			String id = mesh.getAttribute("id");
    			// getAttribute returns an empty string for a missing attribute, so the isEmpty
    			// test keeps the GLMeshParameter default scale.
    			String scale = mesh.getAttribute("scale");
    			if (scale != null && !scale.isEmpty())
    			{
    				meshParam.scale = Float.parseFloat(scale);
    			}
    			meshParam.filename = mesh.getElementsByTagName("filename").item(0).getTextContent();
    			
    			// Only the id measurement selects a measured mesh, which then also needs a
    			// precision element. Any other id, including a missing one, is treated as a symbol
    			// file. In both cases the filename is prefixed with the matching directory.
    			if (id.equals("measurement"))
    			{
    				meshParam.filename = MeasuredMesh.txtPath+File.separator+meshParam.filename;
    				meshParam.type = GLMeshParameter.GLMeshType.MEASUREMENT;
    				meshParam.precisison = Float.parseFloat(mesh.getElementsByTagName("precision").item(0).getTextContent());
    			}
    			else
    			{
    				meshParam.filename = AmapPatternsMeshLoader.smbPath+File.separator+meshParam.filename;
    				meshParam.type = GLMeshParameter.GLMeshType.SYMBOL;
    			}

    			// Material
    			MeshMaterial material = new MeshMaterial();
    			// Every mesh must contain a material element, because materialElem is used without
    			// a null check; each of its three colour tags is optional.
    			Element materialElem = (Element)mesh.getElementsByTagName("material").item(0);
    			
    			NodeList ambiantList = materialElem.getElementsByTagName("ambiant");
    			if (ambiantList!=null && ambiantList.getLength()!=0)
    			{
    				String colorValues = ambiantList.item(0).getTextContent();
    				// Components are split on single spaces and only the first three are read, so
    				// "0.2 0.5 0.1" gives {0.2, 0.5, 0.1, 0}. Alpha is always set to 0, and any
    				// fourth value in the file is ignored.
    				String colors[] = colorValues.split(" ");
        			float []ambiant = new float[4];
        			ambiant[0] = Float.parseFloat(colors[0]);
					ambiant[1] = Float.parseFloat(colors[1]);
					ambiant[2] = Float.parseFloat(colors[2]);
					ambiant[3] = 0.0f;
					material.setAmbiant(ambiant);
    			}
    			
    			NodeList diffuseList = materialElem.getElementsByTagName("diffuse");
    			if (diffuseList!=null && diffuseList.getLength()!=0)
    			{
    				String colorValues = diffuseList.item(0).getTextContent();
    				String colors[] = colorValues.split(" ");
    				float []diffuse = new float[4];
        			diffuse[0] = Float.parseFloat(colors[0]);
					diffuse[1] = Float.parseFloat(colors[1]);
					diffuse[2] = Float.parseFloat(colors[2]);
					diffuse[3] = 0.0f;
					material.setDiffuse(diffuse);
    			}
    			
    			NodeList specularList = materialElem.getElementsByTagName("specular");
    			if (specularList!=null && specularList.getLength()!=0)
    			{
    				String colorValues = specularList.item(0).getTextContent();
    				String colors[] = colorValues.split(" ");
    				float []specular = new float[4];
    				specular[0] = Float.parseFloat(colors[0]);
    				specular[1] = Float.parseFloat(colors[1]);
    				specular[2] = Float.parseFloat(colors[2]);
    				specular[3] = 0.0f;
					material.setSpecular(specular);
    			}
    			
    			meshParam.material = material; //Affectation der material 
    			
    			// Stored under the organ type, replacing any mesh stored earlier for that type.
    			GLPlantParameter.getInstance().meshParameter.put(dicoOrgan.get(organName), meshParam);
    		}
    	}
    	
    	//get source parameters
    	Element source=(Element) parameter.getElementsByTagName("source").item(0);
    	// The source section and its four tags are required; any one missing ends read() with an
    	// exception.
    	GLPlantParameter.getInstance().seedBiomass=Double.parseDouble(source.getElementsByTagName("seedbiomass").item(0).getTextContent());
    	GLPlantParameter.getInstance().resistance=Double.parseDouble(source.getElementsByTagName("resistance").item(0).getTextContent());
    	
    	//projective surface for photosynthesis
    	GLPlantParameter.getInstance().projectiveSurface=Double.parseDouble(source.getElementsByTagName("sp").item(0).getTextContent());
    	GLPlantParameter.getInstance().extinctionFactor=Double.parseDouble(source.getElementsByTagName("extinction").item(0).getTextContent());
    	
    }

    /* Do not forget to add new compute type and parameter checking */
    private MultiStepValue getMultiStepValue(Element element)
    {
        // Returns null when the element is null, when neither type attribute matches a table
        // entry, or when the needed para or item children are missing; callers store that null as
        // is.
        MultiStepValue msv = null;
        if (element != null) 
        {

            // A missing multistepvalue_type reads as an empty string, which matches no special
            // type, so the process_type branch runs. A matching special type wins even if
            // process_type is also set.
            GLMultiStepValue.MSVSpecialType specialType = dicoMSVSpecialType.get(element.getAttribute("multistepvalue_type"));
            if (specialType != null)
            {
                
                NodeList paras=element.getElementsByTagName("para");
                if (paras!=null && paras.getLength()!=0)
                {
                    // Every para text becomes a double in document order, and all of them are
                    // passed together to buildMultiStepValue.
                    double [] paraArray = new double[paras.getLength()];
                    for (int iPara=0 ; iPara<paras.getLength() ; iPara++)
                    {
                        paraArray[iPara] = Double.parseDouble(paras.item(iPara).getTextContent());
                    }
                    msv = GLMultiStepValue.buildMultiStepValue(specialType, paraArray);
                }
            }
            else
            {
                //update dicoMSVComputeType if you add a new possible value here
                MultiStepValue.MSVComputeType processType = dicoMSVComputeType.get(element.getAttribute("process_type"));            
            
                if (processType != null)
                {
                    int[] steps;
                    double[] values;
                    switch (processType)
                    {
                    case FIXED :
                        // FIXED parses the element's whole text content as one number, so the
                        // element must hold nothing but that value.
                        msv = new MultiStepValue(Double.parseDouble(element.getTextContent()));
                        break;
                    case LINEAR_INTERPOLATION:
                    case BSPLINE_INTERPOLATION:
                        NodeList items = element.getElementsByTagName("item");
                        if (items!=null && items.getLength()!=0)
                        {
                            steps = new int[items.getLength()];
                            values = new double[items.getLength()];
                        
                            for (int iItem=0 ; iItem<items.getLength(); iItem++)
                            {
                                // Each item needs a step attribute, and steps and values stay
                                // parallel. For example, items with step 1 → 2.0 and step 5 → 4.0
                                // give steps {1, 5} and values {2.0, 4.0}.
                                steps[iItem] = Integer.parseInt(((Element)items.item(iItem)).getAttribute("step"));
                                values[iItem] = Double.parseDouble(items.item(iItem).getTextContent());
                            }
                            msv = new MultiStepValue(processType, steps, values);
                        }
                        break;
                    case CONSTANT:
                        // values[0] holds the base value, the item values follow
                        NodeList itemList = element.getElementsByTagName("item");
                        if (itemList!=null && itemList.getLength()!=0)
                        {
                            steps = new int[itemList.getLength()];
                            // Example: base 1.0 with items step 3 → 2.0 and step 8 → 0.5 gives
                            // steps {3, 8} and values {1.0, 2.0, 0.5}, one entry longer than
                            // steps.
                            values = new double[itemList.getLength()+1];
                            for (int iItem=0 ; iItem<itemList.getLength() ; iItem++)
                            {
                                steps[iItem] = Integer.parseInt(((Element)itemList.item(iItem)).getAttribute("step"));
                                values[iItem+1] = Double.parseDouble(itemList.item(iItem).getTextContent());
                            }
                            values[0] = Double.parseDouble(element.getAttribute("base"));
                            msv = new MultiStepValue(processType, steps, values);
                        }
                        break;
                    default:
                    }
                }
            }
        }
        return msv;
    }
    
    public void write()
    {
    	
    	// Updates only seedbiomass, resistance, sp and, for organs other than leaf, the sink
    	// strength and betalaw_a, and each of these elements must already exist. A non-leaf organ
    	// without a sink element makes sink null, and the next line throws.
    	Element parameter=document.getDocumentElement();
    	Element source=(Element) parameter.getElementsByTagName("source").item(0);
    	
    	source.getElementsByTagName("seedbiomass").item(0).setTextContent(String.valueOf(GLPlantParameter.getInstance().seedBiomass));
    	source.getElementsByTagName("resistance").item(0).setTextContent(String.valueOf(GLPlantParameter.getInstance().resistance));
    	source.getElementsByTagName("sp").item(0).setTextContent(String.valueOf(GLPlantParameter.getInstance().projectiveSurface));
    	
    	// get organ information
    	NodeList organs=parameter.getElementsByTagName("organ");
    	for (int i=0;i<organs.getLength();i++)
    	{
    		Element organ=(Element) organs.item(i);
    		GLType type=dicoOrgan.get(organ.getAttribute("name"));
    		if(type!=GLType.Leaf)
    		{
    			Element sink=(Element) organ.getElementsByTagName("sink").item(0);
    			// String.valueOf writes the Java text form of the number, so 2 becomes 2.0 in the
    			// file.
    			sink.getElementsByTagName("strength").item(0).setTextContent(String.valueOf(GLPlantParameter.getInstance().sinkFactor.get(type)));
    			sink.getElementsByTagName("betalaw_a").item(0).setTextContent(String.valueOf(GLPlantParameter.getInstance().betaLawA.get(type)));
    		}	
       	}
    }
    
     //TEST//
    public static void main(String[] args)
    {
    	
    	// Manual run that loads one sample file from a relative path; the result of load() is
    	// ignored.
    	GLParameterParser xmlParser=new GLParameterParser("..\\data\\GLOUPS\\ParaFile\\glmaize_para.xml");
    	xmlParser.load();
        
    }

}
