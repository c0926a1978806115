/*
 * Holds the device's network identity, configuration values and allocated devices in one object
 * whose most recently constructed instance is published through a static handle. doSetup first
 * looks for a network interface with a six-byte hardware address, derives two MAC strings from it
 * and asks the server over HTTP for the XML config named after that MAC. A config received that
 * way is applied and then saved to the local config path; otherwise the local file is parsed
 * instead. Applying a config routes SystemProperties to the setters, MessagePanel to msg and
 * Devices to setupDevices, which fills devMap. Server-related getters delegate to the default
 * Server device, with fixed fallbacks.
 */
package com.vellato.mobile.mes.data;

import com.vellato.mobile.mes.devices.DeviceInterface;
import com.vellato.mobile.mes.devices.serial.RS232Jssc;
import com.vellato.mobile.mes.devices.server.Server;
import com.vellato.mobile.mes.factories.XmlFactory;
import com.vellato.mobile.mes.messages.MessageInterface;
import com.vellato.mobile.sys.SysInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Every constructor chain ends in Data(), so building any Data or DataMobile replaces the static
 * handle with the new instance.
 */
public class Data implements FinalData,DataInterface
{
  /**
   * Singleton handler to all private data.
   */
  protected static DataInterface lmmData = null;
  /**
   * Read by getNetworkConfig for the server address, so it must be assigned before doSetup runs.
   */
  protected SysInterface sys = null;
  /**
   * Receives every status and error message and the MessagePanel config node; it is dereferenced
   * without a null check, so it must be set before setup, as DataMobile's five-argument
   * constructor does.
   */
  protected MessageInterface msg = null;
  // Communication Devices allocation.
  protected DeviceInterface defServer = null;
  /**
   * Set by setupDevices to the RS232 jssc device whose DeviceType contains "scanner"; with
   * several, the last one parsed wins.
   */
  protected DeviceInterface defScanner = null;
  
  // User must be able to turn this object off (Initially disabled)
  protected String name = "Data";
  /**
   * Passed to every Server and RS232 device that setupDevices creates.
   */
  protected boolean allowMsg = true;
  protected boolean enable = false;
  protected boolean runStatus = false;
  /**
   * getJarFile and getConfigFile append to this directly, so it needs a trailing slash; doSetup
   * builds its config path as rootFolder plus "/config/config.xml".
   */
  protected String rootFolder = "/home/root/RobotApp/SysRobot/";
  protected String jarFile = "SysRobot.jar";
  protected String cfgFile = "config.xml";
  
  // Allocated Devices
  protected Map devMap = Collections.synchronizedMap(new HashMap());
  
  //******* Data Variables, this object is the single place where data is stored and or modified and exclusively accessed.
  protected String gMode = "DHCP";
  protected byte[] gIpAddress;
  protected String gIpAddressStr = "127.0.0.1";
  /**
   * Replaced by reference in setgMACaddr; the two strings below are recomputed only there.
   */
  protected byte[] gMACaddr = new byte[6];
  protected String gMACaddrStr = "";
  /**
   * Underscore form of the MAC; getNetworkConfig uses it to name the per-device config file on the
   * server.
   */
  protected String gMACaddrConfigStr = "";
  protected int gLocalPort;
  protected String gNetMask = "255.255.255.0";
  protected String gGateway = "0.0.0.0";
  protected String company;
  protected String moduleName;
  protected String moduleAliasName;
  /**
   * The int settings below stay at their previous value, 0 initially, when their config text is
   * not a valid integer.
   */
  protected int moduleNumber;
  protected String transactionType;
  protected int transactionMode;
  protected int buttonTotal;
  protected int scanPrefixSkip ;
  protected String loggedOnUser;
  protected String loggedOnSuperUser;
  protected String bootScanWord = "";
  protected String errorMsg = "";
  protected String gPrinter;
  protected boolean debug = false;

  /** Registers this instance as the shared data handle.
   */
  public Data()
  {
    setDataHandle( this );
  }  
 
