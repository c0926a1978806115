package com.vellato.mobile.mes.util;

import com.vellato.mobile.mes.devices.DeviceConstants;
import com.vellato.mobile.mes.factories.XmlAttributeFactory;
import com.vellato.mobile.mes.messages.MessageInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Scanner input evaluation
 */
public class ScanEvaluation implements DeviceConstants {
	private String deviceName = "";
	private String parameterData = "";
	private MessageInterface msg = null;

	private String primaryScanGrp = "";
	private String secondaryScanGrp = "";

	private int inputCnt = 0;
	private int inputNr = 0;
	private String inputDialog = "";
	private int scanGroup = 0;

	private Map inputDialogMap = Collections.synchronizedMap(new HashMap());
	private Map inputLengthMap = Collections.synchronizedMap(new HashMap());
	private Map inputLengthMap_L = Collections.synchronizedMap(new HashMap());

	private boolean inputRecogUse = false;
	private Map inputRecogMap = Collections.synchronizedMap(new HashMap());
	private Map idScanMap = Collections.synchronizedMap(new HashMap());

	/*
	 * Used to hold and eventually return the input values after each input
	 * which is of the current group
	 */
	private Map primaryScanMap = Collections.synchronizedMap(new HashMap());
	/*
	 * used to hold and evaluate the entire input definition list
	 */
	private Map primaryScanDetailMap = Collections.synchronizedMap(new HashMap());
	/*
	 * Used to hold and eventually return the input values after each input
	 * which is of the current group
	 */
	private Map secondaryScanMap = Collections.synchronizedMap(new HashMap());
	/*
	 * used to hold and evaluate the entire input definition list
	 */
	private Map secondaryScanDetailMap = Collections.synchronizedMap(new HashMap());

	private ScanInputDetail sidCurrent = null;
	private int primarySize = 0;
	private boolean primaryTrigger = false;
	private boolean primarySequence = false;
	private boolean primaryNoSeq = false;

	private String[] primaryInputValues = null;

	private int secondarySize = 0;
	private boolean secondaryTrigger = false;
	private boolean secondarySequence = false;
	private boolean secondaryNoSeq = false;

	private String[] secondaryInputValues = null;

	private XmlAttributeFactory xmlAttr = new XmlAttributeFactory();

	public ScanEvaluation(MessageInterface msg, String peripheralName, String parameterData) {
		this.msg = msg;
		this.deviceName = peripheralName;
		this.parameterData = parameterData;
		// The setup data is parsed once first only to count the inputs, which sizes a basic list.
		parseSetupData(parameterData);
		// add the various scan number list sequences for the current
		// peripheral's configuration
		setPrimaryScanGroup(parameterData);
		// The secondary group is built after the primary one because it drops any input number the
		// primary group already holds.
		setSecondaryScanGroup(parameterData);
		parseScannerIDs(parameterData);
		// Setup data is parsed again after both groups are built because it writes lengths,
		// recognition strings and dialogs into the ScanInputDetail entries those groups created. An
		// input number that is in neither group gets no detail.
		if (parseSetupData(parameterData)) {
		}
	}

