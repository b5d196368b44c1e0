// Stand-in for the app's cc.sdkutil framework: process-wide event bus keyed by category, delivering synchronously to weakly held observers.
package cc.sdkutil.control.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class CCObservable {

    private static final CCObservable INSTANCE = new CCObservable();

    private final Map<String, Set<CCObserver>> mObservers = new HashMap<>();

    public static CCObservable newInstance() {
        return INSTANCE;
    }

    public synchronized void registerObserver(CCObserver observer, String... categories) {
        for (String category : categories) {
            Set<CCObserver> set = mObservers.get(category);
            if (set == null) {
                set = Collections.newSetFromMap(new WeakHashMap<CCObserver, Boolean>());
                mObservers.put(category, set);
            }
            set.add(observer);
        }
    }

    public synchronized void unRegisterObserver(CCObserver observer, String... categories) {
        if (categories.length == 0) {
            for (Set<CCObserver> set : mObservers.values()) {
                set.remove(observer);
            }
            return;
        }
        for (String category : categories) {
            Set<CCObserver> set = mObservers.get(category);
            if (set != null) {
                set.remove(observer);
            }
        }
    }

    public void notifyObserver(String category, Object... data) {
        List<CCObserver> copy;
        synchronized (this) {
            Set<CCObserver> set = mObservers.get(category);
            if (set == null) {
                return;
            }
            copy = new ArrayList<>(set);
        }
        for (CCObserver observer : copy) {
            observer.update(category, data);
        }
    }
}
