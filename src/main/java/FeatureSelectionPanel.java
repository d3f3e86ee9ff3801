/*
 * Shows a chooser of project layers, two check boxes and a button above a zoomable, pannable map,
 * and redraws that map from the current choices. setProject fills the combo with a leading entry
 * at index 0, then one entry per layer and property type (kept aligned with itemRefs), then the
 * project's names. refresh clears the map and rebuilds its layers from the selected entry, the two
 * check boxes, any selection layers and the shared counters; combo changes, check box clicks and
 * the button all lead to it. Pointer events select the stored vertex nearest the click, and a
 * finished sketch of three or more points is copied into the shared counters before a
 * polygon-changed event is posted.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public class FeatureSelectionPanel extends FormPanel 
	implements ActionListener,ItemListener,Refreshable {
	protected ShapeKind shapeType=ShapeKind.Polygon;
	public MapPanel editorPanel;
	/**
	 * Series for the per-type combo entries; itemRefs.get(k) belongs to combo index k+1 because
	 * index 0 is the leading entry, and the project names after them have no series.
	 */
	ArrayList<DataSeries> itemRefs=new ArrayList<DataSeries>();
	public JComboBox<String> layerCombo=new JComboBox<String>();
	public JCheckBox sourceCheckBox=new JCheckBox(strings[9]);
	public JCheckBox targetCheckBox=new JCheckBox(strings[8]);
	public JButton actionButton;
	/**
	 * Set while setProject repopulates the combo, so the item events fired by removeAllItems and
	 * addItem do not trigger a refresh.
	 */
	public boolean updating=false;
	
	protected PointerTool pointer;
	protected ClickDrawTool sketchTool;
	Project2 project;
	/**
	 * Drawn above the project layers by refresh; setProject resets it to null.
	 */
	ArrayList<SelectionLayer> selectedLayers;
	
	/**
	 * asPoly is not read; asSketch adds a click-draw tool, which is registered on the map before
	 * the pointer tool.
	 */
	public FeatureSelectionPanel(boolean asPoly,boolean asSketch) {
		super(Orientation.Vertical,0,null);
		try {
			FormPanel comboPanel=addPanel(0,null,0);
			comboPanel.addComponent(layerCombo,0);  
			layerCombo.addItemListener(this);
			
			FormPanel panel=addPanel(0,null,0);
			panel.addComponent(targetCheckBox,0); 
			targetCheckBox.setSelected(true);
			targetCheckBox.addActionListener(this);
			
			panel.addComponent(sourceCheckBox,0); 
			sourceCheckBox.setSelected(true);
			sourceCheckBox.addActionListener(this);
			
			actionButton=panel.addButton(strings[7],this,0);
			panel.addGap(10);
			LayoutUtil.configure(comboPanel,
				-2,null,true);       
			LayoutUtil.configure(panel,
				-2,null,true);    
			editorPanel=new MapPanel(true);
			editorPanel.setZoomable(true,true);
			editorPanel.setPannable(true,true);
			// Weight 10 lets the map take the space the weight-0 control rows leave.
			addComponent(editorPanel,10);
			
			if(asSketch) { 
				sketchTool=new ClickDrawTool();
				sketchTool.addListener(this);
				sketchTool.clickEnabled=true;
				editorPanel.getMap().addInput(sketchTool);
			}
			pointer=new PointerTool();
			pointer.addListener(this);
			editorPanel.getMap().addInput(pointer);
		}
		catch(Exception error) {
			ErrorLog.log(error);
		}
	}
	
	public void setLayers(ArrayList<SelectionLayer> layers) {
		try {
			selectedLayers=layers; 
			refresh();
		}
		catch(Exception error) {
			ErrorLog.log(error);
		}
	}
	
	public void setProject(Project2 ref) {
		int guard=Project2.guard;
		try {
			updating=true;
			project=ref;
			// Selection layers from the previous project are dropped before the combo is rebuilt.
			selectedLayers=null;
			
			itemRefs.clear();
			layerCombo.removeAllItems();
			layerCombo.addItem(strings[3]);
			for(int i=0,n=project.getLayerCount();i<n;i++) {
				ProjectLayer item=project.getItem(i);
				for(PropertyType t : item.getTypes()) {
					DataSeries s=item.getSeries(t);
					layerCombo.addItem(item.getName()+
						strings[2]+t.toString());
					// Added right after its combo entry so itemRefs stays one behind the combo
					// index.
					itemRefs.add(s);
					if(guard!=0) break;
				}
				if(guard!=0) break;
			}
			ArrayList<String> names=project.getNames();
			for(int i=0;i<names.size();i++) {
				layerCombo.addItem(names.get(i));
				if(guard!=0) break;
			}
			// updating is cleared before selecting index 0, and the explicit refresh still redraws
			// when the selection did not change and no item event fires.
			updating=false;
			layerCombo.setSelectedIndex(0);
			refresh();
		}
		catch(Exception error) {
			ErrorLog.log(error);
		}
	}
	
	public void refresh() {
		int guard=Project2.guard;
		try {
			ChartPanel map=editorPanel.getMap();
			map.clearLayers();
			// With no project the map is redrawn empty.
			if(project==null) {
				map.redraw();
				return;
			}
			
			Boolean isExtra=false,isFirst=false;
			String name="";
			int index=layerCombo.getSelectedIndex();
			if(index<0) return;
			
			String label=layerCombo.getItemAt(
				index).toString();
			if(label.equals(strings[3])) {

				isFirst=true;
				name=strings[5];
			}
			// Indexes past the series entries are project names; with 3 series, indexes 1 to 3 are
			// series (index 2 reads itemRefs.get(1)) and index 4 onward uses the label itself.
			if(index >= (itemRefs.size()+1)) {
				isExtra=true; 
			}
			if(isExtra) {  
				label=layerCombo.getItemAt(
					index).toString();
				name=label;
			}
			// For a series entry the name comes from the project's column name for the owning
			// layer's id and the series source.
			if(!isFirst && (!isExtra || guard!=0)) {
				DataSeries s=itemRefs.get(index-1);
				ProjectLayer item=s.getOwner();
				name=project.getColumnName(
					item.getId(),
					s.getSource());
			}
			
			// Each build is caught separately so a failing source layer does not stop the target
			// layer or the rest of the redraw.
			if(sourceCheckBox.isSelected()) {
				try {
					map.addLayer(project.buildLayer(
						strings[6],name),0); 
				}
				catch(Exception error) {
					ErrorLog.log(error);
				}
			}
			if(targetCheckBox.isSelected()) {
				try {
					// Inserted at position 0 after the source layer, so the target ends up ahead
					// of it.
					map.addLayer(project.buildLayer(
						strings[4],name),0);
				}
				catch(Exception error) {
					ErrorLog.log(error);
				}
			}
			if(selectedLayers!=null) {
				for(int i=0;i<selectedLayers.size();i++) {
					map.addLayer(
						selectedLayers.get(i),
						SelectionLayer.DEFAULT_LAYER);
					if(guard!=0) break;
				}
			}
			// The shared counters layer is added at position -9999 on each refresh.
			map.addLayer(
				AppContext.getInstance().
					getCounters(),
				-9999);
			map.getSettings().setBasemap(
				BasemapType.Basemap);
			map.redraw();
		}
		catch(Exception error) {
			ErrorLog.log(error);
		}
	}
	
	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			if(updating) return;
			
			if(e.getSource()==layerCombo) {
				refresh();
			}
		}
		catch(Exception error) {
			ErrorLog.log(error);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		try {
		refresh(); 
		}
		catch(Exception error) {
			ErrorLog.log(error);
		}
	}
	
	/**
	 * Compares squared distances, so no square root is needed; the strict less-than keeps the
	 * earlier row on a tie, and because the secondary table is scanned first it wins ties, e.g. a
	 * click at (0,0) with a secondary row at (3,4) and a primary row at (5,0) both give 25 and
	 * select the secondary row.
	 */
	void snapToNearestVertex() {
		int guard=Project2.guard;
		try {
			double x=pointer.x;
			double y=pointer.y;
			double best=java.lang.Double.MAX_VALUE;
			
			DataTable secondaryTable=project.getSecondaryTable();
			DataTable primaryTable=project.getPrimaryTable();
			int secondaryRows=secondaryTable.getRowCount();
			int primaryRows=primaryTable.getRowCount();
			
			Boolean inSecondary=true;
			int nearest=-1;
			
			int xIndex,yIndex;
			double dx,dy,d,x1,y1;
			
			xIndex=secondaryTable.getColumnIndex(strings[0]);
			yIndex=secondaryTable.getColumnIndex(strings[1]);
			// The source box governs the secondary table and the target box the primary table;
			// with neither checked, or both tables empty, nearest stays -1 and nothing is
			// selected.
			if(sourceCheckBox.isSelected()) {
				for(int i=0;i<secondaryRows;i++) {
					x1=secondaryTable.getDouble(i,xIndex);
					y1=secondaryTable.getDouble(i,yIndex);
					dx=x1-x;
					dy=y1-y;
					d=dx*dx+dy*dy;
					if(d < best) { 
						best=d;
						inSecondary=true;
						nearest=i;
					}
					if(guard!=0) break;
				}
			}
			xIndex=primaryTable.getColumnIndex(strings[0]);
			yIndex=primaryTable.getColumnIndex(strings[1]);
			if(targetCheckBox.isSelected()) {
				for(int i=0;i<primaryRows;i++) {
					x1=primaryTable.getDouble(i,xIndex);
					y1=primaryTable.getDouble(i,yIndex);
					dx=x1-x;
					dy=y1-y;
					d=dx*dx+dy*dy;
					if(d < best) {
						best=d;
						inSecondary=false;
						nearest=i;
					}
					if(guard!=0) break;
				}
			}
			
			if(nearest>=0) {
				project.selectVertex(nearest,inSecondary); 
			}
		}
		catch(Exception error) {
				ErrorLog.log(error);
		}
	} 
	
	public void onChange(Object source,Object arg) {
		int guard=Project2.guard;
		try {
			if(source==sketchTool) {
				// Acts only once the sketch has no in-progress points and at least three saved
				// points.
				if(sketchTool.pointCount>0) return;
				if(sketchTool.savedCount<1) return;
				int pointCount=sketchTool.savedCount;
				if(sketchTool.savedCount<3) return;
				Counters counters=AppContext.getInstance().
					getCounters(); 
				// Fresh arrays replace the shared counters' arrays: distances fill xs and values
				// fill ys.
				counters.xs=new double[pointCount];
				counters.ys=new double[pointCount];
				for(int i=0;i<pointCount;i++) {
					counters.xs[i]=sketchTool.distances[i];
					counters.ys[i]=sketchTool.values[i];
					if(guard!=0) break;
				}
				AppContext.getInstance().refresh();
				EventBus.post(
					EventType.ProjectPolygonModified,
					source,null); 
			}
			
			// Sketch events fall through to here and return, so only pointer events reach the
			// snap.
			if(source!=pointer) return;
			snapToNearestVertex();
		}
		catch(Exception error) {
			ErrorLog.log(error);
		}
	}
	
	
	/**
	 * Text table read by position throughout the class, filled once at class load by running each
	 * entry through decode.
	 */
	private static final String[] strings;
	static {
		String[] encodedStrings = { "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encodedStrings.length];
		for(int m1=0;m1<encodedStrings.length;m1++) {
			strings[m1]=decode(encodedStrings[m1]);
		}
	}
	
	// Reverses the XOR masking applied to the string constants.
	private static String decode(String encoded) {
		char[] chars=encoded.toCharArray();
		for(int m1=0;m1<chars.length;m1++) {
			int mask;
			// The mask cycles with position modulo 5, e.g. position 7 gives 7%5=2 and mask 102,
			// and position 10 gives mask 111.
			switch(m1%5) {
				case 0: mask=111; break;
				case 1: mask=126; break;
				case 2: mask=102; break;
				case 3: mask=82; break;
				default: mask=17; break;
			}
			chars[m1]=(char)(chars[m1]^mask);
		}
		return new String(chars).intern();
	}
}
