/*
 * Runs one path query from a parameter file on the command line. The constructor calls setup,
 * which reads the parameter file into shared fields: the database input, the result writer, the
 * reader map, the query parameters, the query text and the schema graph. The process ends if a
 * piece it cannot do without is missing. execute then uses that state in a fixed order. It parses
 * the query against the schema graph's node map and keeps the simple paths between the query's
 * source and target nodes that the parsed expression accepts. It then runs the database filter
 * over those paths, writing each result and grouping graph ids by source value.
 */
package de.melbera.console;

import de.melbera.configfileparser.ParseConfigFile;
import de.melbera.graphview.GraphView;
import de.melbera.gui.HelperUseCase;
import de.melbera.gui.ResultWindow;
import de.melbera.io.AbstractDBInput;
import de.melbera.io.AbstractReader;
import de.melbera.io.AbstractWriter;
import de.melbera.io.CallSetdown;
import de.melbera.search.ASTNode;
import de.melbera.search.Helper;
import de.melbera.search.ParseException;
import de.melbera.search.ParseQuery;
import de.melbera.search.Result;
import de.melbera.searchjungimpl.EvaluateRegEx;
import de.melbera.searchjungimpl.GraphIDFilter;
import de.melbera.searchjungimpl.ReadSchemaGraph;
import de.melbera.searchjungimpl.SimplePath;
import de.melbera.taskwaitdialog.TaskWaitDialog;

import edu.uci.ics.jung.graph.Graph;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.BasicConfigurator;

