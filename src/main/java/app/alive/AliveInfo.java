/*
 * Holds three strings, an alive scene and its start and stop strategies, and prints them under
 * snake_case labels, with unset fields shown as null.
 */
package app.alive;

public class AliveInfo {

    public String aliveScene;
    public String aliveStartStrategy;
    public String aliveStopStrategy;

    @Override
    public String toString() {
        return "AliveInfo{" +
                "alive_scene='" + aliveScene + '\'' +
                ", alive_start_strategy='" + aliveStartStrategy + '\'' +
                ", alive_stop_strategy='" + aliveStopStrategy + '\'' +
                '}';
    }
}
