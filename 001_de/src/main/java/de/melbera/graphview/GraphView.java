package de.melbera.graphview;

import de.prilania.daligres.graphinterface.Node;
import de.melbera.graphhelper.Search;

import edu.uci.ics.jung.graph.ArchetypeVertex;
import edu.uci.ics.jung.graph.Edge;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.decorators.AbstractVertexShapeFunction;
import edu.uci.ics.jung.graph.decorators.ConstantVertexSizeFunction;
import edu.uci.ics.jung.graph.decorators.EdgeFontFunction;
import edu.uci.ics.jung.graph.decorators.EdgeShape;
import edu.uci.ics.jung.graph.decorators.PickableVertexPaintFunction;
import edu.uci.ics.jung.graph.decorators.VertexFontFunction;
import edu.uci.ics.jung.graph.decorators.VertexStringer;
import edu.uci.ics.jung.visualization.DefaultVisualizationModel;
import edu.uci.ics.jung.visualization.FRLayout;
import edu.uci.ics.jung.visualization.GraphMouseListener;
import edu.uci.ics.jung.visualization.Layout;
import edu.uci.ics.jung.visualization.PickedInfo;
import edu.uci.ics.jung.visualization.PluggableRenderer;
import edu.uci.ics.jung.visualization.VisualizationViewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Frame that shows a graph of valid paths. The layout is fitted to the current window size before
 * every repaint, through update() and resize().
 */
public class GraphView extends JFrame {

    private static final long serialVersionUID = 1L;
    GraphView gv;
    static int height = 400;
    static int width = 600;

    VisualizationViewer vv;
    JPanel emptyPanel;

    Container frame;

    Dimension d;

    FRLayout layout;

    PluggableRenderer pr;

    DefaultVisualizationModel m;

    Vertex startvertex;
    Vertex endvertex;

    boolean showtext = true;

    VertexStringer oldVertexStringer;

    public GraphView() {
	super();

	this.setTitle("Valid Paths");

	frame = this.getContentPane();

	frame.setLayout(new BorderLayout());
	
	d = new Dimension();
	d.height = height;
	d.width = width;
	this.setSize(d); // set the size

	gv = this; // create local copy of this object to access from
	// nested classes of that class

	this.addComponentListener(new ResizeEventHandler()); // add listener
	// to handle
	// events of
	// this class

    }

    /**
     * Replaces the whole content pane, so any earlier panel is dropped and only p stays visible.
     */
    void setPanel(JPanel p) {

	frame.removeAll();
	frame.add(p, BorderLayout.CENTER);

    }

    public void showText(boolean show) {
	this.showtext = show;

    }

    /**
     * creates a GraphPanel, starting from a given graph
     */
    public JPanel createGraphPanel(Graph graph, Vertex source, Vertex target) {

	JPanel p = new JPanel();

	p.setLayout(new BorderLayout());

	pr = new PluggableRenderer();

	layout = new FRLayout(graph);
	layout.setRepulsionMultiplier(0.4);
	layout.setAttractionMultiplier(0.3);
	// The layout starts from the frame size d. resize() later re-initialises it with the real
	// window size.
	layout.initialize(d);

	// Start and end vertices are only looked up when both are given. Otherwise the fields keep
	// whatever an earlier call stored.
	if ((source != null) && (target != null)) {
	    startvertex = Search.searchVertexByData(graph, source);
	    endvertex = Search.searchVertexByData(graph, target);
	}

	m = new DefaultVisualizationModel(layout);
	// The relaxer sleeps 1 ms between steps. advancePosToFinalPos stops it anyway.
	m.setRelaxerThreadSleepTime(1);
	// The viewer is 70 pixels smaller than the frame in each direction, e.g. 600x400 gives
	// 530x330.
	vv = new VisualizationViewer(m, pr, new Dimension(d.width - 70,
		d.height - 70));

	// Positions are computed once, synchronously, before the viewer starts drawing.
	advancePosToFinalPos(layout);
	pr.setVertexFontFunction(new MyFontHandler());
	pr.setVertexShapeFunction(new MyVertexShaper(this));
	pr.setVertexStringer(new MyVertexStringer());
	pr.setEdgeShapeFunction(new EdgeShape.Line());
	Paint draw_paint = Color.BLACK;
	Paint fill_paint = Color.WHITE;
	Paint picked_paint = Color.YELLOW;
	Paint startendpaint = Color.RED;
	// pr is passed as the PickedInfo, so the picked state comes from the renderer.
	pr.setVertexPaintFunction(new MyVertexPaintFunction(this, pr,
		draw_paint, fill_paint, picked_paint, startendpaint));

	// Add mouse listener:
	vv.addGraphMouseListener(new MyGraphMouseListener());

	vv.setBackground(Color.white);
	p.removeAll();
	p.add(vv);
	setPanel(p);
	return p;

    }

    /**
     * Refits the layout to the current size before the normal repaint.
     */
    public void update(Graphics g) {
	resize();
	super.update(g);
    }