/**
*
* Class for providing the framework for running a query from a parameterfile
* on the console.
*/
public class Console
{
public static final Object PARAMFILE="paramfile";


private JFrame guiFrame;
HashMap parameter;
String filenameParameters;
AbstractReader reader;
AbstractDBInput input;
AbstractWriter output;
Graph graph;
HashMap mapReaders;
HashMap queryparameter;
String originalQuery;
TaskWaitDialog twd;
HashMap mapNameToNode=null;
List paths=null;
List listParameterListContainer;
GraphView graphview;
ResultWindow resultwindow;

/** 
 * init with parameterfile as parameters
 */
public Console(String filenameParameters) 
{
setup(filenameParameters);
}

/** read in parameterfile and set up the interfaces for input and output,
 * the query and the schema graph
 *
 *@param filenameParameters filename of parameterfile
 *
 */
public void setup(String filenameParameters)
{
// Failures in setup end the JVM with status 1 rather than throwing, so these paths never hand back
// a half-built Console. A failed output setup is the one case that only warns.
if(filenameParameters==null)
    {
    System.out.println("missing parameter file as argument");
    System.exit(1);
    }

ParseConfigFile pcf=null;
try{
    pcf=new ParseConfigFile(filenameParameters);
    } catch (IOException e)
    {
    e.printStackTrace();
    System.err.println("cannot read parameter file");
    System.exit(1);
    }
input=pcf.getInput();
// A missing input is accepted here. Only an input that exists but reports it is not set up stops
// the run.
if(input!=null)
    {
    if(!input.isSetup())
	{
	System.err.println("can not work without database connection");
	System.exit(1);
	}
    }

output=pcf.getOutput();
if(output==null)
    {
    System.err.println("cannot write results to Output: is not set");
    System.exit(1);
    }
if(output!=null)
    {
    // An output that is not yet set up gets one try with null parameters. If that still fails, the
    // run goes on, and execute later skips writing result entries.
    if(!output.isSetup())
        {
        try{
            output.setup(null);
            } catch (IOException e)
             {
             e.printStackTrace();
             System.err.println("cannot setup output: no output available");
             }
        if(!output.isSetup())
            {
            System.err.println("warning: no output available");
            }
        }
    }

mapReaders=pcf.getMapReaders();
queryparameter=pcf.getQueryParameter();
HashMap parameters=new HashMap();
parameters.put(ResultWindow.WRITER,output);

originalQuery=pcf.getQuery();
if(originalQuery==null)
    {
    // A missing query is reported in a Swing dialog, not on stderr, before exiting.
    JOptionPane.showMessageDialog(null,"missing query in parameterfile..exiting");
    System.exit(1);
    }

try{
    graph=ReadSchemaGraph.read(pcf.getGraphsourcepath(),null);
    } catch(IOException e)
    {
    e.printStackTrace();
    System.err.println("cannot read schema graph");
    System.exit(1);
    }
}

/**
 * execute query
 * the three main steps:
 * create query and parse it;
 * evaluate query and find all paths satisfying them
 * execute the query
 */	
public void execute()
{
// The name-to-node map is passed to both the parser and the filter, so it is rebuilt from the
// graph before either runs.
mapNameToNode=Helper.createNodesMap(graph);
String query=HelperUseCase.buildQuery(originalQuery,listParameterListContainer);
ParseQuery q=new ParseQuery(input,mapNameToNode,mapReaders);
ASTNode root=null;
//parse the query
try{
    root=q.parse(query,mapNameToNode);
} catch(ParseException e)
{
    e.printStackTrace();
    JOptionPane.showMessageDialog(guiFrame,e.getMessage());
    // On a parse error the output is set down and nothing further runs, so no paths are searched.
    CallSetdown.setdown(output);
    return;
}

SimplePath sp=new SimplePath();
// The source and target nodes come from the parser, so this must follow a successful parse.
paths=sp.findSimplePaths(graph,q.getSourceNode(),q.getTargetNode());
EvaluateRegEx ereg=new EvaluateRegEx();
List allvalidpaths=ereg.eval(root,paths);
// Both null and an empty list mean no schema path fits the query.
if(allvalidpaths==null || (allvalidpaths!=null && allvalidpaths.size()==0))
    {
    System.out.println("no matching paths ..aborting");
    CallSetdown.setdown(output);
    return;
    }

//create DB statements and filter out appropriate paths
HashMap resultMap=new HashMap();
GraphIDFilter gidfilter=new GraphIDFilter(queryparameter);
gidfilter.setTaskWaitDialogReference(twd);
// resultMap is handed to the filter and is also filled by the loop below, so both share one map
// keyed by source value.
gidfilter.prepareStatement(q,input,resultMap,root,mapNameToNode);
gidfilter.executeStatement();
Result result;
long timestart=System.currentTimeMillis();
while((result=gidfilter.getNextResult())!=null)
	    {
	    // Graph ids are grouped per source value. For example, results (sourcevalue "A", gid 3)
	    // then ("A", gid 5) leave resultMap holding "A" -> [3, 5].
	    List gidlist=(List)resultMap.get(result.sourcevalue);
	    if(gidlist!=null)
		{
		gidlist.add(new Integer(result.gidcontainer.gid));
		}
	    else
		{
		gidlist=new ArrayList();
		gidlist.add(new Integer(result.gidcontainer.gid));
		resultMap.put(result.sourcevalue,gidlist);
		}
           	// Writing depends on the output still reporting it is set up, so a failed output setup
           	// only drops the written entries.
           	if(output!=null && output.isSetup())
            	    {
           	    try{
           		output.writeResultEntry(result);
           		} catch(IOException e)
			{
			e.printStackTrace();
			}
           	    }
	    }
long timeend=System.currentTimeMillis();
System.out.println("showing results in time(ms) "+(timeend-timestart));
System.out.println(" dbquerytime: "+gidfilter.getDBQueryTime()+"dbtime: "+gidfilter.getDBTime()+" evaltime: "+gidfilter.getEvalTime());
System.out.println("done with that");
// The output is closed only after a full run; the early returns above use CallSetdown instead.
try{
    output.close();
    } catch(IOException e)
    {
    e.printStackTrace();
    }
}


public void close()
{

}

public static void main(String args[])
{
    BasicConfigurator.configure();  
    System.out.println("daligres\t\t Ver 0.1");

    // Only args[0] is used as the parameter file path; any further arguments are ignored.
    if(args.length==0)
	{
	System.err.println("need parameterfile");
	System.err.println("calling: java -jar daligres <pathtoparameterfile>");
	return;
	}
    Console con=new Console(args[0]);
    con.execute();
}


}
