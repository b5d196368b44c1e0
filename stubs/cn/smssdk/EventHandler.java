// Stand-in for Mob's SMSSDK EventHandler: SMSSDK calls afterEvent(event, result, data) on every registered handler.
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