    /**
     * Uses layout and m, so createGraphPanel must have run first. The printed size is the previous
     * one, because d is replaced only afterwards.
     */
    public void resize() {

	System.out.println("resizing to size: " + d.width + " " + d.height);

	// get current size
	d = this.getSize();

	// set new size
	layout.initialize(d);

	System.out.println("restart");
	advancePosToFinalPos(layout);
    }

    /**
     * Stops the model's relaxer, then runs the layout to completion on the calling thread.
     * FRLayout is capped at 50 iterations. Non-incremental layouts are left untouched.
     */
    protected void advancePosToFinalPos(Layout layout) {
	m.stop();
	if (layout.isIncremental()) {
	    if (layout instanceof FRLayout)
		((FRLayout) layout).setMaxIterations(50);
	    while (layout.incrementsAreDone() == false) {
		layout.advancePositions();
	    }

	}

    }

    /**
     * Labels vertices as "table.attribute". Every vertex must carry a Node.NodeEntity under Node.KEY_ENTITY,
     * otherwise the cast or the field access fails.
     */
    class MyVertexStringer implements VertexStringer {
	protected String label;
	public String getLabel(ArchetypeVertex v) {
	    Node.NodeEntity ne = (Node.NodeEntity) v.getUserDatum(Node.KEY_ENTITY);
	    return ne.tablename + "." + ne.attributename;
	}
    }

    /**
     * Implementierung des Handlers fuer Font-Information innerhalb JUNG
     */
    private static final class MyFontHandler implements VertexFontFunction,
	    EdgeFontFunction {
	Font f;

	public MyFontHandler() {

	    super();
	    f = new Font("Helvetica", Font.PLAIN, 9);
	}

	/**
	 * diese Methode wird fuer jeden Knoten zur Anzeige aufgerufen (falls
	 * der Darstellung als Parameter uebergeben)
	 * 
	 * @return Schriftart
	 */
	public Font getFont(Vertex v) {
	    return f;
	}

	/**
	 * diese Methode wird fuer jede Kante zur Anzeige aufgerufen (falls der
	 * Darstellung als Parameter uebergeben)
	 * 
	 * @return Schriftart
	 */
	public Font getFont(Edge e) {
	    return f;
	}

    }

    /**
     * vertex shaper drawing every vertex as an ellipse of constant size
     */
    private static class MyVertexShaper extends AbstractVertexShapeFunction {
	final GraphView graphView;

	public MyVertexShaper(GraphView view) {
	    this.graphView = view;
	    // Every vertex gets the same size, 8.
	    setSizeFunction(new ConstantVertexSizeFunction(8));
	}

	public Shape getShape(Vertex v) {
	    return factory.getEllipse(v);
	}
    }


    /**
     * vertex painter needed to get the right vertex to check if it is the
     * startvertex or the end vertex and to fill this with a different color
     */
    private static class MyVertexPaintFunction extends
	    PickableVertexPaintFunction {
	Paint startendpaint;
	final GraphView graphView;

	public MyVertexPaintFunction(GraphView view, PickedInfo pi,
		Paint draw_paint, Paint fill_paint, Paint picked_paint,
		Paint startendpaint) {
	    super(pi, draw_paint, fill_paint, picked_paint);
	    this.graphView = view;
	    this.startendpaint = startendpaint;
	}

	/**
	 * The check comes before super, so start and end vertices keep the start/end paint even when
	 * picked. When no start or end is set, equals(null) is false and the normal paint applies.
	 */
	public Paint getFillPaint(Vertex v) {

	    // if source vertex or target vertex use the start/end paint
	    if (v.equals(graphView.startvertex)
		    || v.equals(graphView.endvertex)) {
		return startendpaint;
	    } else {
		return super.getFillPaint(v);
	    }

	}

    }

    /**
     * An implementation of GraphMouseListener that ignores all events
     */
    class MyGraphMouseListener implements GraphMouseListener {
	  public void graphPressed(Vertex v, MouseEvent me) {}
	  public void graphClicked(Vertex v, MouseEvent me) {}
	  public void graphReleased(Vertex v, MouseEvent me) {}
    }

	
    /**
     * Event-Handler dafuer, dass die Groesse des Fensters veraendert werden
     * kann
     */
    class ResizeEventHandler implements ComponentListener {

	/**
	 * Fenster wurde verborgen
	 */
	public void componentHidden(ComponentEvent e) {// Nothing to do here.
	}

	/**
	 * Fenster wurde auf dem Bildschirm verschoben
	 */
	public void componentMoved(ComponentEvent e) {// Nothing to do here.

	}

	/**
	 * Fenstergroesse wurde veraendert
	 */
	public void componentResized(ComponentEvent e) {

	    // when window is resized, also repaint JFrame
	    // which causes the personal methods (update) and resize to
	    // be called.
	    // Particulary, layout of JUNG is adjusted to new pixel values
	    // now, too
	    gv.repaint();

	}

	/**
	 * Fenster wurde gezeigt
	 */
	public void componentShown(ComponentEvent e) {

	}

    }

}
