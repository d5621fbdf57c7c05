/*
 * Static event handlers for a dataset editor panel, grouped by kind of Swing control into nested
 * holder classes that cannot be instantiated. Each handler takes the DatasetEditorPanel, reads the
 * current state of one control and pushes it onto the JFreeChart plot, renderer, chart or chart
 * panel, and in some cases onto the panel's table or series list. State shared between calls lives
 * on the panel: p.variables holds the axis picked for label-angle editing, a saved chart title and
 * the undo manager, and p.series is the series renamed by the legend field. Some handlers only
 * work in order: the angle slider edits whichever axis a label-angle button stored last, and
 * re-selecting the title box restores only what an earlier unselect saved.
 */
package jeeb.lib.dataseteditor.jfreechart.datasetEditor;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JSplitPane;
import javax.swing.undo.UndoManager;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;
import jeeb.lib.dataseteditor.factories.exceptions.UnsupportedOperationExceptions;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.components.DatasetEditorJTable;

import org.jfree.chart.renderer.xy.AbstractXYItemRenderer;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;

/**
 * Pure namespace for the handler groups below; its only constructor throws, so no instance is ever
 * made.
 */
public class DatasetEditorPanelBaseEvents {
    
    /**
     * Throws the exception built by InstantiationExceptions, so even reflective construction
     * fails; each nested class repeats this pattern.
     */
    private DatasetEditorPanelBaseEvents() throws InstantiationException {
        throw InstantiationExceptions.classCantBeInstantiated();
    }
    
    /**
     * Key-released handlers for text fields; each reads the field's full text on every key, so the
     * chart always mirrors the field's whole current content rather than the single key typed.
     */
    static class TextFields {
        
        private TextFields() throws InstantiationException {
            throw InstantiationExceptions.classCantBeInstantiated();
        }
        
        static void manageJTextFieldDomainLabelKeyReleased(DatasetEditorPanel p) {
            // set axis label
            String label = p.getJTextFieldDomainLabel().getText();
            // getDomainAxis() with no index targets the plot's primary domain axis only.
            p.getXYPlot().getDomainAxis().setLabel(label);
            
            // get table
            DatasetEditorJTable table = p.getDatasetEditorJTable();
            // The same text is handed to the table through setXLabel so the table and the axis
            // carry one label.
            table.setXLabel(label);
        }
        
        /**
         * Renames the edited series to the legend text; fireSeriesChanged notifies the series'
         * listeners so the chart picks up the new key.
         */
        static void manageJTextFieldLegendKeyReleased(DatasetEditorPanel p) {
            // set series key
            p.series.setKey(p.getJTextFieldLegend().getText());
            // call update
            p.series.fireSeriesChanged();
            // Repaint so the series collection list redraws with the renamed key.
            p.getJListSeriesCollection().repaint();
        }
        
        /**
         * Mirrors the domain-label handler for the primary range axis, also handing the text to
         * the table through setYLabel.
         */
        static void manageJTextFieldRangeLabelKeyReleased(DatasetEditorPanel p) {
            // set axis label
            String label = p.getJTextFieldRangeLabel().getText();
            p.getXYPlot().getRangeAxis().setLabel(label);
            // get table
            p.getDatasetEditorJTable().setYLabel(label);
            p.getJListSeriesCollection().repaint();
        }
        
        static void manageJTextFieldRangeLabelKeyReleased2nd(DatasetEditorPanel p) {
            // set axis label
            String label = p.getJTextFieldRangeLabel2nd().getText();
            // Index 1 is the plot's second range axis; the plot must have an axis there, since
            // getRangeAxis(1) yields null otherwise and setLabel would then fail.
            p.getXYPlot().getRangeAxis(1).setLabel(label);
            p.getJListSeriesCollection().repaint();
        }
        
        static void manageJTextFieldTitleKeyReleased(DatasetEditorPanel p) {
            // Selecting the title box comes first so the box matches a now-visible title; any
            // listener that reacts to that selection runs before the typed text is applied, so the
            // typed text is what remains as the title.
            p.getJCheckBoxTitle().setSelected(true);
            p.getChartPanel().getChart().setTitle(p.getJTextFieldTitle().getText());
        }
        
    }
    