	/**
	 * Parse the device setup
	 * 
	 * @param parameterData data
	 * @return valid?
	 */
	@SuppressWarnings("unchecked")
	private boolean parseSetupData(String parameterData) {
		boolean b = false;
		int l = 0;
		int len = 0;
		inputCnt = 0;
		boolean bl = true;
		String m = "", fl = "", ft = "";
		String rs = "";

		for (int i = 1; bl; i++) {
			ft = xmlAttr.parseTagAttribute("Dialog" + i, parameterData);
			fl = xmlAttr.parseTagAttribute("Length" + i, parameterData);
			rs = xmlAttr.parseTagAttribute("RecognitionString" + i, parameterData);
			// if field length and recognition string are empty, there are no
			// more fields to parse
			if (fl.length() < 1 && rs.length() < 1) {
				b = true;
				bl = false;
				inputCnt = len;
			} else {
				// a recognition string takes precedence, its length is used as
				// input length; otherwise the length field is parsed
				if (!rs.isEmpty()) {
					// The recognition string sets the input length and Length is ignored. For
					// example, RecognitionString2="AB" gives input 2 a length of 2.
					l = rs.length();
					inputRecogUse = true;
					inputRecogMap.put(rs, i);
				} else {
					try {
						l = Integer.parseInt(xmlAttr.parseTagAttribute("Length" + i, parameterData));
					} catch (NumberFormatException nfe) {
						// A non-numeric length stops parsing, inputCnt stays 0 and false is
						// returned. The maps keep the entries parsed before the error.
						bl = false;
						m = deviceName + ": Parsing error in scanner length field ='Length" + i + "'...";
						msg.sysMsg("bold+red", m);
						break;
					}
				}
				inputDialogMap.put(i, ft);
				// This map is keyed by length, so two inputs with the same length share one key
				// and only the later input number is kept. A recognition string's length counts
				// here too.
				inputLengthMap.put(l, i);
				inputLengthMap_L.put(i, l);
				len++;

				ScanInputDetail sce = null;
				if (primaryScanDetailMap.containsKey(i)) {
					sce = (ScanInputDetail) primaryScanDetailMap.get(i);
					if (sce != null) {
						sce.setInputRecognitionStr(rs);
						sce.setInputLengthDefinition(l);
						sce.setInputDialog(ft);
					}
				} else if (secondaryScanDetailMap.containsKey(i)) {
					sce = (ScanInputDetail) secondaryScanDetailMap.get(i);
					if (sce != null) {
						sce.setInputRecognitionStr(rs);
						sce.setInputLengthDefinition(l);
						sce.setInputDialog(ft);
					}
				}
			}
		}
		return b;
	}

	public int getScanGroup() {
		return scanGroup;
	}

	public String[] getInputIDs() {
		if (idScanMap.isEmpty()) {
			return null;
		}
		int len = idScanMap.size();
		String[] inputIDs = new String[len];
		int i = 0;
		// Slots are filled by looking up the keys "1", "2" and so on up to the map size. A key
		// that is not present leaves its slot null.
		for (int cnt = 1; i < len; cnt++) {
			inputIDs[i] = (String) idScanMap.get("" + cnt);
			i++;
		}
		return inputIDs;
	}

	public int getInputCount() {
		return inputCnt;
	}

	public int[] getInputLengths() {
		if (inputCnt == 0) {
			return null;
		}
		if (inputLengthMap.isEmpty()) {
			return null;
		}
		int[] inputLengths = new int[inputCnt];
		int i = 0;
		for (int cnt = 1; i < inputCnt; cnt++) {
			// Slot i holds the length of input i+1. Inputs 1 to inputCnt are all present because
			// parseSetupData numbers them without gaps.
			inputLengths[i] = ((Integer) inputLengthMap_L.get(cnt)).intValue();
			i++;
		}
		return inputLengths;
	}

	public String[] getInputLabels() {
		if (inputCnt == 0) {
			return null;
		}
		if (inputDialogMap.isEmpty()) {
			return null;
		}
		String inputLabels[] = new String[inputCnt];
		int i = 0;
		for (int cnt = 1; i < inputCnt; cnt++) {
			inputLabels[i] = (String) inputDialogMap.get(cnt);
			i++;
		}
		return inputLabels;
	}

	public String[] getRecognitionStrings() {
		if (inputRecogMap.isEmpty()) {
			return null;
		}
		int len = inputRecogMap.size();
		String[] recogStrings = new String[len];
		Set keys = inputRecogMap.keySet();
		Iterator ir = keys.iterator();
		int cnt = 0;
		try {
			String k = "";
			// The order follows map iteration, not input number.
			while (ir.hasNext()) {
				k = (String) ir.next();
				k = k.trim();
				if (k == null) {
					k = "";
				}
				recogStrings[cnt++] = k;
			}
		} catch (Exception e) {
			msg.sysMsg("bold+red", "Scanlist recognition string configuration error....");
		}
		return recogStrings;
	}

	public String getDialogInGroup(int scanGroup, int currentScanPos) {
		String label = "";
		boolean b = true;

		// currentScanPos is used as an input number key of inputDialogMap; no match gives "".
		if (inputDialogMap.containsKey(currentScanPos)) {
			label = (String) inputDialogMap.get(currentScanPos);
		}
		return label;
	}

