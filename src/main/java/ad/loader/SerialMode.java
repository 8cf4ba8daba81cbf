/*
 * Strict and soft serial modes; the constructor discards its number, leaving only name and
 * ordinal.
 */
package ad.loader;

public enum  SerialMode {

    /**
     * 严格串行
     */
    SERIAL_STRICT(10),

    /**
     * 非严格串行
     */
    SERIAL_SOFT(20),
    ;



    SerialMode(int priority){

    }

    public String getLowerName(){
        return name().toLowerCase();
    }
}
