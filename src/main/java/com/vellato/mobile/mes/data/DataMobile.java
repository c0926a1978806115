package com.vellato.mobile.mes.data;

import com.vellato.mobile.mes.messages.MessageInterface;
import com.vellato.mobile.sys.SysInterface;

/**
 * Main Data handle object.
 * This object will be a singleton, it will have devices injected in to it and all data in this will also be set for reference.
 * Check this object for all current available data.
 * 
 */
public class DataMobile extends Data implements DataInterface
{
  /**
   * super() has already registered this instance as the shared handle. A ModuleName in the config
   * later replaces "Robot".
   */
  public DataMobile()
  {
    moduleName = "Robot";
    gPrinter = "None";
  }  
 
  public DataMobile(boolean allowMsg,boolean enable)
  {
    this();
    this.allowMsg = allowMsg;
    this.enable = enable;
  }
  
  public DataMobile(SysInterface fsys,MessageInterface msg,boolean mMsg,boolean enable, String folder)
  {
    this(mMsg,enable);
    this.sys = fsys;
    // Sets msg, which setup and parsing require to be non-null.
    this.msg = msg;
    // Must end with a separator, because paths are built by appending names.
    rootFolder = folder;
  }  
}