	/*
	 * Return the input label (dialog) associated with the next input value (all
	 * scanners)
	 */
	public String getNextDialogInGroup(int scanGroup, int currentScanPos) {
		String label = "";
		boolean b = true;
		int j = 0;
		ScanInputDetail sid = null;
		switch (scanGroup) {
		case INPUT_IN_PRIMARY_GROUP:
			// Without sequence, the next label is that of the first empty position from the start.
			// With sequence, it is the first empty position after currentScanPos. An unknown group
			// or no empty position gives "".
			if (primaryNoSeq) {
				for (j = 0; b && j < primarySize; j++) {
					if (primaryScanMap.containsKey(j)) {
						sid = (ScanInputDetail) primaryScanMap.get(j);
						if (sid.getInputValue().isEmpty()) {
							b = false;
							label = sid.getInputDialog();
						}
					}
				}
			} else {
				for (j = currentScanPos + 1; b && j < primarySize; j++) {
					if (primaryScanMap.containsKey(j)) {
						sid = (ScanInputDetail) primaryScanMap.get(j);
						if (sid.getInputValue().isEmpty()) {
							b = false;
							label = sid.getInputDialog();
						}
					}
				}
			}
			break;
		case INPUT_IN_SECONDARY_GROUP:
			if (secondaryNoSeq) {
				for (j = 0; b && j < secondarySize; j++) {
					if (secondaryScanMap.containsKey(j)) {
						sid = (ScanInputDetail) secondaryScanMap.get(j);
						if (sid.getInputValue().isEmpty()) {
							b = false;
							label = sid.getInputDialog();
						}
					}
				}
			} else {
				for (j = currentScanPos + 1; b && j < secondarySize; j++) {
					if (secondaryScanMap.containsKey(j)) {
						sid = (ScanInputDetail) secondaryScanMap.get(j);
						if (sid.getInputValue().isEmpty()) {
							b = false;
							label = sid.getInputDialog();
						}
					}
				}
			}
			break;
		default:
			break;
		}
		return label;
	}

	public ScanInputDetail getCurrentSID() {
		return sidCurrent;
	}

	public String[] getPrimaryInputValues() {
		if (primarySize < 1) {
			return null;
		}
		// Slot j holds the value at position j. A position without an entry stays null.
		String[] tmp = new String[primarySize];
		ScanInputDetail sid = null;
		for (int j = 0; j < primarySize; j++) {
			if (primaryScanMap.containsKey(j)) {
				sid = (ScanInputDetail) primaryScanMap.get(j);
				tmp[j] = sid.getInputValue();
			}
		}
		return tmp;
	}

	public String[] getSecondaryInputValues() {
		if (secondarySize < 1) {
			return null;
		}
		String[] tmp = new String[secondarySize];
		ScanInputDetail sid = null;
		for (int j = 0; j < secondarySize; j++) {
			if (secondaryScanMap.containsKey(j)) {
				sid = (ScanInputDetail) secondaryScanMap.get(j);
				tmp[j] = sid.getInputValue();
			}
		}
		return tmp;
	}

	public void clearAllInputValues() {
		clearPrimaryInputValues();
		clearSecondaryInputValues();
	}

	public void clearPrimaryInputValues() {
		primaryTrigger = false;
		ScanInputDetail sid = null;
		for (int j = 0; j < primarySize; j++) {
			if (primaryScanMap.containsKey(j)) {
				sid = (ScanInputDetail) primaryScanMap.get(j);
				sid.setInputValue("", 0);
			}
		}
	}

	public void clearSecondaryInputValues() {
		secondaryTrigger = false;
		ScanInputDetail sid = null;
		for (int j = 0; j < secondarySize; j++) {
			if (secondaryScanMap.containsKey(j)) {
				sid = (ScanInputDetail) secondaryScanMap.get(j);
				sid.setInputValue("", 0);
			}
		}
	}

	/*
	 * A check to see if all primary scanner input values are set
	 */
	public boolean checkPrimaryInputComplete() {
		boolean b = false;
		int cnt = 0;
		ScanInputDetail sid = null;
		for (int j = 0; j < primarySize; j++) {
			if (primaryScanMap.containsKey(j)) {
				sid = (ScanInputDetail) primaryScanMap.get(j);
				if (!sid.getInputValue().isEmpty()) {
					cnt++;
				}
			}
		}
		// Only positions present in primaryScanMap are counted. The result is true only when each
		// of the primarySize positions has an entry holding a value.
		if (cnt == primarySize) {
			b = true;
		}
		return b;
	}

