/*
 * ORMLite-mapped record that tags a task, by its id, with a marker type at a point in time. The
 * DF_ constants spell the field names as strings. The type is stored as an int and converted to
 * and from the TagedType enum by ordinal.
 */
package org.brinovia.android.gtd.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

public class TagedRepeatTask implements Serializable{
	private static final long serialVersionUID = 2403618607183321819L;

	public enum TagedType {
        FINISHED;
        /**
         * Maps a stored int back to its constant; any index outside the enum's range, a negative
         * one included, gives null instead of throwing.
         */
        public static TagedType ttOf(int index) {
        	TagedType result = null;
            TagedType[] tts = values();
            if (index >= 0 && index <= tts.length-1) {
                result = tts[index];
            }
            return result;
        }        
    }
	
	public static final String TF = "trtask";
	public static final String DF_ID = "ID";
	public static final String DF_TAGED_TYPE = "tagedType";
	public static final String DF_TAGED_TIME = "tagedTime";
	public static final String DF_TASK_ID = "taskID";
	
    @DatabaseField(generatedId = true)
    private int ID;
    @DatabaseField(canBeNull = false, index = true)
    private int taskID;
    /**
     * DATE_LONG keeps the date in its column as a long count of milliseconds.
     */
    @DatabaseField(dataType = DataType.DATE_LONG, index = true)
    private Date tagedTime;
    /**
     * The default 0 is the ordinal of FINISHED, the only constant.
     */
    @DatabaseField(defaultValue = "0")
    private int tagedType;
    
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getTaskID() {
		return taskID;
	}
	public void setTaskID(int taskID) {
		this.taskID = taskID;
	}
	public Date getTagedTime() {
		return tagedTime;
	}
	public void setTagedTime(Date tagedTime) {
		this.tagedTime = tagedTime;
	}
	public int getTagedType() {
		return tagedType;
	}
	public void setTagedType(int tagedType) {
		this.tagedType = tagedType;
	}	
    /**
     * Stores the enum's ordinal; passing null throws NullPointerException.
     */
    public void setTagedTypeModel(TagedType tt) {
        setTagedType(tt.ordinal());
    }

    /**
     * Returns null when the stored int matches no constant.
     */
    public TagedType getTagedTypeModel() {
        return TagedType.ttOf(getTagedType());
    }
}
