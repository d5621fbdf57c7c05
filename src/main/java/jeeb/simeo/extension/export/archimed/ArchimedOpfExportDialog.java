/*
 * Shows a modal Swing form that collects parameters for an OPF scene export and copies them into
 * the given ArchimedOpfExport. Before building the form it gathers the scene's .opf file elements
 * and their highest bounding-box top, so the list of plant files and the forced Z max field can be
 * filled in. Pressing OK runs the parameter checks, then the directory preparation, and only then
 * writes the values into the export object. Each value that passes its check is saved in Settings
 * and becomes the default on the next opening. On the first failing check a translated message is
 * shown and the dialog stays open.
 */
package jeeb.simeo.extension.export.archimed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import jeeb.lib.util.AmapDialog;
import jeeb.lib.util.AmapTools;
import jeeb.lib.util.Check;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.JWidthLabel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Settings;
import jeeb.lib.util.Translator;
import jeeb.lib.util.Vertex3d;
import jeeb.simeo.defaulttype.Element;
import jeeb.simeo.defaulttype.Elements;
import jeeb.simeo.defaulttype.FileElement;

/**
* Dialog to display archimed w.r.t parameters
*/
public class ArchimedOpfExportDialog extends AmapDialog implements ActionListener {
/**
 * Export target: its scene is read when collecting plants, and okAction writes every parameter
 * back into it.
 */
private ArchimedOpfExport export;
/**
 * Highest absolute bounding-box top (z) over all .opf elements, starting from 0.0; it only serves
 * to prefill the forced Z max field.
 */
private double maxPlantHeight;
private JTextField sceneName;
private JTextField numberOfPixels; 
private JCheckBox toricityEnabled;
private JCheckBox withImages;
private JCheckBox forcedZMaxEnabled;
private JTextField forcedZMax;
private JTextField azimuth, altitude, latitude, longitude;
private JTextField iSplitting, jSplitting, kSplitting;
private JCheckBox edgeEnabled;
private JTextField edgeLeft, edgeRight;
private JTextField edgeUp, edgeDown;
/**
 * The .opf elements found in the scene, in iteration order, handed unchanged to the export on OK.
 */
private Collection<Element> elements;
/**
 * Distinct .opf file names in first-seen order; the same set feeds the plant list.
 */
private Set ligFileNames;
private JList plantList;//List of ligFileNames, displayed in the dialog
/**
 * Base directory text; the output directory is built from it, so the two stay linked.
 */
private JTextField archimedInputDir;
private JButton archimedInputDirBrowse;
private JCheckBox cleanArchimedDirectories;
/**
 * Relative name appended to the input directory to form the output directory.
 */
private JTextField archimedOutputSubDir;
private JButton ok, cancel, help;

/**
 * Like the JDialog constructor, does not return until the modal dialog is closed, because init
 * ends with setVisible(true).
 */
public ArchimedOpfExportDialog(JFrame frame,ArchimedOpfExport export)
{
    super(frame);
	init(export);
}
public ArchimedOpfExportDialog(JDialog dialog,ArchimedOpfExport export)
{
    super(dialog);
	init(export);
}

/**
 * Order matters: createPlantList must run before createUI, which reads plantList and
 * maxPlantHeight. createUI must run before synchro, which touches the fields it creates. setModal
 * must precede setVisible so that showing blocks the caller.
 */
private void init(ArchimedOpfExport export)
{
 this.export=export;
 setTitle(ArchimedOpfExport.NAME);
 createPlantList();
 createUI ();
 synchro ();
 setModal(true);
 pack();
 setVisible(true);
}
//______________________________________________________________________
// plants
//______________________________________________________________________
private void createPlantList()
{
// A LinkedHashSet keeps one entry per file name in scene order, so two elements loaded from the
// same file give a single list row.
Set fileNames=new LinkedHashSet();
// Reset so that a scene without .opf elements leaves the height at 0.0. The forced Z max field
// then shows "0.0", which checkParameters rejects while that box is ticked.
maxPlantHeight=0.0;
Collection<FileElement>opfs=Elements.getFileElements(export.scene,".opf");
elements=new ArrayList<Element>();
// Every FileElement is also an Element here, and the cast relies on that for the bounding-box
// call.
for(FileElement fe1:opfs){Element e=(Element)fe1;
	elements.add(e);
	Vertex3d [] bbox=Elements.getAbsoluteBBox (e);
	// Index 1 of the bounding box is used as the upper corner; its z is the plant top. For
	// example, tops of 3.2 and 5.5 leave maxPlantHeight at 5.5.
	Vertex3d max=bbox[1];
	maxPlantHeight=Math.max(maxPlantHeight,max.z);
	String fileName=fe1.getFile(".opf");fileNames.add(fileName);}
ligFileNames=fileNames;
plantList=new JList<String> (new Vector<String>(fileNames));
}
/**
 * Starts the chooser at the directory currently typed and allows only directories. On approval it
 * updates both the text field and the archimed.input.dir system property; cancelling changes
 * neither. Settings is only updated later, on OK.
 */
private void archimedInputDirBrowseAction()
{
JFileChooser chooser=new JFileChooser (archimedInputDir.getText());
chooser.setFileSelectionMode (JFileChooser.DIRECTORIES_ONLY);
int returnVal=chooser.showOpenDialog(ArchimedOpfExportDialog.this);
if(returnVal==JFileChooser.APPROVE_OPTION){
	String path=chooser.getSelectedFile().toString();
	System.setProperty("archimed.input.dir",path);
	archimedInputDir.setText(path);
 }
}
//______________________________________________________________________
// ok -cancel-help
//______________________________________________________________________
private void okAction()
{
// Validation comes first, so an invalid form never partly overwrites the export. After both checks
// pass, the parses below work on text already checked for type and range.
if(!checkParameters())return;
if(!checkExportDirectories())return;
export.sceneName=sceneName.getText().trim();
export.numberOfPixels=Check.intValue(numberOfPixels.getText().trim());
export.toriticyEnabled=toricityEnabled.isSelected();
export.withImages=withImages.isSelected();
export.forcedZMaxEnabled=forcedZMaxEnabled.isSelected();
// When the box is unticked, forcedZMax is not written, and the export keeps whatever value it
// already held.
if (forcedZMaxEnabled.isSelected()){export.forcedZMax=Check.doubleValue (forcedZMax.getText().trim());}
export.azimuth=Check.doubleValue(azimuth.getText().trim());
export.altitude=Check.doubleValue(altitude.getText().trim());
export.latitude=Check.doubleValue(latitude.getText().trim());
export.longitude=Check.doubleValue(longitude.getText().trim());
export.iSplitting=Check.intValue (iSplitting.getText().trim());
export.jSplitting=Check.intValue (jSplitting.getText().trim());
export.kSplitting=Check.intValue (kSplitting.getText().trim());
// The same rule holds for the four edge widths: they are written only when edges are enabled and
// were validated.
if (edgeEnabled.isSelected())
   {
   export.edgeLeft=Check.doubleValue (edgeLeft.getText().trim());
   export.edgeRight=Check.doubleValue (edgeRight.getText().trim());
   export.edgeUp=Check.doubleValue (edgeUp.getText().trim());
   export.edgeDown=Check.doubleValue (edgeDown.getText().trim());
   }
export.elements=elements;
// Both directories come with a trailing separator, so the export can append file names directly.
export.archimedInputDir=getArchimedInputDir();
export.archimedOutputDir=getArchimedOutputDir();
System.out.println ("ArchimedOpfExportDialog ok archimedInputDir "+getArchimedInputDir());
System.out.println ("ArchimedOpfExportDialog ok archimedOutputDir "+getArchimedOutputDir());
// Reached only after both checks succeed; cancel calls setValidDialog(false) instead.
setValidDialog(true);
}
public void actionPerformed(ActionEvent evt)
{
// The two checkboxes that gate text fields re-run synchro so that enabled states follow the ticks.
// The help button is wired but does nothing.
if(evt.getSource().equals(forcedZMaxEnabled)) {synchro ();}
else if(evt.getSource().equals(archimedInputDirBrowse))
   {
   archimedInputDirBrowseAction();
   }
else if(evt.getSource().equals(edgeEnabled)){synchro ();}
else if(evt.getSource().equals(ok)){okAction();}
else if(evt.getSource().equals(cancel)){setValidDialog(false);}
else if(evt.getSource().equals(help)){}
}
private void synchro()
{
// A disabled field keeps its text; checkParameters and okAction also skip it, because they test
// the same checkboxes.
forcedZMax.setEnabled(forcedZMaxEnabled.isSelected ());
edgeLeft.setEnabled (edgeEnabled.isSelected ());
edgeRight.setEnabled (edgeEnabled.isSelected ());
edgeUp.setEnabled (edgeEnabled.isSelected ());
edgeDown.setEnabled (edgeEnabled.isSelected ());
}
/**
 * Checks the fields in a fixed order and stops at the first bad one. Each field is saved to
 * Settings right after it passes, so fields before a failure are saved even though OK did not
 * succeed.
 */
private boolean checkParameters()
{
if(Check.isEmpty(sceneName.getText().trim()))
	        {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.sceneNameMustNotBeEmpty"));
			return false;}
Settings.setProperty("archimed.export.scene.name",sceneName.getText().trim());
// Type check first, so the following parse cannot meet non-numeric text. The sign check accepts 0,
// so "0" passes while "-5" is rejected.
if(!Check.isInt(numberOfPixels.getText().trim()))
     {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.numberOfPixelsMustBeAPositiveInteger"));
	  return false;}
double numberOfPixelsValue=Check.doubleValue(numberOfPixels.getText().trim());
if(numberOfPixelsValue<0.0)
     {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.numberOfPixelsMustBeAPositiveInteger"));
	  return false;}
Settings.setProperty("archimed.export.number.of.pixels",numberOfPixels.getText().trim());
// Checkbox states have no invalid value and are saved without any check.
Settings.setProperty("archimed.export.toricity.enabled",toricityEnabled.isSelected());
Settings.setProperty("archimed.export.with.images",withImages.isSelected());
// Forced Z max is checked only when enabled and must be strictly positive: "0.0" fails, "5.5"
// passes.
if(forcedZMaxEnabled.isSelected ())
	  { if(!Check.isDouble(forcedZMax.getText().trim()))
	           {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.forcedZMaxMustBeAPositiveDouble"));
			    return false;}
	    double forcedZMaxValue=Check.doubleValue (forcedZMax.getText().trim());
	    if(forcedZMaxValue<=0.0)
         {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.forcedZMaxMustBeAPositiveDouble"));
	      return false;}
	    Settings.setProperty("archimed.export.forcedZMax",forcedZMax.getText().trim());}
//azimuth;
if(!Check.isDouble(azimuth.getText().trim()))
     {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.azimuthMustBeADoubleWithin0-360"));
      return false;}
double azimuthValue=Check.doubleValue(azimuth.getText().trim());
// The bounds are inclusive: 0 and 360 both pass, and 360.5 is rejected.
if((azimuthValue<0.0)||(azimuthValue>360.0))
     {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.azimuthMustBeADoubleWithin0-360"));
	 return false;}
Settings.setProperty("archimed.export.azimuth",azimuth.getText().trim());
//altitude;
if(!Check.isDouble(altitude.getText().trim()))
     {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.altitudeMustBeAPositiveDouble"));
	  return false;}
double altitudeValue=Check.doubleValue(altitude.getText().trim());
// Altitude only has a lower bound, and 0 is accepted.
if(altitudeValue<0.0)
     {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.altitudeMustBeAPositiveDouble"));
      return false;}
Settings.setProperty("archimed.export.altitude",altitude.getText().trim());
//latitude
if(!Check.isDouble(latitude.getText().trim()))
     {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.latitudeMustBeADoubleWithin-90-90"));
      return false;}
double latitudeValue=Check.doubleValue(latitude.getText().trim());
// Inclusive range -90 to 90; -91 fails.
if((latitudeValue<-90.0)||(latitudeValue>90.0))
     {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.latitudeMustBeADoubleWithin-90-90"));
	 return false;}
Settings.setProperty("archimed.export.latitude",latitude.getText().trim());
//longitude
if(!Check.isDouble(longitude.getText().trim()))
     {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.longitudeMustBeADoubleWithin0-360"));
      return false;}
double longitudeValue=Check.doubleValue(longitude.getText().trim());
// Longitude uses the same 0 to 360 range as azimuth, so a western value written as -3 fails.
if((longitudeValue<0.0)||(longitudeValue>360.0))
     {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.longitudeMustBeADoubleWithin0-360"));
	 return false;}
Settings.setProperty("archimed.export.longitude",longitude.getText().trim());
//iSplitting
if(!Check.isInt(iSplitting.getText().trim()))
     {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.iSplittingMustBeAPositiveInteger"));
	  return false;}
int iSplittingValue=Check.intValue(iSplitting.getText().trim());
// Splitting counts must be integers of at least 0, so 0 is accepted and 2.5 fails the isInt test.
if(iSplittingValue<0)
    {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.iSplittingMustBeAPositiveInteger"));
	 return false;}
Settings.setProperty("archimed.export.iSplitting",iSplitting.getText().trim());
//jSplitting
if(!Check.isInt(jSplitting.getText().trim()))
     {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.jSplittingMustBeAPositiveInteger"));
	  return false;}
int jSplittingValue=Check.intValue(jSplitting.getText().trim());
if(jSplittingValue<0)
    {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.jSplittingMustBeAPositiveInteger"));
	 return false;}
Settings.setProperty("archimed.export.jSplitting",jSplitting.getText().trim());
//kSplitting
if(!Check.isInt(kSplitting.getText().trim()))
     {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.kSplittingMustBeAPositiveInteger"));
	  return false;}
int kSplittingValue=Check.intValue(kSplitting.getText().trim());
if(kSplittingValue<0)
    {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.kSplittingMustBeAPositiveInteger"));
	 return false;}
Settings.setProperty("archimed.export.kSplitting",kSplitting.getText().trim());
// The edge flag is saved whether or not edges are enabled; the four widths are validated and saved
// only when it is ticked.
Settings.setProperty("archimed.export.edge.enabled",edgeEnabled.isSelected ());
if (edgeEnabled.isSelected())
   {
   //edgeLeft
   if(!Check.isDouble(edgeLeft.getText().trim()))
	      {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.edgeLeftMustBeAPositiveDouble"));
           return false;}
   double edgeLeftValue=Check.doubleValue(edgeLeft.getText().trim());
   // Each width must be at least 0, and 0 is the default shown for all four.
   if(edgeLeftValue<0.0)
	   {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.edgeLeftMustBeAPositiveDouble"));
	    return false;}
   Settings.setProperty("archimed.export.edge.left",edgeLeft.getText().trim());
   //edgeRight
   if(!Check.isDouble(edgeRight.getText().trim()))
	      {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.edgeRightMustBeAPositiveDouble"));
	       return false;}
   double edgeRightValue=Check.doubleValue(edgeRight.getText().trim());
   if(edgeRightValue<0.0)
	    {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.edgeRightMustBeAPositiveDouble"));
	     return false;}
   Settings.setProperty("archimed.export.edge.right",edgeRight.getText().trim());
   //edgeUp
   if(!Check.isDouble(edgeUp.getText().trim()))
	      {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.edgeUpMustBeAPositiveDouble"));
	       return false;}
   double edgeUpValue=Check.doubleValue(edgeUp.getText().trim());
   if(edgeUpValue<0.0)
	    {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.edgeUpMustBeAPositiveDouble"));
	     return false;}
   Settings.setProperty("archimed.export.edge.up",edgeUp.getText().trim());
   //edgeDown
   if(!Check.isDouble(edgeDown.getText().trim()))
	      {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.edgeDownMustBeAPositiveDouble"));
           return false;}
   double edgeDownValue=Check.doubleValue(edgeDown.getText().trim());
   if(edgeDownValue<0.0)
	   {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.edgeDownMustBeAPositiveDouble"));
	    return false;}
   Settings.setProperty("archimed.export.edge.down",edgeDown.getText().trim());
   }
return true;}
/**
 * Prepares the input and output directories, returning false with a message when one cannot be
 * created. Cleaning deletes the whole input directory, output subdirectory included, before both
 * are recreated empty.
 */
private boolean checkExportDirectories()
{
//If the archimed input directory is not empty and cleaning is requested, delete it
File inDir=new File(archimedInputDir.getText().trim());
// list() is only meaningful on an existing directory. A path that exists but is a file yields null
// and is not deleted; the isDirectory check below then leads to a failed mkdir.
if(inDir.exists())
   {
   String[] files=inDir.list();
   // An empty directory is left alone. A non-empty one is removed only when cleaning is ticked;
   // otherwise its files stay and the export writes alongside them.
   if(files!=null&&files.length>0&&cleanArchimedDirectories.isSelected())
       {
       AmapTools.deleteDirectory (inDir);
       }
   }
Settings.setProperty("archimed.clean.directories",cleanArchimedDirectories.isSelected ());
//archimed input directory *************************************************
if(!Check.isDirectory(archimedInputDir.getText().trim()))
    { boolean success=(new File(archimedInputDir.getText().trim())).mkdir();
     if(!success)
       {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.wrongArchimedInputDir"));
	   return false;}}
 Settings.setProperty("archimed.input.dir",archimedInputDir.getText().trim());
//archimedOutputDir *****************************************************
if(!Check.isDirectory(getArchimedOutputDir()))
    {boolean success=(new File(getArchimedOutputDir())).mkdir();
     if(!success)
       {MessageDialog.print(this,Translator.swap("ArchimedOpfExportDialog.wrongArchimedOutputSubDir"));
	    return false;}}
Settings.setProperty("archimed.output.sub.dir",archimedOutputSubDir.getText().trim());
return true;}
/**
 * Builds the form top to bottom: scene settings, edges and the plant list in the north panel,
 * directories in the south panel, and buttons below. Most fields start from their Settings key or
 * a built-in default when the key is absent.
 */
private void createUI()
{
//---------------------------------------------------------------------------- 
//top()
//----------------------------------------------------------------------------
JPanel main=new JPanel(new BorderLayout());
//top
ColumnPanel top=new ColumnPanel();
main.add(top,BorderLayout.NORTH);
//scene name
LinePanel l1=new LinePanel();
l1.add(new JWidthLabel(Translator.swap("ArchimedOpfExportDialog.sceneName")+" : ",150));
sceneName=new JTextField(10);sceneName.setText(Settings.getProperty("archimed.export.scene.name","scene1"));
l1.add(sceneName);l1.addStrut0();top.add(l1);
//Number of pixels
LinePanel l2=new LinePanel();
l2.add(new JWidthLabel(Translator.swap("ArchimedOpfExportDialog.numberOfPixels")+" : ",150));
// Default 10000 pixels when no setting has been saved.
numberOfPixels=new JTextField (10);numberOfPixels.setText(Settings.getProperty("archimed.export.number.of.pixels","10000"));
l2.add(numberOfPixels);l2.add(new JLabel(Translator.swap("ArchimedOpfExportDialog.numberOfPixelsComment")));
l2.addStrut0();top.add(l2); 
//Toricity enabled
LinePanel l3=new LinePanel();
boolean toricityDefault=Settings.getProperty("archimed.export.toricity.enabled",true);
toricityEnabled=new JCheckBox (Translator.swap("ArchimedOpfExportDialog.toriticyEnabled"),toricityDefault);
l3.add(toricityEnabled);
//withImages
boolean withImagesDefault=Settings.getProperty("archimed.export.with.images",true);
withImages=new JCheckBox (Translator.swap("ArchimedOpfExportDialog.withImages"),withImagesDefault);
l3.add(withImages);l3.addStrut0();top.add(l3); 
//Forced Z Max 
LinePanel l25=new LinePanel();
// Unlike the other options, forced Z max always opens ticked and prefilled with the computed plant
// height. The value saved under archimed.export.forcedZMax is never read back here.
forcedZMaxEnabled=new JCheckBox (Translator.swap("ArchimedOpfExportDialog.forcedZMaxEnabled"),true);
forcedZMaxEnabled.addActionListener(this);
l25.add(forcedZMaxEnabled);
forcedZMax=new JTextField(10);
// String concatenation shows the double as Java prints it, for example "5.5" or "0.0".
forcedZMax.setText(""+maxPlantHeight);
l25.add(forcedZMax);
l25.addStrut0();top.add(l25);
//azimuth	altitude
LinePanel l4=new LinePanel();
l4.add (new JWidthLabel(Translator.swap("ArchimedOpfExportDialog.azimuth")+" : ",150));
azimuth=new JTextField(10);azimuth.setText (Settings.getProperty("archimed.export.azimuth","0"));
l4.add(azimuth);
l4.add (new JWidthLabel(Translator.swap("ArchimedOpfExportDialog.altitude")+" : ",150));
altitude=new JTextField(10);altitude.setText (Settings.getProperty("archimed.export.altitude","0"));
l4.add(altitude);l4.addStrut0();top.add(l4);
//latitude	longitude
LinePanel l5=new LinePanel();
l5.add (new JWidthLabel(Translator.swap("ArchimedOpfExportDialog.latitude")+" : ",150));
latitude=new JTextField(10);latitude.setText (Settings.getProperty("archimed.export.latitude","45"));
l5.add(latitude);
l5.add (new JWidthLabel(Translator.swap("ArchimedOpfExportDialog.longitude")+" : ",150));
longitude=new JTextField(10);longitude.setText (Settings.getProperty("archimed.export.longitude","0"));
l5.add(longitude);l5.addStrut0();top.add(l5);
//Splitting
LinePanel l6=new LinePanel();
l6.add (new JLabel (Translator.swap("ArchimedOpfExportDialog.iSplitting")+" : "));
iSplitting=new JTextField(10);iSplitting.setText (Settings.getProperty("archimed.export.iSplitting","10"));
l6.add(iSplitting);
l6.add (new JLabel(Translator.swap("ArchimedOpfExportDialog.jSplitting")+" : "));
jSplitting=new JTextField(10);jSplitting.setText (Settings.getProperty("archimed.export.jSplitting","10"));
l6.add(jSplitting);
l6.add (new JLabel(Translator.swap("ArchimedOpfExportDialog.kSplitting")+" : "));
kSplitting=new JTextField(10);kSplitting.setText (Settings.getProperty("archimed.export.kSplitting","10"));
l6.add(kSplitting);
l6.addStrut0();top.add(l6);
//Edges*****************************************************
ColumnPanel c4=new ColumnPanel(Translator.swap("ArchimedOpfExportDialog.edge"));
top.add(c4);
//Edge enabled
LinePanel l10=new LinePanel();
// Edges default to disabled, so the four width fields open greyed out after synchro.
boolean edgeEnabledDefault=Settings.getProperty("archimed.export.edge.enabled",false);
edgeEnabled=new JCheckBox (Translator.swap("ArchimedOpfExportDialog.edgeEnabled"),edgeEnabledDefault);
edgeEnabled.addActionListener(this);
l10.add(edgeEnabled);l10.addGlue();c4.add(l10);
//Edge Left Right
LinePanel l11=new LinePanel();
l11.add (new JLabel(Translator.swap("ArchimedOpfExportDialog.edgeLeft")+" : "));
// The edge fields get no column count, so their width comes from the panel layout and their text.
edgeLeft=new JTextField();edgeLeft.setText (Settings.getProperty("archimed.export.edge.left","0"));
l11.add(edgeLeft);
l11.add (new JLabel(Translator.swap("ArchimedOpfExportDialog.edgeRight")+" : "));
edgeRight=new JTextField();edgeRight.setText (Settings.getProperty("archimed.export.edge.right","0"));
l11.add(edgeRight);
l11.addStrut0();c4.add(l11);
//Edge Up Down
LinePanel l12=new LinePanel();
l12.add (new JLabel(Translator.swap("ArchimedOpfExportDialog.edgeUp")+" : "));
edgeUp=new JTextField();edgeUp.setText (Settings.getProperty("archimed.export.edge.up","0"));
l12.add(edgeUp);
l12.add (new JLabel(Translator.swap("ArchimedOpfExportDialog.edgeDown")+" : "));
edgeDown=new JTextField();edgeDown.setText (Settings.getProperty("archimed.export.edge.down","0"));
l12.add(edgeDown);
l12.addStrut0();c4.add(l12);  
//plant list*****************************************************************
ColumnPanel c3=new ColumnPanel(Translator.swap("ArchimedOpfExportDialog.plantsInTheScene"));
// Wrapped in a scroll pane with four visible rows, so a scene with many plant files keeps the
// dialog compact.
c3.add(new JScrollPane(plantList));
plantList.setVisibleRowCount(4);
c3.addStrut0();top.add(c3);
//fin top()
top.addStrut0();
//bottom()*****************************************************************************
ColumnPanel bottom=new ColumnPanel(Translator.swap("ArchimedOpfExportDialog.archimedDirectories"));
main.add(bottom,BorderLayout.SOUTH);
// Archimed input directory 
LinePanel l20=new LinePanel();
l20.add(new JWidthLabel(Translator.swap("ArchimedOpfExportDialog.archimedInputDir")+" : ",150));
archimedInputDir=new JTextField(10);
// With no saved input directory the field starts empty and the user must type or browse one.
String defaultValue=Settings.getProperty("archimed.input.dir","");
archimedInputDir.setText(defaultValue);
l20.add(archimedInputDir);
archimedInputDirBrowse=new JButton(Translator.swap("ArchimedOpfExportDialog.archimedInputDirBrowse"));
archimedInputDirBrowse.addActionListener(this);
l20.add(archimedInputDirBrowse);
l20.addStrut0();bottom.add(l20);
//Archimed sub output directory
LinePanel l27=new LinePanel();
l27.add(new JWidthLabel(Translator.swap("ArchimedOpfExportDialog.archimedOutputSubDir")+" : ",150));
archimedOutputSubDir=new JTextField(10);
String defaultType=Settings.getProperty("archimed.output.sub.dir","");
archimedOutputSubDir.setText(defaultType);
l27.add(archimedOutputSubDir);
l27.addStrut0();bottom.add(l27);
//Clean archimed directory
LinePanel l28=new LinePanel();
// Cleaning defaults to ticked, so a reused non-empty input directory is deleted on OK unless the
// user unticks it.
boolean cleanDefault=Settings.getProperty("archimed.clean.directories",true);
cleanArchimedDirectories=new JCheckBox (Translator.swap("ArchimedOpfExportDialog.cleanArchimedDirectories"),cleanDefault);
l28.add(cleanArchimedDirectories);l28.addGlue();bottom.add(l28);

//CONTROL********************************************************
LinePanel controlPanel=new LinePanel();
ok=new JButton(Translator.swap("Shared.ok"));
cancel=new JButton(Translator.swap("Shared.cancel"));
help=new JButton(Translator.swap("Shared.help"));
ok.addActionListener(this);
cancel.addActionListener(this);
help.addActionListener(this);
controlPanel.addGlue();
controlPanel.add(ok);
controlPanel.add(cancel);
controlPanel.add(help);
controlPanel.addStrut0();
//MAIN****************************************************
setLayout(new BorderLayout());
add(main,BorderLayout.CENTER);
add(controlPanel,BorderLayout.SOUTH);
}
/**
 * Trimmed field text with a separator ensured at the end; both the export and the output path use
 * this form.
 */
private  String getArchimedInputDir()
{return ensureFileSeparatorAtTheEnd(archimedInputDir.getText().trim());}
/**
 * Joins the normalized input directory and the trimmed subdirectory, then ensures a final
 * separator. On Unix, "/tmp/run" with "out" gives "/tmp/run/out/", and with an empty subdirectory
 * gives "/tmp/run/".
 */
private String getArchimedOutputDir()
{return ensureFileSeparatorAtTheEnd(getArchimedInputDir()+archimedOutputSubDir.getText().trim());}
/**
 * Adds File.separator only when it is missing, so "/tmp/run/" stays as it is and "/tmp/run"
 * becomes "/tmp/run/".
 */
private String ensureFileSeparatorAtTheEnd(String dir)
{if(dir.endsWith(File.separator)){return dir;}
else{return dir+File.separator;}}
/**
 * Standalone entry point that never opens the dialog. It prints how File renders a path built from
 * the simeo.bin system property plus two separators.
 */
public static void main(String[] args)
			{
 			// When simeo.bin is unset, getProperty returns null and the concatenation starts with
 			// the text "null".
 			String fileName=System.getProperty("simeo.bin")+File.separator+File.separator+"tagada.tsoin";
 			System.out.println("fileName       ="+fileName);
 	     	// Printing the File and its getPath shows the normalized form; on Unix, for example,
 	     	// the doubled separator is collapsed to one.
 	     	File file=new File(fileName);
 			System.out.println("file           ="+file);
 			System.out.println ("file.getPath ()="+file.getPath ());
 			}
}
