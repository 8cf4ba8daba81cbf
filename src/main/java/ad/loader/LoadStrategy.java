/*
 * Load modes for a placement, each with an integer priority from 0 (DEFAULT) to 40
 * (START_LOAD_IN_TIME).
 */
package ad.loader;

public enum LoadStrategy {

    /**
     * 默认模式
     */
    DEFAULT(0),

    /**
     * 预加载模式
     */
    PRELOAD(10),

    PRELOAD_AFTER_SHOWN(20),

    START_LOAD(30),

    START_LOAD_IN_TIME(40),

    ;

    public int priority;

    LoadStrategy(int priority){
        this.priority = priority;
    }

    public String getLowerName(){
        return name().toLowerCase();
    }
}
