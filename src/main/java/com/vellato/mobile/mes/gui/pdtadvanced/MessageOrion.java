/*
 * Plain holder for one message: its text, a numeric type, a font parameter string and a date
 * string, with getters for all four and setters for all but the date.
 */
package com.vellato.mobile.mes.gui.pdtadvanced;

import java.util.Date;

public class MessageOrion {
    
    private String message = "";
    private String date = setDate();
    private int message_type = 0;
    private String font_specifics = "";

    /** Creates a new instance of MessageOrion */
    public MessageOrion() {
        
        // MessagePanel creates messages with this constructor and then sets the text, so their
        // type stays 0 and their date stays "no date passed".
        message = "NO MESSAGE parameters passed";
        date = "no date passed";
        message_type = 0;
    }
    
    public MessageOrion(String message, int msg_type){
        this.message = message;
        date = setDate();
        message_type = msg_type;
    }
    
    public void setFontParameters(String font){
        this.font_specifics = font;
    }
    
    public String getFontParameters(){
        return font_specifics;
    }

    public void setMessage(String message){
        this.message = message;
    }
    
    public String getMessage(){
        return message;
    }
    
    public String getDate(){
        return date;
    }
    
    private String setDate(){
        Date curr = new Date();
         return "";
    }
    
    public void setMessagetype(int msg_type){
        message_type = msg_type;
    }
    
    public int getMessagetype(){
        return message_type;
    }
}