    /**
     * Mouse-click handlers for grouping panels; each forwards the click together with the
     * checkboxes of that panel's group to DatasetEditorPanelBaseUtils.selectAll.
     */
    static class Panels {
        
        private Panels() throws InstantiationException {
            throw InstantiationExceptions.classCantBeInstantiated();
        }
        
        static void manageJPanelAxisVisibleMouseClicked(MouseEvent e, DatasetEditorPanel p) {
            DatasetEditorPanelBaseUtils.selectAll(e, p.getJCheckBoxDomainAxisVisible(), p.getJCheckBoxRangeAxisVisible());
        }
        
        static void manageJPanelCoordinatesMouseClicked(MouseEvent e, DatasetEditorPanel p) {
            DatasetEditorPanelBaseUtils.selectAll(e, p.getJCheckBoxCoordinates());
        }
        
        static void manageJPanelCrosshairLockedOnDataMouseClicked(MouseEvent e, DatasetEditorPanel p) {
            DatasetEditorPanelBaseUtils.selectAll(e, p.getJCheckBoxDomainCrossHairLockedOnData(), p.getJCheckBoxRangeCrossHairLockedOnData());
        }
        
        static void manageJPanelCrosshairMouseClicked(MouseEvent e, DatasetEditorPanel p) {
            DatasetEditorPanelBaseUtils.selectAll(e, p.getJCheckBoxDomainCrossHair(), p.getJCheckBoxRangeCrossHair());
        }
        
        static void manageJPanelGridLinesMouseClicked(MouseEvent e, DatasetEditorPanel p) {
            DatasetEditorPanelBaseUtils.selectAll(e, p.getJCheckBoxDomainGridLines(), p.getJCheckBoxRangeGridLines());
        }
        
        static void manageJPanelItemLabelMouseClicked(MouseEvent e, DatasetEditorPanel p) {
            DatasetEditorPanelBaseUtils.selectAll(e, p.getJCheckBoxItemLabel());
        }
        
        static void manageJPanelRendererMouseClicked(MouseEvent e, DatasetEditorPanel p) {
            // The renderer group covers four checkboxes: line, shapes, filled shapes and shape
            // outlines.
            DatasetEditorPanelBaseUtils.selectAll(e, p.getJCheckBoxShowLine(), p.getJCheckBoxShowShapes(), p.getJCheckBoxShapesFilled(), p.getJCheckBoxShapesOutLine());
        }
        
        static void manageJPanelTicksLabel(MouseEvent e, DatasetEditorPanel p) {
            DatasetEditorPanelBaseUtils.selectAll(e, p.getJCheckBoxDomainTicksLabel(), p.getJCheckBoxRangeTicksLabel());
        }
        
        static void manageJPanelTicksMarks(MouseEvent e, DatasetEditorPanel p) {
            DatasetEditorPanelBaseUtils.selectAll(e, p.getJCheckBoxDomainTicksMarks(), p.getJCheckBoxRangeTicksMarks());
        }
        
        static void manageJPanelTitleMouseClicked(MouseEvent e, DatasetEditorPanel p) {
            DatasetEditorPanelBaseUtils.selectAll(e, p.getJCheckBoxTitle());
        }
        
        static void manageJPanelZeroBaseLineMouseClicked(MouseEvent e, DatasetEditorPanel p) {
            DatasetEditorPanelBaseUtils.selectAll(e, p.getJCheckBoxDomainZeroBaseLine(), p.getJCheckBoxRangeZeroBaseLine());
        }
        
        /**
         * A disabled zoom panel ignores clicks, so its two zoom checkboxes are not passed on to
         * selectAll while zooming is switched off.
         */
        static void manageJPanelZoomMouseClicked(MouseEvent e, DatasetEditorPanel p) {
            // if disabled, return
            if (!p.getJPanelZoom().isEnabled()) {
                // don't manage
                return;
            }
            DatasetEditorPanelBaseUtils.selectAll(e, p.getJCheckBoxDomainZoom(), p.getJCheckBoxRangeZoom());
        }
        
    }
    
