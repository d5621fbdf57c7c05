/*
 * Builds a right-click popup menu for a JTable header and sends the chosen items to actions. A
 * mouse press or release that is a popup trigger finds the header column under the pointer,
 * rebuilds the menu for that column and shows it there. On the first column, a submenu toggles
 * which parts of node labels are displayed, stored in the shared ArchiNodeNameBuilder instance,
 * and picks a tree attribute to show in the label. Other items show hidden columns again or hide
 * the clicked column, through two abstract methods that subclasses implement.
 */
package jeeb.xplo.gui.view.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Enumeration;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.util.Translator;

public abstract class TableHeaderPopupListener extends MouseAdapter implements ActionListener {

  /**
   * Names the label part that a ShowNodeLabelAction flips on the ArchiNodeNameBuilder.
   */
  private enum LabelNodeOptions {
    // @formatter:off
    SHOW_ID,
    SHOW_TYPE_NAME,
    SHOW_NODE_NAME,
    SHOW_POSITION,
    // @formatter:on
  }

  /**
   * View index of the column the menu was last built for.
   */
  protected int currentColumn;
  /**
   * Replaced by a new menu on every popup trigger, so items always reflect the current builder
   * state and columns.
   */
  protected JPopupMenu popupMenu;
  protected ArchiModel model;
  protected JTable table;

  // constructor
  public TableHeaderPopupListener(ArchiModel model, JTable table) {
    this.model = model;
    this.table = table;
  }

  // ------- Popup listener
  @Override
  public void mousePressed(final MouseEvent e) {
    showPopup(e);
  }

  /**
   * Both press and release are handled because platforms differ on which of the two reports
   * isPopupTrigger.
   */
  @Override
  public void mouseReleased(final MouseEvent e) {
    showPopup(e);
  }

  private void showPopup(final MouseEvent e) {
    if (e.isPopupTrigger()) {
      final int column = table.getTableHeader().columnAtPoint(e.getPoint());
      createPopupMenu(column);
      popupMenu.show(e.getComponent(), e.getX(), e.getY());
    }
  }

  // Menu definition
  protected void createPopupMenu(final int column) {
    // Creates the popup menu
    popupMenu = new JPopupMenu();
    // The menu is rebuilt from scratch here, so checkbox states are read fresh from the builder
    // each time.
    currentColumn = column;
    
    // Only put the Label menu item on the first column
    if (column == 0) {
      // Creates the edit label menu item
      final JMenu editLabelMenuItem = new JMenu(Translator.swap("TableHeaderPopupListener.editLabel"));

      // Creates show/hide the node item id
      final JCheckBoxMenuItem showIdLabelItem = new JCheckBoxMenuItem(
          Translator.swap("TableHeaderPopupListener.showId"));
      showIdLabelItem.setSelected(ArchiNodeNameBuilder.getInstance().getDisplayId());
      showIdLabelItem.addActionListener(new ShowNodeLabelAction(LabelNodeOptions.SHOW_ID));
      editLabelMenuItem.add(showIdLabelItem);
      
      // Creates show/hide the node name item
      final JCheckBoxMenuItem showNodeNameLabelItem = new JCheckBoxMenuItem(
          Translator.swap("TableHeaderPopupListener.showNodeName"));
      showNodeNameLabelItem.setSelected(ArchiNodeNameBuilder.getInstance().getDisplayNodeName());
      showNodeNameLabelItem.addActionListener(new ShowNodeLabelAction(LabelNodeOptions.SHOW_NODE_NAME));
      editLabelMenuItem.add(showNodeNameLabelItem);
      
      // Creates show/hide the node type name item
      final JCheckBoxMenuItem showTypeNameLabelItem = new JCheckBoxMenuItem(
          Translator.swap("TableHeaderPopupListener.showTypeName"));
      showTypeNameLabelItem.setSelected(ArchiNodeNameBuilder.getInstance().getDisplayTypeName());
      showTypeNameLabelItem.addActionListener(new ShowNodeLabelAction(LabelNodeOptions.SHOW_TYPE_NAME));
      editLabelMenuItem.add(showTypeNameLabelItem);
      
      // Creates show/hide the node position item
      final JCheckBoxMenuItem showPositionLabelItem = new JCheckBoxMenuItem(
          Translator.swap("TableHeaderPopupListener.showPosition"));
      showPositionLabelItem.setSelected(ArchiNodeNameBuilder.getInstance().getDisplayPosition());
      showPositionLabelItem.addActionListener(new ShowNodeLabelAction(LabelNodeOptions.SHOW_POSITION));
      editLabelMenuItem.add(showPositionLabelItem);
      
      // Creates the attribute select item
      final JMenu editLabelAttributeMenu = new JMenu(Translator.swap("TableHeaderPopupListener.editLabelAttributeMenu"));
      createAttributeLableMenuItems(editLabelAttributeMenu);
      editLabelMenuItem.add(editLabelAttributeMenu);
      
      // Inserted at index 0 so the label submenu sits above the show and hide items added below.
      popupMenu.add(editLabelMenuItem, 0);
    }

    // Create show columns item
    final int columnCount = table.getModel().getColumnCount();

    // Compares model columns with the columns the view currently shows; the show submenu appears
    // only when at least one is missing, e.g. 5 model columns and 3 displayed give a submenu
    // listing the 2 hidden ones.
    final int displayedColumnCount = table.getColumnModel().getColumnCount();
    if (displayedColumnCount < columnCount) {
      final JMenu show = new JMenu(Translator.swap("TableHeaderPopupListener.show"));

      for (int i = 0; i < columnCount; i++) {
        boolean columnIsAlreadyDisplayed = false;
        // A model column counts as displayed when its name equals the header value of a view
        // column, so header values must be Strings and column names unique for the match to hold.
        final String key = table.getModel().getColumnName(i);
        Enumeration enumeration = table.getColumnModel().getColumns();
        while (enumeration.hasMoreElements()) {
          TableColumn col = (TableColumn) enumeration.nextElement();
          String keyToDisplay = (String) col.getHeaderValue();
          if (keyToDisplay.equals(key)) {
            columnIsAlreadyDisplayed = true;
            break;
          }
        }

        if (!columnIsAlreadyDisplayed) {
          final JMenuItem currentShowColumnItem = new JMenuItem(key);
          show.add(currentShowColumnItem);
          // The adapter keeps the model index i, not a view index, because hidden columns have no
          // view position.
          currentShowColumnItem.addActionListener(new ShowColumnActionAdapter(this, i));
        }
      }

      popupMenu.add(show);
    }

    // Create hide column item
    if (column != 0) {
      // Offered for every column except the first, and the adapter keeps the view index of the
      // clicked column.
      final JMenuItem hideColumnMenuItem = new JMenuItem(
          Translator.swap("TableHeaderPopupListener.hideColumn") + " : " + table.getColumnName(column));
      hideColumnMenuItem.addActionListener(new HideColumnActionAdapter(this, column));
      popupMenu.add(hideColumnMenuItem);
    }
  }

