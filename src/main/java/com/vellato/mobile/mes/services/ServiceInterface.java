/*
 * Declares the contract for network client services: enable, run-status and message flags,
 * shutdown, a transaction-ban query, and sending one string or a batch of strings framed by start
 * and end messages.
 */
package com.vellato.mobile.mes.services;

import com.vellato.mobile.mes.data.FinalData;
import com.vellato.mobile.mes.protocol.SysProtocol;

public interface ServiceInterface extends FinalData, SysProtocol {
	public void setAllowMsg(boolean m);
	
	public void setEnable(boolean e);
	public boolean getEnable();
	
	public boolean getRunStatus();
	public void setRunstatus(boolean r);

	public boolean shutDown(boolean allowMsg);

	public boolean transactionBan();

	public boolean transmitLanString(String str);
	public boolean transmitLanString(String multiTxStartMsg, String multiTxEndMsg, String[] str);
}
