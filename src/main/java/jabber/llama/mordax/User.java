package jabber.llama.mordax;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

public class User {
	//
	// Purpose	: user data management
	//
	// Params	: string for RMS
	//
	// Return	: none
	//
	public String sUserName = "";
	public String sUserJID = "";
	public String sUserServer = "";
	public String sUserPass = "";
	public int iUserPort = 5222;
	public boolean bAdvanced = false;
	public boolean bPassProtected = false;
	public String sEmail = "";
	public int iMessageMode = 0;
	private static final int iVersion = 1;
	
	// RMS specific variables
	private RecordStore rms = null;
	String sRecordStore = "";

    // constructor: open a new RecordStore
    public User(String sRecord){
    	sRecordStore = sRecord;
    	openRMS();
    }
    
    // open RMS, catch all exceptions
    public void openRMS() {
        try {
            rms = RecordStore.openRecordStore(sRecordStore,true);
        } catch (Exception e) {}
    }

    // close RMS, catch all exceptions
    public void closeRMS() {
        try {
            rms.closeRecordStore();
        } catch (Exception re) {}
    }
    
    // delete RMS, catch all exceptions
    public void deleteRMS() {
        if(RecordStore.listRecordStores()!=null){
            try{
                RecordStore.deleteRecordStore(sRecordStore);
            } catch(Exception re) {}
        }
    }

    // write a string to RMS, catch all exceptions
    public void writeRMS(String sRecord){
    	//if variable is "": set to " " (prevent write error)
    	if (sRecord== null || sRecord.equals("")){
    		sRecord = " ";
    	}
        byte[] record = sRecord.getBytes();
        try {
            rms.addRecord(record,0,record.length); //write at the end of rms
        } catch(Exception re) {}
    }
    // write an int to RMS, catch all exceptions
    public void writeRMS(int iRecord){
        byte[] record = Integer.toString(iRecord).getBytes();
        try {
            rms.addRecord(record,0,record.length);
        } catch(Exception re) {}
    }
    
    // write a boolean to RMS, catch all exceptions
    public void writeRMS(boolean bRec){
        byte[] record = String.valueOf(bRec).getBytes();
        try {
            rms.addRecord(record,0,record.length);
        } catch(Exception re) {}
    }
    public void updateRMS(){
    	//delete and add all variables
    	closeRMS();
    	deleteRMS();
    	openRMS();
    	writeRMS(iVersion);
    	writeRMS(sUserName);
    	writeRMS(sUserJID);
    	writeRMS(sUserServer);
    	writeRMS(sUserPass);
    	writeRMS(iUserPort);
    	writeRMS(bAdvanced);
    	writeRMS(bPassProtected);
    	writeRMS(sEmail);
    	writeRMS(iMessageMode);
    }
    public Vector readRMS(){
    	String test="";
    	// write all datarecords to vector (form the RMS)
    	Vector vReturn = new Vector();
        try {
    		for (int i=1;i<=rms.getNumRecords();i++){
                test = (new String( rms.getRecord(i)));
                vReturn.addElement(test);
                System.out.println("Record #" + i + ": " + test);
            }
    	}catch (Exception e){}
    return vReturn;
    }
    
    // method for getting the name
    public String getName(Vector vInput)
    {
    	return (String) vInput.elementAt(1);
    }
    public String getServer(Vector vInput)
    {
    	return (String) vInput.elementAt(3);
    }
    public String getPort(Vector vInput)
    {
    	return (String) vInput.elementAt(5);
    }
    public String getUser(Vector vInput)
    {
    	return (String) vInput.elementAt(2);
    }
    public String getPass(Vector vInput)
    {
    	return (String) vInput.elementAt(4);
    }
}