	/*
	 * A check to see if all secondary scanner input values are set
	 */
	public boolean checkSecondaryInputComplete() {
		boolean b = false;
		int cnt = 0;
		ScanInputDetail sid = null;
		for (int j = 0; j < secondarySize; j++) {
			if (secondaryScanMap.containsKey(j)) {
				sid = (ScanInputDetail) secondaryScanMap.get(j);
				if (!sid.getInputValue().isEmpty()) {
					cnt++;
				}
			}
		}
		if (cnt == secondarySize) {
			b = true;
		}
		return b;
	}

	/*
	 * if sequence is not used (primaryNoSeq), primaryTrigger is set once all
	 * primary input values are set; otherwise it is set when the last position
	 * is reached with all previous values set
	 */
	private boolean checkPrimaryInputSequence(int countPosition, String value) {
		int cnt = 0;
		boolean b = false;

		if (!primaryScanMap.containsKey(countPosition)) {
			return false;
		}

		primaryTrigger = false;
		ScanInputDetail sid = null;
		// Without sequence any order is accepted, and the trigger is set only when every position
		// holds a value.
		if (primaryNoSeq) {
			String vl = "";
			for (int j = 0; j < primarySize; j++) {
				if (primaryScanMap.containsKey(j)) {
					sid = (ScanInputDetail) primaryScanMap.get(j);
					if (!sid.getInputValue().isEmpty()) {
						cnt++;
						vl = sid.getInputValue();
					}
				}
			}
			if (cnt == primarySize) {
				primaryTrigger = true;
			}
			b = true;
		} else {
			// In sequence mode every earlier position must already hold a value. With three
			// positions, scanning position 2 while position 1 is empty clears the whole group and
			// returns false. Scanning it with positions 0 and 1 filled sets the trigger.
			for (int j = 0; j < (countPosition); j++) {
				if (primaryScanMap.containsKey(j)) {
					sid = (ScanInputDetail) primaryScanMap.get(j);
					if (sid.getInputValue().isEmpty()) {
						clearPrimaryInputValues();
						b = false;
						return b;
					}
				}
			}
			b = true;
			// trigger release if the last element in primary List is set...
			if (countPosition == (primarySize - 1)) {
				primaryTrigger = true;
			}
		}
		return b;
	}

	/*
	 * if sequence is not used (secondaryNoSeq), secondaryTrigger is set once
	 * all secondary input values are set; otherwise it is set when the last
	 * position is reached with all previous values set
	 */
	private boolean checkSecondaryInputSequence(int countPosition, String value) {
		int cnt = 0;
		boolean b = false;

		if (!secondaryScanMap.containsKey(countPosition)) {
			return false;
		}

		secondaryTrigger = false;
		ScanInputDetail sid = null;
		if (secondaryNoSeq) {
			for (int j = 0; j < secondarySize; j++) {
				if (secondaryScanMap.containsKey(j)) {
					sid = (ScanInputDetail) secondaryScanMap.get(j);
					if (!sid.getInputValue().isEmpty()) {
						cnt++;
					}
				}
			}
			if (cnt == secondarySize) {
				secondaryTrigger = true;
			}
			b = true;
		} else {
			for (int j = 0; j < (countPosition); j++) {
				if (secondaryScanMap.containsKey(j)) {
					sid = (ScanInputDetail) secondaryScanMap.get(j);
					if (sid.getInputValue().isEmpty()) {
						clearSecondaryInputValues();
						b = false;
						return b;
					}
				}
			}
			b = true;
			// trigger release if the last element in secondary List is set...
			if (countPosition == (secondarySize - 1)) {
				secondaryTrigger = true;
			}
		}
		return b;
	}

