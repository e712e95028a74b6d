/*
 * Runs a query window driven by a parameter file, which supplies the database input, the output,
 * the readers, the query text and a schema graph. The constructor shows a splash screen, builds
 * the widgets, then does the slow setup on a worker thread before showing the frame. Execute
 * builds the query from the panels' chosen values, parses it, and keeps the schema graph's simple
 * paths that EvaluateRegEx accepts. It collects each database result's gid under its source value
 * for the ResultWindow and writes each result to the output. Closing the frame releases the input,
 * output and readers.
 */
package de.melbera.gui;

import de.melbera.configfileparser.ParseConfigFile;
import de.melbera.graphview.GraphView;
import de.melbera.io.AbstractDBInput;
import de.melbera.io.AbstractReader;
import de.melbera.io.AbstractWriter;
import de.melbera.io.CallSetdown;
import de.melbera.io.CheckIO;
import de.melbera.search.ASTNode;
import de.melbera.search.Helper;
import de.melbera.search.ParseException;
import de.melbera.search.ParseQuery;
import de.melbera.search.Result;
import de.melbera.searchjungimpl.EvaluateRegEx;
import de.melbera.searchjungimpl.GraphIDFilter;
import de.melbera.searchjungimpl.ReadSchemaGraph;
import de.melbera.searchjungimpl.SimplePath;
import de.melbera.splash.Splashscreen;
import de.melbera.taskwaitdialog.TaskWaitDialog;

import edu.uci.ics.jung.graph.Graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.log4j.BasicConfigurator;

public class UseCaseGUI {

	static final String VERSION = "0.91";
	static final String PROGRAMNAME = "daligres";

	/**
	 * Key for the parameter file path in the constructor's map; main fills it from the first
	 * command-line argument.
	 */
	public static final Object PARAMFILE = "paramfile";

	private JFrame guiFrame;
	private JPanel panelHeader;
	private JPanel panelExecute;
	private JButton buttonExecute;
	private JLabel labelUseCase;
	private JLabel labelStatus;
	private JButton buttonFileReader;
	private JLabel labelFileReader;
	private JPanel panelParameterLists;
	private JScrollPane scrollPaneParameterLists;
	private JPanel panelFileSource;
	private Splashscreen splash;

	/**
	 * Map given to the constructor; setup reads the parameter file path from it and tolerates
	 * null.
	 */
	HashMap parameter;
	String filenameParameters;
	AbstractReader reader;
	AbstractDBInput input;
	AbstractWriter output;
	Graph graph;

	/**
	 * HashMap of Readers {key:String name for reader, value: AbstractReader}
	 */
	HashMap mapReaders;

	/**
	 * Query parameters read from the parameter file and passed to a new GraphIDFilter on every
	 * run.
	 */
	HashMap queryparameter;

	/**
	 * Query text as read from the parameter file; each run builds its executed query from it and
	 * leaves this copy unchanged.
	 */
	String originalQuery;
	/**
	 * Created in setup and also stored in GlobalMap; each run adds one task to it and removes that
	 * task at the end.
	 */
	TaskWaitDialog twd;

	/**
	 * Needed for ASTNode-Parser. A Map Containing the Nodes with their name.
	 */
	HashMap mapNameToNode = null;

	/**
	 * A List of SimplePaths 
	 */
	List paths = null;

	/**
	 * List of the parameter list panels built from the query
	 */
	List listParameterListContainer;

	/**
	 * The GraphView to show the graphs and paths
	 */
	GraphView graphview;

	/**
	 * Window showing the results
	 */
	ResultWindow resultwindow;

