package jeeb.workspace.palmtree;

//TODO class not implemented.
public class PTBract {

}