	@SuppressWarnings("unchecked")
	private int evaluateInputValueDetail(boolean recognition, Map evaluationMap, int status, int valueLength, String key,
			String value) {
		int st = status;

		boolean sw = false;
		if (recognition) {
			sw = true;
			inputNr = ((Integer) evaluationMap.get(key)).intValue();
		} else {
			// Only an exact length match selects an input. A value of any other length falls back
			// to the input defined with length 0. For example, with Length1=10 and Length2=0 a
			// 7-character scan goes to input 2.
			if (evaluationMap.containsKey(valueLength)) {
				sw = true;
				inputNr = ((Integer) evaluationMap.get(valueLength)).intValue();
			} else if (evaluationMap.containsKey(0)) {
				inputNr = ((Integer) evaluationMap.get(0)).intValue();
			} else {
				return st;
			}
		}
		// Status codes: 1 or 2 means the value was accepted in the primary or secondary group.
		// 12/22 means out of sequence, 13/23 a position beyond the group size, 14/24 no detail
		// stored. An input number found in neither group leaves the incoming status unchanged.
		if (sw) {
			if (inputNr != 0) {
				if (primaryScanDetailMap.containsKey(inputNr)) {
					scanGroup = INPUT_IN_PRIMARY_GROUP;
					int pos = 0;
					Object o = primaryScanDetailMap.get(inputNr);
					if (o == null) {
						st = INPUT_PRIMARY_INDEX_NOT_IN_MAP;
						clearPrimaryInputValues();
						return st;
					}
					sidCurrent = (ScanInputDetail) o;
					pos = sidCurrent.getInputSequenceNumberInGroup();
					if (pos >= primarySize) {
						st = INPUT_PRIMARY_POSITION_INVALID;
						clearPrimaryInputValues();
						return st;
					}
					sidCurrent.setInputValue(value, st);
					if (!checkPrimaryInputSequence(pos, value)) {
						st = INPUT_PRIMARY_SEQUENCE_INVALID;
						clearPrimaryInputValues();
						return st;
					}
					st = INPUT_PRIMARY_GROUP_OK;
				} else if (secondaryScanDetailMap.containsKey(inputNr)) {
					scanGroup = INPUT_IN_SECONDARY_GROUP;
					int pos = 0;
					Object o = secondaryScanDetailMap.get(inputNr);
					if (o == null) {
						st = INPUT_SECONDARY_INDEX_NOT_IN_MAP;
						clearSecondaryInputValues();
						return st;
					}
					sidCurrent = (ScanInputDetail) o;
					pos = sidCurrent.getInputSequenceNumberInGroup();
					if (pos >= secondarySize) {
						st = INPUT_SECONDARY_POSITION_INVALID;
						clearSecondaryInputValues();
						return st;
					}
					sidCurrent.setInputValue(value, st);
					if (!checkSecondaryInputSequence(pos, value)) {
						st = INPUT_SECONDARY_SEQUENCE_INVALID;
						clearSecondaryInputValues();
						return st;
					}
					st = INPUT_SECONDARY_GROUP_OK;
				}
			} else { // an input definition matched, but no input number is
						// associated with it
				st = INPUT_PARAMETERS_INVALID;
			}
		} else { // fallback to the input defined with length 0, no sequence
					// check
			if (inputNr != 0) {
				if (primaryScanDetailMap.containsKey(inputNr)) {
					scanGroup = INPUT_IN_PRIMARY_GROUP;
					primaryTrigger = false;
					int pos = 0;
					Object o = primaryScanDetailMap.get(inputNr);
					if (o == null) {
						st = INPUT_PRIMARY_INDEX_NOT_IN_MAP;
						return st;
					}
					sidCurrent = (ScanInputDetail) o;
					pos = sidCurrent.getInputSequenceNumberInGroup();
					if (pos >= primarySize) {
						st = INPUT_PRIMARY_POSITION_INVALID;
						clearPrimaryInputValues();
						return st;
					}
					sidCurrent.setInputValue(value, st);
					st = INPUT_PRIMARY_GROUP_OK;
					primaryTrigger = true;
				} else if (secondaryScanDetailMap.containsKey(inputNr)) {
					scanGroup = INPUT_IN_SECONDARY_GROUP;
					secondaryTrigger = false;
					int pos = 0;
					Object o = secondaryScanDetailMap.get(inputNr);
					if (o == null) {
						st = INPUT_SECONDARY_INDEX_NOT_IN_MAP;
						clearSecondaryInputValues();
						return st;
					}
					sidCurrent = (ScanInputDetail) o;
					pos = sidCurrent.getInputSequenceNumberInGroup();
					if (pos >= secondarySize) {
						st = INPUT_SECONDARY_POSITION_INVALID;
						clearSecondaryInputValues();
						return st;
					}
					st = INPUT_SECONDARY_GROUP_OK;
					sidCurrent.setInputValue(value, st);
					secondaryTrigger = true;
				}
			} else {
				st = INPUT_PARAMETERS_INVALID;
			}
		}
		return st;
	}