	/**
	 * Creates a new instance of UseCaseGUI
	 * @param parameter HashMap
	 */
	public UseCaseGUI(HashMap parameter) {
		// display splash screen and create GUI
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		splash = new Splashscreen();
		splash.setProgramName(PROGRAMNAME);
		splash.setVersion(VERSION);
		Dimension s = splash.getSize();
		// Centres the splash horizontally and raises it one splash height above the vertical
		// centre. For example, a 1920x1080 screen and a 400x300 splash give x = 960 - 200 = 760
		// and y = 540 - 150 - 300 = 90.
		splash.setLocation((d.width / 2) - (s.width / 2), (d.height / 2) - (s.height / 2) - s.height);
		splash.setVisible(true);
		splash.setMessage("init GUI");
		// The widgets are built on the calling thread before setup starts, so labelUseCase and
		// panelParameterLists exist when setup fills them.
		initGUI();
		// The input, output and readers are released here before EXIT_ON_CLOSE ends the program.
		guiFrame.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent we) {
				CallSetdown.setdown(input);
				CallSetdown.setdown(output);
				CallSetdown.setdown(mapReaders);
			}

		});
		this.parameter = parameter;
		// do setup in worker thread
		new Thread(new Runnable() {
			public void run() {
				setup();
				splash.setMessage("display GUI");
				// The frame is shown only once setup returns; a fatal configuration error exits
				// the program before this point.
				guiFrame.setVisible(true);
				splash.setVisible(false);
			}
		}).start();
	}

	/**
	 * The steps are order-dependent. The config file must parse before input, output and readers
	 * are read. Input must be set up or the program exits. The result window needs the output, and
	 * the schema graph and panels need the query. A missing file choice, config file, input,
	 * output, query or schema graph each ends the program with status 1.
	 */
	public void setup() {
		if (parameter != null) {
			filenameParameters = (String) parameter.get(PARAMFILE);
		}

		/* checking params */
		if (filenameParameters == null) {
			System.out.println("missing parameter 'filename' as argument");
			JOptionPane.showMessageDialog(null, "Please select Parameterfile");
			// If the chooser is cancelled, there is no selected file and the program exits.
			JFileChooser c = new JFileChooser();
			c.showOpenDialog(null);
			File f = c.getSelectedFile();
			if (f == null)
				System.exit(1);
			else
				filenameParameters = f.getAbsolutePath();
		}

		splash.setMessage("setting up system");
		ParseConfigFile pcf = null;
		try {
			pcf = new ParseConfigFile(filenameParameters);
		} catch (IOException e) {
			e.printStackTrace();

			JOptionPane.showMessageDialog(null, e.getMessage());
			System.exit(1);
		}

		splash.setMessage("setting database connections");
		input = pcf.getInput();
		// Exits both when the config file gives no input and when the input it gives is not set
		// up.
		if (input == null || (input != null && !input.isSetup())) {
			JOptionPane.showMessageDialog(null, "can not work without database connection");
			System.exit(1);
		}

		splash.setMessage("setting output module");
		output = pcf.getOutput();
		if (output == null) {
			JOptionPane.showMessageDialog(null,"Output-Class not set: cannot write output");
			System.exit(1);
		}

		// An output that is not yet set up gets one setup call with no arguments. If it still is
		// not set up, only a warning follows, and later runs skip writing result entries.
		if (output == null || (output != null && !output.isSetup())) {
			try {
				output.setup(null);
			} catch (IOException e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(null, "cannot setup output: no output available");
			}
			if (!output.isSetup()) {
				JOptionPane.showMessageDialog(null, "warning: no output available");
			}
		}

		splash.setMessage("setting up readers");
		mapReaders = pcf.getMapReaders();
		/* now just check the Readerlist */
		CheckIO.checkReaders(mapReaders, true);

		String title = pcf.getTitle();
		if (title != null)
			labelUseCase.setText(title);

		twd = new TaskWaitDialog(guiFrame);
		// Registered globally as well as kept in the field, so other code can reach the same
		// dialog through GlobalMap.
		GlobalMap.put(GlobalMap.KEY_TASKDIALOG, twd);
		
		//Erstelle neuen GraphViewer
		graphview = new GraphView();

		HashMap parameters = new HashMap();
		parameters.put(ResultWindow.WRITER, output);
		// The result window's Save button uses this same output as its writer.
		resultwindow = new ResultWindow(parameters);

		if (reader != null) {
			createFileSourcePanel(panelFileSource);
		}

		//TODO: Wofür brauch ich die Queryparameter?
		queryparameter = pcf.getQueryParameter();

		//Query wird nur noch als String verwandelt
		originalQuery = pcf.getQuery();

		if (originalQuery == null) {
			JOptionPane.showMessageDialog(null, "missing query in parameterfile..exiting");
			System.exit(1);
		}

		//Erzeuge Graph Aus Parameterfile
		splash.setMessage("reading graph");
		try {
			graph = ReadSchemaGraph.read(pcf.getGraphsourcepath(), null);
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "missing schemagraph-path in parameterfile..exiting");
			System.exit(1);
		}

		// HelperUseCase builds the panels from the query text and the readers, and then fills them
		// with values taken from the database input.
		List panels = HelperUseCase.createPanels(originalQuery, mapReaders);
		listParameterListContainer = panels;

		HelperUseCase.fillPanelsWithValues(panels, input);

		/* fill panels */
		if (panels != null && panels.size() > 0) {
			Iterator iter = panels.iterator();
			while (iter.hasNext()) {
				// The default GridLayout of panelParameterLists places these panels side by side
				// in a single row.
				panelParameterLists.add((JPanel) iter.next());
			}

		}

	}

	private void createFileSourcePanel(JPanel parent) {
		JPanel panel = new JPanel();
		GridBagLayout panelFileSourceLayout = new GridBagLayout();
		panelFileSourceLayout.rowWeights = new double[] { 0.1 };
		panelFileSourceLayout.rowHeights = new int[] { 7 };
		panelFileSourceLayout.columnWeights = new double[] { 0.1, 0.1, 0.7 };
		panel.setLayout(panelFileSourceLayout);
		panel.setBackground(new Color(200, 252, 203));
		{
			labelFileReader = new JLabel();
			panel.add(labelFileReader, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			labelFileReader.setText("Choose DataFile");
			labelFileReader.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		{
			buttonFileReader = new JButton();
			panel.add(buttonFileReader, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			buttonFileReader.setText("File");
			buttonFileReader.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					buttonChooseFileListActionPerformed(evt);
				}
			});
		}
		{
			labelStatus = new JLabel();
			labelStatus.setOpaque(true);
			labelStatus.setBackground(new Color(230, 250, 230));
			panel.add(labelStatus, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			labelStatus.setText("status");
		}
		parent.add(panel);
	}

	/**
	 * Initializes the GUI.
	 */
	private void initGUI() {
		try {
			guiFrame = new JFrame("Query Window");
			guiFrame.setSize(400, 500);
			guiFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

			{
				GridBagLayout thisLayout = new GridBagLayout();
				// The parameter-list row gets most of the extra height. With 110 spare pixels and
				// a total weight of 1.1, it takes 0.8/1.1 of them, about 80, and each other row
				// about 10.
				thisLayout.rowWeights = new double[] { 0.1, 0.1, 0.8, 0.1 };
				thisLayout.rowHeights = new int[] { 7, 7, 7, 7 };
				thisLayout.columnWeights = new double[] { 0.1, 0.1 };
				thisLayout.columnWidths = new int[] { 7, 7 };
				guiFrame.setLayout(thisLayout);
				guiFrame.setPreferredSize(new Dimension(309, 396));
				{
					panelHeader = new JPanel();
					panelHeader.setBackground(new Color(210, 210, 240));
					GridLayout panelHeaderLayout = new GridLayout(1, 1);
					panelHeaderLayout.setColumns(1);
					panelHeaderLayout.setHgap(5);
					panelHeaderLayout.setVgap(5);
					panelHeader.setLayout(panelHeaderLayout);
					guiFrame.add(panelHeader, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
					{
						labelUseCase = new JLabel();
						panelHeader.add(labelUseCase);
						labelUseCase.setText("Use Case");
						labelUseCase.setHorizontalAlignment(SwingConstants.CENTER);
					}
				}
				{
					panelFileSource = new JPanel();
					panelFileSource.setLayout(new GridLayout());
					guiFrame.add(panelFileSource, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					scrollPaneParameterLists = new JScrollPane();
					guiFrame.add(scrollPaneParameterLists, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
					{
						panelParameterLists = new JPanel();
						GridLayout panelParameterListsLayout = new GridLayout();
						panelParameterListsLayout.setHgap(5);
						panelParameterListsLayout.setVgap(5);
						scrollPaneParameterLists.setViewportView(panelParameterLists);
						panelParameterLists.setLayout(panelParameterListsLayout);
					}
				}
				{
					panelExecute = new JPanel();
					guiFrame.add(panelExecute, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
					panelExecute.setPreferredSize(new Dimension(300, 30));
					{
						buttonExecute = new JButton();
						panelExecute.add(buttonExecute, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
						buttonExecute.setText("execute");
						buttonExecute.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								buttonExecuteActionPerformed(evt);
							}
						});
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void buttonChooseFileListActionPerformed(ActionEvent evt) {
		try {
			/* use reader files */
			reader.setup(null);
			// The label shows whatever status text the reader reports after setup.
			labelStatus.setText(reader.status());
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this.guiFrame, e.getMessage(), "Reader ERROR", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Execute stays disabled while a run is in progress. Every way out of the worker thread
	 * re-enables it: a parse error, an empty path list, or the end of a run.
	 */
	private void buttonExecuteActionPerformed(ActionEvent evt) {
		// one run at a time: execute is enabled again when the run ends
		buttonExecute.setEnabled(false);
		new Thread(new Runnable() {
			public void run() {

				//Kreiere NodenMap
				mapNameToNode = Helper.createNodesMap(graph);

				// Hides the previous run's results while the new query is worked out.
				resultwindow.setVisible(false);

				//	Erzeuge String für das Statement aus den ausgwählten Werten
				String query = HelperUseCase.buildQuery(originalQuery, listParameterListContainer);
				
						// The parser gets the same node map it parses with; after parse, it
						// reports the source and target nodes used for the path search.
						ParseQuery q = new ParseQuery(input,mapNameToNode,mapReaders);
						ASTNode root = null;
						try {
							root = q.parse(query,mapNameToNode);
						} catch (ParseException e) {
							e.printStackTrace();
							JOptionPane.showMessageDialog(guiFrame, e.getMessage());
							// Without this, a parse error would leave execute disabled for good.
							buttonExecute.setEnabled(true);
							return;
						}
								
				
						SimplePath sp = new SimplePath();

						// Simple paths are searched only between the parsed source and target
						// nodes of the schema graph.
						paths = sp.findSimplePaths(graph, q.getSourceNode(), q.getTargetNode());
						EvaluateRegEx ereg = new EvaluateRegEx();
						// Only the paths that EvaluateRegEx accepts for the parsed tree go on to
						// the graph view and the database step.
						List allvalidpaths = ereg.eval(root, paths);
						// An empty path list ends the run: no query is sent.
						if (allvalidpaths.isEmpty()) {
							JOptionPane.showMessageDialog(null, "Keine Pfade gefunden. Führe keine anfrage aus");
							buttonExecute.setEnabled(true);
							return;
						}
						// The graph view shows a graph built from the accepted paths only; making
						// it visible is handed to the event thread.
						graphview.createGraphPanel(CreateGraphOfPaths.create(allvalidpaths),q.getSourceNode(),q.getTargetNode());
						SwingUtilities.invokeLater(new Runnable(){
							public void run(){
								graphview.setVisible(true);
							}
						});
						
				
						// Maps each result's source value to a List of Integer gids; it goes to
						// prepareStatement and is then filled by the read loop.
						HashMap resultMap = new HashMap();
						Object keyEval = "EVALQUERY";
						// This key names the single task that the loop's progress messages and
						// cancel checks refer to.
						twd.addTask("evaluate paths", keyEval, true, true);
						twd.setTaskMessage(keyEval, "Executing Query");
						// führe statement aus
						// TODO: properties machen keinen Sinn. Muss dann wohl auch noch Props für das Statement im Parameterfile angeben^^
						GraphIDFilter gidfilter = new GraphIDFilter(queryparameter);
						gidfilter.setTaskWaitDialogReference(twd);
						gidfilter.prepareStatement(q,input, resultMap,root,mapNameToNode);
						gidfilter.executeStatement();
						Result result;
						int numGraphs = 0;
						// Es werden so lange Graphen gelsen, bis nicht mehr vorhanden sind oder das task gecancelt wird
						// und hole sie von der graphdb
						twd.setTaskMessage(keyEval, "Reading DLG");
						long timestart = System.currentTimeMillis();
						// Groups gids by source value as results arrive. For example, results
						// ("a", 5), ("b", 9), ("a", 7) give {"a": [5, 7], "b": [9]}.
						while ((result = gidfilter.getNextResult()) != null) {
							List gidlist = (List) resultMap.get(result.sourcevalue);
							if (gidlist != null) {
								gidlist.add(new Integer(result.gidcontainer.gid));
							} else {
								gidlist = new ArrayList();
								gidlist.add(new Integer(result.gidcontainer.gid));
								resultMap.put(result.sourcevalue, gidlist);
							}
							
							// The cancel check comes after the result is added to the map but
							// before it is written, so the last result read on cancel appears in
							// the window but not in the output.
							if (twd.isTaskCanceled(keyEval)) {
							    break;
							}
							// An output that never finished setup is skipped instead of being
							// written.
							if (output != null && output.isSetup()) {
								try {
									// A failed write of one entry is printed and reading
									// continues.
									output.writeResultEntry(result);
								} catch (IOException e) {
										e.printStackTrace();
								}
							}
							numGraphs++;
							// Updates the dialog every 100 results, at 100, 200 and so on, rather
							// than once per result.
							if ((numGraphs % 100) == 0) {
								twd.setTaskMessage(keyEval, new StringBuffer("Evaluated ").append(numGraphs).append(" Graphs").toString());
							}

							
						}
						// Prints the wall time of the read loop, followed by the filter's own
						// database, evaluation and query timings.
						long timeend = System.currentTimeMillis();
						System.out.println(new StringBuffer("showing results in time(ms) ").append(timeend - timestart).toString());
						
						System.out.println(new StringBuffer("dbtime: ").append(gidfilter.getDBTime()).append(" evaltime: ").append(gidfilter.getEvalTime()).append(
							" dbquerytime: ").append(gidfilter.getDBQueryTime()).toString());
						// setData shows the window only if at least one result arrived, so an
						// empty map leaves it hidden.
						resultwindow.setData(resultMap);
				
					System.out.println("done with that");
					// The task is removed before execute is enabled again, so the next run can add
					// the same key.
					twd.removeTask(keyEval);
					buttonExecute.setEnabled(true);
					// the output stays open for the next run; closing the window releases it
				}
		}).start();

	}

	public static void main(String[] args) {
		// set up log4j logging
		BasicConfigurator.configure();
		// With no argument, the map stays null and setup asks for the parameter file in a file
		// chooser.
		HashMap m = null;
		if (args.length == 0) {
			System.out.println("Warning: no parameterfile in command line");
		} else {
			m = new HashMap();
			m.put(PARAMFILE, args[0]);
		}
		new UseCaseGUI(m);
	}
}