  public Data(boolean allowMsg,boolean enable)
  {
    this();
    this.allowMsg = allowMsg;
    this.enable = enable;
  }

  /**
   * msg is left null on this path and must be assigned before any method that reports messages.
   */
  public Data(SysInterface sys,boolean allowMsg,boolean enable)
  {
    this(allowMsg,enable);
    this.sys = sys;
  }

  /**
   * Returns null until the first Data is constructed, and afterwards the latest one built.
   */
  public static DataInterface getDataHandle()
  {
    return lmmData;
  }

  public static void setDataHandle(Data aLmmData)
  {
    lmmData = aLmmData;
  }

  // Reads the MAC address of a network interface, fetches the matching config from the server
  // and saves it as the local config file.
  private boolean getLocalNetworkInfo()
  {
    try
    {
      Document doc = null;
      // The returned address is not used; the call can raise UnknownHostException, which ends the
      // search through the catch below.
      InetAddress.getLocalHost();
      Enumeration<NetworkInterface> networks = NetworkInterface.getNetworkInterfaces();
      // Interfaces are tried in enumeration order; the first one with a six-byte address for which
      // the server returns a config ends the loop. If an interface gets no config, gMACaddr still
      // holds its address when the loop moves on.
      while(networks.hasMoreElements()) {
        NetworkInterface network = networks.nextElement();
        // Interfaces without a hardware address, such as loopback, return null here and are passed
        // over.
        byte[] mac = network.getHardwareAddress();
        int zeroCounter = 0;

        if (mac != null) 
        {
          for (int i = 0; i < mac.length; i++) 
          {
            if (mac[i] == (byte)0x00 ) 
              zeroCounter++;
          }
          if (mac.length == 6 )
          {
            setgMACaddr(mac);

            // getNetworkConfig has already applied the document to this object, so writing it only
            // keeps a copy for boots without the server.
            doc = getNetworkConfig();
            if( doc != null )
            {
              writeDomDoc( doc,rootFolder+"/config/config.xml");
              msg.sysMsg("bold+black","MAC: "+getMACaddrString());
              return true;
            }
          }
        }
      }
    }
    catch (UnknownHostException e) 
    {
      msg.sysMsg("bold+red","Err: Unknown host...");
    }
    catch (SocketException e) 
    {
      msg.sysMsg("bold+red","Err: Socket exception...");
    }
    // Reached when no interface produced a config or an exception occurred; doSetup then falls
    // back to the local file.
    return false;
  }

  /**
   * First look for the configuration on the server, 
   * there it is expected to find a unique xml file named after the MAC id.
   * If that fails, the local config file is parsed.
   */
  
  @Override
  public boolean doSetup()
  {
    if( getLocalNetworkInfo() == false )
    {
       // parse returns null without a message when the file is missing or malformed, so setup
       // continues with the defaults.
       parse(rootFolder+"/config/config.xml");
    }
    if (!configureSetup(lmmData) )
    {
    }
    // doSetup reports success in every case, including when neither source supplied a config.
    return true;
  }

  /**
   * Loads the file into a DOM and applies it through parseConfigurationDoc. Any I/O, parser-setup
   * or SAX error gives null and changes nothing.
   */
  public Document parse(String file)
  {
    File xmlFile = new File(file);
    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
    DocumentBuilder dBuilder;
    Document doc = null;
    try
    {
      // Do not resolve external entities
      dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbFactory.setExpandEntityReferences(false);
      dBuilder = dbFactory.newDocumentBuilder();
      doc = dBuilder.parse(xmlFile);
    }
    catch (IOException | ParserConfigurationException | SAXException ex)
    {
      return null;
    }
    return parseConfigurationDoc(doc);
  }