    static class SplitPane {
        
        private SplitPane() throws InstantiationException {
            throw InstantiationExceptions.classCantBeInstantiated();
        }
        
        /**
         * Reacts only to divider moves; JSplitPane reports many other properties through the same
         * listener, so the property name is checked first.
         */
        static void manageJSplitPaneHorizontalPropertyChangeListener(PropertyChangeEvent e, DatasetEditorPanel p) {
            if (e.getPropertyName().equals(JSplitPane.DIVIDER_LOCATION_PROPERTY)) {
                JSplitPane pane = p.getJSplitPaneHorizontal();
                // Turns the divider location, measured from the top, into the space left below the
                // divider. Example: height 500 and divider size 5 give 494; a move from 400 to 494
                // makes old 94 and new 0.
                int virtualHeight = pane.getSize().height - pane.getDividerSize() - 1;
                int old = ((Integer) e.getOldValue()).intValue();
                int _new = ((Integer) e.getNewValue()).intValue();
                old = virtualHeight - old;
                _new = virtualHeight - _new;
                // Only a collapse, from more than 1 pixel to at most 1, unticks the plot-option
                // menu item; widening the lower part again never re-ticks it here.
                if (old > 1 && _new <= 1) {
                    p.getJCheckBoxMenuItemViewPlotOption().setSelected(false);
                }
            }
        }
        
        /**
         * Here the divider location itself is the size of the first component, so no conversion is
         * needed before applying the same 1-pixel threshold.
         */
        static void manageJSplitPaneVerticalPropertyChangeListener(PropertyChangeEvent e, DatasetEditorPanel p) {
            if (e.getPropertyName().equals(JSplitPane.DIVIDER_LOCATION_PROPERTY)) {
                int old = ((Integer) e.getOldValue()).intValue();
                int _new = ((Integer) e.getNewValue()).intValue();
                JCheckBoxMenuItem box = p.getJCheckBoxMenuItemViewSeriesCollection();
                // Collapsing unticks the series-collection menu item and reopening ticks it again.
                // Example: 200 to 0 unticks, 0 to 150 ticks, and 150 to 120 changes nothing
                // because neither side crosses the threshold.
                if (old > 1 && _new <= 1) {
                    box.setSelected(false);
                } else if (_new > 1 && old <= 1) {
                    box.setSelected(true);
                }
            }
        }
        
    }
    
    static class Menus {
        
        private Menus() throws InstantiationException {
            throw InstantiationExceptions.classCantBeInstantiated();
        }
        
        /**
         * The slider value is in degrees; it is shown on the label as is and converted to radians
         * for JFreeChart. It acts on p.variables.currentAxis, so one of the label-angle buttons
         * must have set that axis first.
         */
        static void manageJSliderAngleStateChanged(DatasetEditorPanel p) {
            Integer value = new Integer(p.getJSliderAngle().getValue());
            p.getJLabelAngle().setText(value.toString());
            p.variables.currentAxis.setLabelAngle(Math.toRadians(value.doubleValue()));
        }
        
    }
    
    /**
     * Item-state and action handlers for checkboxes; each copies isSelected() onto the one chart
     * property it controls, so the control's current state, not the event's details, decides the
     * result.
     */
    static class CheckBoxes {
        
        private CheckBoxes() throws InstantiationException {
            throw InstantiationExceptions.classCantBeInstantiated();
        }
        
        static void manageJCheckBoxCoordinatesItemStateChanged(DatasetEditorPanel p) {
            // Subtitle index 1 is taken to be the coordinates display; the chart must hold at
            // least two subtitles, since JFreeChart rejects an index outside its subtitle list.
            p.getChartPanel().getChart().getSubtitle(1).setVisible(p.getJCheckBoxCoordinates().isSelected());
        }
        
        static void manageJCheckBoxDomainAxisVisibleItemStateChanged(DatasetEditorPanel p) {
            p.getXYPlot().getDomainAxis().setVisible(p.getJCheckBoxDomainAxisVisible().isSelected());
        }
        