	/*
	 * Returns the status of the evaluation of a scanned value: 1 or 2 for a
	 * value accepted in the primary or secondary group, otherwise an error
	 * status (e.g. 51 for an empty value)
	 */
	@SuppressWarnings("unchecked")
	public int evaluateInputValue(String value) {
		int status = INPUT_INVALID;
		// value must not be null.
		int len = value.length();
		if (len < 1) {
			return status;
		}

		// These are reset per scan so getScanGroup and getCurrentSID describe only this value. An
		// empty value returns 51 before the reset and leaves the previous state in place.
		inputNr = 0;
		inputDialog = "";
		scanGroup = 0;
		sidCurrent = null;

		/*
		 * First do a check against the recognition string if specified and
		 * present, only then check labels by means of length...
		 */
		String key = "";

		if (!inputRecogMap.isEmpty()) {
			boolean fnd = false;
			Set keys = inputRecogMap.keySet();
			Iterator ir = keys.iterator();
			// The first non-blank key found anywhere in the value wins. HashMap iteration order,
			// not configuration order, decides between overlapping keys.
			while (!fnd && ir.hasNext()) {
				key = (String) ir.next();
				key = key.trim();
				if ((key == null) || key.isEmpty()) {
					continue;
				}
				if (value.contains(key)) {
					fnd = true;
				}
			}
			if (fnd) {
				return evaluateInputValueDetail(true, inputRecogMap, status, 0, key, value);
			}
		}
		return evaluateInputValueDetail(false, inputLengthMap, status, len, "", value);
	}

	@SuppressWarnings("unchecked")
	private void doPrimaryScanList() {
		for (int i = 0; i < inputCnt; i++) {
			int k = i + 1;
			// The basic list puts input k at position k-1 in both the detail and the position map.
			ScanInputDetail sid = new ScanInputDetail(INPUT_IN_PRIMARY_GROUP, k, i);
			primaryScanMap.put(i, sid);
			primaryScanDetailMap.put(k, sid);
		}
	}

