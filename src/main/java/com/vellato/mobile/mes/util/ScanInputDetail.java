/*
 * Holds the state of one scanned input: its value, status, dialog and recognition strings, its
 * place in a group (group, key and sequence number), and its actual and defined lengths.
 * setInputValue sets the value and status together and derives inputLength from the value, while
 * every other field is set through its own setter.
 */
package com.vellato.mobile.mes.util;

public class ScanInputDetail {	
	private String inputValue="";
	private String inputDialog="";
	private String inputRecognitionStr="";
	private int    inputStatus=0;
	private int    inputGroup=0;
	private int    inputSequenceNumberInGroup=0;
	private int    inputKeyInGroup=0;
	private int    inputLength=0;
	private int    inputLengthDefinition=0;
	
	public ScanInputDetail() {
		super();
	}
	
	/**
	 * Sets only the group position; the strings stay empty and the status and lengths stay zero.
	 */
	public ScanInputDetail(int group,int keyInGroup,int seqInGroup) {
		this();
		this.inputGroup=group;
		this.inputKeyInGroup=keyInGroup;
		this.inputSequenceNumberInGroup=seqInGroup;
	}

	public String getInputValue() {
		return inputValue;
	}

	/**
	 * The value must not be null because its length is read at once; for example "A123" sets
	 * inputLength to 4 and replaces the status in the same call.
	 */
	public void setInputValue(String inputValue,int status) {
		this.inputValue = inputValue;
		this.inputLength=this.inputValue.length();
		this.inputStatus=status;
	}

	public String getInputDialog() {
		return inputDialog;
	}

	public void setInputDialog(String inputDialog) {
		this.inputDialog = inputDialog;
	}

	public int getInputStatus() {
		return inputStatus;
	}

	public void setInputStatus(int inputStatus) {
		this.inputStatus = inputStatus;
	}

	public int getInputGroup() {
		return inputGroup;
	}

	public int getInputKeyInGroup() {
		return inputKeyInGroup;
	}

	public int getInputLength() {
		return inputLength;
	}

	public int getInputLengthDefinition() {
		return inputLengthDefinition;
	}

	public String getInputRecognitionStr() {
		return inputRecognitionStr;
	}

	public void setInputRecognitionStr(String inputRecognitionStr) {
		this.inputRecognitionStr = inputRecognitionStr;
	}

	public void setInputGroup(int inputGroup) {
		this.inputGroup = inputGroup;
	}

	public void setInputKeyInGroup(int inputKeyInGroup) {
		this.inputKeyInGroup = inputKeyInGroup;
	}

	public void setInputLength(int inputLength) {
		this.inputLength = inputLength;
	}

	public void setInputLengthDefinition(int inputLengthDefinition) {
		this.inputLengthDefinition = inputLengthDefinition;
	}

	public int getInputSequenceNumberInGroup() {
		return inputSequenceNumberInGroup;
	}

	public void setInputSequenceNumberInGroup(int inputSequenceNumberInGroup) {
		this.inputSequenceNumberInGroup = inputSequenceNumberInGroup;
	}

}
