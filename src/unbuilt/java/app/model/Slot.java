/*
 * Holds a mutable key/value pair with an index that is -1 until set; the fields are public and are
 * also read and written through plain getters and setters.
 */
package app.model;

public class Slot {
    public int index;
    public String key,value;
    public Slot(){
        this.index=-1;
    }

    public int getIndex() {
        return index;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