        static void manageJCheckBoxDomainCrossHairItemStateChanged(DatasetEditorPanel p) {
            p.getXYPlot().setDomainCrosshairVisible(p.getJCheckBoxDomainCrossHair().isSelected());
        }
        
        static void manageJCheckBoxDomainCrossHairLockedOnDataItemStateChanged(DatasetEditorPanel p) {
            p.getXYPlot().setDomainCrosshairLockedOnData(p.getJCheckBoxDomainCrossHairLockedOnData().isSelected());
        }
        
        static void manageJCheckBoxDomainGridLinesItemStatechanged(DatasetEditorPanel p) {
            p.getXYPlot().setDomainGridlinesVisible(p.getJCheckBoxDomainGridLines().isSelected());
        }
        
        /**
         * The minor grid line boxes are wired through action events rather than item events, but
         * they read isSelected() the same way.
         */
        static void manageJCheckBoxDomainMinorGridLinesActionPerformed(DatasetEditorPanel p) {
            p.getXYPlot().setDomainMinorGridlinesVisible(p.getJCheckBoxDomainMinorGridLines().isSelected());
        }
        
        static void manageJCheckBoxDomainTicksLabelItemStateChanged(DatasetEditorPanel p) {
            p.getXYPlot().getDomainAxis().setTickLabelsVisible(p.getJCheckBoxDomainTicksLabel().isSelected());
        }
        
        static void manageJCheckBoxDomainTicksMarksItemStateChanged(DatasetEditorPanel p) {
            p.getXYPlot().getDomainAxis().setTickMarksVisible(p.getJCheckBoxDomainTicksMarks().isSelected());
        }
        
        static void manageJCheckBoxDomainZeroBaseLineItemStateChanged(DatasetEditorPanel p) {
            p.getXYPlot().setDomainZeroBaselineVisible(p.getJCheckBoxDomainZeroBaseLine().isSelected());
        }
        
        static void manageJCheckBoxDomainZoomItemStateChanged(DatasetEditorPanel p) {
            // Zoom flags live on the ChartPanel, not the plot, because zooming is a mouse
            // interaction of the panel.
            p.getChartPanel().setDomainZoomable(p.getJCheckBoxDomainZoom().isSelected());
        }
        
        static void manageJCheckBoxItemLabelItemStateChanged(DatasetEditorPanel p) {
            // Sets the renderer's base flag, which series without their own item-label setting
            // fall back on.
            p.getXYPlot().getRenderer().setBaseItemLabelsVisible(p.getJCheckBoxItemLabel().isSelected());
        }
        
        static void manageJCheckBoxLegenditemStateChanged(DatasetEditorPanel p) {
            // getLegend() returns null when the chart has no legend, so a legend must exist before
            // this box is toggled.
            p.getChartPanel().getChart().getLegend().setVisible(p.getJCheckBoxLegend().isSelected());
        }
        
        static void manageJCheckBoxRangeAxisVisibleItemStateChanged(DatasetEditorPanel p) {
            p.getXYPlot().getRangeAxis().setVisible(p.getJCheckBoxRangeAxisVisible().isSelected());
        }
        
        static void manageJCheckBoxRangeCrossHairItemStateChanged(DatasetEditorPanel p) {
            p.getXYPlot().setRangeCrosshairVisible(p.getJCheckBoxRangeCrossHair().isSelected());
        }
        
        static void manageJCheckBoxRangeCrossHairLockedOnDataItemStateChanged(DatasetEditorPanel p) {
            p.getXYPlot().setRangeCrosshairLockedOnData(p.getJCheckBoxRangeCrossHairLockedOnData().isSelected());
        }
        
        static void manageJCheckBoxRangeGridLinesItemStateChanged(DatasetEditorPanel p) {
            p.getXYPlot().setRangeGridlinesVisible(p.getJCheckBoxRangeGridLines().isSelected());
        }
        
        static void manageJCheckBoxRangeMinorGridLinesActionPerformed(DatasetEditorPanel p) {
            p.getXYPlot().setRangeMinorGridlinesVisible(p.getJCheckBoxRangeMinorGridLines().isSelected());
        }
        
