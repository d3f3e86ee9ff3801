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
	ArrayList<DataSeries> itemRefs=new ArrayList<DataSeries>();
	public JComboBox<String> layerCombo=new JComboBox<String>();
	public JCheckBox sourceCheckBox=new JCheckBox(strings[9]);
	public JCheckBox targetCheckBox=new JCheckBox(strings[8]);
	public JButton actionButton;
	public boolean updating=false;
	
	protected PointerTool pointer;
	protected ClickDrawTool sketchTool;
	Project2 project;
	ArrayList<SelectionLayer> selectedLayers;
	
	public FeatureSelectionPanel(boolean asPoly,boolean asSketch) {
		super(Orientation.Vertical,0,null);
		try {
			FormPanel combo=addPanel(0,null,0);
			combo.addComponent(layerCombo,0);  
			layerCombo.addItemListener(this);
			
			FormPanel panel=addPanel(0,null,0);
			try {
				panel.addComponent(targetCheckBox,0); 
				targetCheckBox.setSelected(true);
				targetCheckBox.addActionListener(this);
				
				panel.addComponent(sourceCheckBox,0); 
				sourceCheckBox.setSelected(true);
				sourceCheckBox.addActionListener(this);
				
				actionButton=panel.addButton(strings[7],this,0);
				panel.addGap(10);
				LayoutUtil.configure(combo,
					-2,null,true);       
				LayoutUtil.configure(panel,
					-2,null,true);    
				editorPanel=new MapPanel(true);
				editorPanel.setZoomable(true,true);
				editorPanel.setPannable(true,true);
				addComponent(editorPanel,10);
				
				if(asSketch) { 
					sketchTool=new ClickDrawTool();
					sketchTool.addListener(this);
					sketchTool.clickEnabled=true;
					editorPanel.getMap().addInput(sketchTool);
				}
			}
			catch(Exception error) {
				throw error;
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
		int m0=Project2.guard;
		try {
			updating=true;
			project=ref;
			selectedLayers=null;
			
			itemRefs.clear();
			layerCombo.removeAllItems();
			layerCombo.addItem(strings[3]);
			for(int m1=0,m2=project.getLayerCount();m1<m2;m1++) {
				Item2 item=project.getItem(m1);
				for(PropertyType t : item.getTypes()) {
					DataSeries s=item.getSeries(t);
					String name=item.getName()+
						strings[2]+t.toString();
					layerCombo.addItem(name);
					itemRefs.add(s);
					if(m0!=0) break;
				}
				if(m0!=0) break;
			}
			ArrayList<String> names=project.getNames();
			for(int m1=0;m1<names.size();m1++) {
				String name=names.get(m1);
				layerCombo.addItem(name);
				if(m0!=0) break;
			}
			updating=false;
			layerCombo.setSelectedIndex(0);
			refresh();
		}
		catch(Exception error) {
			ErrorLog.log(error);
		}
	}
	
	public void refresh() {
		int m0=Project2.guard;
		try {
			ChartPanel layers=editorPanel.getMap();
			layers.clearLayers();
			if(project==null) {
				layers.redraw();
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
			if(index >= (itemRefs.size()+1)) {
				isExtra=true; 
			}
			if(isExtra) {  
				label=layerCombo.getItemAt(
					index).toString();
				name=label;
			}
			if(!isFirst && (!isExtra || m0!=0)) {
				DataSeries s=itemRefs.get(index-1);
				Item2 item=s.getOwner();
				name=project.getColumnName(
					item.getId(),
					s.getSource());
			}
			
			if(sourceCheckBox.isSelected()) {
				try {
					ChartSeries mapLayer=project.buildLayer(
						strings[6],name);
					layers.addLayer(mapLayer,0); 
				}
				catch(Exception error) {
					ErrorLog.log(error);
				}
			}
			if(targetCheckBox.isSelected()) {
				try {
					ChartSeries mapLayer=project.buildLayer(
						strings[4],name);
					layers.addLayer(mapLayer,0);
				}
				catch(Exception error) {
					ErrorLog.log(error);
				}
			}
			if(selectedLayers!=null) {
				for(int m1=0;m1<selectedLayers.size();m1++) {
					layers.addLayer(
						selectedLayers.get(m1),
						SelectionLayer.DEFAULT_LAYER);
					if(m0!=0) break;
				}
			}
			layers.addLayer(
				AppContext3.getInstance().
					getCounters(),
				-9999);
			layers.getSettings().setBasemap(
				BasemapType.Basemap);
			layers.redraw();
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
	
	void snapToNearestVertex() {
		int m0=Project2.guard;
		try {
			double x=pointer.x;
			double y=pointer.y;
			double best=java.lang.Double.MAX_VALUE;
			
			DataTable table0=project.getSecondaryTable();
			DataTable table1=project.getPrimaryTable();
			int rows0=table0.getRowCount();
			int rows1=table1.getRowCount();
			
			Boolean p0=true;
			int pivot=-1;
			
			int xIndex,yIndex;
			double dx,dy,d,x1,y1;
			
			xIndex=table0.getColumnIndex(strings[0]);
			yIndex=table0.getColumnIndex(strings[1]);
			if(sourceCheckBox.isSelected()) {
				for(int m1=0;m1<rows0;m1++) {
					x1=table0.getDouble(m1,xIndex);
					y1=table0.getDouble(m1,yIndex);
					dx=x1-x;
					dy=y1-y;
					d=dx*dx+dy*dy;
					if(d < best) { 
						best=d;
						p0=true;
						pivot=m1;
					}
					if(m0!=0) break;
				}
			}
			xIndex=table1.getColumnIndex(strings[0]);
			yIndex=table1.getColumnIndex(strings[1]);
			if(targetCheckBox.isSelected()) {
				for(int m1=0;m1<rows1;m1++) {
					x1=table1.getDouble(m1,xIndex);
					y1=table1.getDouble(m1,yIndex);
					dx=x1-x;
					dy=y1-y;
					d=dx*dx+dy*dy;
					if(d < best) {
						best=d;
						p0=false;
						pivot=m1;
					}
					if(m0!=0) break;
				}
			}
			
			try { if(pivot>=0) {
				project.selectVertex(pivot,p0); 
			} }
			catch(Exception error) {
				throw error;
			}
		}
		catch(Exception error) {
				ErrorLog.log(error);
		}
	} 
	
	public void onChange(Object source,Object arg) {
		int m0=Project2.guard;
		try {
			if(source==sketchTool) {
				if(sketchTool.pointCount>0) return;
				if(sketchTool.savedCount<1) return;
				int pointCount=sketchTool.savedCount;
				if(sketchTool.savedCount<3) return;
				Counters counters=AppContext3.getInstance().
					getCounters(); 
				counters.xs=new double[pointCount];
				counters.ys=new double[pointCount];
				for(int m1=0;m1<pointCount;m1++) {
					counters.xs[m1]=sketchTool.distances[m1];
					counters.ys[m1]=sketchTool.values[m1];
					if(m0!=0) break;
				}
				AppContext3.getInstance().refresh();
				EventBus.post(
					EventType.ProjectPolygonModified,
					source,null); 
			}
			
			if(source!=pointer) return;
			snapToNearestVertex();
		}
		catch(Exception error) {
			ErrorLog.log(error);
		}
	}
	
	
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
