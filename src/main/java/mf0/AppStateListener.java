package mf0;

/** Told when the app comes to the foreground or goes to the background, with the page's name ("" when none). */
public interface AppStateListener {
    void onForeground(String activityName);

    void onBackground(String activityName);
}