  /**
   * Adds one radio item per attribute key of the model's tree and adds nothing when the key
   * collection is null. The items share no ButtonGroup, so each one's selection only shows whether
   * its key matched the builder's attribute name when the menu was built.
   */
  protected void createAttributeLableMenuItems(JMenu labelMenu) {
    Collection<String> attributes = model.getArchiTree().getAttributeKeys();
    
    if (attributes != null) {
      for (String attributeKey : attributes) {
        JRadioButtonMenuItem attributeItem = new JRadioButtonMenuItem(attributeKey);
        labelMenu.add(attributeItem);
        
        attributeItem.setSelected(ArchiNodeNameBuilder.getInstance().getAttributeName().equals(attributeKey));
        attributeItem.addActionListener(new ShowAttributeLabelActionAdapter(attributeKey));
      }
    }
  }

  // ---- Actions
  protected abstract void showColumnActionPerformed(final int columnIndex);

  /**
   * Receives the view index of the column the menu was opened on.
   */
  protected abstract void hideColumnActionPerformed(final int column);

  /**
   * Does nothing here; subclasses that register this listener on their own items override it.
   */
  @Override
  public void actionPerformed(final ActionEvent e) {
  }

  // ------- Listeners

  class ShowColumnActionAdapter implements ActionListener {
    /**
     * Holds the listener whose showColumnActionPerformed receives the model index stored when the
     * menu was built.
     */
    TableHeaderPopupListener adaptee;
    int columnIndex;

    ShowColumnActionAdapter(final TableHeaderPopupListener adaptee, final int columnIndex) {
      this.adaptee = adaptee;
      this.columnIndex = columnIndex;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
      adaptee.showColumnActionPerformed(columnIndex);
    }
  }

  /**
   * Forwards the click to hideColumnActionPerformed with the view index stored when the menu was
   * built.
   */
  class HideColumnActionAdapter implements ActionListener {
    TableHeaderPopupListener adaptee;
    int column;

    HideColumnActionAdapter(final TableHeaderPopupListener adaptee, final int column) {
      this.adaptee = adaptee;
      this.column = column;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
      adaptee.hideColumnActionPerformed(column);
    }
  }
  
  /**
   * Chooses the attribute whose value is added to node labels.
   */
  class ShowAttributeLabelActionAdapter implements ActionListener {
    String attributeName;
    
    ShowAttributeLabelActionAdapter(final String attributeName) {
      this.attributeName = attributeName;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
      // Choosing the attribute already set clears it to an empty name, so the same item both
      // selects and deselects.
      if (ArchiNodeNameBuilder.getInstance().getAttributeName().equals(attributeName)) {
        ArchiNodeNameBuilder.getInstance().setAttributeName("");
      } else {
        ArchiNodeNameBuilder.getInstance().setAttributeName(attributeName);
      }
    }
  }
  
  /**
   * Flips one display flag of the shared builder; which flag is fixed by the option given when the
   * menu is built.
   */
  class ShowNodeLabelAction implements ActionListener {
    
    private LabelNodeOptions option;
    
    ShowNodeLabelAction(final LabelNodeOptions option) {
      this.option = option;
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
      // Toggle the label part matching the option
      switch (option) {
      case SHOW_ID:
        ArchiNodeNameBuilder.getInstance().setDisplayId(!ArchiNodeNameBuilder.getInstance().getDisplayId());
        break;
        
      case SHOW_TYPE_NAME:
        ArchiNodeNameBuilder.getInstance().setDisplayTypeName(!ArchiNodeNameBuilder.getInstance().getDisplayTypeName());
        break;
        
      case SHOW_NODE_NAME:
        ArchiNodeNameBuilder.getInstance().setDisplayNodeName(!ArchiNodeNameBuilder.getInstance().getDisplayNodeName());
        break;
        
      case SHOW_POSITION:
        ArchiNodeNameBuilder.getInstance().setDisplayPosition(!ArchiNodeNameBuilder.getInstance().getDisplayPosition());
        break;

        default:
          break;
      }
      // Resets the table's UI delegate so rows are redrawn with labels built from the new flags.
      table.updateUI();
    }
    
  }
}