        static void manageJCheckBoxRangeTicksLabelItemStateChanged(DatasetEditorPanel p) {
            p.getXYPlot().getRangeAxis().setTickLabelsVisible(p.getJCheckBoxRangeTicksLabel().isSelected());
        }
        
        static void manageJCheckBoxRangeTicksMarksItemStateChanged(DatasetEditorPanel p) {
            p.getXYPlot().getRangeAxis().setTickMarksVisible(p.getJCheckBoxRangeTicksMarks().isSelected());
        }
        
        static void manageJCheckBoxRangeZeroBaseLineItemStateChanged(DatasetEditorPanel p) {
            p.getXYPlot().setRangeZeroBaselineVisible(p.getJCheckBoxRangeZeroBaseLine().isSelected());
        }
        
        static void manageJCheckBoxRangeZoomItemStateChanged(DatasetEditorPanel p) {
            p.getChartPanel().setRangeZoomable(p.getJCheckBoxRangeZoom().isSelected());
        }
        
        /**
         * Shape filling exists only on XYLineAndShapeRenderer; any other renderer ends in an
         * UnsupportedOperationException built by UnsupportedOperationExceptions, which the caller
         * has to handle.
         */
        static void manageJCheckBoxShapesFilledItemStateChanged(DatasetEditorPanel p) throws UnsupportedOperationException {
            // get renderer
            AbstractXYItemRenderer r = p.getAbstractXYItemRenderer();
            if (r instanceof XYLineAndShapeRenderer) {
                // set fill
                ((XYLineAndShapeRenderer) r).setBaseShapesFilled(p.getJCheckBoxShapesFilled().isSelected());
            } else {
                // not supported
                throw UnsupportedOperationExceptions.classNotSupported(r.getClass());
            }
        }
        
        /**
         * Outlines are supported by three renderer families, each through its own setter; the
         * order of the instanceof checks only matters for renderers that extend more than one of
         * them.
         */
        static void manageJCheckBoxShapesOutLineItemStateChanged(DatasetEditorPanel p) throws UnsupportedOperationException {
            // get renderer
            AbstractXYItemRenderer r = p.getAbstractXYItemRenderer();
            if (r instanceof XYLineAndShapeRenderer) {
                // set
                ((XYLineAndShapeRenderer) r).setDrawOutlines(p.getJCheckBoxShapesOutLine().isSelected());
            } else if (r instanceof XYAreaRenderer) {
                // set
                ((XYAreaRenderer) r).setOutline(p.getJCheckBoxShapesOutLine().isSelected());
            } else if (r instanceof XYBarRenderer) {
                // set
                ((XYBarRenderer) r).setDrawBarOutline(p.getJCheckBoxShapesOutLine().isSelected());
            } else {
                // not supported
                throw UnsupportedOperationExceptions.classNotSupported(r.getClass());
            }
        }
        
        /**
         * Same renderer restriction as shape filling: only XYLineAndShapeRenderer can show or hide
         * lines here.
         */
        static void manageJCheckBoxShowLineItemStateChanged(DatasetEditorPanel p) throws UnsupportedOperationException {
            // get renderer
            AbstractXYItemRenderer r = p.getAbstractXYItemRenderer();
            if (r instanceof XYLineAndShapeRenderer) {
                // set lines visibility
                ((XYLineAndShapeRenderer) r).setBaseLinesVisible(p.getJCheckBoxShowLine().isSelected());
            } else {
                // not supported
                throw UnsupportedOperationExceptions.classNotSupported(r.getClass());
            }
        }
        
        /**
         * Shape visibility is another XYLineAndShapeRenderer-only setting; other renderers lead to
         * the same exception.
         */
        static void manageJCheckBoxShowShapesItemStatechanged(DatasetEditorPanel p) throws UnsupportedOperationException {
            // get renderer
            AbstractXYItemRenderer r = p.getAbstractXYItemRenderer();
            if (r instanceof XYLineAndShapeRenderer) {
                // set shape
                ((XYLineAndShapeRenderer) r).setBaseShapesVisible(p.getJCheckBoxShowShapes().isSelected());
            } else {
                // not supported
                throw UnsupportedOperationExceptions.classNotSupported(r.getClass());
            }
        }
        
