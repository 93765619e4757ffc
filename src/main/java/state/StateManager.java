/*
 * Holds the app-wide state manager and picks between two lazily created state handlers by an
 * integer mode. The mode starts at 1, so the default handler is selected until setMode(2) is
 * called.
 */
package state;

import alternatestate.AlternateStateImpl;
import defaultstate.DefaultStateImpl;

public class StateManager {
    public volatile ProcessStateHandler alternateState;

    public volatile ProcessStateHandler defaultState;

    public static StateManager getInstance() {
        return instance;
    }

    /**
     * Created eagerly at class load, so getInstance returns a manager as long as the public field
     * is not reassigned.
     */
    public static StateManager instance = new StateManager();


    // Mode 2 selects the alternate handler, any other mode the default one
    public ProcessStateHandler getState() {
        return mode == 2 ? getAlternateState() : getDefaultState();
    }

    public int mode = 1;


    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Double-checked locking on the class lock; the volatile field makes the new handler visible
     * to other threads.
     */
    public AlternateStateImpl getAlternateState() {
        if (alternateState == null) {
            synchronized (StateManager.class) {
                if (alternateState == null) {
                    alternateState = new AlternateStateImpl();
                }
            }
        }
        return (AlternateStateImpl) alternateState;
    }

    public DefaultStateImpl getDefaultState() {
        if (defaultState == null) {
            synchronized (StateManager.class) {
                if (defaultState == null) {
                    defaultState = new DefaultStateImpl();
                }
            }
        }

        return (DefaultStateImpl) defaultState;
    }
}