  /**
   * A null document is returned unchanged. Otherwise sections are applied in document order, so a
   * later SystemProperties entry overwrites an earlier value, and each Devices section adds to
   * devMap.
   */
  public Document parseConfigurationDoc(Document doc)
  {
    if( doc != null )
    {
      // Merges adjacent text nodes so that getTextContent returns whole values.
      doc.getDocumentElement().normalize();
      // These are the document's top-level nodes; only a root element named SystemSchema is
      // processed. Because matches takes a regex and these names contain no metacharacters, it
      // acts as an exact whole-name match.
      NodeList nListP = doc.getChildNodes();
      for (int n=0;n < nListP.getLength() ;n++ )
      {
        Node pn = nListP.item(n);

        if( pn.getNodeName().matches("SystemSchema") )
        {
          NodeList nList = pn.getChildNodes();
          for (int temp = 0; temp < nList.getLength(); temp++)
          {
            Node cNode = nList.item(temp);
            // Whitespace text and comment nodes between sections are skipped here.
            if (cNode.getNodeType() == Node.ELEMENT_NODE)
            {
              Element eElement = (Element) cNode;
              if (eElement.getNodeName().matches("MessagePanel"))
              {
                msg.xmlConfigDevice(cNode);
              }
              else if (eElement.getNodeName().matches("SystemProperties"))
              {
                parseSystemProperties(cNode);
              }
              else if (eElement.getNodeName().matches("Devices"))
              {
                setupDevices(cNode);
              }
              else
              {
                System.out.println("Skipping unknown Node: " + eElement.getNodeName());
              }
            }
          }
        }
      }
      
    }    
    return doc;
  }
  
  /**
   * Writes the document to the given file.
   * @param doc   Document to be written to the file system
   * @param filename  path of the target file
   */
  public void writeDomDoc(Document doc,String filename)
  {
    // An identity transformer writes the DOM unchanged and replaces any existing file. Errors are
    // only reported through msg, and the caller receives no sign of failure.
    try
    {
      Source source = new DOMSource(doc);
      File file = new File(filename);
      Result result = new StreamResult(file);
      Transformer xformer;
      xformer = TransformerFactory.newInstance().newTransformer();
      xformer.transform(source, result);
    }
    catch (TransformerConfigurationException e)
    {
      msg.sysMsg("bold+red","Err: Transform XML cfg to file...");
    }
    catch (TransformerException e)
    {
      msg.sysMsg("bold+red","Err: Transform XML to file...");
    }
  }

  private void parseSystemProperties(Node node)
  {
    // Each known child element is passed as text to its setter. The numeric setters ignore text
    // that does not parse, and SystemDebug is true only for the text "true" in any case.
    NodeList nList = node.getChildNodes();
    for (int temp = 0; temp < nList.getLength(); temp++)
    {
      Node cNode = nList.item(temp);
      if (cNode.getNodeType() == Node.ELEMENT_NODE)
      {
        Element eElement = (Element) cNode;
        if (eElement.getNodeName().matches("Company"))
        {
          setCompany( eElement.getTextContent() );
        }
        else if( eElement.getNodeName().matches("ModuleName") )
        {
          setModuleName(eElement.getTextContent() );
        }
        else if ( eElement.getNodeName().matches("ModuleAlias"))
        {
          setAliasName(eElement.getTextContent());
        }
        else if ( eElement.getNodeName().matches("ModuleNumber"))
        {
          setModuleNumber(eElement.getTextContent());
        }
        else if ( eElement.getNodeName().matches("IPAddress"))
        {
          setLocalIp(eElement.getTextContent());
        }
        else if ( eElement.getNodeName().matches("Netmask"))
        {
          setNetMask(eElement.getTextContent());
        }
        else if ( eElement.getNodeName().matches("Gateway"))
        {
          setGateway(eElement.getTextContent());
        }
        else if ( eElement.getNodeName().matches("TransactionType"))
        {
          setTransactionType(eElement.getTextContent());
        }
        else if ( eElement.getNodeName().matches("TransactionMode"))
        {
          setTransactionMode(eElement.getTextContent());
        }
        else if ( eElement.getNodeName().matches("ButtonTotal"))
        {
          setButtonTotal(eElement.getTextContent());
        }
        else if ( eElement.getNodeName().matches("ScanPrefixSkip"))
        {
          setScanPrefixSkip(eElement.getTextContent() );
        }
        else if ( eElement.getNodeName().matches("BootScanWord"))
        {
          setBootScanWord(eElement.getTextContent() );
        }
        else if ( eElement.getNodeName().matches("SystemDebug"))
        {
          setDebug("true".equalsIgnoreCase(eElement.getTextContent()));
        }
        else
        {
          // Unrecognised property names are only printed to standard output and otherwise ignored.
          System.out.println("parseInit unknown Node: " + eElement.getNodeName());
        }
      }
    }    
  }

