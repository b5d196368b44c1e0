// Stand-in for the app's cc.sdkutil framework: receiver of CCObservable events.
package cc.sdkutil.control.core;

public interface CCObserver {
    void update(String category, Object... objs);
}
