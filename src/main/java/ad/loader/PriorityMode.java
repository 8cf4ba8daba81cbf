/*
 * Two priority modes; the constructor ignores its number, leaving only name and ordinal.
 */
package ad.loader;

public enum PriorityMode {

    /**
     * ecpm 模式
     */
    ECPM(10),

    /**
     * level 模式
     */
    LEVEL(20),

    ;


    PriorityMode(int priority){

    }

    public String getLowerName(){
        return name().toLowerCase();
    }
}