  /**
   * Creates devices from the children of a Devices node and returns true in every case.
   */
  public boolean setupDevices(Node nd)
  {
    DeviceInterface d = null;
    boolean Status = true;
    String name = "";
    NodeList nList = nd.getChildNodes();
    if (nList != null)
    {
      int nlTot = nList.getLength();
      for (int i = 0; i < nlTot; i++)
      {
        // Reset for each child so that a node which creates nothing cannot register the previous
        // child's device.
        d = null;
        nd = nList.item(i);
        name = nd.getNodeName();
        // Skips whitespace text and comment nodes by their DOM node names.
        if( !name.equalsIgnoreCase("null") && !name.equalsIgnoreCase("#text") && !name.equalsIgnoreCase("#comment"))
        {
          String deviceName = "";
          String alloc = "";
          if ("Server".equals(name))
          {
            deviceName = getTagValue(nd, "Name");
            alloc = "Server";
            // The whole element is passed to the device, which reads its own settings from it.
            d = new Server(allowMsg, true, nd);
            // Assigned even when the device turns out to be disabled; with several Server
            // elements, the last one wins.
            defServer = d;
          }
          else if ("RS232".equals(name))
          {
            deviceName = getTagValue(nd, "DeviceName");
            String driverName = getTagValue(nd, "DriverName");
            // Any driver other than jssc (case-insensitive) creates no device.
            if (driverName.toLowerCase().equals("jssc"))
            {
              alloc = "RS232Jssc";
              d = new RS232Jssc(allowMsg, true, nd);
              String sc = getTagValue(nd, "DeviceType").toLowerCase();
              if (sc.contains("scanner"))
              {
                defScanner = d;
              }
            }
          }

          if ( d != null )
          {
            // Only enabled devices are stored. A repeated device name replaces the earlier entry
            // in devMap.
            if (d.getEnable() )
            {
              devMap.put(deviceName, d);
              msg.sysMsg("black",alloc+" device allocated ...");
            }
          }
        }
      }
    }
    return Status;
  }

  public String getTagValue(Node xmlnode,String tag)
  {
    NodeList nodes = xmlnode.getChildNodes();
    return XmlFactory.lookupValue(nodes, tag);
  }
  
  /**
   * Parses the given config file.
   * @param lmmData  data handle
   * @param file  path of the config file
   * @return Document In memory XML  -  if the file is not found or parsing unsuccessful then null is returned.
   */
  public Document getConfig(DataInterface lmmData, String file )
  {
    // Delegates to parse, so a non-null result has already been applied to this object.
    return parse(file);
  }

