/*
 * Defines the access contract for the shared configuration object: setup, shutdown, path getters,
 * network identity, server endpoints, module settings, user names and a one-shot error message. In
 * Data, the numeric setters take text and ignore values that do not parse.
 */
package com.vellato.mobile.mes.data;

import com.vellato.mobile.mes.devices.DeviceInterface;

/**
 * Main Data handle object.
 * This object will be a singleton, it will have devices injected in to it and all data in this will also be set for reference.
 * Check this object for all current available data.
 */
public interface DataInterface 
{
  /**
   * In Data, returns true whether the config came from the server, the local file or neither.
   */
  public boolean doSetup();
  
  public String getHomePath();
  
  public String getJarFile();

  public String getConfigFile();
  
  public String getModuleName();  
  
  public void setModuleName(String Name); 
  
  public boolean isDebug();
  
  /**
   * @param allowMsg whether messages are allowed during shutdown
   */
  public boolean shutDown(boolean allowMsg);
  
  public byte[] getMACaddr();
  /**
   * In Data, this also rebuilds both MAC strings, while setMacAddrStr changes only the colon form.
   */
  public void setgMACaddr(byte[] macAddr);
  public String getMACaddrString();
  public String getMACaddrConfigString();
  public void setMacAddrStr(String macAddr);
  
  public String getLocalIp();
  public void setLocalIp(String ipAddress);
  public byte[] getLocalIpByteArray(); 
  public void setLocalIpByteArray( byte[] ipAddress );
  
  public int getLocalPort();
  public void setLocalPort(int localPort);

  public int getTTL();
  
  /**
   * In Data, these delegate to the default Server device and return fixed fallbacks when none is
   * configured.
   */
  public String getMesServerIp();
  public String getWebServerIp();
  public int getMesServerPort();
  public int getWebServerPort();
  public int getMesTransactionPort();
  public String getServerBusinessURL();
  
  public String getBootMode();
  public void setBootMode(String bootMode);
  
  public String getNetMask();
  public void setNetMask(String netMask);
  
  public String getGateway();
  public void setGateway(String gateway);

  public String getCompany();
  public void setCompany(String company);
  
  public String getAliasName();
  public void setAliasName(String aliasName);
  
  public int getModuleNumber();
  public void setModuleNumber(String moduleNumber);
  
  public String getTransactionType();
  public void setTransactionType(String transactionType);
  
  public int getTransactionMode();
  public void setTransactionMode(String transactionMode);
 
  public int getButtonTotal();
  public void setButtonTotal(String buttonTotal);
  
  public String getBootScanWord();  
  public void setBootScanWord(String bootScanWord);  
  
  public String getLoggedOnUser();  
  public void setLoggedOnUser(String loggedOnUser);  
  
  public String getLoggedOnSuperUser();  
  public void setLoggedOnSuperUser(String loggedOnSuperUser);  
  
  /**
   * In Data, reading the message clears it.
   */
  public String getErrorMsg();  
  public void setErrorMsg(String errorMsg);  
  
  public void setDebug(boolean debug);
  public int getScanPrefixSkip();
  public void setScanPrefixSkip(String scanPrefixSkip);
  
  public DeviceInterface getDefaultScanner();  
}
