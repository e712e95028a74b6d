/*
 * Serves as a database input backed by a CSV file read through CSVReader, plus fixed lookup tables
 * for value mappings. setup picks the file and builds the reader. A graph query does not return
 * results directly. getGraphBySourceTargetWithDataNode reopens the reader with the filters and
 * returns an empty list, and the caller then pulls each matching graph-id container through
 * getNextGraphID until it gets null. The mapping and external-value methods answer only a handful
 * of hard-coded table, attribute and value combinations and return an empty list for everything
 * else.
 */
package de.melbera.dbinterfaceDummy;

import de.melbera.io.AbstractDBInput;
import de.melbera.structs.GIDContainer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;

/**
 * class readin csv file as gid container
 */
public class DBDummy extends AbstractDBInput
{

public static String FILENAME="filename";
String name;
CSVReader reader;
boolean hasnext=false;

public DBDummy()
{
this(null);
}

public DBDummy(HashMap parameters)
{
try{
    setup(parameters);
    } catch(IOException e)
    {
    e.printStackTrace();
    }
}

public void setup(HashMap parameters)throws IOException
{
// The file comes from the FILENAME entry when parameters are given. Otherwise the default path is
// used, falling back to a file chooser if that file is absent.
File f;

if(parameters!=null)
    {
    String s=(String)parameters.get(FILENAME);
    f=new File(s);
    name=(String)parameters.get(NAME);
    }
else
    {
    f=new File("config/smallversiongraphs.csv");
    if(!f.exists())
	{
	System.out.println("choose the source CSV data file");
	JFileChooser chooser=new JFileChooser();
	chooser.showOpenDialog(null);
	f=chooser.getSelectedFile();
	}
    }

// A cancelled chooser leaves f null, which is turned into an exception here instead of a reader on
// no file.
if(f==null)
    {
    throw new NullPointerException("couldnt create file object");
    }

reader=new CSVReader(f);
}

/**
 * True as soon as setup has created the reader, whether or not the file can actually be opened
 * later.
 */
public boolean isSetup()
{
if(reader!=null)
    return true;
return false;
}

public boolean setdown()
{
return true;
}

public String getName()
{
return name;
}

/**
 * Each value is cast to String and mapped on its own. The results are concatenated in input order,
 * so duplicates across values are kept.
 */
public List repositoryMappingMultibleValue(String fromTable,String fromAttribute,String toTable,String toAttribute,List values)
    {
    List l=new ArrayList();
    Iterator iter=values.iterator();
    while(iter.hasNext())
	{
	l.addAll(repositoryMappingSingleValue(fromTable,fromAttribute,toTable,toAttribute,(String)iter.next()));
	}

    return l;
    }

/**
 * Looks up fixed answers keyed by table, attribute and value. Most value checks ignore case
 * through toUpperCase; "magnesium ion binding" must match exactly. For example,
 * AUTHORS/REFERENCE_ACCESSION with "schmidt" yields five accessions, and an unknown combination
 * yields an empty list.
 */
public List repositoryMappingSingleValue(String fromTable,String fromAttribute,String toTable,String newParam,Object val)
    {
    List l=new ArrayList();
    if(val instanceof String)
	{
	String value=(String)val;
	if(fromTable.equals("AUTHORS") && fromAttribute.equals("REFERENCE_ACCESSION"))
	    {
	    if(value.toUpperCase().equals("SCHMIDT"))
		{
		l.add("Q8TZN9[1]");
		l.add("Q8U0U7[1]");
		l.add("Q8TZN7[1]");
		l.add("Q8U0V9[1]");
		l.add("Q8TZP1[1]");
		}
	    if(value.toUpperCase().equals("MUELLER"))
		{
		l.add("Q8TZP0[1]");
		l.add("Q8U0V1[1]");
		}
	    }
	
	if(fromTable.equals("GO_TERM") && fromAttribute.equals("ID"))
	    {
	    if(value.equals("magnesium ion binding"))
		l.add("276");
	    if(value.toUpperCase().equals("GLYKOLYSE"))
		l.add("157");
	    if(value.toUpperCase().equals("ZYKLUS"))
		l.add("1477");
	    }
	
	if(fromTable.equals("GO_ASSOCIATION") && fromAttribute.equals("TERM_ID"))
	    {
	    if(value.toUpperCase().equals("STOFFWECHSEL"))
		l.add("276");
	    if(value.toUpperCase().equals("GLYKOLYSE"))
		l.add("157");
	    }
	    
	if(fromTable.equals("GO_GENE_PRODUCT") && fromAttribute.equals("SPECIES_ID"))
	    {
	    if(value.toUpperCase().equals("HAMSTER"))
		l.add("112492");
	    }
    
	if(fromTable.equals("UNIPROT_ACC-EMBL_ACC") && fromAttribute.equals("EMBL_ACC") && value.equals("AE010288"))
    	    {
    	    l.add("Q8TZN7");
    	    }
	}
	
    String value=(String)val;
	
    if(fromTable.equals("PFAM_LINK") && fromAttribute.equals("ACCESSION"))
        {
        if(value.toUpperCase().equals("A01"))
	    l.add("Q8TZN9");
        if(value.toUpperCase().equals("A02"))
	    l.add("Q8U0U7");
    	if(value.toUpperCase().equals("BAD62427.1"))
	    l.add("Q8TZN7");
	if(value.toUpperCase().equals("ZP_00543914.1"))
	    l.add("Q8TZP0");
	if(value.toUpperCase().equals("NP_579789.1"))
	    l.add("Q8U0V1");
        }
    return l;
    }

    public List mappingBulk(String fromTable,String fromAttribute,String toTable,String toAttribute,List values)
    {
    // Callers get null here, not an empty list.
    return null;
    }

public List getGraphBySourceValueList(String sourceTab,String sourceAttr, String targetTab, String targetAttr, Object sourceValues)
    {
    // Only a source filter is applied, without inversion. Target and value filters are left null,
    // so CSVReader treats them as always met.
    return getGraphBySourceTargetWithDataNode(sourceTab,sourceAttr,(List)sourceValues,false,targetTab,targetAttr,null,false,null,null,null);
    }

public List getGraphBySourceTargetWithDataNode(String stab,String sattr,List sval, boolean sinvert, String ttab,String tattr,List tval, boolean tinvert,String valtab, String valattr,Object value)
    {
    List gidlist=new ArrayList();

    // Closing before setup reopens the file, so each query reads the CSV from its first line.
    // getNextGraphID returns null until this has run, because CSVReader.next checks for an open
    // reader.
    reader.close();
    reader.setup(stab,sattr,sval,sinvert,ttab,tattr,tval,tinvert,valtab,valattr,value);

    return gidlist;
    }

public List getExternalValuesFromRepository(String tab,String attr)
    {
    // Only AUTHORS/REFERENCE_ACCESSION and GO_TERM/ID have fixed values; any other pair gives an
    // empty list.
    List l=new ArrayList();
    if(tab.equals("AUTHORS") && attr.equals("REFERENCE_ACCESSION"))
	{
	l.add("SCHMIDT");
	l.add("MUELLER");
	}
    if(tab.equals("GO_TERM") && attr.equals("ID"))
	{
	l.add("STOFFWECHSEL");
	l.add("GLYKOLYSE");
	}
    return l;
    }

public GIDContainer getNextGraphID()
        {
	return reader.next();
	}

}
