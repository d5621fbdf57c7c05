package jeeb.workspace.archimede.tests;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class DirectorySelection {

    JFrame frame;
    
    public DirectorySelection(JFrame fr){
        frame = fr;
    }
    
    /**
     * Shows a directory-only chooser. The returned File is the directory the user picks, or wraps
     * the given path if no directory is approved.
     */
    public File selectDirectory(String path){

        //the file chooser
        JFileChooser chooser = new JFileChooser(); 
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY); 
        chooser.setAcceptAllFileFilterUsed(false);

        File file = new File(path);

        //select output directory
        chooser.setCurrentDirectory(file);
        if (chooser.showDialog(frame, "select directory") == JFileChooser.APPROVE_OPTION) {
            file = chooser.getSelectedFile();
        }
        chooser.setEnabled(false);
        return file;
    }
    
    public static void main(String[] args) {
        // An empty path makes the chooser's directory and the returned File depend on the working
        // directory.
        String path = "";
        JFrame frame = new JFrame();
        DirectorySelection dial =new DirectorySelection(frame);
        File file = dial.selectDirectory(path);
        System.out.println(file);
        if (frame != null){
            frame.dispose();
        }
    }
}
