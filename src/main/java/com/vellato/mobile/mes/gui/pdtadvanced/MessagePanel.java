/*
 * Keeps system messages as MessageOrion objects in arrival order and shows one at a time in a text
 * area, with "<" and ">" buttons and a label reading position/(count). Position 1 is the newest
 * message; setTextArea shows the element at size minus position, so ">" walks toward older
 * messages and "<" back toward newer ones. Messages added through sysMsg, addMessage or setMessage
 * pass through UpdateInternal, which raises a new-message event, resets the position to 1 and
 * shows the newest text. A shared instance is created when the class loads, and building any panel
 * reads Gui.gui for its size.
 */
package com.vellato.mobile.mes.gui.pdtadvanced;

import com.vellato.mobile.mes.gui.Gui;
import com.vellato.mobile.mes.gui.pdtadvanced.pdt.Event;

import java.awt.Button;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class MessagePanel extends Panel  {
        
    private Button button2;
    private Button button3;
    private Label label1;
    private Label label2;
    private ScrollPane scrollPane1;
    private TextArea textArea1;
    
    
    private Vector msgSysArray = new Vector();
    private Vector msgUsrArray = new Vector();
    /**
     * Counts back from the newest message, from 1 up to the list size.
     */
    private int currentMessageNumber = 1;
    private int maxMessages = 50;
    
    
    public static final MessagePanel instance = new MessagePanel();
    public MessagePanel() {
        setLocation(0,0);
        
        initComponents();
        this.setVisible(true);
        setMsglabel(msgSysArray.size());
    }
     
    /**
     * Appends only; the display update and the event are left to the callers.
     */
    public void addSysMsgArray(MessageOrion msgOrion){
        
         this.msgSysArray.add(msgOrion);
         try {
             if(msgSysArray.size()==2) {
             }
         } catch (Exception e){
             System.out.println(" Error message from Message Panel method addSysMsgArray  " + e.getMessage());
         }
         
     }
    
    public synchronized void sysMsg(String msg) {
        MessageOrion newMsg = new MessageOrion();    
        newMsg.setMessage(msg);
        addSysMsgArray(newMsg);
        UpdateInternal(msg);
     }
    
    public synchronized void sysMsg(String msg, String font){
        MessageOrion newMsg = new MessageOrion();   
        newMsg.setMessage(msg);
        newMsg.setFontParameters(font);
        addSysMsgArray(newMsg);
        UpdateInternal(msg);
    }
     
     /**
      * Appends msg, after a space, to the newest message instead of adding one: "Scan" followed by
      * "done" becomes "Scan done", and the event carries only the new fragment. With no messages
      * yet, msg is added as a new message.
      */
     public void setMessage(String msg){
         if(msgSysArray.size() > 0){
             MessageOrion currentMsg = (MessageOrion) msgSysArray.get(msgSysArray.size()-1);
             currentMsg.setMessage(currentMsg.getMessage()+" "+msg);
             UpdateInternal(msg);
        //Add the message if does not exist
         }else{
             addMessage(msg);
         }
     } 
     
     public synchronized void UpdateInternal(String msg) {
           Event.instance.RaiseEvent(Event.EVENT_MESSAGES_NEW_MESSAGE,msg,this);
           currentMessageNumber = 1;
           setMsglabel(-1);
           setLatestMsg();
     }
     
     
     public void addMessage(String msg) {
        MessageOrion newMsg = new MessageOrion();
        newMsg.setMessage(msg);

        addSysMsgArray(newMsg);
        UpdateInternal (msg);
        setMsglabel(-1);
        return;

     }
  
     /**
      * Stores the message without raising the event or refreshing the label and text, so it shows
      * only after a later update or navigation.
      */
     public synchronized void setMsg(String msg) {
         MessageOrion newMsg = new MessageOrion();
         
         newMsg.setMessage(msg);
         addSysMsgArray(newMsg);
     }
      
    // Increases the message number by 1
     private void IncreaseMessageNr(){
                              
        // Stops at the oldest message: with 3 messages, positions 1, 2 and 3 show list indexes 2,
        // 1 and 0, and a further press leaves position 3.
        if(msgSysArray.size()>0){
             if(currentMessageNumber+1 <= msgSysArray.size())
                  {
                currentMessageNumber = currentMessageNumber +1;
                setTextArea(currentMessageNumber);
               
                }
             setMsglabel(-1);
         }  
     }
     
     /**
      * -1 shows the current position; any other value is shown as given, as the constructor does
      * with 0 to show "0/(0)".
      */
     public void setMsglabel(int msgnr) {
         try {

             if(msgnr == -1)
                 label2.setText(currentMessageNumber+"/("+msgSysArray.size()+")");
             else
                 label2.setText(msgnr+"/("+msgSysArray.size()+")");
         } catch (Exception e){
             System.out.println("This is an error"+e.getMessage() );
         }
     }
     
     // Decreases the message number by 1
     private void decreaseMessageCount(){
                    
         if(msgSysArray.size()>0){
             // Stops at position 1, the newest message.
             if(currentMessageNumber-1 >=1 )
             {
               currentMessageNumber = currentMessageNumber -1;
               setTextArea(currentMessageNumber);
             }
             setMsglabel(-1);
         }  
     }
     
    public void setLatestMsg() {
                           
         // The argument is not read; setTextArea takes the index from currentMessageNumber, which
         // UpdateInternal has just reset to 1.
         setTextArea(msgSysArray.size());
     
     }
            
    public void initComponents() {
        
           int width = Gui.gui.getWidth()-5;
           int height = Gui.gui.getHeight()-5;
            
           this.setSize(width, height);
           label1 = new Label();
           button2 = new Button();
           button3 = new Button();
           label2 = new Label();
           scrollPane1 = new ScrollPane();
           textArea1 = new TextArea();

           setLayout(new AbsoluteLayout());

           label1.setText("Message Panel");

           button2.setLabel("<");
           button2.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
             decreaseMessageCount();
           }
           });
           add(button2,new AbsoluteConstraints(10,0,-1,-1));


           button3.setLabel(">");
           button3.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
             IncreaseMessageNr();
           }
           });
           add(button3,new AbsoluteConstraints(180,0,-1,-1));

           label2.setText("0/(0)");
           add(label2,new AbsoluteConstraints(60,0,-1,-1));

           // The text area starts below the button row at y 30 and is 15 pixels narrower and 70
           // pixels shorter than the panel: a GUI 240 by 320 gives a panel 235 by 315 and a text
           // area 220 by 245.
           add(textArea1,new AbsoluteConstraints(5,30,width - 15,height - 70));
           this.setVisible(true);
        }
     
     
     /**
      * Prints the shown text to standard output and always uses bold 15-point Arial, whatever font
      * parameters the message holds.
      */
     public void setTextArea(int msg_nr) {
         
         MessageOrion msgText = (MessageOrion) msgSysArray.get(msgSysArray.size() - currentMessageNumber);
         System.out.println(msgText.getMessage());
                   
         Font msgFont = new Font("Arial",Font.BOLD,15);
         
         textArea1.setFont(msgFont);
         textArea1.setText(msgText.getMessage());
                          
     }
       
     public void showMsgPanel() {
          this.setVisible(true);
     }
        
     public void hideMsgPanel() {
         this.setVisible(false);
     }
          
       
}
