/*
 * Opens an XML file from app assets or from the file system and parses it into a DOM, exposing the
 * document's top-level nodes as items. Get returns null when no stream could be opened, and the
 * constructor leaves items null when parsing fails. GetNode searches depth-first from the first
 * top-level node, and the GetString overloads read attributes from the nodes it finds.
 */
package com.bribevel.engine.framework;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLParser
{
	public NodeList items = null;
	
	/**
	 * For a non-asset file, the name is tried as given first, then the path from
	 * REFramework.GetFilePath. Each failure is only logged.
	 */
	static public XMLParser Get(Context Actv, String AssetFilename, boolean IsAsset)
	{
		InputStream stream = null;
		try
		{
			if(IsAsset)
			{
				stream = Actv.getAssets().open(AssetFilename);
			}
			else
			{
				try
				{
					stream = new FileInputStream(AssetFilename);
				}
				catch(Exception e)
				{
					Log.i ("REFramework.XMLParser", "Can't find " + AssetFilename);
				}
				
				if(stream==null)
				{				
					try
					{
						AssetFilename = REFramework.GetFilePath(AssetFilename);
						stream = new FileInputStream(AssetFilename);				
					}
					catch(Exception e)
					{
						Log.i ("REFramework.XMLParser", "Can't find " + AssetFilename);
					}
				}
			}
		}catch(Exception e)
		{
			Log.i ("REFramework.XMLParser", "Can't find " + AssetFilename);
		}
		
		
		XMLParser Parser=null;
		if(stream!=null)
			Parser = new XMLParser(stream);
		
		return Parser;
	}
	
	/**
	 * Any failure, including a null node or a missing attribute, yields an empty string rather
	 * than null.
	 */
	public String GetString(Node N, String AttributeName)
	{
		try
		{
			return N.getAttributes().getNamedItem(AttributeName).getNodeValue();
		}catch(Throwable e)
		{
			
		}
		return "";
	}
	
	/**
	 * Pre-order search: Root itself is checked first, then each child is checked and searched in
	 * turn, so the first match in document order wins.
	 */
	public Node GetNode(String Name, Node Root)
	{
		if(Root==null)
		{
			if(items==null)
				return null;
			Root = items.item(0);
		}
		
		Node n;
		if(!Root.getNodeName().equals(Name))
		{
			NodeList Children = Root.getChildNodes();
			int Count = Children.getLength();
			for (int y = 0; y < Count; ++y)
			{
				n = Children.item(y);
				String NodeName = n.getNodeName();
				if (NodeName.equals(Name))
				{
					return n;
				}
				
				Node Found = GetNode(Name, n);
				if(Found!=null)
					return Found;
			}
		}
		else
			return Root;
		return null;
	}
	
	public String GetString(String NodeName, String AttributeName)
	{
		// The search starts at the document's first top-level node, as GetNode does for a null Root.
		Node N = GetNode(NodeName, null);
		if(N!=null)
			return GetString(N, AttributeName);
		else
			return null;
	}
	public XMLParser(InputStream cStream)
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
		try
		{
			// the file may come from the network, so external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException e)
		{
			// feature not supported by this parser
		}
		try
		{
			DocumentBuilder builder = factory.newDocumentBuilder();
			try
			{
				Document dom = builder.parse(cStream, null);
				
				// These are the document's children, such as the root element and any top-level
				// comments or processing instructions.
				items = dom.getChildNodes();

			} 
			catch (Resources.NotFoundException e)
			{
				Log.e("ERROR","ERROR IN CODE: " + e.toString());
				e.printStackTrace();
				
			} 
			catch (SAXException e)
			{
				Log.e("ERROR","ERROR IN CODE: " + e.toString());
				e.printStackTrace();
			} 
			catch (IOException e)
			{
				Log.e("ERROR","ERROR IN CODE: " + e.toString());
				e.printStackTrace();
			}
			// The stream is closed here, even after a caught parse error, so callers must not
			// reuse it.
			cStream.close();



		}
		catch (Exception e)
		{
			Log.e("ERROR","ERROR IN CODE: " + e.toString());
			e.printStackTrace();
		}
	}

	
}