  /**
   * Obtains the xml config for this device's MAC address through the web server.
   * @return Document In memory XML  -  if the file is not found or parsing unsuccessful then null is returned.
   */
  public Document getNetworkConfig()
  {
    Document doc = null;
    String srvr = sys.getMesServerCmdLineIp();
    if( srvr.contains("127.0.0.1") )
    {
      msg.sysMsg("bold+red","Err: Server IP = '127.0.0.1'...");
      return null;
    }
    // The port is fixed at 2080, independent of getWebServerPort. For a MAC of 00:1A:2B:3C:4D:5E,
    // the file requested is downloads/mobiles/00_1A_2B_3C_4D_5E_config.xml.
    String urlData = "http://"+ srvr +":2080/config "
            +"<TransmitFile PID=\"57\" "
            +"Name=\"downloads/mobiles/"+getMACaddrConfigString()+"_config.xml\" "
            +"DataType=\"xml\" />";
    InputStream instream = null;
    try
    {
      URL url = new URL(urlData);
      URLConnection con = url.openConnection();
      // Both limits are 20000 ms; running out raises SocketTimeoutException, which has to be
      // caught before its superclass IOException.
      con.setConnectTimeout( 20000 );// 20sec
      con.setReadTimeout( 20000 );
      instream = con.getInputStream();
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Do not resolve external entities
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setExpandEntityReferences(false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      doc = builder.parse(instream);

      if (doc == null)
      {
        msg.sysMsg("bold+red","Err: XML Doc = null...");
        return null;
      }
      // Applies the config to this object before returning the document to the caller.
      parseConfigurationDoc(doc);
    }
    catch (SocketTimeoutException ste)
    {
      msg.sysMsg("bold+red","Err: Config URL Timeout...");
      return null;
    }
    catch (IOException  e)
    {
      msg.sysMsg("bold+red","Err: Config IO - No server connection...");
      return null;
    }
    catch (SAXException ex)
    {
      msg.sysMsg("bold+red","Err: Config URL SAX...");
      return null;
    }
    catch (ParserConfigurationException ex)
    {
      msg.sysMsg("bold+red","Err: Config URL Parse...");
      return null;
    }
    finally
    {
      if (instream != null)
      {
        // Failure to close is ignored so that it cannot replace the result or the original
        // exception.
        try {instream.close();} catch (IOException ex) {  }
      }
      // Printed for every failure inside the try, because doc is still null at that point.
      if( doc == null )
      {
       msg.sysMsg("bold+red","Config on server not available, trying local drive...");
      }
    }
    return doc;
  }  
  
  public boolean configureSetup(DataInterface gData)
  {
    return true;
  }
  
  
  /**
   * Calls shutDown(true) on each stored device, whatever allowMsg is set to; null or empty keys
   * and null values are skipped. Returns true in every case.
   */
  public boolean shutDownDevices()
  {
    DeviceInterface di;
    Set set = devMap.keySet();
    Iterator it=set.iterator();
    String key;
    while( it.hasNext() )
    {
      key = (String) it.next();
      if( (key != null) && !key.isEmpty()  )
      {
        di = (DeviceInterface) devMap.get( key );
        if( di!= null)
        {
          di.shutDown(true);
        }
      }
    }
    return true;
  }
  
  /**
   * Disables this object and shuts down all allocated devices.
   * @param allowMsg whether messages are allowed
   * @return always true
   */
  @Override
  public boolean shutDown(boolean allowMsg)
  {
    // Disables this object first, then stops the devices.
    setEnable(false);
    setAllowMsg(allowMsg);
    
    shutDownDevices();
    return true;
  }
  
  /**
   * @return the allowMsg
   */
  public boolean isAllowMsg() 
  {
    return allowMsg;
  }

  /**
   * @param allowMsg the allowMsg to set
   */
  public void setAllowMsg(boolean allowMsg) 
  {
    this.allowMsg = allowMsg;
  }

  /**
   * @return the enable
   */
  public boolean isEnable() 
  {
    return enable;
  }

  /**
   * @param enable the enable to set
   */
  public void setEnable(boolean enable) 
  {
    this.enable = enable;
  }
  
  @Override
  public String getHomePath()
  {
    return rootFolder;
  }

  @Override
  public String getJarFile()
  {
    // With the default folder this gives /home/root/RobotApp/SysRobot/dist/SysRobot.jar.
    return rootFolder+"dist/"+jarFile;
  }

  @Override
  public String getConfigFile()
  {
    // Resolves to rootFolder plus config.xml, which differs from the config/config.xml path that
    // doSetup reads and writes.
    return rootFolder+cfgFile;
  }

  @Override
  public String getModuleName() 
  {
    return moduleName;
  }

  @Override
  public void setModuleName(String Name)
  {
    moduleName = Name;
  }

  @Override
  public byte[] getMACaddr()
  {
    return gMACaddr;
  }

  @Override
  public void setgMACaddr(byte[] gMACaddr)
  {
    // Keeps the caller's array; only the first six bytes are formatted. Null or shorter input
    // yields all-zero strings in both forms.
    this.gMACaddr = gMACaddr;
    if( gMACaddr == null )
    {
      gMACaddrStr = "00:00:00:00:00:00";
      gMACaddrConfigStr = "00_00_00_00_00_00";
    }
    else if(  gMACaddr.length < 6 )
    {
      gMACaddrStr = "00:00:00:00:00:00";
      gMACaddrConfigStr = "00_00_00_00_00_00";
    }
    else
    {
      // Masking with 0xff turns the signed byte into 0–255, so (byte)0xAB, which is -85, prints as
      // AB rather than a negative number.
      gMACaddrStr = String.format("%02X:%02X:%02X:%02X:%02X:%02X",
          gMACaddr[0]&0xff,
          gMACaddr[1]&0xff,
          gMACaddr[2]&0xff,
          gMACaddr[3]&0xff,
          gMACaddr[4]&0xff,
          gMACaddr[5]&0xff);
      gMACaddrConfigStr = String.format("%02X_%02X_%02X_%02X_%02X_%02X",
          gMACaddr[0]&0xff,
          gMACaddr[1]&0xff,
          gMACaddr[2]&0xff,
          gMACaddr[3]&0xff,
          gMACaddr[4]&0xff,
          gMACaddr[5]&0xff);
    }
    System.out.println(gMACaddrConfigStr);
  }

  @Override
  public String getMACaddrString()
  {
    return gMACaddrStr;
  }

  @Override
  public String getMACaddrConfigString()
  {
    return gMACaddrConfigStr;
  }

  @Override
  public void setMacAddrStr(String macAddr)
  {
    // Changes only the colon form; the byte array and the config string keep their earlier values.
    gMACaddrStr = macAddr;
  }

  @Override
  public byte[] getLocalIpByteArray()
  {
    return gIpAddress;
  }

  @Override
  public String getLocalIp()
  {
    return gIpAddressStr;
  }

  @Override
  public void setLocalIp(String IpAddress)
  {
    // Updates only the text form; getLocalIpByteArray keeps its earlier value.
    gIpAddressStr = IpAddress;
  }

  @Override
  public void setLocalIpByteArray(byte[] IpAddress)
  {
    gIpAddress = IpAddress;
    if( IpAddress == null )
    {
      gIpAddressStr = "127.0.0.1";
    }
    else if (IpAddress.length < 4)
    {
      gIpAddressStr = "127.0.0.1";
    }
    else
    {
      gIpAddressStr = ""+(IpAddress[0]&0xff)+"."+
          (IpAddress[1]&0xff)+"."+
          (IpAddress[2]&0xff)+"."+
          (IpAddress[3]&0xff);
    }

  }

  @Override
  public int getLocalPort()
  {
    return gLocalPort;
  }

  @Override
  public void setLocalPort(int LocalPort)
  {
    gLocalPort = LocalPort;
  }

  @Override
  public String getBootMode()
  {
    return gMode;
  }

  @Override
  public void setBootMode(String gMode)
  {
    this.gMode = gMode;
  }

  @Override
  public String getNetMask()
  {
    return gNetMask;
  }

  @Override
  public void setNetMask(String gNetMask)
  {
    this.gNetMask = gNetMask;
  }

  @Override
  public String getGateway()
  {
    return gGateway;
  }

  @Override
  public void setGateway(String gGateway)
  {
    this.gGateway = gGateway;
  }
  
  public String getPrinter()
  {
    return (gPrinter);
  }
  
  public void setPrinter(String Printer)
  {
    gPrinter = Printer;
  }

  @Override
  public String getCompany()
  {
    return company;
  }

  @Override
  public void setCompany(String company)
  {
    this.company = company;
  }

  @Override
  public String getAliasName()
  {
    return moduleAliasName;
  }

  @Override
  public void setAliasName(String aliasName)
  {
    this.moduleAliasName = aliasName;
  }

  @Override
  public int getModuleNumber()
  {
    return moduleNumber;
  }

  @Override
  public void setModuleNumber(String moduleNumber)
  {
    try
    {
      // Text that does not parse, including null, leaves the previous number in place.
      this.moduleNumber = Integer.parseInt(moduleNumber);
    }
    catch( NumberFormatException nfe )
    { 
    }
  }

  @Override
  public String getTransactionType()
  {
    return transactionType;
  }

  @Override
  public void setTransactionType(String transactionType)
  {
    // Stored in lower case, so readers compare against lower-case values.
    this.transactionType = transactionType.toLowerCase();
  }

  @Override
  public int getTransactionMode()
  {
    return transactionMode;
  }

  @Override
  public void setTransactionMode(String transactionMode)
  {
    try
    {
      this.transactionMode = Integer.parseInt(transactionMode);
    }
    catch( NumberFormatException nfe )
    { 
    }
  }

  @Override
  public int getButtonTotal()
  {
    return buttonTotal;
  }

  @Override
  public void setButtonTotal(String buttonTotal)
  {
    try
    {
      this.buttonTotal = Integer.parseInt(buttonTotal);
    }
    catch( NumberFormatException nfe )
    { 
    }
  }

  @Override
  public String getBootScanWord()
  {
    return bootScanWord;
  }

  @Override
  public void setBootScanWord(String bootScanWord)
  {
    this.bootScanWord = bootScanWord;
  }

  @Override
  public String getLoggedOnUser()
  {
    return loggedOnUser;
  }

  @Override
  public void setLoggedOnUser(String loggedOnUser)
  {
    this.loggedOnUser = loggedOnUser;
  }

  @Override
  public String getLoggedOnSuperUser()
  {
    return loggedOnSuperUser;
  }

  @Override
  public void setLoggedOnSuperUser(String loggedOnSuperUser)
  {
    this.loggedOnSuperUser = loggedOnSuperUser;
  }


  @Override
  public String getErrorMsg()
  {
    // Read-and-clear: after one call, later calls return "" until setErrorMsg runs again.
    String msg = new String(errorMsg);
    errorMsg = "";
    return msg;
  }

  @Override
  public void setErrorMsg(String errorMsg)
  {
    this.errorMsg = errorMsg;
  }

  @Override
  public boolean isDebug()
  {
    return debug;
  }

  @Override
  public void setDebug(boolean debug)
  {
    this.debug = debug;
  }

  @Override
  public int getScanPrefixSkip()
  {
    return scanPrefixSkip;
  }

  @Override
  public void setScanPrefixSkip(String scanPrefixSkip)
  {
    try
    {
      this.scanPrefixSkip = Integer.parseInt(scanPrefixSkip);
    }
    catch( NumberFormatException nfe )
    { 
    }
  }

  @Override
  public String getMesServerIp()
  {
    if( defServer == null )
      return "127.0.0.1";
    return defServer.getServerIpAddressStr();
  }

  @Override
  public String getWebServerIp()
  {
    if( defServer == null )
      return "127.0.0.1";
    return defServer.getWebServerIpAddress();
  }
  
  @Override
  public int getMesServerPort()
  {
    if( defServer == null )
      return 2014;
    return defServer.getServerPort();
  }

  @Override
  public int getWebServerPort()
  {
    if( defServer == null )
      return 2080;
    return defServer.getWebServerPort();
  }

  @Override
  public int getMesTransactionPort()
  {
    if( defServer == null )
      return 2080;
    return defServer.getTransactionPort();
  }
  
  @Override
  public int getTTL()
  {
    if( defServer == null )
      return 2080;
    // Without a Server device this returns 2080, the same fallback used for the ports.
    return defServer.getTTL();
  }
  
  @Override
  public String getServerBusinessURL()
  {
    if( defServer == null )
      return "";
    return defServer.getServerBusinessURL();
  }

  @Override
  public DeviceInterface getDefaultScanner()
  {
    // Null when no RS232 jssc device of scanner type was parsed.
    return defScanner;
  }
}
