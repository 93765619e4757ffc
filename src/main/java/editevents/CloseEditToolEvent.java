package editevents;

/** Posted on the app's bus when the media editor's tool panel is closed. */
public class CloseEditToolEvent {
}
