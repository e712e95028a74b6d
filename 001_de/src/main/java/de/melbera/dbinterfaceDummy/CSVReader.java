package de.melbera.dbinterfaceDummy;

import de.melbera.structs.Entity;
import de.melbera.structs.GIDContainer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;

/**
 * class for testing setup
 */
public class CSVReader
{
BufferedReader reader;
FileReader fr;
File f;
/**
 * Holds a line that belongs to the next graph id, so the next call starts with it instead of
 * reading a new line.
 */
String lastline;

//container
String stab;
String sattr;
List sval;
boolean sinvert;
String ttab;
String tattr;
List tval;
boolean tinvert;
String valtab;
String valattr;
Object valval;

public CSVReader(File f)
{
    if(f==null)
	{
	System.out.println("Choose CSV File, for this DummyDB");
	// When no file is given the user picks one, and cancelling leaves the file null.
	JFileChooser chooser=new JFileChooser("c:/temp/ipk");
	chooser.showOpenDialog(null);
	f=chooser.getSelectedFile();
	}
    this.f=f;
}

public GIDContainer next()
{
// nothing was asked for yet
if(reader==null)
    return null;
return readGID();
}

public void setup(String stab,String sattr,List sval, boolean sinvert, String ttab,String tattr,List tval,boolean tinvert,String valtab,String valattr,Object valval)
{
this.stab=stab;
this.sattr=sattr;
this.sval=sval;
this.sinvert=sinvert;
this.ttab=ttab;
this.tattr=tattr;
this.tval=tval;
this.tinvert=tinvert;
this.valtab=valtab;
this.valattr=valattr;
// An Iterator is read into a List once, so every line is checked against all of its values.
if(valval instanceof Iterator)
    {
    List l=new ArrayList();
    for(Iterator i=(Iterator)valval;i.hasNext();)
	l.add(i.next());
    valval=l;
    }
this.valval=valval;

try{
fr=new FileReader(f);
}catch(FileNotFoundException e)
{
e.printStackTrace();
// without the file there are no graphs
return;
}

reader=new BufferedReader(fr);
}

public void close()
{
if(reader!=null)
    {
    try{
	reader.close();
	fr.close();
	}catch(IOException e)
	{}
    }
}

/**
 * Lines with the same gid form one container. A container is returned only when the source, target
 * and value filters were each met within it; otherwise the next group is tried. At end of file or
 * on an empty line the last group is returned if it met them, and null after it.
 */
private GIDContainer readGID()
{
GIDContainer container=null;
Entity ent=null;
int gid=-1;
String curline=null;
boolean go=true;
boolean sourceENTset=false;
boolean targetENTset=false;
boolean valueENTset=false;

// With no value filter the value condition counts as met from the start.
if(valtab==null && valattr==null)
    valueENTset=true;

try{
while(go)
    {if(lastline!=null)
	{
	curline=lastline;
	lastline=null;
	}
    else
	{
	curline=reader.readLine();
	}

    Linestruct s=readline(curline);

    if(s==null)
	{
	if(container!=null && valueENTset && sourceENTset && targetENTset)
	    return container;
	return null;
	}

    // A new gid ends the previous group, and the current line is kept for the next call.
    if(s.gid!=gid)
	{
	if(valueENTset && sourceENTset && targetENTset)
	    {
	    lastline=curline;
	    return container;
	    }
	else
	    {
	    valueENTset=false;
	    sourceENTset=false;
	    targetENTset=false;
	    }
	container=new GIDContainer();
	gid=s.gid;
	container.gid=s.gid;
	container.nodesGraphEntities=new ArrayList();
	}

    //check if source value of the entity in the line matches any of the filter
    if(stab!=null && sattr!=null)
	{
	// Both the source and the target filter compare against the line's target table, attribute and
	// value (tt, ta, tv).
	if(stab.equals(s.tt) && sattr.equals(s.ta))
	    {
	    if(sval!=null)
		{
		boolean found=false;
		Iterator i=sval.iterator();
		while(i.hasNext())
		    {
		    if(i.next().equals(s.tv))
			{
			found=true;
			}
		    }
		// Invert flips the outcome for the line: a line whose value is not listed then meets the
		// filter. One line that meets it is enough for the group.
		if(found!=sinvert)
		    {
		    sourceENTset=true;
		    }
		}
	    else
		{
		sourceENTset=true;
		}
	    }
	}
    else
	{
	sourceENTset=true;
	}
  //check if target value of entity in line matches filter values
   if(ttab!=null && tattr!=null)
	{
	if(ttab.equals(s.tt) && tattr.equals(s.ta))
	    {
	    if(tval!=null)
		{
		boolean found=false;
		Iterator i=tval.iterator();
		while(i.hasNext())
		    {
		    if(i.next().equals(s.tv))
			{
			found=true;
			}
		    }
		if(found!=tinvert)
		    {
		    targetENTset=true;
		    }
		}
	    else
		{
		targetENTset=true;
		}
	    }
	}
    else
	{
	targetENTset=true;
	}

    //check if the datavalue in line matches filter list
    if(valtab!=null && valattr!=null)
	{
	if(valtab.equals(s.tt) && valattr.equals(s.ta))
	    {
	    if(valval!=null)
		{
		Iterator i;
		// The value filter is a List here, since setup reads an Iterator into one; any other type
		// ends reading with null.
		if(valval instanceof List)
		    {
		    i=((List)valval).iterator();
		    }
		else if(valval instanceof Iterator)
		    {
		    i=(Iterator)valval;
		    }
		else
		    {

		    return null;
		    }
		while(i.hasNext())
		    {
		    if(i.next().equals(s.tv))
			{
			valueENTset=true;
			}
		    }
		}
	    else
		{
		valueENTset=true;
		}
	    }
	}
    else
	{
	valueENTset=true;
	}

    ent=new Entity();

    ent.tablename=s.tt;
    ent.attributename=s.ta;
    ent.value=s.tv;
    container.nodesGraphEntities.add(ent);
    }//while go
}//try
catch(IOException e)
{
e.printStackTrace();
}

return container;
}

private Linestruct readline(String line)
{
Linestruct s=null;

if(line==null ||line.length()==0)
    return null;
s=new Linestruct();

// Expected fields: gid, source table, source attribute, target table, target attribute, an edge
// field that is skipped, source value, target value. Fewer than eight fields throws
// NoSuchElementException.
StringTokenizer tok=new StringTokenizer(line,",");
while(tok.hasMoreTokens())
    {
    s.gid=Integer.parseInt(tok.nextToken());
    s.st=cleanup(tok.nextToken());
    s.sa=cleanup(tok.nextToken());
    s.tt=cleanup(tok.nextToken());
    s.ta=cleanup(tok.nextToken());
    tok.nextToken();//remove token referencing to edge
    s.sv=cleanup(tok.nextToken());
    s.tv=cleanup(tok.nextToken());
    }
return s;
}

private String cleanup(String tok)
{
if(tok.startsWith("\"") && tok.endsWith("\""))
    return tok.substring(1,tok.length()-1);
return tok;
}

class Linestruct
{
int gid;
String st;
String sa;
String sv;
String tt;
String ta;
String tv;
}


}