	@SuppressWarnings("unchecked")
	private void doSecondaryScanList() {
		int cnt = 0;
		for (int i = 0; i < inputCnt; i++) {
			int k = i + 1;
			// Input numbers already in the primary group are left out, so no input belongs to both
			// groups, and the positions of the others follow on without gaps.
			if (!primaryScanDetailMap.containsKey(k)) {
				ScanInputDetail sid = new ScanInputDetail(INPUT_IN_SECONDARY_GROUP, k, cnt);
				secondaryScanMap.put(cnt++, sid);
				secondaryScanDetailMap.put(k, sid);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private boolean parseScannerIDs(String parameterData) {
		boolean b = false;
		String idList = xmlAttr.parseTagAttribute("IDList", parameterData);
		if (idList.isEmpty()) {
			return false;
		} else {
			b = true;
		}
		String[] sp = idList.split(",");
		int len = sp.length;

		if (sp.length < len) {
			String m = deviceName + ": ID List names does not match the ID List, reverting to empty ID list...";
			msg.sysMsg("bold+red", m);
			idScanMap.clear();
			return false;
		} else {
			if (len > 0) {
				boolean bl = true;
				String id = "";
				for (int i = 0; bl && i < len; i++) {
					try {
						id = sp[i].trim();
						// Each ID is trimmed and stored under its place in the list, "1" first.
						idScanMap.put("" + (i + 1), id);
					} catch (NumberFormatException nfe) {
						bl = false;
						String m = deviceName + ": NFE: Scanner ID list failure, reverting to empty ID list...";
						msg.sysMsg("bold+red", m);
						idScanMap.clear();
					}
				}
			}
		}
		return b;
	}

	@SuppressWarnings("unchecked")
	private boolean setPrimaryScanGroup(String parameterData) {
		boolean b = false;
		primaryScanGrp = xmlAttr.parseTagAttribute("PrimaryScanGroup", parameterData);
		// Only "true", in any letter case, turns off the sequence check.
		primaryNoSeq = "true".equalsIgnoreCase(xmlAttr.parseTagAttribute("PrimaryNoSequence", parameterData));
		if (primaryScanGrp.isEmpty()) {
			doPrimaryScanList();
		} else {
			String[] sp = primaryScanGrp.split(",");
			int len = sp.length;

			if (len > 0) {
				int cnt = 0;
				boolean bl = true;
				for (int i = 0; bl && i < len; i++) {
					try {
						int n = Integer.parseInt(sp[i].trim());
						if (n > 0) {
							ScanInputDetail sid = new ScanInputDetail(INPUT_IN_PRIMARY_GROUP, n, cnt++);
							// primaryScanMap is keyed by list position and primaryScanDetailMap by
							// input number. Both hold the same ScanInputDetail, so a value set
							// through one is seen through the other. For example, "3,1" puts input
							// 3 at position 0 and input 1 at position 1.
							primaryScanMap.put(i, sid);
							primaryScanDetailMap.put(n, sid);
						} else {
							// A non-positive or non-numeric item stops the list. Entries already
							// parsed stay, and the basic list is added on top of them.
							bl = false;
							String m = deviceName + ": Negative: Primary scanlist failure, reverting to a basic scanlist...";
							msg.sysMsg("bold+red", m);
							doPrimaryScanList();
						}
					} catch (NumberFormatException nfe) {
						bl = false;
						String m = deviceName + ": NFE: Primary scanlist failure, reverting to a basic scanlist...";
						msg.sysMsg("bold+red", m);
						doPrimaryScanList();
					}
				}
			} else {
				doPrimaryScanList();
			}
		}
		if (!primaryScanDetailMap.isEmpty()) {
			b = true;
			// The size comes from the detail map, which can hold more entries than the position
			// map when the basic list was added on top of an invalid list.
			primarySize = primaryScanDetailMap.size();
			primaryInputValues = new String[primarySize];
			// This sets every positioned value to the empty string, which the completeness and
			// sequence checks treat as not yet scanned.
			clearPrimaryInputValues();
		}
		return b;
	}

	@SuppressWarnings("unchecked")
	private boolean setSecondaryScanGroup(String parameterData) {
		boolean b = false;
		secondaryScanGrp = xmlAttr.parseTagAttribute("SecondaryScanGroup", parameterData);
		secondaryNoSeq = "true".equalsIgnoreCase(xmlAttr.parseTagAttribute("SecondaryNoSequence", parameterData));
		if (secondaryScanGrp.isEmpty()) {
			doSecondaryScanList();
		} else {
			String[] sp = secondaryScanGrp.split(",");
			int len = sp.length;

			if (len > 0) {
				int cnt = 0;
				boolean bl = true;
				for (int i = 0; bl && i < len; i++) {
					try {
						int n = Integer.parseInt(sp[i].trim());
						if (n > 0) {
							// For example, with primary "1,2" and secondary "2,3,4", item 2 is
							// skipped, 3 gets position 0 and 4 gets position 1.
							if (!primaryScanDetailMap.containsKey(n)) {
								// keyed by the sequence number so ignored items leave no gaps
								ScanInputDetail sid = new ScanInputDetail(INPUT_IN_SECONDARY_GROUP, n, cnt);
								secondaryScanMap.put(cnt, sid);
								cnt++;
								secondaryScanDetailMap.put(n, sid);
							} else {
								String m = deviceName + ": Ignoring Secondary scanlist item ='" + n
										+ "' as it is in primary scanlist...";
								msg.sysMsg("bold+red", m);
							}
						} else {
							bl = false;
							String m = deviceName + ": Negative: Secondary scanlist failure, reverting to a basic scanlist...";
							msg.sysMsg("bold+red", m);
							doSecondaryScanList();
						}
					} catch (NumberFormatException nfe) {
						bl = false;
						String m = deviceName + ": NFE: Secondary scanlist failure, reverting to a basic scanlist...";
						msg.sysMsg("bold+red", m);
						doSecondaryScanList();
					}
				}
			} else {
				doSecondaryScanList();
			}
		}
		if (!secondaryScanDetailMap.isEmpty()) {
			b = true;
			secondarySize = secondaryScanDetailMap.size();
			secondaryInputValues = new String[secondarySize];
			clearSecondaryInputValues();
		}
		return b;
	}

	public boolean isPrimaryTrigger() {
		return primaryTrigger;
	}

	public boolean isSecondaryTrigger() {
		return secondaryTrigger;
	}

	public boolean isPrimarySequence() {
		return primarySequence;
	}

	public boolean isSecondarySequence() {
		return secondarySequence;
	}

	public boolean isRecognitionUsage() {
		return inputRecogUse;
	}
}