        /**
         * Unselecting saves the current title in p.variables.textTitle before removing it, and
         * selecting puts that saved title back, so a restore depends on an earlier unselect having
         * stored it.
         */
        static void manageJCheckBoxTitleItemStateChanged(DatasetEditorPanel p) {
            if (p.getJCheckBoxTitle().isSelected()) {
                // reset title
                p.getChartPanel().getChart().setTitle(p.variables.textTitle);
            } else {
                // save and remove title
                p.variables.textTitle = p.getChartPanel().getChart().getTitle();
                // The cast picks the setTitle(TextTitle) overload; a bare null would be ambiguous
                // between it and setTitle(String).
                p.getChartPanel().getChart().setTitle((TextTitle) null);
            }
        }
        
    }
    
    /**
     * Button handlers; the label-angle ones record the target axis in p.variables.currentAxis
     * before opening the angle popup, which is what lets the shared slider handler know which axis
     * to rotate.
     */
    static class Buttons {
        
        private Buttons() throws InstantiationException {
            throw InstantiationExceptions.classCantBeInstantiated();
        }
        
        /**
         * Storing the domain axis before the popup opens makes later slider moves rotate this
         * axis's label.
         */
        static void manageJButtonDomainLabelAngleActionPerformed(DatasetEditorPanel p) {
            p.variables.currentAxis = p.getXYPlot().getDomainAxis();
            DatasetEditorPanelBaseUtils.showPopupMenuAngle(p.getJButtonDomainLabelAngle(), p);
        }
        
        /**
         * The button's background serves both as the color swatch and as the dialog's starting
         * color; showDialog returns null when the user cancels, leaving both button and renderer
         * unchanged.
         */
        static void manageJButtonItemLabelActionPerformed(DatasetEditorPanel p) {
            // color chooser
            final Color newColor =
                    JColorChooser.showDialog(p, "Choose Label Color", p.getJButtonItemLabel().getBackground());
            if (newColor != null) {
                p.getJButtonItemLabel().setBackground(newColor);
                // Applies the color as the renderer's base item-label paint, which series without
                // their own label paint fall back on.
                p.getXYPlot().getRenderer().setBaseItemLabelPaint(newColor);
            }
        }
        
        static void manageJButtonRangeLabelAngleActionPerformed(DatasetEditorPanel p) {
            p.variables.currentAxis = p.getXYPlot().getRangeAxis();
            DatasetEditorPanelBaseUtils.showPopupMenuAngle(p.getJButtonRangeLabelAngle(), p);
        }
        
        /**
         * Despite the Domain in its name, this targets range axis index 1 and opens the popup from
         * the second range-angle button.
         */
        static void manageJButtonDomainLabelAngleActionPerformed2nd(DatasetEditorPanel p) {
            p.variables.currentAxis = p.getXYPlot().getRangeAxis(1);
            DatasetEditorPanelBaseUtils.showPopupMenuAngle(p.getJButtonRangeLabelAngle2nd(), p);
        }
        
        /**
         * Returns true only when a redo was actually done; checking canRedo first avoids the
         * CannotRedoException that UndoManager.redo throws when nothing is left to redo.
         */
        static boolean manageJButtonRedoActionPerformed(DatasetEditorPanel p) {
            // get manager
            UndoManager mgr = p.variables.historicMgr;
            // manage redo
            if (mgr.canRedo()) {
                mgr.redo();
                // Button state is refreshed after every redo because redoing changes what can be
                // undone and redone next.
                DatasetEditorPanelBaseUtils.updateUndoRedoButtonState(p);
                return true;
            }
            return false;
        }
        
        /**
         * Mirror of the redo handler: it returns false without touching anything when the history
         * has no undoable edit.
         */
        static boolean manageJButtonUndoActionPerformed(DatasetEditorPanel p) {
            // get historic manager
            UndoManager mgr = p.variables.historicMgr;
            // manage undo
            if (mgr.canUndo()) {
                mgr.undo();
                // update button state
                DatasetEditorPanelBaseUtils.updateUndoRedoButtonState(p);
                return true;
            }
            return false;
        }

    }

}
